package net.renroria.mobile.android.facebook.lifecycle;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;
import java.util.Set;

/**
 * Holds the Facebook login session: starts logins and hands their results to the callback given in
 * initialize.
 */
public interface LifeCycleClientInterface {

    void initialize(Activity activity, FacebookCallback<LoginResult> loginCallback);

    /**
     * Null when nobody is logged in.
     */
    AccessToken getAccessToken();

    Set<String> getActiveSessionPermissions();

    void authenticateReadPermissions(List<String> permissions);

    void reauthorize();

    void logOut();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
