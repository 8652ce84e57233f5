/*
 * Shows notifications through NotificationDisplayHelper with the context given to setContext, and
 * remembers in a set the ids of those marked cancelOnResume. onResume cancels each remembered id
 * and then empties the set. Display and cancel failures are logged, not thrown.
 */
package net.renroria.mobile.android.notification;

import android.content.Context;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.notification.model.NotificationModel;
import net.renroria.mobile.android.notification.util.NotificationDisplayHelper;

public class AndroidNotification implements NotificationInterface {

    private final Logger logger;
    private Context context;
    /**
     * A concurrent set, so ids can be added while onResume iterates without a
     * ConcurrentModificationException.
     */
    private final Set<Integer> cancelOnResumeIds = ConcurrentHashMap.newKeySet();

    public AndroidNotification(Logger logger, HttpRequestInterface httpInterface) {
        this.logger = logger;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void displayNotification(NotificationModel notificationModel, Map<String, String> payload) {
        logger.d("Displaying notification " + notificationModel + " with payload : " + payload);
        try {
            // The id returned by the helper is the only handle kept for cancelling later.
            int notificationId = NotificationDisplayHelper.displayNotification(context, notificationModel, payload);
            if (notificationModel.cancelOnResume) {
                cancelOnResumeIds.add(notificationId);
            }
        } catch (Exception e) {
            logger.e("Notification could not be displayed", e);
        }
    }

    @Override
    public void onResume() {
        for (Integer notificationId : cancelOnResumeIds) {
            // Each cancel has its own try, so one failing id does not stop the rest.
            try {
                NotificationDisplayHelper.cancelNotification(context, notificationId);
            } catch (Exception e) {
                logger.w("Failed to cancel notification " + notificationId, e);
            }
        }
        cancelOnResumeIds.clear();
    }
}
