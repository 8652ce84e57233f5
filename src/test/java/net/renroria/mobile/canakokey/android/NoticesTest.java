package net.renroria.mobile.canakokey.android;

import android.app.AlertDialog;

import net.renroria.mobile.canakokey.core.screens.LobbyScreen;
import net.renroria.mobile.canakokey.core.screens.LoyaltyScreen;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.standin.server.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    private static final String HELP = "https://service.example/legal_redirect.php?type=help";

    private GameHost host;

    @Test
    public void eachServerNoticeShowsAndADroppedConnectionComesBack() throws Exception {
        System.setProperty("standin.ban", "temporary_ban");
        // The tournament closes after 20 seconds and opens again 20 seconds later (5010).
        System.setProperty("standin.tournamentRound", "20");
        StandIns standIns = new StandIns(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), 0, 443, 80);
        try {
            host = new GameHost();
            host.frameUntil("the intro screen", 20000, () -> host.shows("guestLoginButton"));
            // A banned account is told so (1984) instead of being let in, and the client leaves.
            host.tap("guestLoginButton");
            close("the ban (1984)", "You are banned (Swearing or spam in chat) until");
            // A ban that only 1983 tells of: the server closes the connection after it.
            System.setProperty("standin.ban", "server_ban");
            GuestStart.tapUntil(host, "guestLoginButton", "the ban (1983)", () -> host.describe().contains("You are banned (Swearing or spam in chat) until"));
            await("the dropped connection", "The connection was lost.");
            // Let in with a chat ban (1984), a message with two buttons that drops the connection (1985) and a restart to come (1983).
            System.setProperty("standin.ban", "chat_disabled");
            System.setProperty("standin.message", "welcome_message,button_text=" + HELP + ",button_text_2=https://service.example/legal_redirect.php?type=tos,disconnect");
            System.setProperty("standin.restartAfter", "60");
            GuestStart.tapUntil(host, "okButton", "the intro", () -> !host.shows("okButton"));
            GuestStart.tapUntil(host, "guestLoginButton", "the login", () -> host.screen() instanceof LoyaltyScreen);
            GuestStart.tapUntil(host, "close", "the menu", () -> host.screen() instanceof MenuScreen);
            // The menu's lobby updates bring them one by one: the chat ban, the message and the restart to come.
            close("the chat ban", "Your chat is closed (Swearing or spam in chat)");
            host.frameUntil("the message", 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // The message names a string the client lacks, so the client shows its own default; its first button opens its link.
            AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Message", shadowOf(message).getMessage().toString());
            assertEquals("Close", message.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.frame();
            assertEquals(HELP, shadowOf(host.activity).getNextStartedActivity().getDataString());
            // The message drops the connection, which the client takes up again; the login tells the chat ban again.
            reconnect();
            close("the chat ban, told again", "Your chat is closed (Swearing or spam in chat)");
            close("the restart", "The server restarts at");
            // Another device logs in to the same account (1990): this one is dropped, and reconnects.
            new SecondDevice(host.game().getDeviceIdSupport().getDeviceId().deviceId);
            await("the second connection", "You logged in from another device.");
            reconnect();
            // The restart drops the connection again.
            reconnect();
            await("the tournament's new round (5010)", "A tournament is open");
            // 180 seconds without a touch on the lobby drop the connection, as a frame carrying them shows; the
            // back key leaves the connection popup shown, and the popup leads back to the menu.
            close("the chat ban after the restart", "Your chat is closed (Swearing or spam in chat)");
            GuestStart.tapUntil(host, "menu_select_room", "the lobby", () -> host.screen() instanceof LobbyScreen);
            host.screen().render(180);
            await("the dropped connection", "The connection was lost.");
            host.back();
            assertTrue(host.screen() instanceof LobbyScreen && host.describe().contains("The connection was lost."));
            reconnect();
            host.finish();
        } finally {
            System.clearProperty("standin.ban");
            System.clearProperty("standin.tournamentRound");
            System.clearProperty("standin.message");
            System.clearProperty("standin.restartAfter");
            standIns.stop();
        }
    }

    private void reconnect() {
        host.frameUntil("the dropped connection", 60000, () -> host.describe().contains("The connection was lost."));
        GuestStart.tapUntil(host, "okButton", "the menu again", () -> host.screen() instanceof MenuScreen && !host.shows("okButton"));
    }

    /**
     * Waits for the popup with this text and closes it.
     */
    private void close(String what, String text) {
        await(what, text);
        GuestStart.tapUntil(host, "okButton", what + " to close", () -> !host.describe().contains(text));
    }

    /**
     * Waits for the popup with this text, as long as the tournament takes to open again.
     */
    private void await(String what, String text) {
        host.frameUntil(what, 45000, () -> host.describe().contains(text));
    }
}
