package net.renroria.mobile.android.facebook.events;

/**
 * Posted once the Facebook client holds its login callback, so a login may start.
 */
public class FacebookInitializeCompleted {
}
