package net.renroria.mobile.canakokey.android;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.facebook.login.LoginManager;

import net.renroria.mobile.canakokey.core.screens.IntroScreen;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.standin.server.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @Test
    public void aGuestSwitchesToFacebookLogsOutAndAnotherFacebookUserHasTheFirstAsFriend() throws Exception {
        StandIns standIns = new StandIns(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), 0, 443, 80);
        try {
            GameHost host = new GameHost();
            host.frameUntil("the intro screen", 20000, () -> host.shows("guestLoginButton"));
            host.tap("guestLoginButton");
            collectTheDailyBonus(host);
            // The first bonus lifts the guest into the Plus club, whose screen opens by itself.
            host.frameUntil("the Plus club", 10000, () -> host.shows("close"));
            host.tap("close");
            host.frameUntil("the menu", 10000, () -> host.screen() instanceof MenuScreen);

            // The guest's settings offer the Facebook login, which signs in and logs in again as the Facebook user.
            host.tap("settingsButton");
            host.frameUntil("the settings", 5000, () -> host.shows("facebookButton"));
            host.tap("facebookButton");
            collectTheDailyBonus(host);
            assertFalse(host.game().getUserModel().isGuestUser());
            String uid = host.game().getUserModel().getUserId();
            assertEquals(uid, host.game().getFacebook().getMe().getUserId());
            assertEquals("Oyuncu " + uid, ((Label) host.find("userName")).getText().toString());

            host.tap("settingsButton");
            host.frameUntil("the settings", 5000, () -> host.shows("facebookButton"));
            assertEquals("Log out of Facebook", ((TextButton) host.find("facebookButton")).getText().toString());
            host.tap("facebookButton");
            host.frameUntil("the intro", 20000, () -> host.screen() instanceof IntroScreen && host.shows("facebookLoginButton"));
            assertFalse(host.game().getFacebook().isSessionValid());

            // A new Facebook login is another Facebook user, whose friends list shows the first one, offline.
            host.tap("facebookLoginButton");
            collectTheDailyBonus(host);
            assertNotEquals(uid, host.game().getUserModel().getUserId());
            host.tap("friendButton");
            host.frameUntil("the Facebook friend", 10000, () -> host.shown("nameLabel") != null);
            assertTrue(host.game().getFriendManager().getInstalledFriend(uid).isFacebookFriend());
            assertEquals(null, host.shown("removeFriendButton"));
            host.finish();
        } finally {
            // The session outlives the Activity, as the SDK's does, so it would log the next start in.
            LoginManager.getInstance().logOut();
            standIns.stop();
        }
    }

    /** A new user's menu opens with the daily bonus. */
    static void collectTheDailyBonus(GameHost host) {
        host.frameUntil("the daily bonus", 30000, () -> host.screen() instanceof MenuScreen && host.shows("claimNormal"));
        host.tap("claimNormal");
        host.frameUntil("the daily bonus to close", 10000, () -> !host.shows("claimNormal"));
    }
}
