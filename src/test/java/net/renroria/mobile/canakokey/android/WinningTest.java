package net.renroria.mobile.canakokey.android;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.screens.BoardScreen;
import net.renroria.mobile.canakokey.core.screens.BuyChipsScreen;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentEnterScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentLoseScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentWinScreen;
import net.renroria.mobile.canakokey.core.widgets.TileWidget;
import net.renroria.mobile.core.ui.popup.Popup;
import net.renroria.standin.server.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WinningTest {

    private GameHost host;

    @Test
    public void theNearFinishDealWinsAHandThenATournamentAndItsPrize() throws Exception {
        System.setProperty("standin.nearFinish", "true");
        StandIns standIns = new StandIns(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), 0, 443, 80);
        try {
            host = GuestStart.menu();
            CanakOkey game = host.game();
            host.tap("menu_play_now");
            finishHand();
            host.frameUntil("the won hand", 20000, () -> host.shows("oneWinner"));
            // The result's buttons stand above the rack, which the result lifts above the board.
            host.frameUntil("the result's buttons", 5000, () -> host.reachable("continueButton") && host.reachable("leaveTableButton"));
            assertEquals(TextUtils.getShortName(game.getUserModel().getName()),
                    ((Label) ((Group) host.find("oneWinner")).findActor("nameLabel")).getText().toString());
            // The first win completes the first achievement (1991), told once the result has gone.
            host.frameUntil("the achievement", 20000, () -> host.describe().contains("Achievement completed: First win"));
            leaveTable();
            host.frameUntil("the menu", 10000, () -> host.screen() instanceof MenuScreen && host.shows("playerInfo"));
            host.tap("playerInfo");
            host.frameUntil("the profile", 10000, () -> host.shows("achievementsButton"));
            // The profile lists it, done: one win of one. A tap before the profile's data has come shows an empty list, and the tab takes no second tap.
            host.frameUntil("the profile's data", 10000, () -> ((Label) host.find("totalProgress")).getText().toString().contains("(1/3)"));
            host.tap("achievementsButton");
            host.frameUntil("the achievements", 5000, () -> host.find("achievement_1") != null);
            assertEquals("1/1", ((Label) ((Group) host.find("achievement_1")).findActor("progress")).getText().toString());
            host.tap("backButton");
            // The gold tournament's fee, in diamonds, is taken at once (1020); three wins make its winner, who claims the prize.
            host.frameUntil("the menu", 10000, () -> host.screen() instanceof MenuScreen && host.shows("tournamentButton"));
            host.tap("tournamentButton");
            host.frameUntil("the tournament", 10000, () -> host.shows("joinGoldTournamentButton"));
            host.tap("joinGoldTournamentButton");
            host.frameUntil("the fee", 10000, () -> host.shows("nextStep") && game.getUserModel().getDiamonds() == 3);
            // Three games left lose the three lives.
            for (int lost = 1; lost <= 3; lost++) {
                host.tap("nextStep");
                awaitDeal();
                leaveTable();
                host.frameUntil("the tournament's lose screen", 20000, () -> host.screen() instanceof TournamentLoseScreen);
                if (lost < 3) {
                    host.frameUntil("the tournament lobby", 20000, () -> host.shows("nextStep"));
                }
            }
            // The lives are offered in diamonds: three cost more than are left, so the shop opens on its diamonds.
            GuestStart.tapUntil(host, "multiLifeOfferButton", "the diamonds' shop", () -> host.screen() instanceof BuyChipsScreen && host.shows("buyGemsTab"));
            host.tap("backButton");
            // One life is paid at once (1020), and the lobby shows it (5005).
            GuestStart.tapUntil(host, "singleLifeOfferOfferButton", "the life bought", () -> game.getUserModel().getDiamonds() == 1);
            host.frameUntil("the life in the lobby", 20000, () -> host.shows("nextStep") && livesShown() == 1);
            for (int win = 1; win <= 3; win++) {
                host.tap("nextStep");
                finishHand();
                if (win == 3) {
                    // The fourth win of the run crosses a level (1988), which the board shows.
                    host.frameUntil("the level-up", 10000, () -> host.screen() instanceof BoardScreen
                            && ((RootScreen) host.screen()).getPopupManager().getActivePopup() != null
                            && ((RootScreen) host.screen()).getPopupManager().getActivePopup().getActor("newLevel") != null);
                }
                host.frameUntil("the tournament's win screen", 30000, () -> host.screen() instanceof TournamentWinScreen);
                if (win < 3) {
                    GuestStart.tapUntil(host, "continueButton", "the tournament lobby", () -> host.shows("nextStep"));
                }
            }
            assertEquals(2, game.getUserModel().getLevel());
            long before = game.getUserModel().getChips();
            GuestStart.tapUntil(host, "collectChipsButton", "the menu", () -> host.screen() instanceof MenuScreen);
            // The prize's chips come (1020) after the tournament's end (5005), which brings the menu.
            host.frameUntil("the rate dialog and the prize", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing() && game.getUserModel().getChips() == before + 50000);
            // The gold tournament's win gives the gold crown, which the tournament screens' footer shows.
            assertTrue(game.getUserModel().getCommonPlayerModel().hasGoldCrown());
            host.tap("tournamentButton");
            host.frameUntil("the crown", 10000, () -> host.screen() instanceof TournamentEnterScreen && host.shows("crownShadow"));
            host.finish();
        } finally {
            System.clearProperty("standin.nearFinish");
            standIns.stop();
        }
    }

    /**
     * The lives the tournament lobby shows left.
     */
    private int livesShown() {
        int lives = 0;
        for (int i = 0; host.find("life" + i) instanceof Group; i++) {
            lives += ((Group) host.find("life" + i)).findActor("lifeEnable").isVisible() ? 1 : 0;
        }
        return lives;
    }

    /**
     * Leaves by the board's menu, once it stands still, confirming when a game is on; a tap that did not take is made again.
     */
    private void leaveTable() {
        long[] next = {0};
        host.frameUntil("the board left", 30000, () -> {
            Popup popup = host.screen() instanceof BoardScreen ? ((BoardScreen) host.screen()).getPopupManager().getActivePopup() : null;
            if (popup != null && host.reachable(popup.getActor("leaveTableButton"))) {
                host.tap(host.middle(popup.getActor("leaveTableButton")));
            } else if (popup == null && host.screen() instanceof BoardScreen && System.currentTimeMillis() > next[0]) {
                next[0] = System.currentTimeMillis() + 1000;
                host.tap(host.settled("leaveTableLabel") ? "leaveTableLabel" : "menuButton");
            }
            return !(host.screen() instanceof BoardScreen);
        });
    }

    /**
     * Waits for the deal of four runs and one more tile, and drops that tile on the end-game area.
     */
    private void finishHand() {
        List<Label> faces = awaitDeal();
        Label lone = null;
        for (Label face : faces) {
            boolean alone = true;
            for (Label other : faces) {
                int d = Math.abs(Integer.parseInt(other.getText().toString()) - Integer.parseInt(face.getText().toString()));
                alone &= other == face || !other.getStyle().fontColor.equals(face.getStyle().fontColor) || d > 1;
            }
            lone = alone ? face : lone;
        }
        dropOnEndGameArea(lone);
    }

    private List<Label> awaitDeal() {
        List<Label> faces = new ArrayList<>();
        host.frameUntil("the near-finish deal", 40000, () -> host.screen() instanceof BoardScreen && rack(faces) == 15);
        return faces;
    }

    /**
     * Drags the tile onto the end-game area, which starts at the indicator.
     */
    private void dropOnEndGameArea(Label face) {
        // The dealt tiles come to the rack with an animation; the drag waits until this one is still, in the turn.
        host.frameUntil("the player's turn", 10000, () -> host.reachable(face.getParent()) && !face.getParent().hasActions()
                && ((Group) host.find("playerInfoWidget_0")).findActor("turnTimer").isVisible());
        host.drag(host.middle(face.getParent()), BoardTest.pile(host, ((BoardScreen) host.screen()).getBoardInfo().getIndicatorPosition()));
    }

    /**
     * Gathers the face labels of the tiles on the rack and returns their count.
     */
    private int rack(List<Label> faces) {
        faces.clear();
        Actor tiles = host.find("tilesWidgetGroup");
        for (Actor tile : tiles instanceof Group ? ((Group) tiles).getChildren() : new com.badlogic.gdx.utils.Array<Actor>()) {
            // A rack tile shows its rack label; a pile tile its pile label, and the pool tile only its count.
            if (tile instanceof TileWidget && ((TileWidget) tile).getChildren().size == 3 && ((TileWidget) tile).getChildren().get(1).isVisible()) {
                faces.add((Label) ((TileWidget) tile).getChildren().get(1));
            }
        }
        return faces.size();
    }
}
