package net.renroria.mobile.canakokey.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import net.renroria.mobile.canakokey.android.onesignal.OneSignalNotificationExtender;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.standin.server.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {

    @Test
    public void aGuestGetsPushIdsAPushAnInterstitialAndThePrivacyPortal() throws Exception {
        StandIns standIns = new StandIns(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), 0, 443, 80);
        System.setProperty("standin.gdpr", "on");
        // Interstitials are not shown in a user's first session.
        RuntimeEnvironment.getApplication().getSharedPreferences("CanakOkeyActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("first_session", false).commit();
        try {
            GameHost host = new GameHost();
            host.logInAsGuest();
            // The HTTP login carried the device's GCM registration id and OneSignal player id.
            assertEquals(Arrays.asList(host.game().getPreferences().getString("GCM_REGISTRATION_ID", null), host.game().getOneSignalPlayerId()),
                    standIns.httpBackend.pushIds.get(Long.parseLong(host.game().getUserModel().getUserId())));
            assertTrue(host.game().getOneSignalPlayerId().length() > 0);
            host.tap("claimNormal");
            host.frameUntil("the Plus club", 10000, () -> host.shows("close"));
            host.tap("close");
            host.frameUntil("the menu", 10000, () -> host.screen() instanceof MenuScreen && host.shows("settingsButton"));

            // With GDPR on, the settings' privacy button opens the portal in the browser, with a fresh pin.
            host.tap("settingsButton");
            host.frameUntil("the settings", 5000, () -> host.shown("gdprButton") != null);
            RewardedVideoTest.tapShown(host, "gdprButton");
            host.frameUntil("the privacy portal", 10000, () -> shadowOf(host.activity).peekNextStartedActivity() != null);
            Intent portal = shadowOf(host.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, portal.getAction());
            assertTrue(portal.getDataString(), portal.getDataString().startsWith("https://service.example/gdpr.php?"));
            assertTrue(portal.getDataString(), portal.getDataString().contains("pin="));

            // With too few chips, Play now offers more; turning them down shows an interstitial, which the ad manager
            // counts once displayed.
            host.game().getUserModel().setChips(10);
            host.tap("menu_play_now");
            RewardedVideoTest.tapShown(host, "cancelButton");
            host.frameUntil("the interstitial", 5000, () -> host.game().getPreferences().getInt("CAM_DailyAdsCount", 0) == 1);

            // A OneSignal push asking for the green layout shows in it.
            Intent push = new Intent("com.onesignal.NotificationExtender").putExtra("json_payload",
                    "{title: 'Chips', body: 'Your chips are waiting', additionalData: {customLayout: 'green'}}");
            Robolectric.buildIntentService(OneSignalNotificationExtender.class, push).create().handleIntent();
            NotificationManager notifications = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals(R.layout.green_notification, notification.contentView.getLayoutId());
            // A push with a picture from graph.facebook.com, a host of the stand-in's certificate, shows the picture.
            Intent pictured = new Intent().putExtra("title", "Chips").putExtra("largeBackgroundUrl",
                    "https://graph.facebook.com/" + host.game().getUserModel().getUserId() + "/picture?width=100");
            Robolectric.buildIntentService(CanakNotificationExtender.class, pictured).create().handleIntent();
            assertTrue(shadowOf(notifications).getAllNotifications().stream().anyMatch(shown -> shown.extras.get(Notification.EXTRA_PICTURE) != null));
            host.finish();
        } finally {
            System.clearProperty("standin.gdpr");
            standIns.stop();
        }
    }
}
