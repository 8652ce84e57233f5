package net.renroria.mobile.android.facebook.events;

import java.util.List;

import net.renroria.mobile.android.facebook.model.FacebookUser;

/**
 * Posted after the friends permission was granted later and the installed friends were fetched
 * again.
 */
public class FacebookFriendsRefreshEvent {
    private final List<FacebookUser> friends;

    public FacebookFriendsRefreshEvent(List<FacebookUser> friends) {
        this.friends = friends;
    }

    public List<FacebookUser> getFriends() {
        return friends;
    }
}
