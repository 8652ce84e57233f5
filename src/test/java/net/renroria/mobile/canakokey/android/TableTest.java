package net.renroria.mobile.canakokey.android;

import com.badlogic.gdx.math.Vector2;

import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.gift.GiftModel;
import net.renroria.mobile.canakokey.core.mediators.BoardScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.ProfileScreenMediator;
import net.renroria.mobile.canakokey.core.net.request.JoinTableRequest;
import net.renroria.mobile.canakokey.core.net.request.TableInviteRequest;
import net.renroria.mobile.canakokey.core.screens.BoardScreen;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.mobile.canakokey.core.screens.ProfileScreen;
import net.renroria.standin.server.StandIns;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TableTest {

    private GameHost host;

    @Test
    public void anotherPlayerSendsChipsTheGiftIsPaidAndASpectatorWatchesBots() throws Exception {
        // The other player's turns run out after two seconds, and the server plays them.
        System.setProperty("standin.turnSeconds", "2");
        StandIns standIns = new StandIns(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), 0, 443, 80);
        try {
            host = GuestStart.menu();
            CanakOkey game = host.game();
            String me = game.getUserModel().getUserId();
            // The loyalty status is hidden from others once the toggle is off.
            host.tap("settingsButton");
            host.frameUntil("the settings", 10000, () -> host.shows("loyaltyToggle"));
            host.tap("loyaltyToggle");
            host.tap("settingsButton");
            SecondDevice other = new SecondDevice("second-device");
            host.tap("menu_create_table");
            host.frameUntil("the new table's settings", 10000, () -> host.shows("ok_button"));
            host.tap("ok_button");
            host.frameUntil("the table", 20000, () -> host.screen() instanceof BoardScreen && game.getCanakOkeyModel().getCurrentTable() != null);
            other.send(new JoinTableRequest(1, game.getCanakOkeyModel().getCurrentTable().getTableId()));
            JSONArray players = other.await(2001).getJSONArray("players");
            for (int i = 0; i < players.length(); i++) {
                JSONObject player = players.getJSONObject(i);
                assertEquals(player.getString("uid").equals(me) ? 0 : 1, player.getInt("statusVisibility"));
            }
            // The other player sends chips (1995): the board shows them coming, and the count follows (1020).
            long chips = game.getUserModel().getChips();
            other.send("{\"command\":1995,\"userId\":\"" + me + "\",\"chips\":500}");
            host.frameUntil("the chips coming", 10000, () -> host.shows("giftChips"));
            host.frameUntil("the new count", 10000, () -> game.getUserModel().getChips() == chips + 500);
            // A tap on the other player's gift opens their profile on its gifts; a gift costs its price (the tea, 200).
            host.frameUntil("the other player's gift", 10000, () -> host.reachable("gift_player_" + seatOf(other)));
            host.tap("gift_player_" + seatOf(other));
            host.frameUntil("the gifts", 10000, () -> host.screen() instanceof ProfileScreen && host.shows("gift_2"));
            // A gift beyond the chips kept back for one and a half bets is refused, also when the chips are below that.
            ProfileScreenMediator gifts = (ProfileScreenMediator) ((ProfileScreen) host.screen()).getMediator();
            GiftModel tea = game.getGiftManager().getGift(2);
            long bet = game.getCanakOkeyModel().getCurrentTable().getBet();
            game.getUserModel().setChips(bet + tea.getPrice());
            assertFalse(gifts.giftAvailable(tea));
            game.getUserModel().setChips(chips + 500);
            GuestStart.tapUntil(host, "gift_2", "the board", () -> host.screen() instanceof BoardScreen);
            host.frameUntil("the gift paid", 10000, () -> host.screen() instanceof BoardScreen && game.getUserModel().getChips() == chips + 300);
            // The board, shown again, tells who sent the chips.
            host.frameUntil("the chips' sender", 10000, () -> host.describe().contains("sent you 500 chips."));
            // The client leaves; when tiles have been thrown in the other player's game, it is invited there, joins
            // as a spectator with the discards so far, and watches the bots pick from them.
            GuestStart.tapUntil(host, "menuButton", "the board's menu", () -> host.shows("leaveTableLabel"));
            host.tap("leaveTableLabel");
            GuestStart.tapUntil(host, "leaveTableButton", "the menu", () -> host.screen() instanceof MenuScreen);
            other.await(4000);
            for (int i = 0; i < 6; i++) {
                other.await(4008);
            }
            // A frame first takes the time waited without frames, which would otherwise close the invitation at once (its 10 s).
            host.frame();
            other.send(new TableInviteRequest(me));
            host.frameUntil("the invitation", 10000, () -> host.shows("ok_button"));
            GuestStart.tapUntil(host, "ok_button", "the table as a spectator", () -> host.screen() instanceof BoardScreen);
            long watched = System.currentTimeMillis() + 30000;
            host.frameUntil("the game to go on", 40000, () -> System.currentTimeMillis() > watched);
            assertEquals(-1, game.getCanakOkeyModel().getCurrentTable().getMyPosition());
            // Once the hand ends, past its result, a seat the bots leave takes the spectator.
            long nextTap = 0;
            while (game.getCanakOkeyModel().getCurrentTable().getMyPosition() < 0) {
                host.frameUntil("a seat", 150000, () -> reachableButton() != null);
                if (System.currentTimeMillis() > nextTap) {
                    host.tap(reachableButton());
                    nextTap = System.currentTimeMillis() + 1000;
                }
                host.frame();
            }
            // Seated, the player is dealt the next hand and plays it: a pick from the pool, then a throw.
            System.setProperty("standin.turnSeconds", "10");
            host.frameUntil("the next deal", 60000, () -> BoardTest.rack(host).size() >= 14);
            Vector2 discardPile = BoardTest.pile(host, ((BoardScreen) host.screen()).getBoardInfo().getPilePosition1());
            if (BoardTest.rack(host).size() == 14) {
                BoardTest.dragUntil(host, "a pick from the pool", () -> host.middle("pool"), host.middle(BoardTest.rack(host).get(0)),
                        () -> BoardTest.rack(host).size() == 15);
            }
            BoardTest.dragUntil(host, "a throw", () -> host.middle(BoardTest.rack(host).get(0)), discardPile, () -> BoardTest.rack(host).size() == 14);
            host.finish();
        } finally {
            System.clearProperty("standin.turnSeconds");
            standIns.stop();
        }
    }

    /**
     * The screen position of the other player's widget on the board.
     */
    private int seatOf(SecondDevice other) {
        BoardScreenMediator mediator = (BoardScreenMediator) ((BoardScreen) host.screen()).getMediator();
        return mediator.getPlayerScreenPosition(other.uid);
    }

    private String reachableButton() {
        for (String button : new String[]{"continueButton", "sitButton0", "sitButton1", "sitButton2", "sitButton3"}) {
            if (host.reachable(button)) {
                return button;
            }
        }
        return null;
    }
}
