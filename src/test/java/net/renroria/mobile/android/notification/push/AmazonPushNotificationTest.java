/*
 * Runs ADM push registration under Robolectric, where Amazon's messaging is not available, and
 * checks that the listener hears one failure carrying the expected message.
 */
package net.renroria.mobile.android.notification.push;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonPushNotificationTest {

    @Test
    public void registerOnADeviceWithoutAmazonMessagingReportsAFailure() {
        // Both callbacks append to one list, so the final string shows which callbacks ran and
        // with what; a success would add the id instead.
        final List<String> results = new ArrayList<String>();
        new AmazonPushNotification(new DesktopLogger()).register("sender", new PushNotificationRegistrationListener() {
            public void onSuccess(String id) {
                results.add(id);
            }

            public void onFailed(Throwable cause) {
                results.add(cause.getMessage());
            }
        }, false);
        assertEquals("[ADM(Amazon Device Messaging) is not supported]", results.toString());
    }
}
