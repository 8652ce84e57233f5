/*
 * Holds the result of the installed-friends lookup. Success holds the friend list with no
 * exception; failure holds the exception and a null list, so a null list means the lookup failed
 * and isSuccessful should be checked first.
 */
package net.renroria.mobile.android.facebook.provider.response;

import java.util.List;

import net.renroria.mobile.android.facebook.model.FacebookUser;

public class InstalledFriendsResponse extends FacebookResponse {
    private final List<FacebookUser> installedFriends;

    public InstalledFriendsResponse(List<FacebookUser> installedFriends) {
        super(null);
        this.installedFriends = installedFriends;
    }

    public InstalledFriendsResponse(Exception exception) {
        super(exception);
        this.installedFriends = null;
    }

    public List<FacebookUser> getInstalledFriends() {
        return installedFriends;
    }
}
