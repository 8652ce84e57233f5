// Stand-in for the OneSignal SDK: the device registers at once, so the ids handler gets this install's player id and
// its push token (from Google Cloud Messaging) on the UI thread; tags are not sent anywhere.
package com.onesignal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.UUID;

public class OneSignal {
    private static final String PLAYER_ID = UUID.randomUUID().toString();

    private static Context context;
    private static String googleProjectNumber;

    public enum LOG_LEVEL {
        NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
    }

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
    }

    public static void init(Context context, String googleProjectNumber, String oneSignalAppId,
                            NotificationOpenedHandler notificationOpenedHandler) {
        OneSignal.context = context;
        OneSignal.googleProjectNumber = googleProjectNumber;
    }

    public static void setInFocusDisplaying(OSInFocusDisplayOption displayOption) {
    }

    public static void idsAvailable(final IdsAvailableHandler idsAvailableHandler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                idsAvailableHandler.idsAvailable(PLAYER_ID, GoogleCloudMessaging.getInstance(context).register(googleProjectNumber));
            }
        });
    }

    public static void sendTag(String key, String value) {
    }

    public static void deleteTag(String key) {
    }
}
