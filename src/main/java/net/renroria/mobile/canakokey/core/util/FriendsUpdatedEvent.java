package net.renroria.mobile.canakokey.core.util;

/**
 * Carries no data. FriendManager posts one shared instance each time, so subscribers must re-read
 * the friend list themselves.
 */
public class FriendsUpdatedEvent {

    /**
     * An event to communicate that friends have been changed.
     */
    public FriendsUpdatedEvent() {
    }

}
