/*
 * Empty marker event that signals a Facebook logout and carries no data.
 */
package net.renroria.mobile.android.facebook.events;

public class FacebookLogoutEvent {
}
