/*
 * Turns server responses, friend messages, feedback and purchase callbacks into model updates,
 * popups and screen switches for whichever screen a concrete subclass creates. The constructor
 * builds a private bus listener that logs every response and then routes it by its numeric type to
 * a private handler. onScreenShow registers that listener and the mediator itself on the game's
 * bus, and onScreenHide unregisters both. All handlers share the game object and the screen field,
 * so screen must be set before any response or event is delivered. Purchases run in two steps:
 * startPurchaseFlow stores the chosen item and asks fraud control, whose callback builds the
 * purchase bundle.
 */
package net.renroria.mobile.canakokey.core.mediators;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.squareup.otto.Subscribe;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.inappbilling.FraudControlInterface;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.localization.LocalizationManager;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.mobilemessage.MobileMessageInterface;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.RequestHolder;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.ResponseHolder;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.screenshot.ScreenshotInterface;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.android.util.timer.SimpleTimerTask;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.Constants;
import net.renroria.mobile.canakokey.core.achievement.AchievementManager;
import net.renroria.mobile.canakokey.core.achievement.AchievementModel;
import net.renroria.mobile.canakokey.core.event.LoyaltyInfoUpdatedEvent;
import net.renroria.mobile.canakokey.core.event.UserBannedEvent;
import net.renroria.mobile.canakokey.core.model.MobileMessageModel;
import net.renroria.mobile.canakokey.core.model.PlayerModel;
import net.renroria.mobile.canakokey.core.model.event.UserInfoChangedEvent;
import net.renroria.mobile.canakokey.core.net.request.LeaveRoomRequest;
import net.renroria.mobile.canakokey.core.net.response.BanNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.ChipChangedNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.ClientWinAchievementResponse;
import net.renroria.mobile.canakokey.core.net.response.CreateTableResponse;
import net.renroria.mobile.canakokey.core.net.response.JoinRoomResponse;
import net.renroria.mobile.canakokey.core.net.response.JoinTableResponse;
import net.renroria.mobile.canakokey.core.net.response.JoinTournamentResponse;
import net.renroria.mobile.canakokey.core.net.response.MobileMessageResponse;
import net.renroria.mobile.canakokey.core.net.response.ServerUpdateNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.TournamentNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.TournamentOfferResponse;
import net.renroria.mobile.canakokey.core.net.response.TournamentUpdateStateResponse;
import net.renroria.mobile.canakokey.core.net.response.UpdateDiamondsResponse;
import net.renroria.mobile.canakokey.core.net.response.UserBanResponse;
import net.renroria.mobile.canakokey.core.net.response.UserInfoChangeResponse;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentEnterScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentLobbyScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentLoseScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentWinScreen;
import net.renroria.mobile.canakokey.core.util.FriendManager;
import net.renroria.mobile.core.ui.logic.TimeChest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for per-screen mediators: it keeps the response routing, tournament, ban, friend,
 * feedback and purchase logic common to every screen, and leaves only screen creation to
 * subclasses. It is its own fraud-control listener, so the fraud check's three outcomes come back
 * to the callbacks at the bottom of this class.
 */
public abstract class RootMediator implements FraudControlInterface.FraudControlListener {

    /**
     * Game instance used by the mediator.
     */
    protected CanakOkey game;

    /**
     * Log interface
     */
    protected Logger log;

    /**
     * Screen that handlers use for popups, loading widgets and parameters; most handlers
     * dereference it without a null check, so it has to be set before the mediator starts
     * listening.
     */
    protected RootScreen screen;

    /**
     * Separate subscriber object for server responses, kept in a field so the same instance can be
     * unregistered later; the bus matches on the registered instance, so a fresh object would not
     * unregister.
     */
    private final Object gdxBusEventListener;

    /**
     * Pattern of two-digit day, unpadded month and four-digit year joined by hyphens; used only to
     * build the screenshot upload folder name.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy");

    /**
     * Super mediator abstract preparation.
     *
     * @param game the game instance.
     */
    public RootMediator(CanakOkey game) {
        this.game = game;
        // Cached once so handlers and the bus listener can log without going through game each
        // time.
        log = game.getLog();
        // Anonymous subscriber created once per mediator; its method captures this mediator, so it
        // can call the private handlers below.
        gdxBusEventListener = new Object() {
            @Subscribe
            public void onServerResponseReceived(ResponseHolder responseHolder) {
                // Every response is logged first, including types that no case below handles,
                // which are then silently ignored.
                Response response = responseHolder.getResponse();
                game.getResponseLogger().log(response);
                // Each case casts to the class that matches its type number, so a response whose
                // type and class disagree would throw ClassCastException here on the bus thread.
                switch (response.getType()) {
                    case 2001: {
                        handleJoinTableResponse((JoinTableResponse) response);
                        break;
                    }
                    case 1001: {
                        handleJoinRoomResponse((JoinRoomResponse) response);
                        break;
                    }
                    case 1020: {
                        // this here is the anonymous listener, not the mediator, so the log shows
                        // the listener's identity.
                        log.d("User info changed. " + this);
                        game.getUserModel().update((UserInfoChangeResponse) response);
                        break;
                    }
                    case 1988: {
                        handleChipChangedNotificationResponse((ChipChangedNotificationResponse) response);
                        break;
                    }
                    case 2000: {
                        handleCreateTableResponse((CreateTableResponse) response);
                        break;
                    }
                    case 1102: {
                        handleUserBanResponse((UserBanResponse) response);
                        break;
                    }
                    case 1991: {
                        handleClientWinAchievement((ClientWinAchievementResponse) response);
                        break;
                    }
                    case 1983: {
                        handleServerCustomNotification((ServerUpdateNotificationResponse) response);
                        break;
                    }
                    case 1984: {
                        handleBanNotificationResponse((BanNotificationResponse) response);
                        break;
                    }
                    case 1985: {
                        handleMobileMessage((MobileMessageResponse) response);
                        break;
                    }
                    case 1990: {
                        // This type carries no payload that is read; only a warning popup is
                        // shown.
                        handleClientSecondConnection();
                        break;
                    }
                    case 1996: {
                        handleUpdateDiamondsResponse((UpdateDiamondsResponse) response);
                        break;
                    }
                    case 5005: {
                        handleUpdateTournamentState((TournamentUpdateStateResponse) response);
                        break;
                    }
                    case 5000: {
                        handleJoinTournamentResponse((JoinTournamentResponse) response);
                        break;
                    }
                    case 5010: {
                        handleTournamentNotificationResponse((TournamentNotificationResponse) response);
                        break;
                    }
                    case 5003: {
                        handleTournamentOfferResponse((TournamentOfferResponse) response);
                        break;
                    }
                }
            }
        };
    }

