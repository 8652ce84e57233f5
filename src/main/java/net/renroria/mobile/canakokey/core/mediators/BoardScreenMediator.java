/*
 * Connects one card-table screen to the game server and to the local tile-board logic. Server
 * replies reach onServerResponseReceived from the event bus and go to per-type handlers. These
 * update the shared table model, the CanakBoard rack and piles, and the BoardScreen widgets. User
 * gestures from the screen (tile drops, long touches, button presses) are checked against
 * turnUIState and turned into requests posted to the global bus. Moves are applied locally first
 * and recorded in the board backup model, so later server replies can roll them back or confirm
 * them. createScreen must run before any method that touches boardScreen or board, and seats are
 * translated between server order and screen order relative to the viewer.
 */
package net.renroria.mobile.canakokey.core.mediators;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.net.NetworkInterface;
import net.renroria.mobile.android.net.SlowConnectionEvent;
import net.renroria.mobile.android.net.protocol.RequestHolder;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.ResponseHolder;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.android.util.timer.SimpleTimerTask;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.gift.GiftCategory;
import net.renroria.mobile.canakokey.core.gift.GiftManager;
import net.renroria.mobile.canakokey.core.logic.CanakBoard;
import net.renroria.mobile.canakokey.core.model.CommonPlayerModel;
import net.renroria.mobile.canakokey.core.model.GameDataModel;
import net.renroria.mobile.canakokey.core.model.GameTableModel;
import net.renroria.mobile.canakokey.core.model.PileModel;
import net.renroria.mobile.canakokey.core.model.PlayerModel;
import net.renroria.mobile.canakokey.core.model.RackModel;
import net.renroria.mobile.canakokey.core.model.TableInfoModel;
import net.renroria.mobile.canakokey.core.model.TileModel;
import net.renroria.mobile.canakokey.core.model.UserModel;
import net.renroria.mobile.canakokey.core.model.event.UserInfoChangedEvent;
import net.renroria.mobile.canakokey.core.net.request.ChatMessageRequest;
import net.renroria.mobile.canakokey.core.net.request.GameEndRequest;
import net.renroria.mobile.canakokey.core.net.request.GetUsersForInviteRequest;
import net.renroria.mobile.canakokey.core.net.request.GoPairRequest;
import net.renroria.mobile.canakokey.core.net.request.LeaveTableRequest;
import net.renroria.mobile.canakokey.core.net.request.PickTileRequest;
import net.renroria.mobile.canakokey.core.net.request.RevealHandRequest;
import net.renroria.mobile.canakokey.core.net.request.ShowIndicatorRequest;
import net.renroria.mobile.canakokey.core.net.request.SitTableRequest;
import net.renroria.mobile.canakokey.core.net.request.ThrowTileRequest;
import net.renroria.mobile.canakokey.core.net.request.TimeBonusRequest;
import net.renroria.mobile.canakokey.core.net.response.BotEnteredResponse;
import net.renroria.mobile.canakokey.core.net.response.ChatMessageResponse;
import net.renroria.mobile.canakokey.core.net.response.ChipChangedNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.GameEndNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.GameEndResponse;
import net.renroria.mobile.canakokey.core.net.response.GameStartResponse;
import net.renroria.mobile.canakokey.core.net.response.GoPairResponse;
import net.renroria.mobile.canakokey.core.net.response.JoinTableNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.LeaveTableResponse;
import net.renroria.mobile.canakokey.core.net.response.PickTileResponse;
import net.renroria.mobile.canakokey.core.net.response.ReceivedChipsResponse;
import net.renroria.mobile.canakokey.core.net.response.SendGiftResponse;
import net.renroria.mobile.canakokey.core.net.response.ShowIndicatorNotificationResponse;
import net.renroria.mobile.canakokey.core.net.response.ShowIndicatorResponse;
import net.renroria.mobile.canakokey.core.net.response.SitTableResponse;
import net.renroria.mobile.canakokey.core.net.response.ThrowTileResponse;
import net.renroria.mobile.canakokey.core.net.response.TimeBonusResponse;
import net.renroria.mobile.canakokey.core.net.response.UserBanResponse;
import net.renroria.mobile.canakokey.core.net.response.UserLeftNotificationResponse;
import net.renroria.mobile.canakokey.core.screens.BoardScreen;
import net.renroria.mobile.canakokey.core.screens.ProfileScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;
import net.renroria.mobile.canakokey.core.util.ImageManager;
import net.renroria.mobile.canakokey.core.util.KontagentHelper;
import net.renroria.mobile.canakokey.core.util.ModelUtils;
import net.renroria.mobile.canakokey.core.util.TileUtils;
import net.renroria.mobile.core.ui.logic.TimeChestWithDropdownManager;
import net.renroria.mobile.core.ui.widget.action.ChipLabelAnimation;

/**
 * Also listens to the time chest: a press of its collect button becomes a bonus request, and the
 * bonus reply is handled with the other server responses.
 */
public class BoardScreenMediator extends RootMediator implements TimeChestWithDropdownManager.TimeChestEventListener {

    /**
     * Pool size last reported by the server. A pick reply that changes it is taken as a draw from
     * the pool, and an unchanged count as a draw from a pile.
     */
    private int stackCount;

    /**
     * Phases of the local turn. Throwing is allowed only in MY_TURN_AFTER_DRAW, drawing only in
     * MY_TURN_BEFORE_DRAW, and OPPONENT_TURN blocks both.
     */
    public enum TurnUIState {
        OPPONENT_TURN, MY_TURN_BEFORE_DRAW, MY_TURN_AFTER_DRAW, MY_TURN_AFTER_THROW
    }

    /**
     * Set when the chat panel was closed because the player's turn began, so it can be reopened
     * once the turn passes to someone else.
     */
    private boolean reShowChat = false;

    /**
     * True from game start until the first own throw; a tile can be shown as the indicator only
     * while it holds.
     */
    private boolean firstTurn;
    /**
     * Derived from indicator and passed to every tile creation, so it must be set before any rack
     * or pile tile is built for a game.
     */
    private int jokerId;
    private CanakBoard board;
    private BoardScreen boardScreen;
    private int indicator;
    private long gameId;
    private TurnUIState turnUIState;
    private TileModel poolTile;
    /**
     * Set when the leave request comes from this player. In tournaments it shortens the wait
     * before switching screens from five seconds to one.
     */
    private boolean isLeaveMyself;
    /**
     * Tile the player is holding: either the pool tile being picked or a pile tile that was
     * clicked. Auto-move replies read it to decide where to put the tile back.
     */
    private TileModel pickedTile;
    /**
     * Queue of delayed bot moves. It grows while consecutive bots play and is attached to the
     * stage only when a human is next. While it is non-null, tile touches are refused.
     */
    private SequenceAction actions = null;
    /**
     * Chips this player paid into the current hand (bet plus any dealer contribution), rebuilt at
     * game start and on reconnect.
     */
    private long totalChipsPaid;
    /**
     * When set, the next show skips initializeGame and the next hide keeps the bus subscription.
     * It is cleared on show and when a normal leave is processed.
     */
    private boolean keepListeningToBus;
    private int numberOfConsecutiveGames = 0;
    /**
     * One holder and request object reused for every chat message; created in initializeGame, so
     * sending chat before that fails.
     */
    private RequestHolder chatMessageRequestHolder;

    public BoardScreenMediator(CanakOkey game) {
        super(game);
    }

    /**
     * Call before leaving for another screen that should return here without resetting the board
     * or dropping bus events.
     */
    public void keepListeningToBus() {
        keepListeningToBus = true;
    }

    /**
     * Rebuilds the whole view from the current table model. It runs on first show and again after
     * a successful sit request.
     */
    void initializeGame() {
        game.removeChatMessages();

        GameTableModel gameTableModel = game.getCanakOkeyModel().getCurrentTable();
        GameDataModel gameDataModel = gameTableModel.getGameData();
        // Game data exists only when a hand is already running, for example after a reconnect or
        // when joining mid-game; the board is restored from it before widgets are refreshed.
        if (gameDataModel != null) {
            updateOnReconnect(gameDataModel);
            boardScreen.setIndicatorTile(gameDataModel.getIndicator());
        }
        boardScreen.updateTableInfo(game.getCanakOkeyModel().getCurrentTable());
        boardScreen.updatePlayerWidgets(game.getCanakOkeyModel().getCurrentTable());
        screen.dismissLoadingWidget();
        displayGameStartPopupIfNecessary();
        boardScreen.updateButtonsVisibility();
        boardScreen.setGoDoubleButtonVisibility(shouldIShowGoDoubleButton());
        // A fresh holder per initialization; sendChatMessageRequest mutates its message in place.
        chatMessageRequestHolder = new RequestHolder(new ChatMessageRequest());
        boardScreen.setGifts();
    }

    /**
     * The pair ("go double") button is offered only to seated players who have not already chosen
     * it.
     */
    private boolean shouldIShowGoDoubleButton() {
        return !amIGoingDouble() && !amISpectator();
    }

    @Override
    public void onScreenShow() {
        // A return from a screen opened with keepListeningToBus skips reinitializing, so the rack
        // layout and queued state survive.
        if (!keepListeningToBus) {
            initializeGame();
        }
        keepListeningToBus = false;

        // Only the table owner needs the invite candidate list.
        if (isMineTable()) {
            game.postToGlobalBus(new RequestHolder(new GetUsersForInviteRequest()));
        }

        Map<String, Object> parameters = getScreen().getParameters();
        // A reconnect counts as another consecutive game, the same way a game start does.
        if (parameters.containsKey("RECONNECTED") && (boolean) parameters.get("RECONNECTED")) {
            incrementNumberOfConsecutiveGames();
        }
        super.onScreenShow();
    }

    private boolean isMineTable() {
        return game.getCanakOkeyModel().getCurrentTable().getTableOwner().getUserId().equals(game.getUserModel().getUserId());
    }

    @Override
    public void onScreenHide() {
        // On a lost connection the table is marked closed and the subscription always ends.
        // Otherwise it ends only when not asked to keep listening, in which case the
        // consecutive-game count is reset too.
        if (game.getConnectionState() == NetworkInterface.State.DISCONNECTED) {
            setStateCloseTable();
            super.onScreenHide();
        } else if (!keepListeningToBus) {
            setNumberOfConsecutiveGames(0);
            super.onScreenHide();
        }
    }

