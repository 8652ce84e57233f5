/*
 * Checks that the Dagger module's object graph validates, then starts the game's Activity through
 * GameHost and waits for the intro screen's login buttons. It pauses and resumes to check the
 * background flag. It then relies on Otto throwing when an unregistered object is unregistered, to
 * prove that the intro mediator has left the bus once the Activity finishes.
 */
package net.renroria.mobile.canakokey.android;

import com.squareup.otto.Bus;

import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.screens.IntroScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import dagger.ObjectGraph;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CanakOkeyActivityTest {

    @Test
    public void startsThroughTheSplashToTheIntroAndStopsWithTheActivity() throws Exception {
        ObjectGraph.create(new CanakOkeyAndroidModule()).validate();

        GameHost host = new GameHost();
        host.frameUntil("the intro screen's login buttons", 20000,
                () -> host.shows("guestLoginButton") && host.shows("facebookLoginButton"));
        assertTrue(host.screen() instanceof IntroScreen);

        host.controller.pause();
        assertTrue(host.game().isAppInBackground());
        host.controller.resume();
        assertFalse(host.game().isAppInBackground());

        // While the intro screen shows, its mediator listens on the game's bus, which refuses to
        // let go of what does not listen; once the Activity is gone the game has let it go.
        Object mediator = ((RootScreen) host.screen()).getMediator();
        // The bus is a private field of the game, so it is read by reflection.
        Field gdxBus = CanakOkey.class.getDeclaredField("gdxBus");
        gdxBus.setAccessible(true);
        Bus bus = (Bus) gdxBus.get(host.game());
        // This unregister succeeds only while the mediator is registered, and registering it again
        // restores that state for the check after finish.
        bus.unregister(mediator);
        bus.register(mediator);
        host.finish();
        try {
            bus.unregister(mediator);
            fail("the intro screen's mediator still listens");
        } catch (IllegalArgumentException expected) {
        }
    }
}
