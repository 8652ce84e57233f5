// Stand-in for the Google Play services sign-in SDK: no account is signed in unless a test sets one.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    private static GoogleSignInAccount account;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    public static void setLastSignedInAccountForTest(GoogleSignInAccount signedIn) {
        account = signedIn;
    }
}
