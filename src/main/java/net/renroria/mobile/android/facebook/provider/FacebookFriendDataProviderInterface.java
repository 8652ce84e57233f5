package net.renroria.mobile.android.facebook.provider;

import com.facebook.AccessToken;

import net.renroria.mobile.android.facebook.provider.response.InstalledFriendsResponse;

public interface FacebookFriendDataProviderInterface {
    /**
     * Friends of the token's user who also use the app.
     */
    InstalledFriendsResponse getInstalledFriends(AccessToken accessToken);
}
