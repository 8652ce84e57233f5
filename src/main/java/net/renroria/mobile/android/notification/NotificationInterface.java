package net.renroria.mobile.android.notification;

import android.content.Context;

import java.util.Map;

import net.renroria.mobile.android.notification.model.NotificationModel;

public interface NotificationInterface {

    /**
     * Must be called before displayNotification.
     */
    void setContext(Context context);

    void displayNotification(NotificationModel notificationModel, Map<String, String> payload);

    /**
     * Called when the app comes back to the foreground: removes the notifications shown with
     * cancelOnResume.
     */
    void onResume();
}
