/*
 * Intercepts incoming OneSignal pushes and draws them with a custom RemoteViews layout when the
 * payload's extra data names one. onNotificationProcessing returns true after displaying the
 * notification itself, so the SDK does not show its own copy. It returns false, leaving display to
 * the SDK, when there is no customLayout key or the named layout is not known. createCustomLayout
 * maps "green" and "purple" to their two layouts and throws for any other name.
 */
package net.renroria.mobile.canakokey.android.onesignal;

import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;

import net.renroria.mobile.canakokey.android.R;

public class OneSignalNotificationExtender extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult osNotificationReceivedResult) {
        OSNotificationPayload osNotificationPayload = osNotificationReceivedResult.payload;

        boolean hasCustomLayout = osNotificationPayload.additionalData != null && osNotificationPayload.additionalData.has("customLayout");
        if (hasCustomLayout) {
            OverrideSettings overrideSettings = new OverrideSettings();
            final RemoteViews customNotification;
            try {
                customNotification = createCustomLayout(osNotificationPayload, getPackageName());
                overrideSettings.extender = new NotificationCompat.Extender() {
                    @Override
                    public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                        // Title and body are copied into the layout's text views when the SDK
                        // builds the notification, not when the extender is created.
                        customNotification.setTextViewText(R.id.push_title, osNotificationPayload.title);
                        customNotification.setTextViewText(R.id.push_text, osNotificationPayload.body);

                        // Removing any style set by the SDK makes the builder use the custom
                        // content view as given.
                        builder.setStyle(null);
                        return builder.setContent(customNotification);
                    }
                };
            } catch (Exception e) {
                // An unknown layout name, or getString failing, falls back to the SDK's default
                // display.
                return false;
            }

            // Shows the push with the extender applied. Returning true then stops the SDK from
            // posting a second copy.
            displayNotification(overrideSettings);
            return true;
        }
        return false;
    }

    private static RemoteViews createCustomLayout(OSNotificationPayload osNotificationPayload, String packageName) throws Exception {
        // The caller has already checked that the key exists, so getString fails here only if the
        // value cannot be read as a string.
        String layoutName = osNotificationPayload.additionalData.getString("customLayout");
        RemoteViews customNotification;

        if ("green".equals(layoutName)) {
            customNotification = new RemoteViews(packageName, R.layout.green_notification);
        } else if ("purple".equals(layoutName)) {
            customNotification = new RemoteViews(packageName, R.layout.purple_notification);
        } else {
            // Matching is case-sensitive, so a name such as "Green" also ends up here.
            throw new Exception("No layout");
        }
        return customNotification;
    }
}
