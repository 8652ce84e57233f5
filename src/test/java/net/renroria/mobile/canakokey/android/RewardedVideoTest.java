/*
 * Drives a guest session under Robolectric through the daily bonus claimed with a video and then
 * the menu's rewarded videos, checking the chip count after each, until the day's limit schedules
 * an alarm. The test then checks the alarm's delay and the notification it posts. GameHost holds
 * the activity and the game. Each tap waits in frameUntil for its actor to appear, and tapShown
 * also waits for it to stand still. The StandIns servers start first and stop in the finally
 * block, whatever the outcome.
 */
package net.renroria.mobile.canakokey.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.standin.server.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

    @Test
    public void videosPayTheDailyBonusAndChipsUntilTheCooldownAlarm() throws Exception {
        // The servers are placed in the directory of the file that jdk.net.hosts.file names, so
        // the game's host lookups resolve to them.
        StandIns standIns = new StandIns(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), 0, 443, 80);
        try {
            GameHost host = new GameHost();
            // The AlarmManager is taken from the same activity the game runs in, so its shadow
            // sees the alarm the game schedules later.
            AlarmManager alarms = (AlarmManager) host.activity.getSystemService(Context.ALARM_SERVICE);
            host.logInAsGuest();
            host.frameUntil("the daily bonus's video", 10000, () -> host.shows("claimDailyBonusWithVideo"));
            host.tap("claimDailyBonusWithVideo");
            host.frameUntil("the Plus club", 10000, () -> host.shows("close"));
            host.tap("close");
            // The video doubled the day's bonus of 500.
            host.frameUntil("the menu", 10000, () -> host.screen() instanceof MenuScreen && host.game().getUserModel().getChips() == 11000);

            // Each of the day's videos pays 200 chips, until the day's limit sets a wait, whose alarm is scheduled.
            for (int video = 1; ; video++) {
                // The alarm is checked first, so once the limit is reached the wait ends even
                // though no ad area shows; otherwise it waits until singleAdArea shows and the ad
                // manager holds an ad.
                host.frameUntil("the next video or the wait", 20000, () -> shadowOf(alarms).peekNextScheduledAlarm() != null
                        || host.shows("singleAdArea") && host.game().getAdmobManager().isContains());
                if (shadowOf(alarms).peekNextScheduledAlarm() != null) {
                    break;
                }
                // Five passes may pay; a sixth pass with no alarm yet fails the test.
                assertTrue("more videos than a day's limit", video <= 5);
                // The expected balance is taken before the tap: 11000 after the bonus becomes
                // 11200 after the first video.
                long paid = host.game().getUserModel().getChips() + 200;
                tapShown(host, "adButton");
                host.frameUntil("the reward", 10000, () -> host.shown("infoText") != null
                        && ((Label) host.shown("infoText")).getText().toString().equals("You earned 200 chips."));
                tapShown(host, "okButton");
                // The exact count is awaited, so a video paid twice or not at all times out.
                host.frameUntil(paid + " chips", 10000, () -> host.game().getUserModel().getChips() == paid);
            }
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
            // The alarm rings when the 600 s wait is over.
            assertEquals(600_000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 5000);
            // One frame after firing lets the game post its notification; get(0) reads the first
            // one posted.
            shadowOf(alarms).fireAlarm(alarm);
            host.frame();
            NotificationManager notifications = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals("Çanak Okey Plus", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
            host.finish();
        } finally {
            // Stopping in finally frees the servers' ports even when an assertion fails.
            standIns.stop();
        }
    }

    /**
     * Taps the shown actor of that name once it stands still where a tap reaches it: the menu also holds hidden
     * actors of the same names (the double reminder's adButton, popups' okButton).
     */
    static void tapShown(GameHost host, String name) {
        // Waits up to 5 s, because a tap aimed at an actor still moving could land on a hidden one
        // of the same name.
        host.frameUntil(name + " to stand still and take a tap", 5000, () -> host.settled(name));
        host.tap(name);
    }
}