    /**
     * Registered together with the response listener in startListeningToBus, so loyalty updates
     * reach the screen only while it is shown.
     */
    @Subscribe
    public void onLoyaltyInfoUpdated(LoyaltyInfoUpdatedEvent loyaltyInfoUpdatedEvent) {
        screen.updateLoyaltyInfo();
    }

    private void handleTournamentOfferResponse(TournamentOfferResponse response) {
        // The stored offer list is not replaced while the lose screen is showing, so that screen
        // keeps the offer it opened with.
        if (!(getScreen() instanceof TournamentLoseScreen)) { // do not update offer period immediately.
            game.getUserModel().setTournamentOfferModelList(response.getOfferList());
        }
    }

    private void handleTournamentNotificationResponse(TournamentNotificationResponse response) {
        // OPENED and every other status share one model assignment but differ afterwards: opening
        // starts the countdown and notifies, any other status is treated as a close.
        if (response.getStatus() == TournamentNotificationResponse.Status.OPENED) {
            game.setTournamentMainModel(response.tournament);
            // Must come after setTournamentMainModel, because the countdown reads the remaining
            // time from the model just stored.
            startTournamentRemainingTime();
            // The localized text gets the prize diamonds formatted with dot separators and the
            // required win count; the notification is shown for 5.
            game.getNotificationManager().showDefaultNotification(game.getLocalizationManager().getString("tournament_opened_text", TextUtils.formatChipsWithDot(response.tournament.getPrizeDiamonds()),
                    response.tournament.getRequiredWinCount()), 5);
            if (getScreen() instanceof MenuScreen) {
                ((MenuScreen) getScreen()).startTournamentTimer();
            }
        } else { // closed
            // The closing model is stored so later isTournamentActive and model reads see the
            // closed state.
            game.setTournamentMainModel(response.tournament);
            if (getScreen() instanceof MenuScreen) {
                ((MenuScreen) getScreen()).stopTournamentTimer();
            }
            // All three tournament timers are cancelled by name so no countdown keeps decrementing
            // a closed tournament.
            game.getTimerManager().cancel("tournamentTimer");
            game.getTimerManager().cancel("tournamentLobbyTimer");
            game.getTimerManager().cancel("tournamentEnterTimer");
            // A null tournament user model means the user never joined; they are only moved to the
            // menu if the enter screen is somewhere in the screen stack.
            if (game.getUserModel().getTournamentUserModel() == null) {
                if(game.isContainsScreen(TournamentEnterScreen.class)) {
                    game.switchScreen(CanakOkey.ScreenType.MENU);
                }
            } else {
                // The message is picked by the joined tournament's kind, gold or silver, before
                // any state is cleared below.
                String tournamentClosedAlertMessage = game.getUserModel().getTournamentUserModel().isGoldTournament() ?
                        game.getLocalizationManager().getString("tournament_gold_closed_text") :
                        game.getLocalizationManager().getString("tournament_silver_closed_text");
                // The user is pulled out only when they are in the lobby with no running game and
                // not sitting on the final win screen; a user mid-game is left alone and only sees
                // the warning.
                if (userInTournamentButNotInGame() && (userNotInTournamentWinScreenAndLastStep())) {
                    // Clearing the user model before leaving keeps later handlers from treating
                    // the user as still joined.
                    game.getUserModel().setTournamentUserModel(null);
                    game.postToGlobalBus(new RequestHolder(new LeaveRoomRequest()));
                    game.switchScreen(CanakOkey.ScreenType.MENU);
                }
                // Shown for every joined user, whether or not they were moved to the menu.
                game.getNotificationManager().showWarningNotification(tournamentClosedAlertMessage, 5);
            }
        }
    }

    /**
     * False only when the root screen is the win screen and the user has reached the required win
     * count; for example with 5 required wins, a user on the win screen at 5 wins gives false, at
     * 4 wins gives true.
     */
    private boolean userNotInTournamentWinScreenAndLastStep() {
        return !(game.getRootScreen() instanceof TournamentWinScreen) || !userInLastStep();
    }

