// Stand-in for the Facebook SDK: the login manager; it opens no login UI, so the callback runs only when a test calls it.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    }

    public void reauthorizeDataAccess(Activity activity) {
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
