/*
 * Reads the logged-in user's profile, email included, with one Graph API call on "me". Either the
 * resulting FacebookUser or any exception thrown is wrapped in a ProfileDataResponse, so nothing
 * is thrown to the caller.
 */
package net.renroria.mobile.android.facebook.provider;

import com.facebook.AccessToken;

import net.renroria.mobile.android.facebook.model.FacebookUser;
import net.renroria.mobile.android.facebook.provider.response.ProfileDataResponse;

public class AndroidFacebookProfileDataProvider implements FacebookProfileDataProviderInterface {

    @Override
    public ProfileDataResponse getMyProfileData(AccessToken accessToken) {
        try {
            return new ProfileDataResponse(new FacebookUser(GraphApi.get(accessToken, "me",
                    GraphApi.fields("id,name,first_name,middle_name,last_name,link,email"))));
        } catch (Exception e) {
            return new ProfileDataResponse(e);
        }
    }
}