    private boolean userInLastStep() {
        // Needs both the user's tournament model and the main model to be non-null; callers reach
        // it only after the null check on the user model.
        return game.getUserModel().getTournamentUserModel().getCurrentWinCount() == game.getTournamentMainModel().getRequiredWinCount();
    }

    private boolean userInTournamentButNotInGame() {
        // The lobby only has to be somewhere in the screen stack, not on top.
        return game.isContainsScreen(TournamentLobbyScreen.class) && !game.hasOngoingGame();
    }

    private void handleUpdateDiamondsResponse(UpdateDiamondsResponse response) {
        // Diamond updates for other users are ignored; only the local user's common player model
        // is changed.
        if(game.getUserModel().getUserId().equals(response.getUserId())){
            game.getUserModel().getCommonPlayerModel().setDiamonds(response.getCurrentDiamonds());
            // Posted to the global bus after the value is stored, so listeners read the new
            // diamond count.
            game.postToGlobalBus(new UserInfoChangedEvent());
        }
    }

    private void handleUpdateTournamentState(TournamentUpdateStateResponse response) {
        // The state is stored even when completed, so screens can still read the final result
        // after the timers stop.
        game.getUserModel().setTournamentUserModel(response.tournamentUserModel);
        if(response.isCompleted()) {
            game.getTimerManager().cancel("tournamentTimer");
            game.getTimerManager().cancel("tournamentLobbyTimer");
            game.getTimerManager().cancel("tournamentEnterTimer");
        }
    }

    private void handleChipChangedNotificationResponse(ChipChangedNotificationResponse chipChangedNotificationResponse) {
        // Guards null user and common player models before comparing ids, since these
        // notifications can arrive before the user model is filled.
        if (game.getUserModel() != null && game.getUserModel().getCommonPlayerModel() != null && game.getUserModel().getUserId().equals(chipChangedNotificationResponse.getUserId())) {
            game.getUserModel().update(chipChangedNotificationResponse);
        }
    }

    private void handleJoinTournamentResponse(JoinTournamentResponse response) {
        // On success nothing is shown directly; the lobby is opened now from the menu, or later
        // through the flag elsewhere.
        if(response.isSuccess()) {
            // Only the menu switches straight away; from any other screen the switch is deferred
            // through a flag on game.
            if(screen instanceof MenuScreen) {
                game.switchScreen(CanakOkey.ScreenType.TOURNAMENT_LOBBY);
            } else {
                // When a reward is waiting to be claimed, no deferred switch is requested, so the
                // user stays where they are.
                if(!response.tournamentUserModel.isNeedToClaim()) {
                    game.setShouldSwitchTournamentLobbyScreen(true);
                }
            }
        } else {
            // The loading widget is dismissed before any error popup, so the popup is not hidden
            // behind it.
            screen.dismissLoadingWidget();
            String tournamentErrorTitle = game.getLocalizationManager().getString("tournament_level_warning_title");
            if (response.errorType == JoinTournamentResponse.Error.INVALID_PAYMENT_TYPE) {
                screen.showInfoPopup(tournamentErrorTitle, game.getLocalizationManager().getString("tournament_invalid_payment_error"));
            } else if (response.errorType == JoinTournamentResponse.Error.NOT_ENOUGH_CHIPS) {
                // Chips and diamonds errors use the screen's own popups instead of the generic
                // info popup.
                screen.displayNotEnoughChipsErrorPopup();
            } else if (response.errorType == JoinTournamentResponse.Error.NOT_ENOUGH_LEVEL) {
                // The level message is formatted with the minimum join level from the stored
                // tournament model, so that model must be present.
                screen.showInfoPopup(tournamentErrorTitle, game.getLocalizationManager().getString("tournament_level_warning_text", game.getTournamentMainModel().getMinLevelForJoin()));
            } else if (response.errorType == JoinTournamentResponse.Error.NOT_ENOUGH_DIAMONDS) {
                screen.displayNotEnoughDiamondsErrorPopup();
            } else if (response.errorType == JoinTournamentResponse.Error.TOURNAMENT_INACTIVE) {
                screen.showInfoPopup(tournamentErrorTitle, game.getLocalizationManager().getString("tournament_inactive_error"));
            } else if (response.errorType == JoinTournamentResponse.Error.INVALID_REQUEST) {
                // Invalid request and any unlisted error show the same general message.
                screen.showInfoPopup(tournamentErrorTitle, game.getLocalizationManager().getString("tournament_general_error"));
            } else {
                screen.showInfoPopup(tournamentErrorTitle, game.getLocalizationManager().getString("tournament_general_error"));
            }
            // Every failure, whatever the error type, is reported with the current tournament
            // model and error type.
            game.getKontagentHelper().sendTournamentJoinFailEvent(game.getTournamentMainModel(), response.errorType);
        }
    }

    private void handleUserBanResponse(UserBanResponse response) {
        // Failed ban responses change nothing locally.
        if (response.isSuccess()) {
            String me = game.getUserModel().getUserId();
            // The other user is derived relative to me, so the same code serves both sides of a
            // block or unblock.
            if (!isUserBlockedByMeUnblocksMe(me, response)) { //If I still block that user, don't update local cache
                game.updateLocalBlockUserList(response.getOtherUser(me), response.isBanned());
            } else {
                log.d("Do not update local cache, i am still blocking user.");
            }
        }
    }

    private boolean isUserBlockedByMeUnblocksMe(String me, UserBanResponse response) {
        return me.equals(response.toUser) && !response.isBanned() && game.isUserBlocked(response.fromUser);
    }

