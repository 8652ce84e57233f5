package net.renroria.mobile.canakokey.android;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.renroria.mobile.canakokey.core.screens.IntroScreen;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.standin.server.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void guestLoginReachesTheMenuWithTheUserTheServersGave() throws Exception {
        StandIns standIns = new StandIns(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), 0, 443, 80);
        try {
            GameHost host = new GameHost();
            host.frameUntil("the intro screen", 20000, () -> host.shows("guestLoginButton"));
            host.tap("guestLoginButton");
            host.frameUntil("the menu", 30000, () -> host.screen() instanceof MenuScreen && host.shows("chipCount"));

            // Guest ids come back as negative numbers, so negating gives the digits shown: "-4821"
            // becomes 4821, and the name must start with "Misafir 48".
            long uid = -Long.parseLong(host.game().getUserModel().getUserId());
            assertTrue(((Label) host.find("userName")).getText().toString().startsWith("Misafir " + String.valueOf(uid).substring(0, 2)));
            assertEquals("$10.000", ((Label) host.find("chipCount")).getText().toString());
            host.finish();
        } finally {
            standIns.stop();
        }
    }

    @Test
    public void aFailedWebLoginKeepsTheIntroAndShowsItsErrorPopup() {
        // No backend answers here, so the HTTP login fails.
        GameHost host = new GameHost();
        host.frameUntil("the intro screen", 20000, () -> host.shows("guestLoginButton"));
        host.tap("guestLoginButton");
        // The popup is found by its text in describe(), not by an actor name.
        host.frameUntil("the error popup", 30000, () -> host.describe().contains("The connection was lost."));
        assertTrue(host.screen() instanceof IntroScreen);
        assertTrue(host.shows("guestLoginButton"));
        host.finish();
    }
}
