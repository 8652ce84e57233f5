/*
 * Receives the triggered-notification alarm and shows a local notification with a fixed title, a
 * localized message, vibration and the default sound.
 */
package net.renroria.mobile.canakokey.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.renroria.mobile.android.notification.model.NotificationModel;
import net.renroria.mobile.android.notification.util.NotificationDisplayHelper;

public class LocalTriggeredNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The string resource is found by name at runtime; if it is missing, the id is 0 and
        // getString throws.
        int resId = context.getResources().getIdentifier("triggered_notif", "string", context.getPackageName());
        String message = context.getString(resId);
        NotificationModel info = new NotificationModel();
        Log.d("CanakOkey", "message : " + message);

        info.title("Çanak Okey Plus")
                .message(message)
                .ticketText(message)
                .vibrate(true)
                .soundDefault(true);

        // Display errors are logged, not rethrown, so the receiver does not fail.
        try {
            NotificationDisplayHelper.displayNotification(context, info, null);
        } catch (Exception e){
            Log.e("CanakOkey", "No triggered notification is shown!", e);
        }

    }

}
