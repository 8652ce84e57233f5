// Stand-in for the OneSignal SDK: the service that lets an app change a push before it is shown. The SDK starts it
// with an Intent whose "json_payload" extra holds the push as {"title", "body", "additionalData"}; the app's
// onNotificationProcessing gets it, and when that shows nothing, the push shows as a plain notification.
package com.onesignal;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends IntentService {
    private OSNotificationPayload payload;

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        try {
            JSONObject json = new JSONObject(intent.getStringExtra("json_payload"));
            payload = new OSNotificationPayload();
            payload.title = json.optString("title");
            payload.body = json.optString("body");
            payload.additionalData = json.optJSONObject("additionalData");
        } catch (JSONException e) {
            return;
        }
        result.payload = payload;
        if (!onNotificationProcessing(result)) {
            displayNotification(new OverrideSettings());
        }
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    protected final void displayNotification(OverrideSettings overrideSettings) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(payload.title)
                .setContentText(payload.body);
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
