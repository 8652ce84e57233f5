package net.renroria.mobile.canakokey.android;

import net.renroria.standin.server.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * README's start command: starts the stand-in servers and CanakOkeyActivity under Robolectric,
 * prints each screen that shows, and taps the actors named in the "taps" property (comma
 * separated), a few seconds apart. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class CanakOkeyStart {

    @Test
    public void start() throws Exception {
        StandIns standIns = new StandIns(new File("target/standin"), 0, 443, 80);
        try {
            GameHost host = new GameHost();
            String shown = "";
            String taps = System.getProperty("taps", "");
            for (String tap : (taps.isEmpty() ? "" : taps + ",").split(",")) {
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
                if (!tap.isEmpty()) {
                    System.out.println("== tap " + tap);
                    host.tap(tap);
                }
            }
            host.finish();
        } finally {
            standIns.stop();
        }
    }
}
