/*
 * Carries the logged-in user and their friend list after a successful Facebook login; the getters
 * return the same objects the constructor received.
 */
package net.renroria.mobile.android.facebook.events;

import java.util.List;

import net.renroria.mobile.android.facebook.model.FacebookUser;

public class FacebookLoginSuccessEvent {
    private final FacebookUser me;
    private final List<FacebookUser> friends;

    public FacebookLoginSuccessEvent(FacebookUser me, List<FacebookUser> friends) {
        this.me = me;
        this.friends = friends;
    }

    public FacebookUser getMe() {
        return me;
    }

    public List<FacebookUser> getFriends() {
        return friends;
    }
}
