// Stand-in for the OneSignal SDK: no push service is reached, so no handler is called unless a test calls it.
package com.onesignal;

import android.content.Context;

public class OneSignal {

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
    }

    public static void setInFocusDisplaying(OSInFocusDisplayOption displayOption) {
    }

    public static void idsAvailable(IdsAvailableHandler idsAvailableHandler) {
    }

    public static void sendTag(String key, String value) {
    }

    public static void deleteTag(String key) {
    }
}
