package net.renroria.mobile.canakokey.android;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.logic.CanakBoard;
import net.renroria.mobile.canakokey.core.mediators.BoardScreenMediator;
import net.renroria.mobile.canakokey.core.model.TileModel;
import net.renroria.mobile.canakokey.core.screens.BoardScreen;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentLoseScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentWinScreen;
import net.renroria.mobile.canakokey.core.widgets.TileWidget;
import net.renroria.standin.server.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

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
            assertEquals(TextUtils.getShortName(game.getUserModel().getName()),
                    ((Label) ((Group) host.find("oneWinner")).findActor("nameLabel")).getText().toString());
            // The popup's own button (the board keeps other popups with one of that name), clicked without a touch until
            // the board's touch areas are laid out.
            Actor leave = ((RootScreen) host.screen()).getPopupManager().getActivePopup().getActor("leaveTableButton");
            ((ClickListener) leave.getListeners().peek()).clicked(null, 0, 0);
            // The first win completes the first achievement, told once the board is left, and listed in the profile.
            host.frameUntil("the achievement", 20000, () -> host.describe().contains("Achievement completed: First win"));
            host.frameUntil("the menu", 10000, () -> host.screen() instanceof MenuScreen && host.shows("playerInfo"));
            host.tap("playerInfo");
            host.frameUntil("the profile", 10000, () -> host.shows("achievementsButton"));
            host.tap("achievementsButton");
            host.frameUntil("the achievements", 10000, () -> host.describe().contains("Achievements (1/3)"));
            host.tap("backButton");
            // The tournament's fee is taken at once (1020); three wins make its winner, who claims the prize.
            host.frameUntil("the menu", 10000, () -> host.screen() instanceof MenuScreen && host.shows("tournamentButton"));
            long chips = game.getUserModel().getChips();
            host.tap("tournamentButton");
            host.frameUntil("the tournament", 10000, () -> host.shows("joinSilverTournamentButton"));
            host.tap("joinSilverTournamentButton");
            host.frameUntil("the fee", 10000, () -> host.shows("nextStep") && game.getUserModel().getChips() == chips - 1000);
            // Three games left lose the three lives; the life then bought is paid at once (1020).
            for (int lost = 1; lost <= 3; lost++) {
                host.tap("nextStep");
                awaitDeal();
                // The board menu's leave, called without a touch until the board's touch areas are laid out.
                ((BoardScreenMediator) ((BoardScreen) host.screen()).getMediator()).sendLeaveTableRequest();
                host.frameUntil("the tournament's lose screen", 20000, () -> host.screen() instanceof TournamentLoseScreen);
                if (lost < 3) {
                    host.frameUntil("the tournament lobby", 20000, () -> host.shows("nextStep"));
                }
            }
            GuestStart.tapUntil(host, "singleLifeOfferOfferButton", "the life bought", () -> game.getUserModel().getChips() == chips - 1500);
            host.frameUntil("the tournament lobby", 20000, () -> host.shows("nextStep"));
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
            host.frameUntil("the rate dialog", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals(before + 10000, game.getUserModel().getChips());
            host.finish();
        } finally {
            System.clearProperty("standin.nearFinish");
            standIns.stop();
        }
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
     * The drop on the end-game area that the drag of this tile makes (the board's areas are being laid out on main;
     * until then the drop's own call).
     */
    private void dropOnEndGameArea(Label face) {
        try {
            BoardScreenMediator mediator = (BoardScreenMediator) ((BoardScreen) host.screen()).getMediator();
            Field field = BoardScreenMediator.class.getDeclaredField("board");
            field.setAccessible(true);
            CanakBoard board = (CanakBoard) field.get(mediator);
            int id = -1;
            for (int i = 0; i < board.getMyRack().getRackCapacity(); i++) {
                TileModel tile = board.getMyRack().getTileByIndex(i);
                id = tile.isRegularTile() && String.valueOf(tile.getTileValue()).equals(face.getText().toString())
                        && face.getStyle().fontColor.equals(Color.valueOf(new String[]{"d81500", "009dd5", "252525", "dcc500"}[tile.getTileColor().ordinal()])) ? tile.getTileId() : id;
            }
            Method end = BoardScreenMediator.class.getDeclaredMethod("prepareEndGame", int[][].class, int.class);
            end.setAccessible(true);
            end.invoke(mediator, board.getTilesForEnd(id), id);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
