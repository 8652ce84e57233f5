/*
 * Drives the Android rating dialog under Robolectric. A counter is raised, the dialog is shown
 * when it is due, and its buttons are pressed. Stubbed utilities and a listener count how often
 * the market page is opened and how often rating succeeds. setUp builds real preferences on a
 * Robolectric activity, an executor that runs work on the calling thread, and a configuration with
 * a threshold of 3. Each test decides whether the dialog came up by whether display returns one.
 */
package net.renroria.mobile.android.apprating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.concurrent.ExecutorService;

import net.renroria.mobile.android.common.util.AndroidPreferences;
import net.renroria.mobile.android.common.util.AndroidUtilsInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AndroidAppRaterTest {

    private AndroidAppRater rater;
    private AppRaterConfig config;
    private int marketOpened;
    private int ratingSuccess;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidPreferences preferences = new AndroidPreferences(new DesktopLogger());
        preferences.initialize(activity);
        // Runs each task at once on the calling thread, so the rater's work is finished before the
        // next test line runs. getExecutorService returns null.
        TaskExecutorInterface inline = new TaskExecutorInterface() {
            public void execute(Runnable runnable) { runnable.run(); }
            public ExecutorService getExecutorService() { return null; }
        };
        AndroidUtilsInterface utils = new AndroidUtilsInterface() {
            public void openBrowserWithUrl(String url) { }
            // Counts calls so the tests can check that the market page was asked for exactly once,
            // or never.
            public void openMarketPage() { marketOpened++; }
        };
        rater = new AndroidAppRater(preferences, inline, new DesktopLogger(), null, utils);
        rater.initialize(activity);
        config = new AppRaterConfig();
        config.setUserId("42");
        // With a threshold of 3, two increments leave the dialog hidden and a third makes it due,
        // as the first test traces.
        config.setThreshold(3);
        config.setOkButtonText("rate");
        config.setRemindLaterButtonText("later");
        config.setCancelButtonText("never");
        config.setListener(new AppRatingListener() {
            public void onAppRatingSuccess() { ratingSuccess++; }
        });
        rater.setConfiguration(config);
    }

    /** Shows the dialog if due and returns it, or null when none was shown. */
    private AlertDialog display() {
        // Clearing the last recorded dialog first means a null result shows that this call showed
        // none, rather than returning a dialog left over from an earlier call.
        ShadowAlertDialog.reset();
        rater.displayRatingDialogIfNecessary();
        // Runs whatever was posted to the main looper before the latest dialog is looked up.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles again so that work started by the click handler has finished before the caller's
        // next step.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void thresholdThenRemindLaterStartsCountingAgainAndCancelEndsIt() {
        // A count of 2 against a threshold of 3 shows nothing; the single increment after it
        // reaches 3 and brings the dialog up.
        rater.incrementCounter(2);
        assertNull(display());
        rater.incrementCounter();
        // The neutral button is remind-later. Right after it no dialog shows, so counting has to
        // start again.
        press(display(), DialogInterface.BUTTON_NEUTRAL);
        assertNull(display());

        // Three more counts reach the threshold again. The negative button, labelled never, then
        // keeps the dialog away even after five more counts, and the market is never opened.
        rater.incrementCounter(3);
        press(display(), DialogInterface.BUTTON_NEGATIVE);
        rater.incrementCounter(5);
        assertNull(display());
        assertEquals(0, marketOpened);
    }

    @Test
    public void rateOpensMarketOnceAndNotifiesListener() {
        rater.incrementCounter(3);
        AlertDialog dialog = display();
        assertNotNull(dialog);
        // The positive button opens the market once and notifies the listener once. After that,
        // three more counts show no dialog.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        rater.incrementCounter(3);
        assertNull(display());
        assertEquals(1, marketOpened);
        assertEquals(1, ratingSuccess);
    }
}