    private void handleCreateTableResponse(CreateTableResponse response) {
        // Only codes 4 and 6 produce a popup; every other code, including success, does nothing
        // here.
        switch (response.getErrorCode()) {
            case 4:
                screen.displayNotEnoughChipsErrorPopup(getLocalizedText("create_table_insufficient_chips"));
                break;
            case 6:
                displayErrorPopupLocale("create_table_not_eligible");
                break;
        }
    }

    /**
     * Public so friend-manager callers outside the bus can deliver messages; it does not depend on
     * bus registration.
     */
    public void handleFriendManagerMessage(FriendManager.FriendManagerMessage message) {
        log.d("RootMediator FriendManagerMessage handled : " + message);

        if(game.isUserBlocked(message.getFriendModel().getUserId())) {
            return;
        }

        switch (message.getType()) {
            // Incoming invitations respect the user's friend-request setting; accept and decline
            // results below are always shown.
            case 4:
                if (game.getSettingsManager().getSettingsModel().isFriendRequestSettingOn()) {
                    game.getNotificationManager().showFriendInvitation(
                        game.getLocalizationManager().getString("friend_request_text", message.getFriendModel().getName()),
                        message.getFriendModel()
                    );
                }
                break;
            // Types 0, 5 and 3 show plain or warning notifications for 4 with the friend's name;
            // any other type shows nothing.
            case 0:
                game.getNotificationManager().showDefaultNotification(
                    game.getLocalizationManager().getString("friend_request_accepted", message.getFriendModel().getName()),
                    4
                );
                break;
            case 5:
                game.getNotificationManager().showDefaultNotification(
                    game.getLocalizationManager().getString("friend_request_accepted_response", message.getFriendModel().getName()),
                    4
                );
                break;
            case 3:
                game.getNotificationManager().showWarningNotification(
                    game.getLocalizationManager().getString("friend_request_declined", message.getFriendModel().getName()),
                    4
                );
                break;
        }
    }

    private void handleServerCustomNotification(ServerUpdateNotificationResponse serverUpdateNotificationResponse) {
        // The key is matched by substring, and the ban check runs first, so a key containing both
        // words takes the ban branch.
        if (serverUpdateNotificationResponse.getMessageKey() != null && serverUpdateNotificationResponse.getMessageKey().contains("ban")) {
            // The server's ban reason is used as a localization key; if it has no translation the
            // text for "other" is used instead.
            String banReason = game.getLocalizationManager().getString(serverUpdateNotificationResponse.getBanReason());
            if (banReason == null) {
                banReason = game.getLocalizationManager().getString("other");
            }
            game.displayServerCustomNotificationPopup(serverUpdateNotificationResponse.getMessageKey(), banReason, serverUpdateNotificationResponse.getBanDueDate());
        } else if (serverUpdateNotificationResponse.getMessageKey() != null && serverUpdateNotificationResponse.getMessageKey().contains("restart")) {
            // Restart notices pass the update time instead of a reason and due date.
            game.displayServerCustomNotificationPopup(serverUpdateNotificationResponse.getMessageKey(), serverUpdateNotificationResponse.getUpdateTime());
        }
    }

    private void handleClientWinAchievement(ClientWinAchievementResponse clientWinAchievementResponse) {
        // Each achievement id in the response is looked up locally; ids with no local model are
        // skipped without reward or notification.
        for (Map.Entry<Integer, Integer> achievement : clientWinAchievementResponse.getAchievements().entrySet()) {
            AchievementManager achievementManager = game.getAchievementManager();
            AchievementModel achievementModel = achievementManager.getAchievement(achievement.getKey());

            if (achievementModel == null) {
                continue;
            }
            // The reward is added to the local chip count here, once per achievement entry.
            game.getUserModel().addChips(achievementModel.getReward());
            game.getNotificationManager().showDefaultNotification(
                    game.getLocalizationManager().getString("achievement.popup.completed",
                            achievementModel.getTitle(),
                            achievementModel.getDescription()),
                    4.0f);
        }
    }

    /**
     * Ban notification received: posts a UserBannedEvent and displays a popup.
     * Permanent and temporary bans also disconnect from the server.
     */
    private void handleBanNotificationResponse(BanNotificationResponse response) {
        // A failed response or a reason with no localized text produces neither the event nor a
        // popup.
        if (response.isSuccess()) {
            // The reason code is localized here, while the posted event keeps the raw code.
            String reason = getLocalizedText(response.getReason());
            String suspendedTill = response.getSuspendedTill();
            if (reason != null) {
                UserBannedEvent userBannedEvent = new UserBannedEvent(response.getBanType(), response.getReason(), response.getSuspendedTill(), response.getStatus());
                // The event is posted for every ban type before the popup branch, so listeners
                // hear about bans that show no popup here.
                game.postToGlobalBus(userBannedEvent);
                // Chat bans only show an info popup and keep the connection open.
                if (response.getBanType().equals("chat_disabled")) {
                    String msg = getLocalizedText("chat_disabled_message", reason, suspendedTill);
                    screen.showInfoPopup(getLocalizedText("ban_title"), msg);
                } else if (response.getBanType().equals("permanent_ban")) {
                    String msg = getLocalizedText("permanent_ban_message", reason);
                    // Permanent and temporary bans both show the banned popup and then disconnect.
                    showBannedPopupAndDisconnect(msg);
                } else if (response.getBanType().equals("temporary_ban")) {
                    String msg = getLocalizedText("temporary_ban_message", reason, suspendedTill);
                    showBannedPopupAndDisconnect(msg);
                }
            }
        }
    }

