package net.renroria.mobile.canakokey.android;

import android.content.Intent;

import com.squareup.otto.Subscribe;

import net.renroria.mobile.android.net.protocol.ResponseHolder;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.gift.GiftCategory;
import net.renroria.mobile.canakokey.core.net.response.GetSettingsResponse;
import net.renroria.mobile.canakokey.core.net.response.JoinTournamentResponse;
import net.renroria.mobile.canakokey.core.net.response.ThrowTileResponse;
import net.renroria.mobile.canakokey.core.screens.BoardScreen;
import net.renroria.mobile.canakokey.core.screens.IntroScreen;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.mobile.canakokey.core.screens.ProfileScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentEnterScreen;
import net.renroria.standin.server.StandIns;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens that the program leaves and comes back to keep working: the board after a profile and a
 * gift, and the intro and menu after a reconnect logs in again in the same process.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensComeBackTest {

    private GameHost host;

    @Test
    public void theBoardPlaysOnAfterAProfileAndAGift() throws Exception {
        StandIns standIns = new StandIns(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), 0, 443, 80);
        try {
            CanakOkey game = logIn();
            // The board closes a profile when the player's turn comes, so the trips are made in it.
            AtomicReference<String> nextUser = new AtomicReference<>();
            game.registerToGdxBus(new Object() {
                @Subscribe
                public void onResponse(ResponseHolder holder) {
                    if (holder.getResponse() instanceof ThrowTileResponse) {
                        nextUser.set(((ThrowTileResponse) holder.getResponse()).getNextUser());
                    }
                }
            });
            host.tap("menu_play_now");
            host.frameUntil("my turn", 60000, () -> host.screen() instanceof BoardScreen && game.getUserModel().getUserId().equals(nextUser.get()));
            host.tap("playerInfoWidget_0");
            host.frameUntil("my profile", 10000, () -> host.screen() instanceof ProfileScreen && host.shows("gameCount"));
            host.tap("backButton");
            host.frameUntil("the board", 10000, () -> host.screen() instanceof BoardScreen);
            host.tap("gift_player_0");
            // The gifts open on a category; a category button shows its own.
            host.frameUntil("the gifts", 10000, () -> host.screen() instanceof ProfileScreen && host.settled(String.valueOf(GiftCategory.SMOKING.ordinal())));
            host.tap(String.valueOf(GiftCategory.SMOKING.ordinal()));
            String gift = "gift_" + game.getGiftManager().getGifts(GiftCategory.SMOKING).get(0).getId();
            host.frameUntil("the smoking gifts", 10000, () -> host.settled(gift));
            long chips = game.getUserModel().getChips();
            host.tap(gift);
            // The board takes the gift's answer and pays for it.
            host.frameUntil("the board with the gift paid", 10000, () -> host.screen() instanceof BoardScreen && game.getUserModel().getChips() < chips);
            host.finish();
        } finally {
            standIns.stop();
        }
    }

    @Test
    public void aReconnectLogsInAgainInTheSameProcess() throws Exception {
        StandIns standIns = new StandIns(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), 0, 443, 80);
        // The backend prints what its posted runnables throw, and goes on.
        ByteArrayOutputStream thrown = new ByteArrayOutputStream();
        PrintStream err = System.err;
        try {
            CanakOkey game = logIn();
            System.setErr(new PrintStream(thrown, true));
            MenuScreen menu = (MenuScreen) host.screen();
            // The privacy pages open with the pin in a single query.
            menu.showBannedPopup("banned");
            host.frameUntil("the banned popup", 5000, () -> host.settled("gdprLinkScreen"));
            host.tap("gdprLinkScreen");
            assertOnePinnedQuery("https://service.example/gdpr.php?");
            menu.getPopupManager().hideAll();
            host.frameUntil("the banned popup closed", 5000, () -> host.reachable("tournamentButton"));
            game.getCCPAService().goToServicePage();
            assertOnePinnedQuery("https://service.example/ccpa.php?");
            // A join the server refuses, with no tournament state yet, shows why.
            host.tap("tournamentButton");
            host.frameUntil("the tournament entry", 10000, () -> host.screen() instanceof TournamentEnterScreen);
            RootScreen enter = (RootScreen) host.screen();
            JoinTournamentResponse refused = new JoinTournamentResponse();
            refused.deserialize(new JSONObject("{command: 5000, error_code: -4}"));
            game.postToGlobalBus(new ResponseHolder(refused));
            host.frameUntil("the diamonds popup", 5000, () -> enter.getPopupManager().getActivePopup() != null);
            enter.getPopupManager().hideAll();
            game.backToPreviousScreen();
            host.frameUntil("the menu", 10000, () -> host.screen() instanceof MenuScreen);
            // A dropped connection: its popup leads to the intro, which logs in again, to the same rooms.
            int rooms = game.getCanakOkeyModel().getRooms().size();
            game.setShowDisconnectPopup(true);
            game.getMessenger().disconnect();
            host.frameUntil("the connection popup", 10000, () -> host.settled("okButton"));
            host.tap("okButton");
            host.frameUntil("the intro", 10000, () -> host.screen() instanceof IntroScreen);
            host.frame();
            // Settings that come while the intro shows, as the login's own do when the new menu
            // loads slowly, and a frame a second and a half later, as on a slow device.
            GetSettingsResponse settings = new GetSettingsResponse();
            settings.deserialize(new JSONObject("{command: 1043}"));
            game.postToGlobalBus(new ResponseHolder(settings));
            Thread.sleep(1500);
            host.frame();
            host.frameUntil("the menu again", 10000, () -> host.screen() instanceof MenuScreen && host.shows("chipCount"));
            assertEquals(rooms, game.getCanakOkeyModel().getRooms().size());
            // A second of frames for what the login's answers still bring.
            long end = System.currentTimeMillis() + 1000;
            host.frameUntil("a second", 5000, () -> System.currentTimeMillis() > end);
            assertEquals("", thrown.toString());
            host.finish();
        } finally {
            System.setErr(err);
            standIns.stop();
        }
    }

    private CanakOkey logIn() {
        host = GuestStart.menu();
        return host.game();
    }

    private void assertOnePinnedQuery(String start) {
        host.frameUntil("a browser", 10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String url = browser.getDataString();
        assertTrue(url, url.startsWith(start) && url.contains("pin=") && url.indexOf('?') == url.lastIndexOf('?'));
    }
}
