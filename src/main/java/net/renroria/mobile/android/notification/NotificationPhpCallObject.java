/*
 * Immutable request data for the friend-notification post that AndroidNotificationService sends:
 * target URL, access token, a chips count and two friend lists. Instances come only from the
 * nested Builder, whose fluent setters each return the builder so calls can chain before build.
 * build checks nothing, so unset fields stay null or 0. UserInfo is the per-friend entry, and its
 * uid and chips fields become one JSON object each.
 */
package net.renroria.mobile.android.notification;

import java.util.List;

public class NotificationPhpCallObject {
    private String url;
    private String accessToken;
    private long chips;
    private List<UserInfo> onlineUsers;
    private List<UserInfo> offlineUsers;

    /**
     * The lists are stored as references, not copies, so later changes to a list given to the
     * builder show through.
     */
    private NotificationPhpCallObject(Builder b) {
        this.url = b.url;
        this.accessToken = b.accessToken;
        this.chips = b.chips;
        this.onlineUsers = b.onlineUsers;
        this.offlineUsers = b.offlineUsers;
    }

    public String getUrl() {
        return url;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getChips() {
        return chips;
    }

    public List<UserInfo> getOnlineUsers() {
        return onlineUsers;
    }

    public List<UserInfo> getOfflineUsers() {
        return offlineUsers;
    }

    public static class Builder {
        private String url;
        private String accessToken;
        private long chips;
        private List<UserInfo> onlineUsers;
        private List<UserInfo> offlineUsers;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder chips(long chips) {
            this.chips = chips;
            return this;
        }

        public Builder onlineUsers(List<UserInfo> onlineUsers) {
            this.onlineUsers = onlineUsers;
            return this;
        }

        public Builder offlineUsers(List<UserInfo> offlineUsers) {
            this.offlineUsers = offlineUsers;
            return this;
        }

        /**
         * Several objects can be built from one builder; they share the same list references.
         */
        public NotificationPhpCallObject build() {
            return new NotificationPhpCallObject(this);
        }
    }

    /**
     * Fields are public and mutable. The default constructor leaves uid null and chips 0.
     */
    public static class UserInfo {
        public String uid;
        public long chips;

        public UserInfo() {
        }

        public UserInfo(String uid, long chips) {
            this.uid = uid;
            this.chips = chips;
        }
    }
}
