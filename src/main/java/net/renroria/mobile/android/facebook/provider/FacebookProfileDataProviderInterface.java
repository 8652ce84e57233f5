/*
 * Fetches the token owner's own profile, as a response holding either the user or the failure.
 */
package net.renroria.mobile.android.facebook.provider;

import com.facebook.AccessToken;

import net.renroria.mobile.android.facebook.provider.response.ProfileDataResponse;

public interface FacebookProfileDataProviderInterface {
    ProfileDataResponse getMyProfileData(AccessToken accessToken);
}
