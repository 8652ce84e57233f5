package net.renroria.mobile.android.facebook.events;

/**
 * The user cancelled the Facebook login dialog.
 */
public class FacebookOperationCancelledEvent {
}
