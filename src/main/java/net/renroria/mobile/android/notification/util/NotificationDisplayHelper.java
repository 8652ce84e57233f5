/*
 * Turns a NotificationModel and an optional payload map into a posted system notification.
 * displayNotification draws a fresh id, builds the notification with createBuilder and posts it
 * with notify. The fixed tag and the id together identify the notification, so cancelNotification
 * needs the same id. The id counter is static and increments atomically, so concurrent calls get
 * distinct ids.
 */
package net.renroria.mobile.android.notification.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import net.renroria.mobile.android.notification.model.NotificationModel;

/**
 * Shows a NotificationModel that opens the app's launcher activity with the payload as extras.
 * Throws when the app has no launcher activity.
 */
public class NotificationDisplayHelper {

    private static final String TAG = NotificationDisplayHelper.class.getSimpleName();
    /**
     * Vibration pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
     */
    private static final long[] VIBRATION = { 0, 100, 200, 300 };
    /**
     * Seeded with a random value from 666 up to Integer.MAX_VALUE / 2 + 665; if the random draw is
     * 0, the first id handed out is 667.
     */
    private static final AtomicInteger notificationIdGenerator = new AtomicInteger(new Random().nextInt(Integer.MAX_VALUE / 2) + 666);

    public static int displayNotification(Context context, NotificationModel notificationModel, Map<String, String> payload) {
        int notificationId = nextNotificationId();
        notify(context, notificationId, createBuilder(context, notificationModel, payload, notificationId).build());
        // The caller keeps this id to cancel the notification later.
        return notificationId;
    }

    public static int nextNotificationId() {
        return notificationIdGenerator.incrementAndGet();
    }

    public static NotificationCompat.Builder createBuilder(Context context, NotificationModel notificationModel, Map<String, String> payload, int notificationId) {
        Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With a null payload, neither the extras nor the marker is added.
        if (payload != null) {
            for (Map.Entry<String, String> entry : payload.entrySet()) {
                resultIntent.putExtra(entry.getKey(), entry.getValue());
            }
            // The marker NotificationHelper.readNotificationPayload looks for.
            resultIntent.putExtra("PEAK_NOTIFICATION_PAYLOAD", "PEAK_NOTIFICATION_PAYLOAD");
        }
        // CLEAR_TOP with SINGLE_TOP closes any activities above a running launcher activity and
        // delivers the intent to that instance instead of starting a new one.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The id as request code keeps each notification's extras apart.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notificationId, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // With soundDefault the defaults are lights and sound, otherwise lights only. Vibration is
        // never taken from the defaults and is added below only when the model asks for it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(notificationModel.title)
                .setContentText(notificationModel.message)
                .setTicker(notificationModel.ticketText)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setDefaults(notificationModel.soundDefault ? Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND : Notification.DEFAULT_LIGHTS);
        if (notificationModel.vibrate) {
            builder.setVibrate(VIBRATION);
        }
        return builder;
    }

    public static void notify(Context context, int notificationId, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tag and id together key the notification, so posting again with both replaces the one
        // already shown.
        notificationManager.notify(TAG, notificationId, notification);
    }

    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(TAG, notificationId);
    }
}
