// Stand-in for the Google Play services sign-in SDK: the device has one Google account, signed in, whose id is made
// once a process.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import java.util.Random;

public final class GoogleSignIn {
    private static final GoogleSignInAccount ACCOUNT = new GoogleSignInAccount("1" + Math.abs(new Random().nextLong()));

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return ACCOUNT;
    }
}
