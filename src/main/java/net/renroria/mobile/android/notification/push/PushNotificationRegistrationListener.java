/*
 * Callback that receives either a registration id or the cause of the failure.
 */
package net.renroria.mobile.android.notification.push;

public interface PushNotificationRegistrationListener {
    void onSuccess(String id);
    void onFailed(Throwable cause);
}
