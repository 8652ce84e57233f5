/*
 * Walks one guest session under Robolectric through the game's main screens and many of its
 * popups, checking that each shows its named actors. The helpers all poll host.frameUntil. show
 * runs an opener and waits for the screen class and actors. open does the same, then goes back and
 * waits for the menu. popup clears the current screen's popups, shows one, waits for its actors
 * and clears them again. await checks that the active popup's actors are attached to a stage. The
 * steps depend on their order: each open returns to MenuScreen, while show leaves the game on the
 * new screen, so the steps after a show act on that screen.
 */
package net.renroria.mobile.canakokey.android;


import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import kotlin.Unit;

import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.CanakOkey.ScreenType;
import net.renroria.mobile.android.inappbilling.AutoCampaignModel;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.campaigns.CampaignViewListener;
import net.renroria.mobile.canakokey.core.campaigns.GeneralCampaign;
import net.renroria.mobile.canakokey.core.campaigns.ui.AutoCampaignPopupUI;
import net.renroria.mobile.canakokey.core.guestlogin.GuestAccountSelectionUI;
import net.renroria.mobile.canakokey.core.guestlogin.GuestLoginBackend;
import net.renroria.mobile.canakokey.core.model.CampaignOfferModel;
import net.renroria.mobile.canakokey.core.model.FriendModel;
import net.renroria.mobile.canakokey.core.model.PlayerModel;
import net.renroria.mobile.canakokey.core.model.TileModel;
import net.renroria.mobile.canakokey.core.models.TournamentOfferModel;
import net.renroria.mobile.canakokey.core.models.TournamentUserModel;
import net.renroria.mobile.canakokey.core.net.request.CreateTableRequest;
import net.renroria.mobile.canakokey.core.screens.BoardScreen;
import net.renroria.mobile.canakokey.core.screens.BuyChipsScreen;
import net.renroria.mobile.canakokey.core.screens.CreateTableScreen;
import net.renroria.mobile.canakokey.core.screens.LobbyScreen;
import net.renroria.mobile.canakokey.core.screens.LoyaltyScreen;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.mobile.canakokey.core.screens.ProfileScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;
import net.renroria.mobile.canakokey.core.screens.Top25Screen;
import net.renroria.mobile.canakokey.core.screens.TournamentEnterScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentLobbyScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentLoseScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentMatchmakingScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentRulesScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentWinScreen;
import net.renroria.mobile.canakokey.core.tospp.LegalModel;
import net.renroria.mobile.canakokey.core.tospp.TosPPManager;
import net.renroria.mobile.canakokey.core.util.ComplaintProperties;
import net.renroria.mobile.core.ui.popup.PopupManager;
import net.renroria.standin.server.StandIns;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Set at the start of the test and read by every helper; a helper called before that would
     * throw NullPointerException.
     */
    private GameHost host;

    @Test
    public void eachScreenOpensWithItsMainActors() throws Exception {
        // The stand-ins write where the test JVM's hosts file and trust store point, whatever the build dir.
        StandIns standIns = new StandIns(new File(System.getProperty("jdk.net.hosts.file")).getParentFile(), 0, 443, 80);
        // The finally block stops the servers even when an assertion or a timeout fails.
        try {
            host = new GameHost();
            host.logInAsGuest();
            CanakOkey game = host.game();
            // The collected bonus lifts the guest into the Plus club, whose screen then opens by itself.
            open(() -> host.tap("claimNormal"), LoyaltyScreen.class, "profilePic", "levelGroup", "rewards");
            // A loyalty update with a new type and a month's prize shows the level-up, then, once it is closed, the month end.
            game.getUserModel().updateUserLoyaltyModel(new JSONObject("{user_info: {type: 13, bonus: 600, total_amount: 10, type_change: true,"
                    + " type_change_info: {new_type: 13, old_type: 1}, seen_info_popup: true,"
                    + " last_month_prize_info: {bonus: 10, chips: 1000, date: {start: '1.11', finish: '30.11'}}}}"));
            // show, not open, keeps the LoyaltyScreen. Its own back handling closes the level-up,
            // and the next call then waits on the same screen for the month-end actors before
            // returning to the menu.
            show(game::switchToLoyaltyScreen, LoyaltyScreen.class, "ribbonText", "profilePicLevelUp");
            ((LoyaltyScreen) host.screen()).handleBackButton();
            open(() -> { }, LoyaltyScreen.class, "profilePicMonthEnd", "infoText");
            // Another player's table in the guest's room: its top seat stands over the filters, which still take their taps.
            SecondDevice other = new SecondDevice("lobby-device");
            other.send(new CreateTableRequest(2000, false));
            // Blocks until the server sends command 2001, so the table exists before the lobby is
            // opened.
            other.await(2001);
            show(() -> host.tap("menu_select_room"), LobbyScreen.class, "RoomSelect", "selectButtonBetRange", "selectButtonTableType", "playerGroup1");
            // The first tap opens the bet filter's list and the second closes it; both must reach
            // the filter beneath the other player's seat.
            host.tap("selectButtonBetRange");
            host.frameUntil("the bet filter's list", 5000, () -> host.shows("selectPaneGroupBetRange"));
            host.tap("selectButtonBetRange");
            // A tap on that player opens their profile. A report with the list's prompt sends nothing; one with its
            // last reason reaches the backend with that reason's category, and thanks show.
            show(() -> host.tap("playerGroup1"), ProfileScreen.class, "complainButton");
            host.tap("complainButton");
            host.frameUntil("the report", 5000, () -> host.shows("complaintSelectBox"));
            SelectBox<?> reasons = (SelectBox<?>) host.find("complaintSelectBox");
            TextArea text = (TextArea) host.find("complaintMessageField");
            text.setText("Bad words");
            assertEquals("Choose a reason", reasons.getSelected());
            host.tap("sendComplaintButton");
            // The text is still there after the first send, which shows that the prompt entry
            // stopped the report.
            assertEquals("Bad words", text.getText());
            // The last index is size - 1, the list's final reason.
            reasons.setSelectedIndex(reasons.getItems().size - 1);
            host.tap("sendComplaintButton");
            await("infoTitle", "infoText");
            // The server records the category per reported uid; it must match what
            // ComplaintProperties maps the selected index to.
            assertEquals(String.valueOf(ComplaintProperties.getServerCategory(reasons.getSelectedIndex())), standIns.httpBackend.reports.get(other.uid));
            // Closing the socket ends the other player's session before the test moves on.
            other.close();
            game.backToPreviousScreen();
            // A tap on another room of the selector joins it (1001) and lists its tables; Kral asks for more chips than the guest has.
            host.frameUntil("the lobby", 10000, () -> host.screen() instanceof LobbyScreen);
            host.tap("1");
            // Waiting until the room id is 1 and no "Loading..." text remains ensures the tap on
            // "3" acts on a loaded room.
            host.frameUntil("the first room's tables", 10000, () -> game.getCanakOkeyModel().getCurrentRoom().getRoomId() == 1
                    && host.shows("noTableAvailableGroup") && !host.describe().contains("Loading..."));
            host.tap("3");
            await("infoTitle", "infoText");
            // One refusal, one popup.
            host.frameUntil("the refusal to stand still", 5000, () -> host.settled("okButton"));
            host.tap("okButton");
            // After okButton no popup may remain, so a second refusal popup would fail here.
            assertTrue(host.describe(), ((RootScreen) host.screen()).getPopupManager().getActivePopup() == null);
            // An opener that does nothing checks the current lobby, then returns to the menu.
            open(() -> { }, LobbyScreen.class, "cannotJoinRoomWidgetGroup");
            show(() -> game.switchScreen(ScreenType.BUY_CHIPS), BuyChipsScreen.class, "chipsTab", "gemsTabPassive", "group_3");
            // Each slot the shop shows, of chips and of diamonds, holds a product.
            for (String tab : new String[]{"buyChipsTab", "buyGemsTab"}) {
                // Hidden slots are skipped; each visible one must have a non-empty chipLabel.
                for (Actor slot : ((Group) host.find(tab)).getChildren()) {
                    assertTrue(tab + " " + slot.getName(), !slot.isVisible() || ((Label) ((Group) slot).findActor("chipLabel")).getText().length() > 0);
                }
            }
            open(() -> { }, BuyChipsScreen.class);
            // The rows are awaited: the picture requests that fill them fail on a closed Top25 screen.
            show(() -> game.switchScreen(ScreenType.TOP25), Top25Screen.class, "backButton", "rank_1",
                    "cop_profile_picture_" + game.getUserModel().getUserId());
            // Back from the shop, the leaderboard is fetched and its rows are filled again.
            Label firstName = ((Group) host.find("rank_1")).findActor("userName");
            show(() -> game.switchScreen(ScreenType.BUY_CHIPS), BuyChipsScreen.class, "chipsTab");
            firstName.setText("");
            // The wait is on the Label found before the shop, so it passes only if the Top25
            // screen that comes back refills that same actor.
            show(() -> game.backToPreviousScreen(), Top25Screen.class, "rank_1");
            host.frameUntil("the leaderboard's rows again", 10000, () -> firstName.getText().length() > 0);
            open(() -> { }, Top25Screen.class);
            // A tap on the bet slider, with no drag, shows the bet that OK sends.
            show(() -> game.switchScreen(ScreenType.CREATE_TABLE), CreateTableScreen.class, "table_cost_slider", "pairsToggle", "ok_button");
            String defaultBet = ((Label) host.find("table_cost_label")).getText().toString();
            host.tap("table_cost_slider");
            // The slider's value after the tap is cut to a long and formatted as the label formats
            // it, so both strings can be compared.
            String bet = TextUtils.formatChipsWithDolarSymbol((long) ((Slider) host.find("table_cost_slider")).getValue());
            // The tap must move the bet away from its default; an unchanged label would pass the
            // next assertion without proving anything.
            assertTrue(defaultBet + " " + bet, !bet.equals(defaultBet));
            assertEquals(bet, ((Label) host.find("table_cost_label")).getText().toString());
            open(() -> { }, CreateTableScreen.class);
            open(() -> game.switchToProfileScreen(game.getUserModel().getUserId(), ScreenType.MENU), ProfileScreen.class,
                    "statisticsButton", "achievementsButton", "gameCount");
            open(() -> game.switchScreen(ScreenType.TOURNAMENT_RULES), TournamentRulesScreen.class, "rule3", "exitButton", "levelStar");
            open(() -> game.switchScreen(ScreenType.TOURNAMENT_ENTER), TournamentEnterScreen.class,
                    "joinGoldTournamentButton", "joinSilverTournamentButton", "mainTimerText");
            // The win, lobby, matchmaking and lose screens show the guest's place in a tournament.
            game.getUserModel().setTournamentUserModel(new TournamentUserModel(
                    new JSONObject("{trnRoomId: 1, remLifeCount: 2, currentWinCount: 1, paymentTypeId: 1}")));
            // These screens read the TournamentUserModel set above, so that model must be set
            // before they open.
            open(() -> game.switchScreen(ScreenType.TOURNAMENT_WIN), TournamentWinScreen.class, "winBeltGroup", "continueButton");
            open(() -> game.switchScreen(ScreenType.TOURNAMENT_LOBBY), TournamentLobbyScreen.class, "stepWidget", "nextStepText", "life2");
            open(() -> game.switchScreen(ScreenType.TOURNAMENT_MATCHMAKING), TournamentMatchmakingScreen.class, "player0", "player3", "cancel");
            // Offers of one and of three more lives show side by side on the lose screen; closing them asks once more.
            game.getUserModel().setTournamentOfferModelList(Arrays.asList(new TournamentOfferModel(1, 500, TournamentUserModel.PaymentType.CHIP),
                    new TournamentOfferModel(3, 1200, TournamentUserModel.PaymentType.CHIP)));
            // show, not open, because leaving here goes through offerClose and its confirmation.
            show(() -> game.switchScreen(ScreenType.TOURNAMENT_LOSE), TournamentLoseScreen.class, "loseInfoText", "heart2",
                    "singleLifeOfferOfferTitle", "multiLifeOfferTitle");
            // reachable on both buttons means neither offer covers the other.
            assertTrue(host.reachable("singleLifeOfferOfferButton") && host.reachable("multiLifeOfferButton"));
            host.tap("offerClose");
            // Closing the offers asks for confirmation with ok and cancel buttons.
            await("infoTitle", "okButton", "cancelButton");
            // With the offers cleared, the next open checks the lose screen without them and goes
            // back to the menu.
            game.getUserModel().setTournamentOfferModelList(Collections.emptyList());
            open(() -> { }, TournamentLoseScreen.class);
            // The stand-in game server seats the guest at a table.
            show(() -> host.tap("menu_play_now"), BoardScreen.class, "pool", "playerInfoWidget_0", "sitButton1", "sortInSeries");
            BoardScreen board = (BoardScreen) host.screen();
            popup(board::showGoDoublePopup, "infoTitle", "cancelButton");
            popup(board::displayGameStartCountDownPopup, "game_starting_label", "leaveTableButton");
            popup(board::displayWaitingForPlayersPopup, "waiting_for_players_label", "leaveTableButton");
            Stack<TileModel> thrown = new Stack<>();
            thrown.push(TileModel.createTileOnRack(5, 20));
            // One tile on the stack is enough for the thrown tiles popup to list something.
            popup(() -> board.showDisplayThrownTilesPopup(thrown), "scrollPaneInfo", "okButton");
            // The board's buy chips button opens the in-game shop with the store's items. It is clicked
            // without a touch, which the popups' backdrops would take while the table fills.
            ((ClickListener) host.find("buyChipsButton").getListeners().peek()).clicked(null, 0, 0);
            host.frameUntil("the in-game shop", 5000, () -> host.shows("closeButtonGroup") && host.shows("priceGroup"));
            // A level-up noted during the game shows once its result popup closes itself after 5 seconds.
            board.notifyLevelUp("12", "1.000");
            board.showGameEndPopup(PlayerModel.buildBotPlayer(1, 0), null, 100, 0, false);
            // The result popup is awaited first; the level-up follows only once it closes, and the
            // ten second limit covers its five second close.
            await("totalChipsLabel", "oneWinner");
            await("newLevel", "bonusAmount", "ok_button");
            // The level-up is cleared before leaving, so no popup follows the player to the menu.
            board.getPopupManager().hideAll();
            game.backToPreviousScreen();
            host.frameUntil("the menu", 10000, () -> host.screen() instanceof MenuScreen);
            RootScreen menu = (RootScreen) host.screen();
            popup(menu::displayFeedbackPopup, "feedbackEmailAddressField", "sendButton");
            popup(() -> menu.showBannedPopup("banned"), "infoText", "gdprLinkScreen");
            popup(menu::displayNotEnoughChipsErrorPopup, "infoText", "cancelButton");
            popup(menu::displayNotEnoughDiamondsErrorPopup, "infoText", "okButton");
            popup(menu::displayExitConfirmationPopup, "infoText", "cancelButton");
            popup(menu::displayFraudWarningPopup, "ok_button");
            // A non-zero amount makes the welcome popup show; it is set back to 0 right
            // afterwards.
            game.getUserModel().setWelcomeBackChips(1000);
            popup(((MenuScreen) menu)::displayPopupsAfterDailyBonus, "welcomeTitle", "text");
            game.getUserModel().setWelcomeBackChips(0);
            // A single guest entry is enough to fill usersScrollPane; the callback returns
            // Unit.INSTANCE because the Kotlin signature expects a return value.
            popup(() -> new GuestAccountSelectionUI().show(menu, Collections.singletonList(
                    new GuestLoginBackend.GuestUser("-100003", "Guest", 1000, 1, "device")), user -> Unit.INSTANCE), "usersScrollPane");
            // The terms popup is built outside the popup manager, as the login flow builds it.
            TosPPManager tosPp = new TosPPManager(menu, game.getMessenger(), game.getGlobalBus(), LegalModel.fromJson(new JSONObject("{}")),
                    game.getAndroidUtilsInterface(), game.getCrashlyticsInterface(), game.getResolutionHelper(), game.getAssetsInterface(), () -> { });
            // hide is called on the manager itself, since popup's hideAll would not reach a popup
            // built outside the popup manager.
            tosPp.show(() -> Unit.INSTANCE);
            host.frameUntil("the terms popup", 5000, () -> host.shows("tosLink") && host.shows("ppLink") && host.shows("okButton"));
            tosPp.hide();
            // Empty methods are enough, because no button of these offers is tapped.
            CampaignViewListener offerListener = new CampaignViewListener() {
                public void watchVideo() { }
                public void closed() { }
                public void buyCoins(IabItem item) { }
            };
            new GeneralCampaign("offer", new CampaignOfferModel(Collections.emptyList())).display(menu, offerListener);
            host.frameUntil("the offer popup", 5000, () -> host.shows("largePackage") && host.shows("description"));
            // The offer popup is removed by its name from the stage, as it is not held by the
            // popup manager.
            host.find("specialOfferPopup").remove();
            new AutoCampaignPopupUI().display(menu, new AutoCampaignModel(null, null, 0), 60, offerListener);
            // Both campaign popups are waited on by their inner actors, because the active-popup
            // check in await would not see them.
            host.frameUntil("the auto campaign popup", 5000, () -> host.shows("innerGroup") && host.shows("priceAmountNew"));
            host.find("autoCampaignPopup").remove();
            FriendModel friend = FriendModel.buildFriend(new JSONObject("{uid: '-100002', name: 'Friend'}"));
            popup(() -> menu.showDeleteFriendPopup(friend), "nameLabel", "okButton");
            // The invite lists the guest's own model as its only player, so player_0 exists.
            popup(() -> menu.displayTableInvitePopup(false, "-100002", 1000, 0, Collections.singletonList(game.getUserModel())), "bet_info_amount", "player_0");
            host.finish();
        } finally {
            standIns.stop();
        }
    }

    /**
     * The opener runs once; the wait then re-checks the screen class and every actor on each frame
     * for up to 10 s.
     */
    private void show(Runnable opener, Class<? extends Screen> screenClass, String... actors) {
        opener.run();
        host.frameUntil(screenClass.getSimpleName() + " with " + Arrays.toString(actors), 10000,
                () -> screenClass.isInstance(host.screen()) && Arrays.stream(actors).allMatch(host::shows));
    }

    private void open(Runnable opener, Class<? extends Screen> screenClass, String... actors) {
        show(opener, screenClass, actors);
        // Going back is expected to land on MenuScreen, so open is only used where the previous
        // screen is the menu.
        host.game().backToPreviousScreen();
        host.frameUntil("the menu", 10000, () -> host.screen() instanceof MenuScreen);
    }

    /**
     * Shows a popup on the current screen, waits until the actors it looked up are on the stage, and closes it.
     */
    private void popup(Runnable shower, String... actors) {
        PopupManager popups = ((RootScreen) host.screen()).getPopupManager();
        // Clearing first means the active popup afterwards can only be the one the shower opens.
        popups.hideAll();
        shower.run();
        await(actors);
        popups.hideAll();
    }

    private void await(String... actors) {
        PopupManager popups = ((RootScreen) host.screen()).getPopupManager();
        // An actor must be both found in the active popup and attached to a stage, so a popup that
        // is built but not yet added does not count.
        host.frameUntil("a popup with " + Arrays.toString(actors), 10000, () -> popups.getActivePopup() != null
                && Arrays.stream(actors).allMatch(name -> popups.getActivePopup().getActor(name) != null
                && popups.getActivePopup().getActor(name).getStage() != null));
    }
}
