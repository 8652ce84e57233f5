/*
 * Wraps the Facebook SDK's LoginManager and its current access token for one activity. initialize
 * must run first. It stores the activity that login and reauthorize start from, and it creates the
 * CallbackManager that onActivityResult forwards into, which routes login results to the
 * registered callback. Permissions are read from the current token and come back empty when nobody
 * is logged in.
 */
package net.renroria.mobile.android.facebook.lifecycle;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.renroria.mobile.android.log.Logger;

public class AndroidLifeCycleClient implements LifeCycleClientInterface {

    private final Logger logger;
    private Activity activity;
    private CallbackManager callbackManager;

    public AndroidLifeCycleClient(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void initialize(Activity activity, FacebookCallback<LoginResult> loginCallback) {
        this.activity = activity;
        // Each initialize creates a new manager and registers the callback with it;
        // onActivityResult forwards to the one created last.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
    }

    @Override
    public AccessToken getAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    @Override
    public Set<String> getActiveSessionPermissions() {
        AccessToken accessToken = getAccessToken();
        // The result is never null: with no token the caller gets an empty immutable set.
        return accessToken != null ? accessToken.getPermissions() : Collections.<String>emptySet();
    }

    @Override
    public void authenticateReadPermissions(List<String> permissions) {
        logger.d("Requesting read permissions : " + permissions);
        // Starts the login UI from the stored activity. The outcome arrives later through
        // onActivityResult and the registered callback, not as a return value.
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    @Override
    public void reauthorize() {
        LoginManager.getInstance().reauthorizeDataAccess(activity);
    }

    @Override
    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity has to pass its results through here, or login results never reach the
        // callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
