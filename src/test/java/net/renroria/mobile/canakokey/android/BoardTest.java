package net.renroria.mobile.canakokey.android;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.renroria.mobile.canakokey.core.model.BoardInfo;
import net.renroria.mobile.canakokey.core.model.SettingsModel;
import net.renroria.mobile.canakokey.core.screens.BoardScreen;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.mobile.canakokey.core.widgets.TileWidget;
import net.renroria.mobile.core.ui.widget.TimeChestWithDropdownWidget;
import net.renroria.standin.server.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The board on the landscape display, by taps and drags: the time chest, the menu's sound toggle,
 * the chat panel's tabs and X, and a turn's tiles; before it, a settings
 * toggle on the menu and another language.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    private GameHost host;

    @Test
    public void theSettingsAndTheBoardsControlsAnswerTapsAndItsTilesAreDragged() throws Exception {
        StandIns standIns = new StandIns(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), 0, 443, 80);
        try {
            System.setProperty("standin.indicator", "true");
            host = GuestStart.menu();
            SettingsModel settings = host.game().getSettingsManager().getSettingsModel();
            boolean invitations = settings.isInvitationSettingOn();
            host.tap("settingsButton");
            host.frameUntil("the settings", 5000, () -> host.reachable("inviteToggle"));
            host.tap("inviteToggle");
            assertEquals(!invitations, settings.isInvitationSettingOn());
            // Another language goes through the intro back to the menu, whose day's bonus stays collected.
            long chips = host.game().getUserModel().getChips();
            host.frameUntil("the language button", 5000, () -> host.reachable("languageButton"));
            host.tap("languageButton");
            host.frameUntil("the languages", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            host.frameUntil("the menu in German", 20000, () -> host.screen() instanceof MenuScreen && host.shows("menu_play_now")
                    && host.game().getLanguageManager().getPreferredLanguage().equals("de"));
            for (int frame = 0; frame < 50; frame++) {
                host.frame();
            }
            assertFalse(host.shows("claimNormal"));
            assertEquals(chips, host.game().getUserModel().getChips());
            host.tap("menu_play_now");
            host.frameUntil("the board", 10000, () -> host.screen() instanceof BoardScreen);
            BoardScreen board = (BoardScreen) host.screen();
            host.frameUntil("a dealt rack", 40000, () -> rack(host).size() >= 14 && host.reachable("timeChestButton"));

            TimeChestWithDropdownWidget timeChest = (TimeChestWithDropdownWidget) host.find("timeChestWidget");
            host.tap("timeChestButton");
            assertTrue(timeChest.isDropdownVisible());
            host.tap("timeChestButton");
            assertFalse(timeChest.isDropdownVisible());

            boolean sound = settings.isSoundSettingOn();
            host.tap("menuButton");
            host.frameUntil("the menu panel", 5000, () -> host.reachable("soundToggleLabel"));
            host.tap("soundToggleLabel");
            assertEquals(!sound, settings.isSoundSettingOn());

            Vector2 discardPile = pile(host, board.getBoardInfo().getPilePosition1());
            Vector2 drawPile = pile(host, board.getBoardInfo().getPilePosition0());
            Vector2 endGameArea = pile(host, board.getBoardInfo().getIndicatorPosition());
            // A dealer throws first. Then the previous player's discard goes onto the rack, a finish
            // dropped on the end-game area is refused for this hand, a tile is thrown, and in the
            // next turn a tile is picked from the pool and thrown.
            // The stand-in deals the indicator's twin, which the first turn shows on the end-game area.
            Actor indicator = indicatorTile();
            Actor twin = null;
            for (Actor tile : rack(host)) {
                twin = sameFace(tile, indicator) ? tile : twin;
            }
            Actor indicatorTwin = twin;
            String shown = host.game().getLocalizationManager().getString("board_screen_alert_shown_indicator", host.game().getUserModel().getName());
            dragUntil(host, "the indicator shown", () -> host.middle(indicatorTwin), endGameArea, () -> host.describe().contains(shown));
            if (rack(host).size() == 15) {
                dragUntil(host, "the dealer's throw", () -> host.middle(rack(host).get(0)), discardPile, () -> rack(host).size() == 14);
            }
            dragUntil(host, "a pick of the previous player's discard", () -> drawPile, host.middle(rack(host).get(0)), () -> rack(host).size() == 15);
            // The finish takes a tile other than the twin, whose drop would show the indicator again.
            dragUntil(host, "a finish", () -> host.middle(rack(host).get(rack(host).get(0) == indicatorTwin ? 1 : 0)), endGameArea,
                    () -> host.describe().contains(host.game().getLocalizationManager().getString("board_screen_alert_wrong_end_game")));
            dragUntil(host, "a throw", () -> host.middle(rack(host).get(0)), discardPile, () -> rack(host).size() == 14);
            dragUntil(host, "a pick from the pool", () -> host.middle("pool"), host.middle(rack(host).get(0)), () -> rack(host).size() == 15);
            dragUntil(host, "a throw", () -> host.middle(rack(host).get(0)), discardPile, () -> rack(host).size() == 14);
            // The chat opens while the bots play, as the player's turn would close it.
            host.frameUntil("the chat button", 5000, () -> host.reachable("chatButton"));
            host.tap("chatButton");
            Actor chatClose = ((Group) host.find("header")).findActor("closeButton");
            host.frameUntil("the chat panel", 5000, () -> host.reachable("spectatorsTab") && host.reachable(chatClose));
            host.tap("spectatorsTab");
            host.frameUntil("the spectators tab", 5000, () -> host.shows("spectatorsGroup") && !host.shows("chatGroup") && host.reachable("chatTab"));
            host.tap("chatTab");
            host.frameUntil("the chat tab", 5000, () -> host.shows("chatGroup") && host.reachable(chatClose));
            host.tap(host.middle(chatClose));
            host.frameUntil("the chat panel closed", 5000, () -> !board.isChatShown());
            host.finish();
        } finally {
            System.clearProperty("standin.indicator");
            standIns.stop();
        }
    }

    /**
     * The tiles on the rack: tile widgets whose middle lies below the rack's top.
     */
    static List<Actor> rack(GameHost host) {
        Actor rackGroup = host.find("rackGroup");
        float rackTop = rackGroup.localToStageCoordinates(new Vector2(0, rackGroup.getHeight())).y;
        List<Actor> tiles = new ArrayList<>();
        for (Actor tile : ((Group) host.find("tilesWidgetGroup")).getChildren()) {
            Vector2 middle = tile.localToStageCoordinates(new Vector2(tile.getWidth() / 2, tile.getHeight() / 2));
            if (tile instanceof TileWidget && tile.isVisible() && middle.y < rackTop) {
                tiles.add(tile);
            }
        }
        return tiles;
    }

    /**
     * The indicator: the one tile with a face off the rack when the hand starts.
     */
    private Actor indicatorTile() {
        List<Actor> rack = rack(host);
        for (Actor tile : ((Group) host.find("tilesWidgetGroup")).getChildren()) {
            if (tile instanceof TileWidget && ((TileWidget) tile).getChildren().size == 3 && !rack.contains(tile)) {
                return tile;
            }
        }
        throw new AssertionError("no indicator on " + host.describe());
    }

    /**
     * Whether two tiles show the same face: their labels' number and colour.
     */
    private static boolean sameFace(Actor tile, Actor other) {
        if (((TileWidget) tile).getChildren().size != 3) {
            return false;
        }
        Label face = (Label) ((TileWidget) tile).getChildren().get(1);
        Label otherFace = (Label) ((TileWidget) other).getChildren().get(1);
        return face.getText().toString().equals(otherFace.getText().toString()) && face.getStyle().fontColor.equals(otherFace.getStyle().fontColor);
    }

    /**
     * The screen point of the middle of a pile-sized spot, from its stage position in the board info
     * (a pile, or the indicator that starts the end-game area).
     */
    static Vector2 pile(GameHost host, Vector2 position) {
        BoardInfo info = ((BoardScreen) host.screen()).getBoardInfo();
        Vector2 middle = new Vector2(position.x + info.getPileWidth() / 2, position.y + info.getPileHeight() / 2);
        return host.find("pool").getStage().stageToScreenCoordinates(middle);
    }

    /**
     * Drags in the player's turn (their turn timer shows) until the drop has its result, which waits
     * for the bots' moves to be shown.
     */
    static void dragUntil(GameHost host, String what, java.util.function.Supplier<Vector2> from, Vector2 to, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 90000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; screen now: " + host.describe());
            }
            if (((Group) host.find("playerInfoWidget_0")).findActor("turnTimer").isVisible()) {
                host.drag(from.get(), to);
            }
            for (int i = 0; i < 25 && !done.getAsBoolean(); i++) {
                host.frame();
                Thread.sleep(20);
            }
        }
    }
}
