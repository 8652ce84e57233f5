package net.renroria.mobile.android.gpgs.login;

/**
 * Signs the player in to Google Play Games, which ties guest accounts to a Google player id.
 */
public interface GpgsLoginInterface {

    void signIn(SignInListener listener);

    interface SignInListener {
        void onSignInSuccess(String googlePlayerId);

        void onSignInCancelled();

        void onSignInFailure(String message);
    }
}
