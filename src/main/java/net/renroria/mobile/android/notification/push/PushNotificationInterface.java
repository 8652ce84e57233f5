/*
 * Contract that the ADM and GCM clients share for requesting a push registration id.
 */
package net.renroria.mobile.android.notification.push;

public interface PushNotificationInterface {

	public void register(String senderId, PushNotificationRegistrationListener pushNotificationRegistrationListener, boolean useCache);
}