    /**
     * The popup is shown before disconnecting so the user sees the reason even after the
     * connection drops.
     */
    private void showBannedPopupAndDisconnect(String reason) {
        screen.showBannedPopup(reason);
        game.getMessenger().disconnect();
    }

    private void handleJoinRoomResponse(JoinRoomResponse joinRoomResponse) {
        if (joinRoomResponse.isSuccess()) {
            // Only the room id is stored; no screen switch happens here.
            game.getCanakOkeyModel().setCurrentRoom(joinRoomResponse.getRoomId());
        } else {
            screen.showInfoPopup(
                    getLocalizedText("joinroom_error_popup_title"),
                    getLocalizedText("joinroom_error_popup_message")
            );
        }
    }

    /**
     * Subclasses build their own screen from the given parameters; handlers later read keys such
     * as PurchaseComingFrom and the deep link JSON back from the screen's parameters.
     */
    public abstract RootScreen createScreen(Map<String, Object> parameters);

    /**
     * Returns the same field the handlers use directly, so both paths see the same screen.
     */
    public RootScreen getScreen() {
        return screen;
    }

    public void onScreenShow() {
        // Appends to the session log before registering so the log shows each show event even if
        // registration fails.
        game.getSessionLogger().append(getClass().getSimpleName() + " mediator onScreenShow called.");
        // Registration comes before the bus is resumed, so both subscribers are in place when
        // delivery restarts.
        startListeningToBus();
        game.resumeGdxBus();
    }

    /**
     * Unregisters both subscribers so a hidden screen's mediator stops receiving responses.
     */
    public void onScreenHide() {
        stopListeningToBus();
    }

    protected void startListeningToBus() {
        // Both the response listener and the mediator are registered, because their subscribe
        // methods live on different objects.
        game.registerToGdxBus(gdxBusEventListener);
        game.registerToGdxBus(this);
        log.i("Mediator " + getClass().getSimpleName() + " started listening to bus");
    }

    protected void stopListeningToBus() {
        // The bus throws IllegalArgumentException when unregistering an object that is not
        // registered, so hiding twice is logged instead of crashing.
        try {
            game.unregisterToGdxBus(gdxBusEventListener);
            game.unregisterToGdxBus(this);
            log.i("Mediator " + getClass().getSimpleName() + " stopped listening to bus");
        } catch (IllegalArgumentException e){
            log.i("Mediator " + getClass().getSimpleName() + " already unregistered." + e.getMessage());
        }
    }

    public void onBackButtonPressed() {
        game.getAudioManager().playButtonSound();
    }

    public void onButtonPressed() {
        game.getAudioManager().playButtonSound();
    }

    public boolean isGuestUser() {
        return game.getUserModel().isGuestUser();
    }

    public String getLocalizedText(String key) {
        return game.getLocalizationManager().getString(key);
    }

    /**
     * Varargs overload forwards parameters to the localization manager's formatted lookup.
     */
    public String getLocalizedText(String key, Object... param) {
        return game.getLocalizationManager().getString(key, param);
    }

    private void handleJoinTableResponse(JoinTableResponse joinTableResponse) {
        // On success the table is stored, and the shared time chest items are reset before being
        // initialized from this table's chest data.
        if (joinTableResponse.isSuccess()) {
            game.getCanakOkeyModel().setCurrentTable(joinTableResponse.getGameTableModel());
            // Resetting every chest first ensures no chest state from an earlier table survives
            // when the response carries less data.
            for(TimeChest timeChestItem : Constants.TIME_CHEST_ITEMS) {
                timeChestItem.reset();
            }

            game.getTimeChestManager().initializeTimeChests(joinTableResponse.getTimeChestModel());
        } else {
            // The loading widget is closed before the error so the popup is visible.
            screen.dismissLoadingWidget();
            showJoinTableError(joinTableResponse.getErrorCode());
        }
    }

    private void showJoinTableError(int errorCode) {
        switch (errorCode) {
            // Codes 3, 5, 6 and 11 have fixed handling; all other codes look up keys built from
            // the code number.
            case 3:
                screen.displayNotEnoughChipsErrorPopup(game.getLocalizationManager().getString("jointable_error_popup_message_3"));
                break;
            case 5:
                // Code 5 shows a floating label at the touch point instead of a popup.
                displayGameAlreadyStartedInfo();
                break;
            case 6:
                displayErrorPopupLocale("join_table_not_eligible");
                break;
            case 11:
                screen.showInfoPopup(game.getLocalizationManager().getString("sorry_title"), game.getLocalizationManager().getString("jointable_error_popup_message_11"));
                break;
            default:
                // For example code 7 looks up jointable_error_popup_title_7 and
                // jointable_error_popup_message_7.
                String title = getLocalizedText("jointable_error_popup_title_"+errorCode);
                String message = getLocalizedText("jointable_error_popup_message_"+errorCode);
                // Only a missing title triggers the fallback, and then both title and message are
                // replaced by the default keys.
                if( title == null ){//if you can't find it use the standard messages
                    title = getLocalizedText("jointable_error_popup_title_default");
                    message = getLocalizedText("jointable_error_popup_message_default");
                }
                screen.showInfoPopup(title, message);
                break;
        }
    }