    /**
     * Shown only while the table is still open and the viewer is seated: fewer than 4 players
     * shows the waiting popup, a full table shows the countdown.
     */
    public void displayGameStartPopupIfNecessary() {
        if ((game.getCanakOkeyModel().getCurrentTable().getTableState() == TableInfoModel.TableState.OPEN)
                && !amISpectator()) {
            if (game.getCanakOkeyModel().getCurrentTable().getPlayers().size() < 4) {
                boardScreen.displayWaitingForPlayersPopup();
            } else {
                boardScreen.displayGameStartCountDownPopup();
            }
        }
    }

    /**
     * Must be the first call on this mediator, since it creates boardScreen and the CanakBoard
     * that every handler uses.
     */
    public RootScreen createScreen(Map<String, Object> parameters) {
        screen = game.getScreenFactory().createScreen(CanakOkey.ScreenType.PLAY, game, this, parameters);
        boardScreen = (BoardScreen) screen;
        board = new CanakBoard(game.getSessionLogger());
        return screen;
    }

    /**
     * Sends this player's rack as tile ids in slot order, skipping empty slots, when the server
     * asks for the hand to be revealed.
     */
    private void handleRevealHandResponse() {
        if (board != null) {
            RackModel myRack = board.getMyRack();
            if (myRack != null) {
                List<Integer> myCurrentRack = new ArrayList<Integer>();
                for (int i = 0; i < myRack.getRackCapacity(); i++) {
                    TileModel tile = myRack.getTileByIndex(i);
                    if (tile != null) {
                        myCurrentRack.add(tile.getTileId());
                    }
                }
                int len = myCurrentRack.size();
                // With fewer than 28 ids, one -1 is added at the end and another at the midpoint.
                // For example, 14 ids get a -1 appended at index 14 and then one inserted at index
                // 7, which shifts the first to index 15, giving 16 entries.
                if (len < 28) {
                    // Pad the revealed hand with empty markers
                    myCurrentRack.add(len, -1);
                    myCurrentRack.add(len / 2, -1);
                }
                game.postToGlobalBus(new RequestHolder(new RevealHandRequest(myCurrentRack)));
            }
        }
    }

    /**
     * Dispatches each server reply on its numeric type and casts it to the response class the
     * matching handler expects. Unknown types are only logged.
     */
    @Subscribe
    public void onServerResponseReceived(ResponseHolder responseHolder) {
        Response response = responseHolder.getResponse();

        switch (response.getType()) {
            case 4002:
                handlePickTileResponse((PickTileResponse) response);
                break;
            case 4008:
                handleThrowTileResponse((ThrowTileResponse) response);
                break;
            case 4000:
                handleGameStartResponse((GameStartResponse) response);
                break;
            case 2007:
                handleGameEndResponse((GameEndResponse) response);
                break;
            case 4010:
                handleGameEndNotification((GameEndNotificationResponse) response);
                break;
            case 2008:
                handleUserLeftNotification((UserLeftNotificationResponse) response);
                break;
            case 2009:
                handleJoinTableNotification((JoinTableNotificationResponse) response);
                break;
            case 1011:
                handleChatMessage((ChatMessageResponse) response);
                break;
            case 1986:
                handleBotEnteredNotification((BotEnteredResponse) response);
                break;
            case 2002:
                handleLeaveTableResponse((LeaveTableResponse) response);
                break;
            case 2014:
                handleShowIndicatorResponse((ShowIndicatorResponse) response);
                break;
            case 2013:
                handleGoDoubleResponse((GoPairResponse) response);
                break;
            case 1989:
                handleShowIndicatorNotification((ShowIndicatorNotificationResponse) response);
                break;
            case 1988:
                handleChipChangedNotificationResponse((ChipChangedNotificationResponse) response);
                break;
            case 6969:
                handleTimeBonusResponse((TimeBonusResponse) response);
                break;
            case 1995:
                handleSendChipsResponse((ReceivedChipsResponse) response);
                break;
            case 2011:
                handleSendGiftResponse((SendGiftResponse) response);
                break;
            case 1102:
                handleBanUserResponse((UserBanResponse) response);
                break;
            case 2015:
                handleRevealHandResponse();
                break;
            case 2010:
                handleSitTableResponse((SitTableResponse) response);
                break;
            default:
                log.d("Unhandled Response Type : " + response);
        }
    }

    /**
     * A successful ban refreshes the gift widgets, since the blocked user list affects them.
     */
    private void handleBanUserResponse(UserBanResponse response) {
        if (response.isSuccess()) {
            boardScreen.setGifts();
        }
    }

    /**
     * On success the player moves from spectator to seated: spectator entry removed, own seat set,
     * then the full view is rebuilt for the new viewpoint.
     */
    private void handleSitTableResponse(SitTableResponse response) {
        if (response.isSuccess()) {
            game.getTableInvitationManager().clearInvitePopup();
            game.getCanakOkeyModel().getCurrentTable().removeSpectator(game.getUserModel().getUserId());
            game.getCanakOkeyModel().getCurrentTable().updateMyPosition(response.getPosition());
            initializeGame();
        } else {
            showSitTableError(response.getErrorCode());
        }
    }

    /**
     * Each known error code picks its own localized message. Code 3 uses the not-enough-chips
     * popup, and any other code falls back to the generic error.
     */
    private void showSitTableError(int errorCode) {
        switch (errorCode) {
            case 6:
                displayErrorPopupLocale("sit_position_taken");
                break;
            case 5:
                displayErrorPopupLocale("sit_game_started");
                break;
            case 4:
                displayErrorPopupLocale("sit_not_enough_level_or_loyalty");
                break;
            case 3:
                screen.displayNotEnoughChipsErrorPopup(game.getLocalizationManager().getString("sit_not_enough_chips"));
                break;
            case 1:
                displayErrorPopupLocale("sit_not_in_room");
                break;
            case 2:
                displayErrorPopupLocale("sit_request_table_id_invalid");
                break;
            default:
                displayErrorPopupLocale("generic_error");
        }
    }

    /**
     * Chip transfer between two players. The sender's chips drop and their label updates at once,
     * but the receiver is credited only when the flying-chips animation finishes.
     */
    private void handleSendChipsResponse(ReceivedChipsResponse response) {
        log.d("send chips response received");
        PlayerModel sender = game.getCanakOkeyModel().getCurrentTable().getPlayerByUserId(response.getFromUser().getUserId());
        sender.addChips(-response.getChipAmount());

        PlayerModel receiver = game.getCanakOkeyModel().getCurrentTable().getPlayerByUserId(response.getToUser().getUserId());

        // Both seats go through the gift-sender lookup, so a spectator maps to position -1 rather
        // than a table seat.
        int receiverPos = getGiftSenderScreenPosition(response.getToUser().getUserId());
        int senderPos = getGiftSenderScreenPosition(response.getFromUser().getUserId());

        Group receiverInfoGroup = (Group) screen.findActor("playerInfoWidget_" + receiverPos);
        Group senderInfoGroup = (Group) screen.findActor("playerInfoWidget_" + senderPos);

        // The receiver's info widget size anchors the start point of the flying label.
        float baseWidth = receiverInfoGroup.getWidth();
        float baseHeight = receiverInfoGroup.getHeight();

        final Label receiverChips = (Label) receiverInfoGroup.findActor("chipsLabel");
        final Label senderChips = (Label) senderInfoGroup.findActor("chipsLabel");

        senderChips.setText(TextUtils.formatChipsWithDolarSymbol(sender.getChips()));
        float animEndX = receiverChips.getX();
        addSendChipsActor(receiverInfoGroup, response.getChipAmount(), baseWidth, baseHeight, animEndX, 0, receiverChips,
                receiver);

        game.getNotificationManager().showDefaultNotification(
                game.getLocalizationManager().getString("friend_send_chips", sender.getName(),
                        TextUtils.formatChipsWithDot(response.getChipAmount())), 4);
    }

