/*
 * Static helpers that show, read back and cancel the app's status-bar notifications.
 * displayNotification reads the icon, sound and target activity from the application's manifest
 * meta-data. It builds an intent that carries the payload as string extras plus a marker extra,
 * wraps it in a PendingIntent keyed by a fresh id, and posts the notification under a fixed tag.
 * readNotificationPayload recognises such intents by the marker, and cancelNotification removes a
 * notification by the same tag and id. Every failure is logged and turned into -1 or a null
 * result, never thrown.
 */
package net.renroria.mobile.android.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.renroria.mobile.android.notification.push.PushNotificationBroadcastReceiver;

public class NotificationHelper {

    /**
     * Serves both as the log tag and as the notification tag. notify and cancel must use the same
     * tag, or the cancel misses.
     */
    private static final String TAG = PushNotificationBroadcastReceiver.class.getSimpleName();
    /**
     * Android reads this as alternating off/on durations in milliseconds: wait 0, vibrate 100,
     * pause 200, vibrate 300.
     */
    private static final long[] VIBRATION = { 0, 100, 200, 300 };
    /**
     * Starts at a random value from 666 to 1073742488, because nextInt(1073741823) yields 0 to
     * 1073741822. incrementAndGet makes the first id one above that.
     */
    private static final AtomicInteger notificationIdGenerator = new AtomicInteger(new Random().nextInt(Integer.MAX_VALUE / 2) + 666);

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static int displayNotification(Context context, NotificationDisplayInfo notificationInfo, Map<String, String> payload) {

        // -1 is the failure value; both callers treat any other value as a posted notification id.
        if (context == null || notificationInfo == null) {
            Log.w(TAG, "Context and notification info cannot be null. Aborting notification...");
            return -1;
        }

        try {
            // The id is taken before any step that can fail, so failed attempts still use up ids.
            int notificationId = notificationIdGenerator.incrementAndGet();
            String packageName = context.getPackageName();
            // A missing package raises NameNotFoundException. A null meta-data bundle makes
            // createNotificationMetaDataFromBundle throw. The catch below turns both into -1.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            NotificationMetaData notificationMetaData = createNotificationMetaDataFromBundle(applicationInfo.metaData);

            // Throws when the class name is missing or unknown, which also ends in -1.
            Class<?> activityClass = Class.forName(notificationMetaData.getActivityClassName());
            Intent resultIntent = new Intent(context, activityClass);
            if (payload != null) {
                Set<Map.Entry<String, String>> entries = payload.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    resultIntent.putExtra(entry.getKey(), entry.getValue());
                }
                // The marker is added only with a non-null payload, so notifications shown without
                // one are not recognised by readNotificationPayload.
                resultIntent.putExtra("PEAK_NOTIFICATION_PAYLOAD", "PEAK_NOTIFICATION_PAYLOAD");
            }
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity, closing any
            // activities above it. The intent then reaches it as a new intent instead of a second
            // copy.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Using the notification id as the request code gives each notification its own
            // PendingIntent. Otherwise, with flags 0, a matching existing PendingIntent would be
            // reused and keep its old extras.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notificationId, resultIntent, 0);

            Notification notification;
            // From Jelly Bean on, the framework builder is used so that BigTextStyle can show the
            // full message; older versions use the compat builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Notification.Builder builder = new Notification.Builder(context)
                        .setSmallIcon(notificationMetaData.getIconResourceId())
                        .setContentTitle(notificationInfo.getTitle())
                        .setContentText(notificationInfo.getMessage())
                        .setContentIntent(resultPendingIntent)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setTicker(notificationInfo.getTicketText())
                        .setStyle(new Notification.BigTextStyle()
                                        .bigText(notificationInfo.getMessage())
                        );
                if (notificationInfo.isSound()) {
                    // The explicit sound stands alone: the defaults hold only the lights.
                    Uri notificationSoundUri = prepareNotificationSoundUri(context, payload, packageName, notificationMetaData);
                    builder.setSound(notificationSoundUri);
                }

                if (notificationInfo.isVibrate()) {
                    builder.setVibrate(VIBRATION);
                }
                if (notificationInfo.getSubTitle() != null) {
                    builder.setSubText(notificationInfo.getSubTitle());
                }
                notification = builder.build();
            } else {
                // The compat branch sets no big-text style and no subtitle.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(notificationMetaData.getIconResourceId())
                        .setContentTitle(notificationInfo.getTitle())
                        .setContentText(notificationInfo.getMessage())
                        .setContentIntent(resultPendingIntent)
                        .setTicker(notificationInfo.getTicketText())
                        .setAutoCancel(true);

                if (notificationInfo.isSound()) {
                    Uri notificationSoundUri = prepareNotificationSoundUri(context, payload, packageName, notificationMetaData);
                    builder.setSound(notificationSoundUri);
                    // keep all defaults except the default sound
                    builder.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND);
                }
                if (notificationInfo.isVibrate()) {
                    builder.setVibrate(VIBRATION);
                }
                notification = builder.getNotification();
            }

            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Re-posting with the same tag and id would replace a notification, but each call gets
            // a new id.
            notificationManager.notify(TAG, notificationId, notification);
            return notificationId;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return -1;
    }

    private static Uri prepareNotificationSoundUri(Context context, Map<String, String> payload, String packageName, NotificationMetaData notificationMetaData) {
        Uri notificationSoundUri = getNotificationSoundUri(packageName, notificationMetaData);
        // The default sound comes from the manifest meta-data. A "customSound" payload entry
        // naming a raw resource overrides it. Example: "coin" is looked up as raw/coin, and an
        // unknown name returns 0 and keeps the default.
        if (payload != null && payload.containsKey("customSound")) {
            String customSound = payload.get("customSound");
            int customSoundId = context.getResources().getIdentifier(customSound, "raw", packageName);
            if (customSoundId != 0) {
                notificationSoundUri = Uri.parse("android.resource://" + packageName + "/" + customSoundId);
            }
        }
        return notificationSoundUri;
    }

    private static Uri getNotificationSoundUri(String packageName, NotificationMetaData notificationMetaData) {
        // If the manifest has no sound key, the id is 0 and the URI ends in "/0".
        return Uri.parse("android.resource://" + packageName + "/" + notificationMetaData.getSoundResourceId());
    }

    private static NotificationMetaData createNotificationMetaDataFromBundle(Bundle bundle) {
        NotificationMetaData metaData = new NotificationMetaData();
        // Bundle.getInt returns 0 for a missing key, and getString returns null.
        metaData.setIconResourceId(bundle.getInt("PEAK_GAME_ICON"));
        metaData.setSoundResourceId(bundle.getInt("PEAK_GAME_NOTIFICATION_SOUND"));
        metaData.setActivityClassName(bundle.getString("PEAK_GAME_ACTIVITY_CLASS"));

        Log.d(TAG, metaData.toString());
        return metaData;
    }

    public static Map<String, String> readNotificationPayload(Intent intent) {
        // Returns null unless the intent carries the marker extra set by displayNotification.
        if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey("PEAK_NOTIFICATION_PAYLOAD"))  {
            Map<String, String> map = new HashMap<String, String>();
            for (String key : intent.getExtras().keySet()) {
                // getStringExtra yields null for extras that are not strings. The marker itself is
                // also copied, mapped to its own name.
                map.put(key, intent.getStringExtra(key));
            }
            return map;
        }
        return null;
    }

    public static void cancelNotification(Context context, int notificationId) {
        try {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(TAG, notificationId);
        } catch (Exception e) {
            // Failures, including a null context, are logged and swallowed.
            Log.w(TAG, "Failed to cancel notification " + notificationId);
        }
    }

}
