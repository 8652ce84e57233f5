// Stand-in for the OneSignal SDK: a push handed to an extender service.
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
}