    /**
     * Builds a green "+amount" label that flies onto the receiver's chip label. It counts the
     * label up and credits the receiver's model at the end of the animation.
     */
    private Actor addSendChipsActor(Group receiverInfoGroup, final long chips, float baseWidth, float baseHeight, float animEndX,
                                    float animEndY, final Label receiverChips, final PlayerModel receiver) {
        final Group chipGiftActor = new Group();
        chipGiftActor.setName("giftChips");
        receiverInfoGroup.addActor(chipGiftActor);
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.fontColor = Color.valueOf("30f326");
        labelStyle.font = game.getAssetsInterface().getFont("22pt_bold.fnt");
        Label label = new Label("+" + TextUtils.formatChips(chips), labelStyle);
        chipGiftActor.addActor(label);
        // Starts near the top-right of the receiver's widget, offset left by one and a half label
        // widths and up by half a label height.
        chipGiftActor.setBounds(baseWidth - label.getWidth() * 1.5f, baseHeight - label.getHeight() / 2f, label.getWidth(),
                label.getHeight());
        // Centred origin so the later scale-up grows from the label's middle.
        chipGiftActor.setOrigin(chipGiftActor.getWidth() / 2, chipGiftActor.getHeight() / 2);

        // Counts the label from the current chips to current plus amount over 0.5 s after a 0.5 s
        // delay. The start value is read now, before the model is credited at the end.
        receiverChips.addAction(Actions.sequence(Actions.delay(0.5f), new ChipLabelAnimation(receiver.getChips(), receiver.getChips()
                + chips, 0.5f, new ChipLabelAnimation.ChipFormatterInterface() {

            @Override
            public String format(long chips) {
                return TextUtils.formatChipsWithDolarSymbol(chips);
            }
        })));

        // Timeline: wait 0.3 s, move 0.7 s to the chips label, then fade and scale by 4 over 0.5
        // s. The whole run takes 1.5 s, so it ends after the 1.0 s count-up and its final setText
        // fixes the label to the model value.
        chipGiftActor.addAction(Actions.sequence(
                Actions.delay(0.3f),
                Actions.moveTo(animEndX, animEndY, 0.7f, Interpolation.pow2),
                Actions.parallel(Actions.fadeOut(0.5f, Interpolation.exp5Out), Actions.scaleBy(4, 4, 0.5f, Interpolation.exp5Out)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        chipGiftActor.remove();
                        receiver.addChips(chips);
                        receiverChips.setText(TextUtils.formatChipsWithDolarSymbol(receiver.getChips()));
                    }
                })));
        return chipGiftActor;
    }

    /**
     * Gift from one user to one or more receivers. Gifts from blocked users are ignored entirely,
     * including the price deduction.
     */
    private void handleSendGiftResponse(SendGiftResponse response) {
        if (game.isUserBlocked(response.getSender())) {
            return;
        }
        final int senderPosition = getGiftSenderScreenPosition(response.getSender());
        final GiftManager giftManager = game.getGiftManager();
        int length = response.getReceivers().length;

        PlayerModel sender = game.getCanakOkeyModel().getCurrentTable().getPlayerByUserId(response.getSender());
        // The gift price is taken off the global user model when the sender is this player,
        // otherwise off the sender's table model; either way the sender's widget is redrawn.
        if (sender != null) {
            int giftPrice = giftManager.getGift(response.getGiftId()).getPrice();
            if (sender.getUserId().equals(game.getUserModel().getUserId())) {
                game.getUserModel().addChips(-giftPrice);
                boardScreen.setPlayerWidget(sender, senderPosition);
            } else {
                sender.addChips(-giftPrice);
                boardScreen.setPlayerWidget(sender, senderPosition);
            }
        }

        // Receivers no longer at the table are skipped.
        for (int i = 0; i < length; i++) {
            String receiverId = response.getReceivers()[i];
            PlayerModel receiver = game.getCanakOkeyModel().getCurrentTable().getPlayerByUserId(receiverId);
            if (receiver != null) {
                final int receiverPosition = getPlayerScreenPosition(receiverId);

                final String giftGroupName = "gift_player_" + receiverPosition;

                // Emoticons get a fresh overlay group per receiver and do not change the
                // receiver's stored gift. Other gifts replace the receiver's gift image and id.
                if (giftManager.getGift(response.getGiftId()).getGiftCategory() == GiftCategory.EMOTICONS) {
                    final String emoticonGroupName = boardScreen.createEmoticonGroup(receiverPosition);
                    giftManager.loadGiftImage(response.getGiftId(), emoticonGroupName, boardScreen, new ImageManager.Callback() {
                        @Override
                        public void loaded() {
                            boardScreen.sendEmoticon(emoticonGroupName, giftGroupName, senderPosition, receiverPosition);
                        }
                    });
                } else {
                    giftManager.loadGiftImage(response.getGiftId(), giftGroupName, boardScreen, new ImageManager.Callback() {
                        @Override
                        public void loaded() {
                            boardScreen.sendGift(giftGroupName, senderPosition, receiverPosition);
                        }
                    });
                    // Gift id 0 means no gift yet; otherwise the old image in that group is
                    // disposed before the new one is recorded.
                    if (receiver.getGiftId() != 0) {
                        boardScreen.disposeImage(giftGroupName);
                    }
                    receiver.setGiftId(response.getGiftId());
                }
            }
        }
    }

    /**
     * Spectators have no seat widget, so they map to -1.
     */
    private int getGiftSenderScreenPosition(String senderId) {
        return isSpectator(senderId) ? -1 : getPlayerScreenPosition(senderId);
    }

    /**
     * Only level-change events for this player are acted on: a level-up notice and a tracking
     * event.
     */
    private void handleChipChangedNotificationResponse(ChipChangedNotificationResponse response) {
        if (response.getEventType().getId() == ChipChangedNotificationResponse.EventType.LEVEL_CHANGE.getId()) {
            if (game.getUserModel().getUserId().equals(response.getUserId())) {
                notifyLevelUp(response.getLevel(), response.getChip());
                game.getZTrack().sendLevelUpEvent(response.getLevel());
            }
        }
    }

    /**
     * Chips are credited only when the server reports success with result 1; every other outcome
     * is ignored.
     */
    private void handleTimeBonusResponse(TimeBonusResponse response) {
        if (response.isSuccess()) {
            int result = response.getResult();
            if (result == 1) {
                long addedChips = response.getAddedChips();
                log.d("Collected Time Chest Chips : " + addedChips);

                game.getNotificationManager().showDefaultNotification(
                        game.getLocalizationManager().getString("time_bonus_collect_alert", String.valueOf(addedChips)), 4);
                PlayerModel me = game.getCanakOkeyModel().getCurrentTable().getPlayerByUserId(game.getUserModel().getUserId());
                me.addChips(addedChips);
                getBoardScreen().updatePlayerWidgets(game.getCanakOkeyModel().getCurrentTable());
                getBoardScreen().timeChestCollected(game.getCanakOkeyModel().getCurrentTable().getTableState());
            }
        }
    }

    @Subscribe
    public void onSlowConnection(SlowConnectionEvent event) {
        game.getNotificationManager().showWarningNotification(
                game.getLocalizationManager().getString("slow_connection_alert"), 4);
        game.getSessionLogger().append("Slow connection.");
    }

    /**
     * Restores game state from the server's snapshot after reconnecting or joining mid-hand.
     * jokerId must be computed before initializeBoardOnReconnect builds the tiles.
     */
    private void updateOnReconnect(GameDataModel gameDataModel) {
        gameId = gameDataModel.getGameId();
        indicator = gameDataModel.getIndicator();
        jokerId = TileUtils.calculateJokerId(indicator);
        stackCount = gameDataModel.getLibraryCount();
        // With bet 100, dealer 0 and safe 400, the total becomes 100 + 400 / 4 = 200.
        totalChipsPaid = 0;
        totalChipsPaid += game.getCanakOkeyModel().getCurrentTable().getTableInfoModel().getBet();

        long dealer = game.getCanakOkeyModel().getCurrentTable().getTableInfoModel().getDealer();
        if (dealer == 0) {
            totalChipsPaid += game.getCanakOkeyModel().getCurrentTable().getTableInfoModel().getSafe() / 4;
        }

        initializeBoardOnReconnect(gameDataModel);

        String currentPlayerId = gameDataModel.getCurrentPlayerId();
        // Holding more than 14 tiles means this player has already drawn this turn and must throw
        // next; 14 or fewer means the draw is still due.
        if (currentPlayerId.equals(game.getCanakOkeyModel().getUserModel().getUserId())) {
            if (gameDataModel.getRack().size() > 14) {
                turnUIState = TurnUIState.MY_TURN_AFTER_DRAW;
            } else {
                turnUIState = TurnUIState.MY_TURN_BEFORE_DRAW;
            }
        } else {
            turnUIState = TurnUIState.OPPONENT_TURN;
        }
        onTurnChanged();
        // Clears all four seat timers before restarting only the current player's with the
        // server's remaining time.
        for (int i = 0; i < 4; i++) {
            boardScreen.finishTurnTimer(i);
        }
        int currentPlayerScreenPosition = getPlayerScreenPosition(currentPlayerId);
        boardScreen.updateTurnTimer(currentPlayerScreenPosition, gameDataModel.getRemainingTime());
        createDummyPoolTile(gameDataModel.getLibraryCount());

        game.getCanakOkeyModel().getCurrentTable().setTableState(TableInfoModel.TableState.GAME_STARTED);
        game.getCanakOkeyModel().getCurrentTable().setGameId(gameId);

        List<PlayerModel> tablePlayers = game.getCanakOkeyModel().getCurrentTable().getPlayers();
        boardScreen.setAllPlayersAsSingle();
        for (PlayerModel playerModel : tablePlayers) {
            if (playerModel.isGoingDouble()) {
                boardScreen.setPlayerAsDouble(getPlayerScreenPosition(playerModel.getUserId()));
            }

            // The dealer arrives as a number and is compared to string user ids. A value of 0
            // marks no player as dealer.
            if (dealer > 0 && String.valueOf(dealer).equals(playerModel.getUserId())) {
                playerModel.setDealer(true);
            } else {
                playerModel.setDealer(false);
            }

        }

        if (!amISpectator()) {
            game.getTimeChestManager().start();
        }
    }

    /**
     * Uses the locally saved rack layout when it still matches the server's tile ids. Otherwise it
     * builds tiles in server order and sorts them afterwards.
     */
    private void initializeBoardOnReconnect(GameDataModel gameDataModel) {
        List<Integer> tileIdsOnRack = gameDataModel.getRack();
        List<TileModel> rackTiles = new ArrayList<TileModel>();

        boolean backupValid = game.getCanakOkeyModel().getBoardBackupModel().isBackupValid(tileIdsOnRack);
        if (backupValid) {
            rackTiles = game.getCanakOkeyModel().getBoardBackupModel().createRackFromBackup(jokerId);
        } else {
            for (Integer tileId : tileIdsOnRack) {
                rackTiles.add(TileModel.createTileOnRack(tileId, jokerId));
            }
        }

        boardScreen.addRackTilesToScreen(rackTiles, Touchable.enabled);

        List<Integer>[] piles = gameDataModel.getPiles();
        // Pile slot i takes the server's pile (i - 1) mod 4, so slot 0 holds pile 3.
        // arrowIndexToPileIndex applies the inverse +1 shift.
        List<TileModel>[] tileModelsOnPiles = new List[4];

        int i;
        for (i = 0; i < 4; i++) {
            List<Integer> pile = piles[(i - 1 + 4) % 4];
            tileModelsOnPiles[i] = new ArrayList<TileModel>();
            for (Integer aPile : pile) {
                TileModel tileOnPile = TileModel.createTileOnPile(aPile, jokerId);
                tileModelsOnPiles[i].add(tileOnPile);
            }
        }
        boardScreen.addPileTilesToScreen(tileModelsOnPiles);
        PileModel[] pileModels = new PileModel[4];
        for (i = 0; i < tileModelsOnPiles.length; i++) {
            // Each pile's screen position comes from the seat that server position i maps to on
            // this viewer's screen.
            pileModels[i] = new PileModel(Collections.<TileModel>emptyList(), boardScreen.getBoardInfo().getPilePosition(
                    getPlayerScreenPosition(i)));
            for (TileModel tileModel : tileModelsOnPiles[i]) {
                pileModels[i].addTile(tileModel);
            }
        }

        board.initializeGame(rackTiles, pileModels, boardScreen.getBoardInfo(), game.getCanakOkeyModel().getCurrentTable()
                .getMyPosition());

        // sortMixed only sorts while the table state is GAME_STARTED.
        if (!backupValid) {
            sortMixed();
        }
    }

    /**
     * Another player showed the indicator; the same notice and animation are played as for the
     * player's own request.
     */
    private void handleShowIndicatorNotification(ShowIndicatorNotificationResponse response) {
        PlayerModel playerModel = getPlayer(response.getUserId());
        if (playerModel != null) {
            game.getNotificationManager().showDefaultNotification(
                    game.getLocalizationManager().getString("board_screen_alert_shown_indicator", playerModel.getName()), 2);
            boardScreen.startIndicatorAnimation(indicator, jokerId);
        }
    }

    private void handleShowIndicatorResponse(ShowIndicatorResponse response) {
        if (response.isSuccess()) {
            PlayerModel playerModel = getPlayer(response.getUserId());
            if (playerModel != null) {
                game.getNotificationManager().showDefaultNotification(
                        game.getLocalizationManager().getString("board_screen_alert_shown_indicator", playerModel.getName()), 2);
                boardScreen.startIndicatorAnimation(indicator, jokerId);
            }
        }
    }

    /**
     * Marks the player as going double and labels their seat, found via getPlayerIndex.
     */
    private void handleGoDoubleResponse(GoPairResponse response) {
        PlayerModel player = getPlayer(response.getUserId());
        player.setGoingDouble(true);
        boardScreen.setPlayerAsDouble(getPlayerIndex(response.getUserId()), player.getName());
    }

    /**
     * The thrown-tiles popup is available only to a player who has gone double.
     */
    public void onDoubleArrowClick(int index) {
        if (isGoneDouble()) {
            boardScreen.showDisplayThrownTilesPopup(board.getTileModelsFromPile(arrowIndexToPileIndex(index)));
        }
    }

    /**
     * Converts an arrow's screen seat to a server seat, then adds one to match the pile slot shift
     * used when the piles were built. For example, server seat 3 maps to pile 0.
     */
    private int arrowIndexToPileIndex(int index) {
        int serverPosition = findServerPosition(index);
        return (serverPosition + 1) % 4;
    }

    public boolean isGoneDouble() {
        PlayerModel playerModel = getPlayer(game.getUserModel().getUserId());
        return (playerModel != null) && (playerModel.isGoingDouble());
    }

    public void sendGoPairRequest() {
        game.postToGlobalBus(new RequestHolder(new GoPairRequest()));
    }

    /**
     * End of hand: closes the table, copies final stats into the local players, shows the result,
     * lays out the winner's sets and records statistics.
     */
    private void handleGameEndNotification(GameEndNotificationResponse response) {
        if (response.isSuccess()) {
            closeProfileScreenIfNecessary();
            GameTableModel currentTable = game.getCanakOkeyModel().getCurrentTable();
            currentTable.setTableState(TableInfoModel.TableState.CLOSED);
            // Bot moves still queued when the hand ends are dropped, so the next hand does not play them.
            actions = null;
            currentTable.getTableInfoModel().setSafe(response.getSafeAmount());
            currentTable.resetGameDataModel();

            // Players absent from the current table are skipped. The entry for this player also
            // updates the global user model so chips and level persist past this screen.
            for (PlayerModel playerModel : response.getPlayers()) {
                if (playerModel != null) {
                    PlayerModel holdingModel = getPlayer(playerModel.getUserId());
                    if (holdingModel != null) {
                        holdingModel.setLevel(playerModel.getLevel());
                        holdingModel.setChips(playerModel.getChips());
                        holdingModel.setLevelGroup(playerModel.getLevelGroup());
                        holdingModel.setExperience(playerModel.getExperience());
                        boardScreen.updatePlayerInfo(holdingModel.getUserId(), holdingModel.getChips(), holdingModel.getLevel());
                        if (game.getUserModel().getUserId().equals(playerModel.getUserId())) {
                            game.getUserModel().update(holdingModel.getChips(), holdingModel.getLevel(), holdingModel.getExperience());
                        }
                    }
                }
            }

            boardScreen.highlightForGameEnd();
            // Bots are removed from non-tournament tables before the popup; tournaments get their
            // own end screen and keep the table as is.
            if (!boardScreen.isTournament()) {
                currentTable.removeBotPlayers();
                boardScreen.showGameEndPopup(
                        getPlayer(response.getWinnerUserId()),
                        getPlayer(response.getSecondWinner()),
                        response.getWinAmount(),
                        response.getSafeAmount(),
                        response.isWinSafe());
            } else {
                boardScreen.showEndGameForTournament(getPlayer(response.getWinnerUserId()),
                        response.getWinnerUserId().equals(game.getUserModel().getUserId()));
            }
            boardScreen.prepareForGameEnd();
            boardScreen.displayLevelUpPopupIfNecessary();

            // A missing winner deck means no winning hand to show. In tournaments this is
            // announced as a draw.
            if (response.getWinnerDeck() != null) {
                initializeCanakBoardForGameEnd(response.getWinnerDeck());
            } else {
                if (boardScreen.isTournament()) {
                    game.getNotificationManager().showDefaultNotification(
                            game.getLocalizationManager().getString("tournament_draw_game_text"), 5);
                }
            }
            boardScreen.updatePlayerWidgets(currentTable);
            playGameEndSound(response);
            game.getTimeChestManager().pause();
            sendGameEndEvents(response, currentTable);

            UserModel userModel = game.getCanakOkeyModel().getUserModel();
            // A win adds one to the rating prompt counter when the player holds more than 5000
            // chips, and three otherwise.
            if (isUserWinner(response, userModel.getUserId())) {
                userModel.setWinLastGame(true);
                if (userModel.getChips() > 5000) {
                    game.getAppRatingInterface().incrementCounter();
                }
                else {
                    game.getAppRatingInterface().incrementCounter(3);
                }
            }
        }
    }

    /**
     * Only meaningful in tournaments; it is called after leaving so the result stored in the user
     * model at game end is used.
     */
    private void sendTournamentGameEndEvent(boolean amIWinner) {
        if (boardScreen.isTournament()) {
            if (amIWinner) {
                game.getKontagentHelper().sendTournamentGameEndWinEvent(game.getTournamentMainModel());
            } else {
                game.getKontagentHelper().sendTournamentGameEndLoseEvent(game.getTournamentMainModel());
            }
        }
    }

    /**
     * Skipped when there is no table or when the viewer is a spectator; otherwise a first-game-end
     * event is sent for this user.
     */
    private void sendGameEndEvents(GameEndNotificationResponse response, GameTableModel currentTable) {
        if (currentTable == null) {
            log.w("Current table is null. not sending game end events.");
            return;
        }

        String myUserId = game.getUserModel().getUserId();

        boolean isSpectator = isSpectator(myUserId);
        if (isSpectator) {
            log.d("Not sending game end events for spectators.");
            return;
        }

        KontagentHelper.GameEndType type;

        String winnerUserId = response.getWinnerUserId();
        if (winnerUserId == null) {
            winnerUserId = "0";
        }

        PlayerModel winnerPlayer = currentTable.getPlayerByUserId(winnerUserId);

        if (winnerPlayer == null) {
            type = KontagentHelper.GameEndType.Draw;
        } else {
            if (isUserWinner(response, myUserId)) {
                PlayerModel playerModel = currentTable.getPlayerByUserId(myUserId);
                if (playerModel != null && playerModel.isGoingDouble()) {
                    type = KontagentHelper.GameEndType.Double;
                } else if (response.isWinSafe()) {
                    type = KontagentHelper.GameEndType.Okey;
                } else {
                    type = KontagentHelper.GameEndType.Win;
                }
            } else {
                type = KontagentHelper.GameEndType.Lose;
            }
        }

        game.getAdjustHelper().sendFirstGameEndEvent(myUserId);
    }

    /**
     * First and second winner both count as winning for sound, statistics and rating.
     */
    private boolean isUserWinner(GameEndNotificationResponse response, String userId) {
        return response.getWinnerUserId().equals(userId) || response.getSecondWinner().equals(userId);
    }

    private void playGameEndSound(GameEndNotificationResponse response) {
        String myUid = game.getUserModel().getUserId();
        if (isUserWinner(response, myUid)) {
            game.getAudioManager().playWinSound();
        } else {
            game.getAudioManager().playLoseSound();
        }
    }

    /**
     * A spectator never has a turn, whatever turnUIState says.
     */
    private boolean isMyTurn() {
        return !amISpectator() && turnUIState != TurnUIState.OPPONENT_TURN;
    }

    /**
     * Adjusts the screen for whose turn it is. On this player's turn it vibrates for 500 ms,
     * disables the double-mode pile groups and hides chat, remembering to reopen it. When the turn
     * passes on, it re-enables the groups for a double player and reopens chat if it was hidden
     * here.
     */
    private void onTurnChanged() {
        if (!isMyTurn()) {
            if (isGoneDouble()) {
                boardScreen.enableDoubleClickableGroups();
            }
            if (reShowChat) {
                reShowChat = false;
                boardScreen.openChat();
            }
        } else {
            vibrate(500);
            boardScreen.disableDoubleClickableGroups();
            if (boardScreen.isChatShown()) {
                reShowChat = true;
                boardScreen.hideIfChatWidgetVisible();
            }
        }
    }

    /**
     * The profile screen is closed and the keyboard hidden when the game needs attention.
     */
    private void closeProfileScreenIfNecessary() {
        if (game.getScreen() instanceof ProfileScreen) {
            Gdx.input.setOnscreenKeyboardVisible(false);
            game.backToPreviousScreen();
        }
    }

    /**
     * Messages from blocked users are dropped before any processing.
     */
    private void handleChatMessage(ChatMessageResponse response) {
        if (game.isUserBlocked(response.getChatMessageModel().getFromUser().getUserId())) {
            return;
        }
        processChatMessage(response);
    }

    /**
     * Messages are shown only for users present at the table. Spectators' messages use position -1
     * instead of a seat.
     */
    private void processChatMessage(ChatMessageResponse response) {
        String sender = response.getChatMessageModel().getFromUser().getUserId();
        PlayerModel player = game.getCanakOkeyModel().getCurrentTable().getPlayerByUserId(sender);
        if (player != null) {
            int uIPosition = getPlayerScreenPosition(sender);

            if (player.isSpectator()) {
                uIPosition = -1;
            }
            boardScreen.onChatMessageArrived(response.getChatMessageModel(), uIPosition);
        }
    }

    public void sendChatMessageRequest(String message) {
        ((ChatMessageRequest) chatMessageRequestHolder.getRequest()).setMessage(message);
        game.postToGlobalBus(chatMessageRequestHolder);
    }

    private void handleGameEndResponse(GameEndResponse response) {
        if (!response.isSuccess()) {
            game.getNotificationManager().showDefaultNotification(
                    game.getLocalizationManager().getString("board_screen_alert_wrong_end_game"), 2);
        }
    }

    /**
     * Handles a draw by anyone. For this player it confirms or replaces the local draw; for
     * opponents it animates the draw, delayed for bots.
     */
    private void handlePickTileResponse(final PickTileResponse response) {
        if (response.isSuccess()) {

            TileModel tileModel = TileModel.createTileOnRack(response.getTileId(), jokerId);

            final int currentStackCount = response.getStackCount();
            // For example, a stored count of 48 and a reply of 47 means the pool shrank, so the
            // draw came from the pool; 48 and 48 means it came from a pile.
            final boolean pickedFromPool = stackCount != currentStackCount;
            stackCount = currentStackCount;

            if (game.getUserModel().getUserId().equals(String.valueOf(response.getUserId()))) {
                // On an auto-play pick the server drew for this player, so any local moves are
                // unwound. The if blocks fall through on purpose: a thrown tile goes back first,
                // then the drawn tile, then the server's tile is placed in the first empty rack
                // slot.
                if (response.isAutoPlay()) {
                    if (turnUIState == TurnUIState.MY_TURN_AFTER_THROW) {
                        board.rollBackThrowPile();
                        turnUIState = TurnUIState.MY_TURN_AFTER_DRAW;
                    }
                    if (turnUIState == TurnUIState.MY_TURN_AFTER_DRAW) {
                        // A backed-up pile tile is put back on its pile. Otherwise the draw came
                        // from the pool, so a new pool widget is made and the pool tile is taken
                        // out of the rack.
                        TileModel backupTile = game.getCanakOkeyModel().getBoardBackupModel().getTileFromDrawPile();
                        if (backupTile != null) {
                            boardScreen.reAddTile(backupTile);
                            board.rollBackDrawPile(backupTile);
                        } else {
                            createDummyPoolTile(stackCount);
                            TileModel backupTile1 = game.getCanakOkeyModel().getBoardBackupModel().getTileFromPool();
                            board.getMyRack().removeTile(backupTile1);
                            backupTile1.setScreenPositionAndRemoveFromScreen(backupTile1.getScreenPosition());
                            boardScreen.hideButtonLoadingWidget();
                        }
                        turnUIState = TurnUIState.MY_TURN_BEFORE_DRAW;
                    }
                    if (turnUIState == TurnUIState.MY_TURN_BEFORE_DRAW) {
                        boardScreen.addPoolTileToScreen(tileModel);
                        board.pickTileFromPoolToEmptyPosition(tileModel);
                    }
                } else {
                    // A normal pool draw confirms a tile that was dragged before its id was known.
                    // The held backup tile takes the server's id and stays on hold until dropped.
                    if (pickedFromPool) {
                        createDummyPoolTile(stackCount);
                        pickedTile = game.getCanakOkeyModel().getBoardBackupModel().getTileFromPool();
                        pickedTile.updateTile(tileModel.getTileId(), jokerId);
                        pickedTile.setOnHold(true);
                        boardScreen.hideButtonLoadingWidget();
                    }
                }
                turnUIState = TurnUIState.MY_TURN_AFTER_DRAW;
                game.getAudioManager().playPieceMovement();
                poolTile.updateStackCount(String.valueOf(stackCount));
            } else {
                boolean isBot = PlayerModel.checkBot(response.getUserId());
                // A bot's pick is queued 0.6 s after earlier bot moves. It runs only if the table
                // has not closed by then, and it uses the count captured now rather than the
                // field.
                if (isBot) {
                    final boolean pickedFromPoolForBot = pickedFromPool;
                    SequenceAction pickTileAction = Actions.sequence(Actions.delay(0.6f), Actions.run(new Runnable() {
                        public void run() {
                            if (game.getCanakOkeyModel().getCurrentTable().getTableState() != TableInfoModel.TableState.CLOSED) {
                                handleOpponentPickTile(response, pickedFromPoolForBot);
                                poolTile.updateStackCount(String.valueOf(currentStackCount));
                            }
                        }
                    }));
                    if (actions != null) {
                        actions.addAction(pickTileAction);
                    } else {
                        actions = pickTileAction;
                    }
                } else {
                    handleOpponentPickTile(response, pickedFromPool);
                    poolTile.updateStackCount(String.valueOf(stackCount));
                }
            }
        } else {
            // A failed pick leaves the local board out of sync with the server, so the client
            // disconnects to rebuild state on reconnect.
            game.getSessionLogger().append("PickTileResponse unsuccessful. ERROR_CODE: " + response.getErrorCode());
            disconnectManually();
        }
    }

    public void requestProfilePicture(String userId, int width, String target) {
        game.requestProfilePicture(userId, width, target);
    }

    /**
     * Clears the rack backup and the current table and asks for the disconnect popup before
     * dropping the connection, so the reconnect starts from server state.
     */
    private void disconnectManually() {
        log.d("Disconnecting manually to recover game state...");
        game.getCanakOkeyModel().getBoardBackupModel().resetBackup();
        game.getCanakOkeyModel().setCurrentTable(null);
        game.setShowDisconnectPopup(true);
        game.getMessenger().disconnect();
    }

    /**
     * A pool draw only plays an animation. A pile draw removes the top tile from the board's pile
     * for that server seat and flies it to the opponent's avatar.
     */
    private void handleOpponentPickTile(PickTileResponse response, boolean pickedFromPool) {
        int playerScreenIndex = getPlayerScreenPosition(response.getUserId());
        TileModel pickedTile;
        if (pickedFromPool) {
            boardScreen.playPickTileFromPoolAnimation(playerScreenIndex);
        } else {
            pickedTile = board.pickTileFromPileOpponent(findServerPosition(playerScreenIndex));
            Vector2 playerAvatarScreenPosition = boardScreen.getOpponentScreenPosition(playerScreenIndex);
            pickedTile.setScreenPositionAndRemoveFromScreen(
                    playerAvatarScreenPosition);
        }
    }

    /**
     * Handles a throw by anyone. The reply names the next player, and the thrower is taken to be
     * the seat before them on screen.
     */
    private void handleThrowTileResponse(final ThrowTileResponse response) {
        if (response.isSuccess()) {
            if (response.getNextUser().equals(game.getUserModel().getUserId())) {
                closeProfileScreenIfNecessary();
            }

            final String currentPlayerUserId = response.getNextUser();
            final TileModel tileModel = TileModel.createTileOnPile(response.getTileId(), jokerId);
            final int currentOpponentScreenPositionIndex = getPlayerScreenPosition(response.getNextUser());
            // Wraps around the four seats: if the next player is at screen seat 0, the thrower is
            // at seat 3.
            final int previousOpponentScreenPositionIndex = (currentOpponentScreenPositionIndex - 1 + 4) % 4;

            if (isMyThrowTileResponse(previousOpponentScreenPositionIndex)) {
                updateTurnTimer(currentOpponentScreenPositionIndex, previousOpponentScreenPositionIndex);

                // An auto-move means the server threw for this player. A local throw is rolled
                // back and a held pool tile is placed or returned, and then the server's chosen
                // tile is thrown.
                if (response.isAutoMove()) {
                    if (turnUIState == TurnUIState.MY_TURN_AFTER_THROW) {
                        board.rollBackThrowPile();
                    }
                    if (pickedTile != null && pickedTile.isOnHold()) {
                        TileModel backupPoolTile = game.getCanakOkeyModel().getBoardBackupModel().getTileFromPool();
                        if (backupPoolTile != null && pickedTile.equals(backupPoolTile)
                                && !board.getMyRack().hasTile(pickedTile.getTileId())) {
                            board.pickTileFromPool(pickedTile, board.getMyRack().findFirstEmptyTileIndexInRack());
                        } else {
                            pickedTile.backToOldScreenPosition(pickedTile.getTileState());
                        }
                        pickedTile.setSelected(false);
                        pickedTile = null;
                    }
                    TileModel tileToBeThrown = board.getMyRack().getTileByTileId(tileModel.getTileId());
                    boardScreen.reAddTile(tileToBeThrown);
                    board.throwTile(tileToBeThrown);
                }
                // After the player's own throw the backups are no longer needed, because the
                // server has confirmed the move.
                turnUIState = TurnUIState.OPPONENT_TURN;
                game.getCanakOkeyModel().getBoardBackupModel().clearTileBackups();
            } else {
                // While bot moves are queued, this throw waits 0.6 s behind them so the moves play
                // in server order; each step checks the table is still open.
                if (actions != null) {
                    actions.addAction(Actions.delay(0.6f));
                    actions.addAction(Actions.run(new Runnable() {
                        public void run() {
                            if (game.getCanakOkeyModel().getCurrentTable().getTableState() != TableInfoModel.TableState.CLOSED) {

                                updateTurnTimer(currentOpponentScreenPositionIndex, previousOpponentScreenPositionIndex);
                                processOpponentThrowTile(tileModel, previousOpponentScreenPositionIndex);
                            }
                        }
                    }));
                } else {
                    updateTurnTimer(currentOpponentScreenPositionIndex, previousOpponentScreenPositionIndex);
                    processOpponentThrowTile(tileModel, previousOpponentScreenPositionIndex);
                }
                if (currentPlayerUserId.equals(game.getCanakOkeyModel().getUserModel().getUserId())) {
                    turnUIState = TurnUIState.MY_TURN_BEFORE_DRAW;
                    game.getAudioManager().playMyTurnSound();
                }
            }
            game.getAudioManager().playPieceMovement();

            // The turn change runs at the end of the queue. The queue is played only when a human
            // is next and is cleared after it runs, so consecutive bot moves collect into one
            // sequence.
            if (actions != null) {
                actions.addAction(Actions.run(new Runnable() {
                    public void run() {
                        onTurnChanged();
                        if (!PlayerModel.checkBot(response.getNextUser())) {
                            actions = null;
                        }
                    }
                }));

                if (!PlayerModel.checkBot(response.getNextUser())) {
                    getBoardScreen().getRoot().addAction(actions);
                }
            } else {
                onTurnChanged();
            }

            checkMyTileCountOnMyRack(tileModel);
        } else {
            game.getSessionLogger().append("ThrowTileResponse unsuccessful. ERROR_CODE: " + response.getErrorCode());
            disconnectManually();
        }
    }

    /**
     * More than 14 tiles in the stored game data after a throw means the rack is out of sync. The
     * event is logged with rack size and tile id, and the client disconnects to resync.
     */
    private void checkMyTileCountOnMyRack(TileModel tileModel) {
        GameDataModel gameData = game.getCanakOkeyModel().getCurrentTable().getGameData();
        if (gameData != null) {
            int rackSize = gameData.getRack().size();
            boolean isThereMoreTileMyRack = rackSize > 14;
            if (isThereMoreTileMyRack) {
                sendCustomEventToCrashlyticsForMoreTile(tileModel, rackSize);
                disconnectManually();
            }
        }
    }

    private void sendCustomEventToCrashlyticsForMoreTile(TileModel tileModel, int rackSize) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("rackSize", String.valueOf(rackSize));
        map.put("tileId", String.valueOf(tileModel.getTileId()));
        game.getCrashlyticsInterface().logCustomEvent("HaveMoreTile", map);
    }

    private void updateTurnTimer(final int currentOpponentScreenPositionIndex, final int previousOpponentScreenPositionIndex) {
        boardScreen.finishTurnTimer(previousOpponentScreenPositionIndex);
        boardScreen.startTurnTimer(currentOpponentScreenPositionIndex);
    }

    private void processOpponentThrowTile(final TileModel tileModel, final int previousOpponentScreenPositionIndex) {
        boardScreen.addOpponentTileToScreen(previousOpponentScreenPositionIndex, tileModel);
        board.throwTileOpponent(tileModel, findServerPosition(previousOpponentScreenPositionIndex));
    }

    /**
     * Own seat is compared in screen space. Spectators never count as the thrower.
     */
    private boolean isMyThrowTileResponse(int previousOpponentScreenPositionIndex) {
        return !amISpectator() && previousOpponentScreenPositionIndex == getPlayerScreenPosition(
                game.getCanakOkeyModel().getCurrentTable().getMyPosition());
    }

    private void handleBotEnteredNotification(BotEnteredResponse response) {
        GameTableModel currentTable = game.getCanakOkeyModel().getCurrentTable();
        currentTable.addPlayer(PlayerModel.buildBotPlayer(response.getBotId(), response.getPosition()));
        boardScreen.updatePlayerWidgets(currentTable);
    }

    /**
     * Starts a new hand: it derives the joker, picks the opening turn from the dealer, deals the
     * rack, builds empty piles and charges bets.
     */
    private void handleGameStartResponse(GameStartResponse response) {
        incrementNumberOfConsecutiveGames();
        game.getTableInvitationManager().hideInviteInGamePopup();
        firstTurn = true;
        jokerId = TileUtils.calculateJokerId(response.getIndicator());
        indicator = response.getIndicator();
        String dealerId = response.getDealer();
        GameTableModel currentTable = game.getCanakOkeyModel().getCurrentTable();

        // Dealer "0" is replaced by the table owner, who then also receives the dealer flag below.
        if ("0".equals(dealerId)) {
            dealerId = currentTable.getTableOwner().getUserId();
        }
        int startingPlayerScreenPosition = getPlayerScreenPosition(dealerId);
        // The dealer opens. At screen seat 0, the seat the board is viewed from, the state starts
        // after the draw, so the first action is a throw.
        if (startingPlayerScreenPosition == 0) {
            turnUIState = TurnUIState.MY_TURN_AFTER_DRAW;
        } else {
            turnUIState = TurnUIState.OPPONENT_TURN;
        }
        gameId = response.getGameId();

        stackCount = response.getStackCount();

        currentTable.setTableState(TableInfoModel.TableState.GAME_STARTED);
        currentTable.setGameId(response.getGameId());

        List<TileModel> rackTiles = new ArrayList<TileModel>();
        for (Integer tileId : response.getRackTiles()) {
            rackTiles.add(TileModel.createTileOnRack(tileId, jokerId));
        }

        boardScreen.addRackTilesToScreen(rackTiles, Touchable.enabled);
        boardScreen.setIndicatorTile(response.getIndicator());

        // The board is built after the tiles are on screen and is sorted only once it exists.
        initializeCanakBoard(rackTiles);
        board.sortRackMixed();
        boardScreen.setAllPlayersAsSingle();

        PlayerModel player = getPlayer(game.getUserModel().getUserId());
        if (player != null) {
            player.setGoingDouble(false);
        }
        boardScreen.startTurnTimer(startingPlayerScreenPosition);
        boardScreen.updateSafeChips(response.getSafeChips());

        createDummyPoolTile(response.getStackCount());
        boardScreen.dismissGameStartingPopup();
        updateChips(response);
        game.getAudioManager().playRoundStartSound();

        for (PlayerModel playerModel : currentTable.getPlayers()) {
            if (dealerId.equals(playerModel.getUserId())) {
                playerModel.setDealer(true);
            } else {
                playerModel.setDealer(false);
            }
        }

        boardScreen.updatePlayerWidgets(currentTable);
        boardScreen.onGameStarted();

        if (!amISpectator()) {
            game.getTimeChestManager().start();
            game.getUserModel().setWinLastGame(false);
        }

        if (boardScreen.isTournament()) {
            game.getKontagentHelper().sendTournamentGameStartEvent(game.getTournamentMainModel());
        }
    }

    /**
     * Charges the hand's costs: each listed dealer pays the safe chip and every player pays the
     * table bet. Amounts are summed per screen seat for one bet animation each.
     */
    private void updateChips(GameStartResponse response) {
        totalChipsPaid = 0;
        Long[] betAmounts = {0l, 0l, 0l, 0l};

        for (String dealer : response.getDealers()) {
            if (dealer != null) {
                PlayerModel playerModel = getPlayer(dealer);
                // A spectating viewer who appears in the lists is skipped, so no chips are taken
                // from them.
                if (isMe(playerModel) && amISpectator()) {
                    continue;
                }

                if (isMe(playerModel)) {
                    totalChipsPaid += response.getSafeChip();
                }

                playerModel.addChips(-response.getSafeChip());
                boardScreen.updatePlayerInfo(dealer, playerModel.getChips(), playerModel.getLevel());
                int playerScreenPosition = getPlayerScreenPosition(playerModel.getUserId());
                // With bet 100 and safe chip 50, a player who is also a dealer is charged 150 at
                // their seat. If that player is this user, totalChipsPaid is also 150.
                betAmounts[playerScreenPosition] = betAmounts[playerScreenPosition] + response.getSafeChip();
            }
        }
        for (PlayerModel playerModel : game.getCanakOkeyModel().getCurrentTable().getPlayers()) {
            if (isMe(playerModel) && amISpectator()) {
                continue;
            }
            if (isMe(playerModel)) {
                totalChipsPaid += game.getCanakOkeyModel().getCurrentTable().getBet();
            }

            playerModel.addChips(-game.getCanakOkeyModel().getCurrentTable().getBet());
            boardScreen.updatePlayerInfo(playerModel.getUserId(), playerModel.getChips(), playerModel.getLevel());
            int playerScreenPosition = getPlayerScreenPosition(playerModel.getUserId());
            betAmounts[playerScreenPosition] =
                    betAmounts[playerScreenPosition] + game.getCanakOkeyModel().getCurrentTable().getBet();
        }
        for (int i = 0; i < betAmounts.length; i++) {
            if (betAmounts[i] > 0) {
                boardScreen.showBetAnimation(i, betAmounts[i]);
            }
        }
        // Copies the charged balance back into the global user model for seated players.
        if (!amISpectator()) {
            PlayerModel currentPlayer = getPlayer(game.getUserModel().getUserId());
            game.getUserModel().update(currentPlayer.getChips(), currentPlayer.getLevel(), currentPlayer.getExperience());
        }
    }

    /**
     * Creates a new pool widget showing the count, replacing poolTile, and resets stackCount to
     * match.
     */
    private void createDummyPoolTile(int stackCount) {
        this.stackCount = stackCount;
        poolTile = TileModel.createDummyTile();

        boardScreen.addDummyPoolTileWidget(poolTile);
        poolTile.updateStackCount(String.valueOf(stackCount));
    }

    /**
     * Lays out the winner's sets on the rack, each followed by one empty slot. A set that would
     * cross the middle of the rack is moved to its second half.
     */
    private void initializeCanakBoardForGameEnd(int[][] winnerDeck) {
        List<TileModel> rackTiles = new ArrayList<TileModel>();

        int currentIndex = 0;

        int rackSize = board.getMyRack().getRackCapacity();
        for (int[] deck : winnerDeck) {
            // A set that does not fit in the first row starts on the second row
            if (deck.length + currentIndex > rackSize / 2) {
                // Padding fills only up to the midpoint. With capacity 30 and current index 12, a
                // 4-tile set (16 > 15) gets 3 empty slots first and starts at 15. Once past the
                // midpoint nothing is padded.
                for (int j = currentIndex; j < rackSize / 2; j++) {
                    rackTiles.add(TileModel.createEmptyTile());
                    currentIndex++;
                }
            }

            for (int tile : deck) {
                rackTiles.add(TileModel.createTileOnRack(tile, jokerId));
                currentIndex++;
            }

            rackTiles.add(TileModel.createEmptyTile());
            currentIndex++;
        }

        // Tiles are not touchable because this layout is for display only.
        boardScreen.addRackTilesToScreen(rackTiles, Touchable.disabled);
        initializeCanakBoard(rackTiles);
    }

    /**
     * Builds four empty piles placed at the screen seats that server seats 0 to 3 map to, and
     * hands them with the rack to the board logic.
     */
    public void initializeCanakBoard(List<TileModel> rackTiles) {
        PileModel[] piles = new PileModel[4];
        for (int i = 0; i < 4; i++) {
            piles[i] = new PileModel(new ArrayList<TileModel>(), boardScreen.getBoardInfo().getPilePosition(
                    getPlayerScreenPosition(i)));
        }
        board.initializeGame(rackTiles, piles, boardScreen.getBoardInfo(), game.getCanakOkeyModel().getCurrentTable()
                .getMyPosition());
    }

    /**
     * Removes the departed user from spectators or players and alerts others. It then refreshes
     * the waiting popup, owner, widgets and lists.
     */
    private void handleUserLeftNotification(UserLeftNotificationResponse response) {
        GameTableModel currentTable = game.getCanakOkeyModel().getCurrentTable();

        final PlayerModel responsePlayer = response.getPlayer();
        if (responsePlayer.isSpectator()) {
            currentTable.removeSpectator(responsePlayer);
            if (!thisUserIsMe(response.getPlayer())) {
                ((BoardScreen) screen).showAlert(
                        game.getLocalizationManager().getString("board_screen_alert_left", responsePlayer.getName()));
            }
        } else {
            currentTable.removePlayer(responsePlayer);
            if (!thisUserIsMe(response.getPlayer())) {
                ((BoardScreen) screen).showAlert(
                        game.getLocalizationManager().getString("board_screen_alert_left", responsePlayer.getName()));
            }
        }
        // An open table that drops below 4 players goes back to waiting, unless the viewer is
        // spectating.
        if ((currentTable.getTableState() == TableInfoModel.TableState.OPEN)
                && (currentTable.getPlayers().size() < 4) && (!amISpectator())) {
            boardScreen.displayWaitingForPlayersPopup();
        }
        if (response.hasOwner()) {
            currentTable.setTableOwner(CommonPlayerModel.createBasicPlayer(response.getOwnerUserId(), response.getOwnerName()));
        }

        boardScreen.resetPlayerWidgetProfilePictureName(responsePlayer);
        // During a running game the seat widgets are not rebuilt, so the board layout stays as it
        // is.
        if (currentTable.getTableState() != TableInfoModel.TableState.GAME_STARTED) {
            boardScreen.updatePlayerWidgets(currentTable);
        }
        // When this player leaves, the server's chip count becomes the user's balance.
        if (responsePlayer.getUserId().equals(game.getUserModel().getUserId())) {
            game.getUserModel().setChips(responsePlayer.getChips());
        }
        getBoardScreen().updateSpectatorsList();
        getBoardScreen().setGifts();
    }

    private boolean thisUserIsMe(PlayerModel player) {
        return player.getUserId().equals(game.getUserModel().getUserId());
    }

    /**
     * Adds a spectator or seated player. A player who takes a seat after spectating causes no
     * second alert, because removeSpectator returns true for them.
     */
    private void handleJoinTableNotification(JoinTableNotificationResponse response) {
        PlayerModel joinedPlayer = response.getPlayer();

        GameTableModel currentTable = game.getCanakOkeyModel().getCurrentTable();
        if (joinedPlayer.isSpectator()) {
            currentTable.addSpectator(joinedPlayer);
            if (!thisUserIsMe(response.getPlayer())) {
                ((BoardScreen) screen).showAlert(
                        game.getLocalizationManager().getString("board_screen_alert_joined", joinedPlayer.getName()));
            }
        } else {
            currentTable.addPlayer(joinedPlayer);
            if (!thisUserIsMe(response.getPlayer()) && !currentTable.removeSpectator(joinedPlayer)) {
                ((BoardScreen) screen).showAlert(
                        game.getLocalizationManager().getString("board_screen_alert_joined", joinedPlayer.getName()));
            }
        }
        // The countdown appears only when the last seat of an open table is filled.
        if (currentTable.isFull() && (currentTable.getTableState() == TableInfoModel.TableState.OPEN)) {
            boardScreen.displayGameStartCountDownPopup();
        }

        boardScreen.updatePlayerWidgets(currentTable);
        getBoardScreen().updateSpectatorsList();
        getBoardScreen().setGifts();
    }

    /**
     * Returns -1 when the user is not among the seated players.
     */
    private int getServerPlayerPositionByUid(String uid) {
        List<PlayerModel> players = game.getCanakOkeyModel().getCurrentTable().getPlayers();
        for (PlayerModel playerModel : players) {
            if (playerModel.getUserId().equals(uid)) {
                return playerModel.getPosition();
            }
        }
        return -1;
    }

    public int getPlayerScreenPosition(String otherPlayerUserId) {
        int otherPlayerServerPosition = getServerPlayerPositionByUid(otherPlayerUserId);
        return findScreenPosition(otherPlayerServerPosition);
    }

    private int getPlayerScreenPosition(int serverPosition) {
        return findScreenPosition(serverPosition);
    }

    /**
     * Maps a server seat to a screen seat relative to the viewer's own seat. When the viewer's
     * seat is -1, the joined friend's seat is used, and failing that the server seat is used
     * unchanged.
     */
    public int findScreenPosition(int serverPosition) {
        int myPosition = game.getCanakOkeyModel().getCurrentTable().getMyPosition();
        if (myPosition == -1) {
            int joinedFriendServerPosition = getServerPlayerPositionByUid(boardScreen.getJoinedFriendUserId());
            if (joinedFriendServerPosition != -1) {
                return ModelUtils.convertServerPositionToScreenPosition(joinedFriendServerPosition,
                        serverPosition);
            } else {
                return serverPosition;
            }
        } else {
            return ModelUtils.convertServerPositionToScreenPosition(myPosition, serverPosition);
        }
    }

    /**
     * Inverse of findScreenPosition, using the same choice of reference seat.
     */
    private int findServerPosition(int screenPosition) {
        int myServerPosition = game.getCanakOkeyModel().getCurrentTable().getMyPosition();
        if (myServerPosition == -1) {
            int joinedFriendServerPosition = getServerPlayerPositionByUid(boardScreen.getJoinedFriendUserId());
            if (joinedFriendServerPosition != -1) {
                return ModelUtils.convertScreenPositionToServerPosition(joinedFriendServerPosition,
                        screenPosition);
            } else {
                return screenPosition;
            }
        } else {
            return ModelUtils.convertScreenPositionToServerPosition(myServerPosition, screenPosition);
        }
    }

    /**
     * Handles a tile dropped at (x, y) and decides the action from the drop area and the tile's
     * state. The rack layout is backed up afterwards whatever happened.
     */
    public void tilePositionChanged(TileModel tile, float x, float y) {
        if (TileUtils.isHitOnRack(x, y, boardScreen.getBoardInfo())) {
            if (tile.getTileState() == TileModel.TileState.ON_RACK) {
                board.moveTileInRack(
                        tile, TileUtils.convertPixelToRackIndex(x, y, boardScreen.getBoardInfo(), board.getMyRack().getRackCapacity()));
            } else {
                handleUserPickTile(x, y, tile);
            }
        } else if (TileUtils.isHitOnPileArea(x, y, boardScreen.getBoardInfo(), 1)) {
            if (tile.isDummyTile()) {
                if (tile.getTileState() == TileModel.TileState.ON_PILE) {
                    handleUserPickTile(x, y, tile);
                } else {
                    tile.backToOldScreenPosition(tile.getTileState());
                }
            } else {
                handleUserThrowTile(tile);
            }
        } else if (TileUtils.isHitOnEndGameArea(x, y, boardScreen.getBoardInfo())
                && tile.getTileState().equals(TileModel.TileState.ON_RACK)) {
            if (isMyTurn()) {
                // On the first turn a dropped indicator tile is shown instead of ending the game.
                // In either case the tile returns to its slot until the server replies.
                if (firstTurn && TileUtils.isIndicator(tile.getTileId(), indicator)) {
                    game.postToGlobalBus(new RequestHolder(new ShowIndicatorRequest(tile.getTileId())));
                } else {
                    prepareEndGame(board.getTilesForEnd(tile.getTileId()), tile.getTileId());
                }
            } else {
                game.getNotificationManager().showWarningNotification(
                        game.getLocalizationManager().getString("board_screen_alert_not_your_turn"), 2);
            }
            tile.backToOldScreenPosition(tile.getTileState());
        } else if (tile.getTileState() == TileModel.TileState.ON_PILE) {
            TileModel backupPoolTile = game.getCanakOkeyModel().getBoardBackupModel().getTileFromPool();
            if (backupPoolTile != null && tile.equals(backupPoolTile)) {
                board.pickTileFromPool(tile, board.getMyRack().findFirstEmptyTileIndexInRack());
            } else {
                tile.backToOldScreenPosition(tile.getTileState());
            }
        } else {
            tile.backToOldScreenPosition(tile.getTileState());
        }
        backupRack();
    }

    /**
     * Completes a drop onto the rack. A pending pool tile is placed at the drop slot because its
     * request was already sent. Any other tile is a pile draw: it is applied locally, backed up
     * and requested with source 1.
     */
    private void handleUserPickTile(float x, float y, TileModel tileModel) {
        TileModel backUpPoolTile = game.getCanakOkeyModel().getBoardBackupModel().getTileFromPool();
        int rackSize = board.getMyRack().getRackCapacity();
        if (backUpPoolTile != null && backUpPoolTile.equals(tileModel)) {
            board.pickTileFromPool(tileModel,
                    TileUtils.convertPixelToRackIndex(x, y, boardScreen.getBoardInfo(), rackSize));
        } else {
            board.pickTileFromPile(
                    TileUtils.convertPixelToRackIndex(x, y, boardScreen.getBoardInfo(), rackSize));
            turnUIState = TurnUIState.MY_TURN_AFTER_DRAW;
            game.getCanakOkeyModel().getBoardBackupModel().setTileFromDrawPile(tileModel);
            game.postToGlobalBus(new RequestHolder(new PickTileRequest(1, gameId)));
        }
    }

    /**
     * Logs the rack snapshot before sending the finishing sets and final tile, so a rejected end
     * can be traced.
     */
    private void prepareEndGame(int[][] board, int tileId) {
        log.d("Preparing End Game. GameID : " + getGameId() + " Last Tile : " + tileId);
        GameEndRequest gameEndRequest = new GameEndRequest(board, tileId, getGameId());
        appendRackUiSnapshotToSessionLogger("Before GameEndRequest");
        game.postToGlobalBus(new RequestHolder(gameEndRequest));
    }

    private long getGameId() {
        return game.getCanakOkeyModel().getCurrentTable().getGameId();
    }

    /**
     * Throws optimistically: the tile is backed up, moved to the pile and the request sent.
     * firstTurn ends here, so the indicator cannot be shown afterwards.
     */
    private void handleUserThrowTile(TileModel tile) {
        if (validateUserThrowTile()) {
            game.getCanakOkeyModel().getBoardBackupModel().setTileToThrowPile(tile);
            boardScreen.reAddTile(tile);
            board.throwTile(tile);
            turnUIState = TurnUIState.MY_TURN_AFTER_THROW;
            game.postToGlobalBus(new RequestHolder(new ThrowTileRequest(tile.getTileId(), false, gameId)));
            firstTurn = false;
        } else {
            tile.backToOldScreenPosition(tile.getTileState());
        }
    }

    /**
     * Only MY_TURN_AFTER_DRAW allows a throw. The two earlier phases warn, and MY_TURN_AFTER_THROW
     * rejects without a message.
     */
    private boolean validateUserThrowTile() {
        boolean canThrow = false;
        switch (turnUIState) {
            case OPPONENT_TURN:
                game.getNotificationManager().showWarningNotification(
                        game.getLocalizationManager().getString("board_screen_alert_not_your_turn"), 2);
                break;
            case MY_TURN_BEFORE_DRAW:
                game.getNotificationManager().showWarningNotification(
                        game.getLocalizationManager().getString("board_screen_alert_pick_tile"), 2);
                break;
            case MY_TURN_AFTER_DRAW:
                canThrow = true;
                break;
            default:
                break;
        }
        return canThrow;
    }

    /**
     * A long press on a joker flips it. On other tiles it groups the tile's set, with a short
     * vibration when a set was found.
     */
    public void longTouchOccurred(TileModel tile) {
        if (tile.isJoker()) {
            tile.flip(true);
        } else if (board.handleSetOfTile(tile)) {
            vibrate(50);
        }
    }

    public void vibrate(int ms) {
        if (game.getSettingsManager().getSettingsModel().isVibrationSettingOn()) {
            Gdx.input.vibrate(ms);
        }
    }

    /**
     * A dropped group moves together only when released over the rack; otherwise each tile returns
     * to its slot.
     */
    public void groupPositionChanged(List<TileModel> setTiles, TileModel selectedTile, float x, float y) {
        if (TileUtils.isHitOnRack(x, y, boardScreen.getBoardInfo())) {
            board.moveTiles(setTiles, selectedTile, new Vector2(x, y));
        } else {
            for (TileModel tileModel : setTiles) {
                tileModel.backToOldScreenPosition(tileModel.getTileState());
            }
        }
        // Release the hold on the selected tile once the group has been dropped
        if (selectedTile != null) {
            selectedTile.setOnHold(false);
        }
    }

    /**
     * Sorting is ignored unless a hand is running.
     */
    public void sortMixed() {
        if (isGameInProgress()) {
            board.sortRackMixed();
        }
    }

    public void sortPairs() {
        if (isGameInProgress()) {
            board.sortRackPairs();
        }
    }

    @Subscribe
    public void onUserInfoChanged(UserInfoChangedEvent event) {
        UserModel userModel = game.getUserModel();
        boardScreen.updatePlayerInfo(userModel.getUserId(), userModel.getChips(), userModel.getLevel());
    }

    public int getPlayerIndex(String userId) {
        for (PlayerModel playerModel : game.getCanakOkeyModel().getCurrentTable().getPlayers()) {
            if (playerModel.getUserId().equals(userId)) {
                return findScreenPosition(playerModel.getPosition());
            }
        }
        return -1;
    }

    public PlayerModel getPlayer(String userId) {
        PlayerModel playerModel = game.getCanakOkeyModel().getCurrentTable().getPlayerByUserId(userId);
        if (playerModel == null) {
            game.getSessionLogger().append("UserId : " + userId + " not found in current game table");
        }
        return playerModel;
    }

    /**
     * Decides whether the pool widget or the top pile tile may be dragged: only in
     * MY_TURN_BEFORE_DRAW, with no bot moves queued, a seated viewer and an open table. Other
     * tiles always return false here. A blocked draw attempt warns whether it is the opponent's
     * turn or the tile was already drawn.
     */
    public boolean isTileTouchable(TileModel tile) {
        boolean touchable = false;
        if (!isOngoingBotAnimation() && !isSpectator(game.getUserModel().getUserId())
                && game.getCanakOkeyModel().getCurrentTable().getTableState() != TableInfoModel.TableState.CLOSED) {
            boolean isDrawPhase = turnUIState == TurnUIState.MY_TURN_BEFORE_DRAW;
            if (tile.isDummyTile() || tile.getTileId() == board.peekAtDrawPile()) {
                if (isDrawPhase) {
                    touchable = true;
                } else if (turnUIState == TurnUIState.OPPONENT_TURN) {
                    game.getNotificationManager().showWarningNotification(
                            game.getLocalizationManager().getString("board_screen_alert_not_your_turn"), 2);
                } else {
                    game.getNotificationManager().showWarningNotification(
                            game.getLocalizationManager().getString("board_screen_alert_already_picked_tile"), 2);
                }
            }
        }
        return touchable;
    }

    /**
     * Called when a pool drag starts. The request (source 0) is sent before the tile id is known,
     * and the tile is saved so the pick reply and drop handler can identify it.
     */
    public void onDrawingFromPool(TileModel tileModel) {
        turnUIState = TurnUIState.MY_TURN_AFTER_DRAW;
        game.getCanakOkeyModel().getBoardBackupModel().setTileFromPool(tileModel);
        game.postToGlobalBus(new RequestHolder(new PickTileRequest(0, gameId)));
    }

    /**
     * The flag is read when the reply arrives to choose the tournament delay.
     */
    public void sendLeaveTableRequest() {
        isLeaveMyself = true;
        screen.displayLoadingWidget();
        LeaveTableRequest request = new LeaveTableRequest();
        game.postToGlobalBus(new RequestHolder(request));
    }

    /**
     * Closes the table whatever the outcome, then picks the exit path: auto-kick popup,
     * not-enough-chips popup, delayed tournament result screen, or a plain back navigation.
     */
    private void handleLeaveTableResponse(LeaveTableResponse response) {
        setStateCloseTable();
        game.getTimeChestManager().pause();
        game.getTableInvitationManager().clearInvitePopup();
        if (response.isAutoKick()) {
            boardScreen.showInfoPopup(game.getLocalizationManager().getString("sorry_title"),
                    game.getLocalizationManager().getString("leave_table_auto_kick_message"), new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            game.backToPreviousScreen();
                        }
                    });
        } else {
            if (response.isNoChips()) {
                getScreen().displayJoinTableNotEnoughChipsErrorPopupInBoardScreen();
            } else {
                keepListeningToBus = false;
                if (boardScreen.isTournament()) {
                    // Waits 1 s after the player's own leave, or 5 s otherwise, before sending the
                    // tournament result event and switching to the win or lose screen.
                    game.getTimerManager().schedule(isLeaveMyself ? 1L : 5L, TimeUnit.SECONDS, new SimpleTimerTask() {
                        @Override
                        public void update(float deltaTime) {
                        }

                        @Override
                        public void completed() {
                            sendTournamentGameEndEvent(game.getUserModel().isWinLastGame());
                            switchToRelatedScreen();
                        }
                    });
                } else {
                    game.backToPreviousScreen();
                }
            }
        }
        // Tables not entered from the lobby also leave their room, and non-tournament exits may
        // show an ad.
        if (!boardScreen.isComingFromLobby() && !boardScreen.isTournament()) {
            sendLeaveRoomRequest();
        }

        if (!boardScreen.isTournament()) {
            game.getAdsInterface().checkAndShowInterstitial("gameend");
        }
    }

    private void switchToRelatedScreen() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("replaceScreen", "replaceScreen");
        params.put("comingFromBoardScreen", "comingFromBoardScreen");
        if (game.getUserModel().isWinLastGame()) {
            game.switchScreen(CanakOkey.ScreenType.TOURNAMENT_WIN, params);
        } else {
            game.switchScreen(CanakOkey.ScreenType.TOURNAMENT_LOSE, params);
        }
    }

    private void setStateCloseTable() {
        GameTableModel currentTable = game.getCanakOkeyModel().getCurrentTable();
        currentTable.setTableState(TableInfoModel.TableState.CLOSED);
    }

    /**
     * Converts the tapped screen seat to the server seat the sit request needs.
     */
    public void sitTable(int screenPosition) {
        GameTableModel currentTable = game.getCanakOkeyModel().getCurrentTable();
        int serverPosition = findServerPosition(screenPosition);
        SitTableRequest request = new SitTableRequest(serverPosition, currentTable.getTableId());
        game.postToGlobalBus(new RequestHolder(request));
    }

    BoardScreen getBoardScreen() {
        return boardScreen;
    }

    /**
     * Remembers a clicked pile tile (not the pool widget) as held, for auto-move handling.
     */
    public void onTileWidgetClicked(TileModel tile) {
        if (!tile.isDummyTile() && tile.getTileState() == TileModel.TileState.ON_PILE) {
            pickedTile = tile;
        }
    }

    public boolean isOngoingBotAnimation() {
        return actions != null;
    }

    /**
     * Saves the rack slot by slot, empty slots included, so the layout can be restored after a
     * reconnect.
     */
    private void backupRack() {
        List<TileModel> backUpTiles = new ArrayList<TileModel>();
        int rackSize = board.getMyRack().getRackCapacity();
        for (int i = 0; i < rackSize; i++) {
            backUpTiles.add(board.getMyRack().getTileByIndex(i));
        }
        game.getCanakOkeyModel().getBoardBackupModel().backUpRack(backUpTiles);
    }

    /**
     * Returns false for null instead of failing.
     */
    private boolean isMe(PlayerModel player) {
        return player == null ? false : player.getUserId().equals(game.getUserModel().getUserId());
    }

    public long getTotalChipsPaid() {
        return totalChipsPaid;
    }

    public boolean isGameInProgress() {
        return game.getCanakOkeyModel().getCurrentTable().getTableState() == TableInfoModel.TableState.GAME_STARTED;
    }

    private void appendRackUiSnapshotToSessionLogger(String message) {
        game.getSessionLogger().append(message + " : [UI Snapshot] " + board.getMyRack().toUiSnapshot());
    }

    void setNumberOfConsecutiveGames(int numberOfConsecutiveGames) {
        this.numberOfConsecutiveGames = numberOfConsecutiveGames;
    }

    void incrementNumberOfConsecutiveGames() {
        numberOfConsecutiveGames++;
    }

    /**
     * Shows the level-up notice with its bonus; reaching level 3 also sends a tracking event.
     */
    private void notifyLevelUp(int newLevel, long bonusChip) {
        getBoardScreen().notifyLevelUp(String.valueOf(newLevel), game.getLocalizationManager().getString("level_up_bonus_amount", String.valueOf(bonusChip)));
        if (newLevel == 3) {
            game.getAdjustHelper().sendLevelThreeReachedEvent(game.getUserModel().getUserId());
        }
    }

    @Override
    public void timeEnded() {
    }

    @Override
    public void onClickedToCollectBonus() {
        log.d("Time Chest collect button pressed");
        onButtonPressed();
        game.getSessionLogger().append("Time Chest Collect Bonus pressed");
        game.postToGlobalBus(new RequestHolder(new TimeBonusRequest()));
    }

    /**
     * Returns an empty string for null. For this player the user model's name is used instead of
     * the table copy.
     */
    public String getShortUserName(PlayerModel playerModel) {
        if (playerModel == null) {
            return "";
        } else {
            String userName = playerModel.getName();

            if (playerModel.getUserId().equals(game.getUserModel().getUserId())) {
                userName = game.getUserModel().getName();
            }

            return TextUtils.getShortName(userName);
        }
    }

    @Override
    public void startListeningToBus() {
        super.startListeningToBus();
    }

}