    /**
     * Displays game already started info with an animation.
     * If the info is already displayed, the old one is removed first.
     */
    private void displayGameAlreadyStartedInfo() {
        // The fixed name lets a later call find and replace a label that is still animating.
        final String labelName = "AlreadyStartedInfo";
        final Actor gameAlreadyStartedInfo = screen.findActor(labelName);
        if(gameAlreadyStartedInfo != null){
            // Actions are cleared before removal so the old label's pending remove step cannot run
            // against the new one.
            gameAlreadyStartedInfo.clearActions();
            gameAlreadyStartedInfo.remove();
        }
        String text = getLocalizedText("jointable_error_popup_message_5");
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = game.getAssetsInterface().getFont("36pt_bold.fnt");
        final Label label = new Label(text, labelStyle);
        // The label ignores touches so it never blocks input to the actors underneath.
        label.setTouchable(Touchable.disabled);
        label.setName(labelName);

        // Scales the rise distance to the current resolution.
        float multiplier = game.getResolutionHelper().getSizeMultiplier();

        // Uses the last touch point, converted from screen coordinates (origin top-left) into
        // stage coordinates.
        Vector2 pos = screen.getStage().screenToStageCoordinates(new Vector2(Gdx.input.getX(), Gdx.input.getY()));
        // Subtracting half the height and width centers the label on the touch point, using the
        // size the label took from its text when created.
        pos.y -= label.getHeight()/2;
        pos.x -= label.getWidth()/2;
        label.setPosition(pos.x, pos.y);
        // Over one second the label rises by 75 times the multiplier while, after half a second,
        // it fades out over the remaining half; both parts end together, then the label removes
        // itself.
        label.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveBy(0, 75 * multiplier, 1, Interpolation.pow2Out),
                        Actions.sequence(
                                Actions.delay(0.5f),
                                Actions.fadeOut(0.5f, Interpolation.pow2Out)

                        )
                ),
                Actions.run(new Runnable() {
                   @Override
                   public void run() {
                        label.remove();
                   }
                })
        ));
        screen.addActor(label);
    }

    /**
     * The error name is used as a localization key under the standard sorry title.
     */
    public void displayErrorPopupLocale(String errorName) {
        screen.showInfoPopup(game.getLocalizationManager().getString("sorry_title"),
                game.getLocalizationManager().getString(errorName));
    }

    public boolean isSpectator(String userId) {
        // Requires a current table; a user not found at that table counts as not a spectator.
        PlayerModel playerById = game.getCanakOkeyModel().getCurrentTable().getPlayerByUserId(userId);
        return playerById != null ? playerById.isSpectator() : false;
    }

    public boolean amISpectator() {
        // A negative seat position is how this code recognizes a spectator; position 0 or above is
        // a seated player.
        return game.getCanakOkeyModel().getCurrentTable().getMyPosition() < 0;
    }

    public boolean amIGoingDouble() {
        // Returns false when the local user has no player entry at the current table.
        PlayerModel me = game.getCanakOkeyModel().getCurrentTable().getPlayerByUserId(game.getUserModel().getUserId());
        return me != null && me.isGoingDouble();
    }

    private void handleMobileMessage(MobileMessageResponse response) {
        MobileMessageModel mobileMessageModel = response.getMobileMessageModel();
        MobileMessageInterface mobileMessageInterface = game.getMobileMessageInterface();
        LocalizationManager localizationManager = game.getLocalizationManager();

        // A response without a message model does nothing, including no forced disconnect.
        if(mobileMessageModel != null){
            // Only 0, 1 or 2 buttons show a message; any other count shows nothing but still
            // honors the disconnect flag below.
            switch (mobileMessageModel.getNumberOfButtons()){

            case 0:
                // With no buttons, the close label always comes from the button_text_2 key.
                mobileMessageInterface.showEmptyMessage(getString(mobileMessageModel.getTitle(), "message_text"), localizationManager.getString("button_text_2"));
                break;

            case 1:
                // Buttons are read from an untyped list and cast; the first button's text falls
                // back to button_text.
                MobileMessageModel.Button buttonModel = (MobileMessageModel.Button) mobileMessageModel.getButtons().get(0);
                mobileMessageInterface.showMessage(getString(mobileMessageModel.getTitle(), "message_text"),
                        getString(buttonModel.getText(), "button_text"), buttonModel.getLink());
                break;

            case 2:
                // With two buttons, the second text falls back to button_text_2 and each button
                // keeps its own link.
                MobileMessageModel.Button button1Model = (MobileMessageModel.Button) mobileMessageModel.getButtons().get(0);
                MobileMessageModel.Button button2Model = (MobileMessageModel.Button) mobileMessageModel.getButtons().get(1);

                mobileMessageInterface.showMessage(getString(mobileMessageModel.getTitle(), "message_text"),
                        getString(button1Model.getText(), "button_text"), getString(button2Model.getText(), "button_text_2"),
                        button1Model.getLink(), button2Model.getLink());
                break;
            }

            // The popup flag is set before disconnecting so the disconnect is shown to the user
            // with a popup.
            if(mobileMessageModel.isForceDisconnect()){
                game.setShowDisconnectPopup(true);
                game.getMessenger().disconnect();
            }
        }
    }

    /**
     * Tries the server-supplied text as a localization key; when that key has no translation the
     * given default key is used, which may itself return null.
     */
    private String getString(String text, String defaultText) {
        String string = game.getLocalizationManager().getString(text);
        if (string == null) {
            string = game.getLocalizationManager().getString(defaultText);
        }
        return string;
    }

    private void handleClientSecondConnection() {
        // Uses getScreen rather than the field, though both return the same screen.
        getScreen().showInfoPopup(getLocalizedText("warning_title"), getLocalizedText("client_second_connection_message"));
    }

    public void sendLeaveRoomRequest() {
        // Posted on the global bus wrapped in a request holder, the same way the tournament close
        // path leaves a room.
        game.postToGlobalBus(new RequestHolder(new LeaveRoomRequest()));
    }

    public void backToMenuScreen() {
        // The count is read once; each pass checks the root again and only goes back while the
        // menu is not on top, so extra passes do nothing once it is reached.
        int screenCount = game.getNumberScreens();
        for (int i = 0; i < screenCount; i++) {
            if (!(game.getRootScreen() instanceof MenuScreen)) {
                game.backToPreviousScreen();
            }
        }
    }

    public void sendFeedback(String email, String text) {
        // Sends feedback without a screenshot, which uses the base screenshot view URL alone.
        sendFeedback(email, text, null, null);
    }

    public void sendFeedback(String email, String text, String feedbackScreenshot, String path) {
        String feedbackUploadURL = getScreenshotUrl(feedbackScreenshot, path);
        // The HTTP callbacks may come from a network thread, so every UI update is posted to the
        // render thread with postRunnable.
        game.sendFeedbackMessage(email, text, feedbackUploadURL, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest request, final int httpStatus, final String responseText) {
                log.d("Feedback service returned " + responseText);

                // Only the exact response text 1 counts as success; any other text, including
                // null, shows the failure message.
                if ("1".equals(responseText)) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            String title = game.getLocalizationService().getString("thanks");
                            String message = game.getLocalizationService().getString("feedback_success");
                            displayFeedbackServiceResponse(title, message);
                        }
                    });
                } else {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            String title = game.getLocalizationService().getString("warning_title");
                            String message = game.getLocalizationService().getString("feedback_failure");
                            displayFeedbackServiceResponse(title, message);
                        }
                    });
                }
            }

            @Override
            public void onHttpFailure(HttpRequest request, final Throwable t) {
                log.d("Feedback service failed: " + t.getMessage());
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        String title = game.getLocalizationService().getString("warning_title");
                        String message = game.getLocalizationService().getString("feedback_failure");
                        displayFeedbackServiceResponse(title, message);
                    }
                });
            }

            // Closes the loading widget and feedback popup before the result popup so only the
            // result remains.
            private void displayFeedbackServiceResponse(String title, String message) {
                getScreen().dismissLoadingWidget();
                getScreen().closeFeedbackPopup();
                getScreen().showInfoPopup(title, message);
            }
        });
    }

    private String getScreenshotUrl(String feedbackScreenshot, String path) {
        // Both values are needed to point at the uploaded file; if either is null the base view
        // URL is sent.
        if (feedbackScreenshot != null && path != null) {
            // The result is base URL, then the folder path, a slash and the file name.
            return game.getConfiguration().getFeedbackScreenshotViewUrl() + path + "/" + feedbackScreenshot;
        }
        else return game.getConfiguration().getFeedbackScreenshotViewUrl();
    }

    private String getPathParameter() {
        // Builds the folder name from today's date with the field's pattern.
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    public void uploadScreenShotAndSendFeedBackAsync(final String email, final String text) {
        // Runs on the game's task executor so the screenshot upload does not block the render
        // thread.
        game.getTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
              uploadScreenShotAndSendFeedBack(email, text);
            }
        });
    }

    private void uploadScreenShotAndSendFeedBack(final String email, final String text) {
        // The date folder is URL-encoded for the query string; its digits and hyphens pass through
        // unchanged.
        String path = getPathParameter();
        try {
            path = URLEncoder.encode(path, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
        }

        // The encoded folder is sent as the path query parameter and reused later so the view URL
        // points at the same folder.
        String request = game.getConfiguration().getScreenShotUploadUrl() + "?path=" + path;
        final String finalPath = path;

        ScreenshotInterface.ScreenshotListener screenshotListener = new ScreenshotInterface.ScreenshotListener() {
            @Override
            public void onScreenshotUploaded(List<String> files) {
                // With at least one uploaded file only the first name is used; an empty list sends
                // the feedback without a screenshot.
                if (files.size() > 0) {
                    String feedbackScreenshot = files.get(0);
                    log.d("Uploaded : " + feedbackScreenshot);
                    sendFeedback(email, text, feedbackScreenshot, finalPath);
                } else {
                    log.d("There is no screenshot");
                    sendFeedback(email, text);
                }
            }
        };

        // Files are sent under the Filedata form field with no extra form fields.
        game.getScreenshotInterface().uploadScreenshots(
            request,
            "Filedata",
            Collections.EMPTY_MAP,
            screenshotListener
        );
    }

    public void startPurchaseFlow(IabItem selectedIabItem) {
        // A null item stops the flow before anything is stored or the loading widget is shown.
        if (selectedIabItem == null) {
            log.d("Failing to continue with purchase, because iabItem is null.");
            game.purchaseLog("Failing to continue with purchase, because iabItem is null.");
            return;
        }

        // Stored on the model because the fraud callback reads the item back later in
        // continueWithPurchase.
        game.getCanakOkeyModel().setSelectedInAppBillingItem(selectedIabItem);
        game.purchaseLog("Starting purchase flow");
        // The widget stays up until a fraud callback dismisses it.
        screen.displayLoadingWidget();
        // The mediator passes itself as listener, so the result arrives in onPurchaseForbidden,
        // onPurchaseAllowed or onFailure.
        game.getFraudControlInterface().checkForFraud(
                game.getConfiguration().getFraudCheckUrl(),
                game.getCanakOkeyModel().getUserModel().getUserId(),
                this);
    }

    public void startDiamondPurchaseFlow(IabItem selectedIabItem) {
        // The diamond flag is set before the shared flow and read when the bundle is built;
        // continueWithPurchase clears it again.
        game.setSelectedIABItemIsDiamond(true);
        startPurchaseFlow(selectedIabItem);
    }

    @Override
    public void onPurchaseForbidden() {
        game.purchaseLog("Purchase forbidden");
        // A forbidden purchase ends here with the fraud warning and never reaches the store.
        screen.dismissLoadingWidget();
        screen.displayFraudWarningPopup();
    }

    @Override
    public void onPurchaseAllowed() {
        // Allowed and failed checks take the same path into the purchase.
        continueWithPurchase();
    }

    @Override
    public void onFailure() {
        // Fraud check service not working
        continueWithPurchase();
    }

    /**
     * Reads the item stored by startPurchaseFlow, so it must run after that call.
     */
    private void continueWithPurchase() {
        game.purchaseLog("Purchase allowed. Redirecting to Google store");
        // The widget is dismissed and then shown again on the same screen, leaving a loading
        // widget visible while the store opens.
        screen.dismissLoadingWidget();
        getScreen().displayLoadingWidget();

        IabItem iabItem = game.getCanakOkeyModel().getSelectedInAppBillingItem();

        // A missing micros price is treated as the string 0, so parsing gives 0 instead of failing
        // on null.
        long priceAmountMicros =
            Long.parseLong(iabItem.getPriceAmountMicros() == null ? "0" : iabItem.getPriceAmountMicros());

        // Defaults to -1 when the screen was opened without the PurchaseComingFrom parameter.
        int purchaseComingFrom = -1;
        if (screen.getParameters().containsKey("PurchaseComingFrom")) {
            purchaseComingFrom = (Integer) screen.getParameters().get("PurchaseComingFrom");
        }

        // Eleven fixed entries are added below; the capacity is only a sizing hint.
        Map<String, String> params = new HashMap<>(11);
        params.put("PB_USER_ID", game.getUserModel().getUserId());
        params.put("lvl", String.valueOf(game.getUserModel().getLevel()));
        params.put("PB_IS_TEST_SERVER", game.getConfiguration().isTestServer() ? "1" : "0");
        params.put("chipCount", String.valueOf(iabItem.getChip()));
        params.put("PurchaseComingFrom", String.valueOf(purchaseComingFrom));
        params.put("currencyIsDiamond", ""+game.selectedIABItemIsDiamond());
        params.put("priceAmount", ""+iabItem.getPriceAmountActual());
        params.put("priceAmountMicros", ""+priceAmountMicros);
        params.put("currency", iabItem.getCurrencyCode());
        params.put("prePurchaseChips", ""+game.getUserModel().getChips());
        // Sent as 1 only when the payer status for this user equals 1, otherwise 0.
        params.put("PurchaseIsPayer", game.getPayerQueryService().getStatus(game.getUserModel().getUserId()) == 1 ? "1" : "0");

        // Deep link values are copied after the fixed entries, so a JSON key with the same name as
        // a fixed one replaces it.
        if (screen.getParameters().containsKey(Constants.DEEP_LINK_JSON)) {
            try {
                JSONObject json = new JSONObject((String) getScreen().getParameters().get(Constants.DEEP_LINK_JSON));
                Iterator<String> iter = json.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    params.put(key, json.getString(key));
                }
            } catch (JSONException e) {
                log.d("[continueWithPurchase] Couldn't parse deep link json, not adding to purchase bundle.");
            }
        }

        PurchaseBundle bundle = new PurchaseBundle(params);

        // Starts the store purchase for the item's SKU with every collected parameter in the
        // bundle.
        game.getIabInterface().purchase(iabItem.getSku(), bundle);
        // Cleared after the purchase call so the next purchase starts as a chip purchase unless
        // the diamond flow sets it again.
        game.setSelectedIABItemIsDiamond(false);
    }

    /**
     * Does nothing when no tournament is active, so the opened handler relies on the model already
     * being stored.
     */
    protected void startTournamentRemainingTime() {
        if (game.isTournamentActive()) {
            // Any task under the same name is cancelled before scheduling, so only one countdown
            // runs under tournamentTimer.
            game.getTimerManager().cancel("tournamentTimer");
            game.getTimerManager().schedule(game.getTournamentMainModel().getRemainingTime(), TimeUnit.SECONDS, 1, new SimpleTimerTask() {
                @Override
                public void update(float delta) {
                    // Each update lowers the stored remaining time by one while the tournament is
                    // still active; once it is no longer active the value is left as it is.
                    if(game.isTournamentActive()){
                        game.getTournamentMainModel().setRemainingTime(game.getTournamentMainModel().getRemainingTime() - 1);
                    }
                }

                @Override
                public void completed() { }
            }, "tournamentTimer");
        }
    }
}
