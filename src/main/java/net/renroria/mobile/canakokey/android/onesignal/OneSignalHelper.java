/*
 * Connects the app to the OneSignal push service and keeps the device's tags current. initialize
 * starts the SDK for the given activity and turns on debug logging in debug builds. It registers a
 * handler that reads the "ref" key from an opened notification's extra data. Pushes that arrive
 * while the app is in front are shown as notifications, and the device's OneSignal user id is
 * posted on the Bus as a OneSignalPlayerIdEvent once known. onLoginSuccess and onBanned update the
 * tags stored for this device.
 */
package net.renroria.mobile.canakokey.android.onesignal;

import android.app.Activity;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.canakokey.core.event.OneSignalPlayerIdEvent;

import org.json.JSONObject;

public class OneSignalHelper {

    private final Logger logger;
    private final ApplicationBuildInterface build;
    private final Bus bus;

    @Inject
    public OneSignalHelper(Logger logger, ApplicationBuildInterface build, Bus bus) {
        this.logger = logger;
        this.build = build;
        this.bus = bus;
    }

    public void initialize(Activity activity) {
        logger.d("Initializing OneSignal with parameters : YOUR_SENDER_ID, YOUR_ONESIGNAL_APP_ID");

        if (build.isDebug()) {
            // The first argument is the logcat level and the second the visual alert level, so
            // debug output is logged without showing alert dialogs.
            OneSignal.setLogLevel(OneSignal.LOG_LEVEL.DEBUG, OneSignal.LOG_LEVEL.NONE);
        }

        OneSignal.init(activity, "YOUR_SENDER_ID", "YOUR_ONESIGNAL_APP_ID", new OneSignal.NotificationOpenedHandler() {
            @Override
            public void notificationOpened(OSNotificationOpenResult osNotificationOpenResult) {
                // Any failure while reading the payload, such as getString throwing, is logged
                // instead of escaping the SDK callback.
                try {
                    JSONObject additionalData = osNotificationOpenResult.notification.payload.additionalData;
                    if (additionalData != null && additionalData.has("ref")) {
                        onNotificationOpened(additionalData.getString("ref"));
                    }
                } catch (Exception e) {
                    logger.e("Failed to process notification", e);
                }
            }
        });
        // With the Notification option, pushes received while the app is open go to the
        // notification shade rather than appearing as an in-app alert.
        OneSignal.setInFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);

        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String pushToken) {
                // Only the user id is forwarded; the push token is dropped.
                OneSignalHelper.this.bus.post(new OneSignalPlayerIdEvent(userId));
            }
        });
    }

    private void onNotificationOpened(String campaignId) {
        logger.d("onNotificationOpened : campaign id : " + campaignId);
    }

    /**
     * Removes the user_id tag and resets the status tag to "0".
     */
    public void onLoginSuccess() {
        OneSignal.deleteTag("user_id");
        onBanned(0);
    }

    /**
     * The status is sent as its decimal string, so 2 becomes "2".
     */
    public void onBanned(int status) {
        OneSignal.sendTag("status", String.valueOf(status));
    }
}
