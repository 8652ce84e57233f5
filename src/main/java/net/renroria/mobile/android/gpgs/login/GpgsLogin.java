/*
 * Reports sign-in from state already on the device and does not start a sign-in flow itself. It
 * checks that Play services are available, then reads GoogleSignIn's last signed-in account and
 * hands that account's id to the listener.
 */
package net.renroria.mobile.android.gpgs.login;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Uses the account signed in on the device; with none, the sign-in counts as cancelled.
 */
public class GpgsLogin implements GpgsLoginInterface {
    private Activity activity;

    public void initialize(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void signIn(SignInListener listener) {
        // The failure is also reported when signIn runs before initialize, since activity is then
        // null.
        if (activity == null || GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
            listener.onSignInFailure("Google Play services are not available");
            return;
        }
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null) {
            listener.onSignInCancelled();
        } else {
            // The account id is what the listener receives as the Google player id.
            listener.onSignInSuccess(account.getId());
        }
    }
}
