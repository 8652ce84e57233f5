package net.renroria.mobile.canakokey.android;

import android.content.Intent;
import android.net.Uri;

import net.renroria.standin.server.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * README's start command: starts the stand-in servers and CanakOkeyActivity under Robolectric,
 * prints each screen that shows, and taps the actors named in the "taps" property (comma
 * separated; "a>b" drags from actor a to actor b, "back" presses the back key), a few seconds
 * apart. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class CanakOkeyStart {

    private String shown = "";

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        StandIns standIns = new StandIns(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), 0, 443, 80);
        try {
            // -Dlanguage=tr: the device's language; -Dlink=scheme://action?key=value: a link that opens the app.
            if (System.getProperty("language") != null) {
                RuntimeEnvironment.setQualifiers("+" + System.getProperty("language"));
            }
            GameHost host = new GameHost();
            if (System.getProperty("link") != null) {
                host.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("link"))));
            }
            String taps = System.getProperty("taps", "");
            for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
                showFor(host);
                System.out.println("== tap " + tap);
                // "a>b" drags from the middle of actor a to the middle of actor b.
                if (tap.contains(">")) {
                    host.drag(tap.substring(0, tap.indexOf('>')), tap.substring(tap.indexOf('>') + 1));
                } else if (tap.equals("back")) {
                    host.back();
                } else {
                    host.tap(tap);
                }
            }
            showFor(host);
            host.finish();
        } finally {
            standIns.stop();
        }
    }

    /**
     * Draws frames for the "seconds" property, printing the screen whenever it changes.
     */
    private void showFor(GameHost host) throws InterruptedException {
        long end = System.currentTimeMillis() + Long.getLong("seconds", 6) * 1000;
        while (System.currentTimeMillis() < end) {
            host.frame();
            String now = host.describe();
            if (!now.equals(shown)) {
                System.out.println("== " + now);
                shown = now;
            }
            Thread.sleep(20);
        }
    }
}
