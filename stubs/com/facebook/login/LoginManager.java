// Stand-in for the Facebook SDK: the login manager. No login UI runs: a login goes through as for a user who grants
// what is asked, making a current token for those permissions and reporting it to the registered callback.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        grant(activity, UUID.randomUUID().toString(), new HashSet<String>(permissions));
    }

    /** Renews the data access of the current token, for the same user and permissions. */
    public void reauthorizeDataAccess(Activity activity) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        grant(activity, current.getToken(), current.getPermissions());
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** The token lasts 60 days and its data access 90, and the result reaches the callback on the UI thread. */
    private void grant(Activity activity, String token, final Set<String> permissions) {
        long now = System.currentTimeMillis();
        final AccessToken accessToken = new AccessToken(token, permissions,
                new Date(now + TimeUnit.DAYS.toMillis(60)), new Date(now + TimeUnit.DAYS.toMillis(90)));
        AccessToken.setCurrentAccessToken(accessToken);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new LoginResult(accessToken, permissions, Collections.<String>emptySet()));
            }
        });
    }
}
