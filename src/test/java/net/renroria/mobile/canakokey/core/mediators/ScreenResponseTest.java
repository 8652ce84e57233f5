/*
 * Runs the whole game in a GameHost under Robolectric. It feeds hand-written server replies to the
 * screen mediators and advances frames until the expected screen appears. Every test starts from a
 * guest-login state built by loggedInHost, and the host is finished afterwards. post turns JSON
 * into a response through the real message factory. openBoard joins table 5 and opens the board
 * screen. These static helpers are public, so other tests can reuse them.
 */
package net.renroria.mobile.canakokey.core.mediators;

import net.renroria.mobile.android.net.protocol.ResponseHolder;
import net.renroria.mobile.canakokey.android.GameHost;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.model.GDPRModel;
import net.renroria.mobile.canakokey.core.models.TournamentMainModel;
import net.renroria.mobile.canakokey.core.models.TournamentUserModel;
import net.renroria.mobile.canakokey.core.net.CanakOkeyMessageFactory;
import net.renroria.mobile.canakokey.core.screens.BoardScreen;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentLoseScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentWinScreen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Server responses reach the screen mediators as the game posts them: on the global bus, which
 * CanakOkey reposts on the gdx bus in the next frame.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenResponseTest {

    /**
     * A successful join-table reply (command 2001) that seats guest -77 alone at position 0 of
     * table 5, with a bet of 100.
     */
    private static final String TABLE = "{'command':2001,'error_code':0,'roomId':1,'position':0,"
            + "'players':[{'uid':'-77','name':'Guest','chips':10000,'level':1,'position':0}],'spectators':[],"
            + "'owner':{'uid':'-77','name':'Guest'},'tableInfo':{'tableId':5,'bet':100,'safe':0,'state':'OPEN',"
            + "'dealer':0,'remainingSeconds':0,'isDouble':false}}";

    private GameHost host;
    private CanakOkey game;

    /**
     * Each test gets a new host and game, so screen state never carries over between tests.
     */
    @Before
    public void loggedIn() throws Exception {
        host = loggedInHost();
        game = host.game();
    }

    @After
    public void finish() {
        host.finish();
    }

    /**
     * Starts the game and puts its models in the state a guest login's replies leave them in.
     */
    public static GameHost loggedInHost() throws Exception {
        GameHost host = new GameHost();
        // Waits up to 20 s of frames for the intro screen's guest login button before any model is
        // touched.
        host.frameUntil("the intro screen", 20000, () -> host.shows("guestLoginButton"));
        CanakOkey game = host.game();
        // A GDPR model built from empty sections, plus an authenticate payload with one user and
        // one room. This stands in for the replies a real guest login would bring.
        game.setGdprModel(GDPRModel.buildFromJson(new JSONObject("{'zynga':{},'gdpr':{}}")));
        game.getCanakOkeyModel().updateOnAuthenticate(new JSONObject("{'user':{'uid':'-77','name':'Guest',"
                + "'chips':10000,'level':1,'userStats':{},'levelGroup':'a','exp':0,'status':0,'last_seen':0},"
                + "'rooms':[{'roomId':1,'users':1,'mincost':100,'maxcost':1000,'minchips':100,'name':'Room'}],'legal':{}}"));
        return host;
    }

    public static void post(CanakOkey game, String json) {
        // Goes through the same factory and command dispatch that network input uses, so a wrong
        // command code fails here as it would in the game.
        CanakOkeyMessageFactory factory = new CanakOkeyMessageFactory(game.getLog(), game.getSessionLogger(), game.getCrashlyticsInterface());
        game.postToGlobalBus(new ResponseHolder(factory.createResponse(json)));
    }

    /**
     * Joins table 5 as the server would tell it, then opens the board with the given parameters.
     */
    public static void openBoard(GameHost host, Map<String, Object> parameters) {
        post(host.game(), TABLE);
        // One frame lets the table reply reach its subscribers before the board is opened with the
        // given parameters.
        host.frame();
        host.game().switchScreen(CanakOkey.ScreenType.PLAY, parameters);
        // Returns only once the board screen is current, or fails after 20 s.
        host.frameUntil("the board", 20000, () -> host.screen() instanceof BoardScreen);
    }

    @Test
    public void aJoinedTableTakesTheMenuToTheBoard() {
        game.switchScreen(CanakOkey.ScreenType.MENU);
        host.frameUntil("the menu", 20000, () -> game.getScreen() instanceof MenuScreen);
        // The join reply alone must move the menu to the board, with no switchScreen call from the
        // test.
        post(game, TABLE);
        host.frameUntil("the board", 20000, () -> game.getScreen() instanceof BoardScreen);
    }

    @Test
    public void leavingATournamentTableShowsTheWinOrLoseScreen() throws Exception {
        // Tournament state needs a main model (3 wins required) and a user tournament model before
        // the board opens from the tournament.
        game.setTournamentMainModel(new TournamentMainModel(new JSONObject("{'reqWinCount':3}")));
        game.getUserModel().setTournamentUserModel(new TournamentUserModel(new JSONObject("{}")));
        game.getUserModel().setWinLastGame(true);
        openTournamentBoard();
        // Command 2002 is the leave-table reply. With winLastGame true, leaving goes to the win
        // screen.
        post(game, "{'command':2002,'error_code':0,'noChips':false,'autoKick':false}");
        host.frameUntil("the tournament win screen", 20000, () -> game.getScreen() instanceof TournamentWinScreen);

        // The same sequence with winLastGame false must end on the lose screen instead.
        game.getUserModel().setWinLastGame(false);
        openTournamentBoard();
        post(game, "{'command':2002,'error_code':0,'noChips':false,'autoKick':false}");
        host.frameUntil("the tournament lose screen", 20000, () -> game.getScreen() instanceof TournamentLoseScreen);
    }

    @Test
    public void botMovesLeftWhenAHandEndsAreNotPlayedInTheNext() throws Exception {
        // This test asserts nothing explicitly. It passes if the bot moves left over from the
        // first hand run without throwing during two seconds of frames in the second hand.
        openBoard(host, new HashMap<String, Object>());
        // A bot deals and throws; the next bot picks that tile, which waits behind the bots' turns, and wins.
        deal(1, "-2");
        // Commands 4008 (throw), 4002 (pick) and 4010 (game end) make up the first hand. Bot -3
        // picks tile 51 and wins, and -4 becomes the new dealer.
        post(game, "{'command':4008,'error_code':0,'tile':{'tileId':51},'isAutoMove':false,'nextUser':'-3','gameId':1}");
        post(game, "{'command':4002,'error_code':0,'uid':'-3','stackCount':48,'autoPlay':false,'gameId':1}");
        post(game, "{'command':4010,'error_code':0,'winnerUid':'-3','players':[],'winAmount':0,'safeAmount':0,'lastThrown':51,"
                + "'winSafe':false,'winnerDeck':null,'newDealer':'-4','gameId':1,'secondWinner':'0'}");
        // The next hand's first throw comes to the player, and its piles hold no tile for the old pick to take.
        deal(2, "-4");
        post(game, "{'command':4008,'error_code':0,'tile':{'tileId':52},'isAutoMove':false,'nextUser':'-77','gameId':2}");
        // Frames run on the wall clock with 20 ms sleeps, so any delayed bot turns get time to
        // play out after the new hand's throw.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            host.frame();
            Thread.sleep(20);
        }
    }

    /**
     * Seats the bots beside the player and deals the player's fourteen tiles.
     */
    private void deal(int gameId, String dealer) {
        // Seats 1 to 3 get bots -2, -3 and -4 through command 1986, so the bot in seat s has id
        // -(s + 1).
        for (int seat = 1; seat < 4; seat++) {
            post(game, "{'command':1986,'error_code':0,'botId':-" + (seat + 1) + ",'position':" + seat + "}");
        }
        // Command 4000 deals tiles 1 to 14 with indicator 21 and a stack of 48. The gameId changes
        // per hand, so replies can be tied to one hand.
        post(game, "{'command':4000,'error_code':0,'stackCount':48,'deck':{'tiles':[1,2,3,4,5,6,7,8,9,10,11,12,13,14]},'dealer':'"
                + dealer + "','gosterge':21,'safeChips':0,'safeUsers':{'dealers':[],'safeChip':0},'gameId':" + gameId + "}");
        // One frame delivers the seating and deal replies before the next reply is posted.
        host.frame();
    }

    private void openTournamentBoard() {
        Map<String, Object> parameters = new HashMap<String, Object>();
        // This parameter marks the board as entered from a tournament, which the leave-table reply
        // needs in order to choose a win or lose screen.
        parameters.put("COMING_FROM", "COMING_FROM_TOURNAMENT");
        openBoard(host, parameters);
    }
}
