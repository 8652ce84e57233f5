package net.renroria.mobile.android.facebook.events;

/**
 * Facebook refused the login or granted an unexpected set of permissions.
 */
public class FacebookAuthenticationError {
}
