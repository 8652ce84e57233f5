// Stand-in for the OneSignal SDK: the service that lets an app change a push before it is shown; no pushes arrive here.
package com.onesignal;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public abstract class NotificationExtenderService extends IntentService {

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    protected final void displayNotification(OverrideSettings overrideSettings) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(getApplicationInfo().icon);
        if (overrideSettings.extender != null) {
            builder = overrideSettings.extender.extend(builder);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }
}
