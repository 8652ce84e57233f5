// Stand-in for the OneSignal SDK: the notification a user opened.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
