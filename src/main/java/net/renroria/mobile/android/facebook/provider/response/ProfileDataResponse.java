/*
 * Holds the result of the own-profile fetch: either the FacebookUser with no exception, or the
 * exception with a null user. isSuccessful from the base class tells which constructor built it.
 */
package net.renroria.mobile.android.facebook.provider.response;

import net.renroria.mobile.android.facebook.model.FacebookUser;

public class ProfileDataResponse extends FacebookResponse {
    private final FacebookUser facebookUser;

    public ProfileDataResponse(FacebookUser facebookUser) {
        super(null);
        this.facebookUser = facebookUser;
    }

    public ProfileDataResponse(Exception exception) {
        super(exception);
        this.facebookUser = null;
    }

    public FacebookUser getFacebookUser() {
        return facebookUser;
    }
}
