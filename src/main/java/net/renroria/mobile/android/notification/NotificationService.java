/*
 * Contract for showing notifications, reading their payload back from launch intents, cancelling
 * on resume and posting friend data to a server.
 */
package net.renroria.mobile.android.notification;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public interface NotificationService {

    void displayNotification(NotificationDisplayInfo notificationInfo, Map<String, String> payload);

    Map<String, String> readNotificationPayload(Intent intent);

    /**
     * Must be called before displayNotification in the shown implementation.
     */
    void setContext(Context context);

    void onResume();

    void sendPHPCallForNotification(NotificationPhpCallObject npco);

}
