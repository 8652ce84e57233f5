// Stand-in for the OneSignal SDK: a received notification.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
