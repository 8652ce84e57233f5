/*
 * Drives the in-game board view of a table with libGDX scene2d. It finds actors from a stage
 * layout by name, attaches click and tile listeners, and forwards user actions to
 * BoardScreenMediator, which calls the public methods here back to draw seats, tiles, timers,
 * chat, gifts and popups. The constructor runs initialize() to cache widgets, stretch the rack and
 * build the chat panel; show() later rebuilds the menu and sit-button listeners. Several groups
 * are moved between their layout parents and the stage root to lift them above popups, and the
 * matching reset methods move them back, so lift and reset calls should stay paired. Countdowns
 * run on java.util.Timer threads and post their UI work to the render thread through
 * Gdx.app.postRunnable.
 */
package net.renroria.mobile.canakokey.core.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import net.renroria.libgdx.stagebuilder.core.AbstractGame;
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.Constants;
import net.renroria.mobile.canakokey.core.chat.ChatWidgetSpectatorModel;
import net.renroria.mobile.canakokey.core.extensions.ActorExtensions;
import net.renroria.mobile.canakokey.core.mediators.BoardScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.RootMediator;
import net.renroria.mobile.canakokey.core.model.BoardInfo;
import net.renroria.mobile.canakokey.core.model.ChatMessageModel;
import net.renroria.mobile.canakokey.core.model.GameTableModel;
import net.renroria.mobile.canakokey.core.model.PlayerModel;
import net.renroria.mobile.canakokey.core.model.SettingsModel;
import net.renroria.mobile.canakokey.core.model.TableInfoModel;
import net.renroria.mobile.canakokey.core.model.TileModel;
import net.renroria.mobile.canakokey.core.models.TournamentStatsModel;
import net.renroria.mobile.canakokey.core.util.BuyButtonListener;
import net.renroria.mobile.canakokey.core.util.CanakUtils;
import net.renroria.mobile.canakokey.core.util.KontagentHelper;
import net.renroria.mobile.canakokey.core.util.TileUtils;
import net.renroria.mobile.canakokey.core.widgets.AlertWidget;
import net.renroria.mobile.canakokey.core.widgets.BrokenClayAnimation;
import net.renroria.mobile.canakokey.core.widgets.BuyChipsHorizontalListWidget;
import net.renroria.mobile.canakokey.core.widgets.CanakWidgetConfig;
import net.renroria.mobile.canakokey.core.widgets.ChatBubble;
import net.renroria.mobile.canakokey.core.widgets.ChatWidgetManager;
import net.renroria.mobile.canakokey.core.widgets.DynamicTournamentStepWidget;
import net.renroria.mobile.canakokey.core.widgets.IngameChipOfferWidget;
import net.renroria.mobile.canakokey.core.widgets.TileLoadingWidget;
import net.renroria.mobile.canakokey.core.widgets.TileWidget;
import net.renroria.mobile.canakokey.core.widgets.TurnTimerWidget;
import net.renroria.mobile.core.ui.logic.TimeChestWithDropdownManager;
import net.renroria.mobile.core.ui.popup.Popup;
import net.renroria.mobile.core.ui.popup.PopupListener;
import net.renroria.mobile.core.ui.widget.TimeChestWithDropdownWidget;

/**
 * Implements TileWidget.TileWidgetEventListener, and every TileWidget created here for the rack or
 * pile gets this screen as its listener, so tile clicks, drags, group moves and long touches all
 * arrive here and are passed to the mediator.
 */
public class BoardScreen extends RootScreen implements TileWidget.TileWidgetEventListener {

    /**
     * Duration in seconds of the settings panel slide, shared by closeMenuPanel and both
     * directions of toggleMenuPanel so opening and closing take the same time.
     */
    private static final float BUTTON_ICON_ANIM_DURATION = .25f;
    /**
     * Duration of each of the two moveBy steps in showBetAnimation; the label is hidden before the
     * second step, so only the upward move is visible while the return trip happens unseen.
     */
    private static final float SHOW_BET_ANIM_DURATION = 1f;

    /**
     * Holds the same object as the inherited mediator, cast once in the constructor; the methods
     * below use this field and fresh casts of mediator interchangeably.
     */
    private BoardScreenMediator boardScreenMediator;

    /**
     * Arrow groups indexed 0 to 3; setDoubleListeners passes each index to onDoubleArrowClick, and
     * adjustDoubleArrows turns only the first two around.
     */
    private Group doubleArrow0;
    private Group doubleArrow1;
    private Group doubleArrow2;
    private Group doubleArrow3;

    /**
     * Extra touch areas that report the same index as the arrow with the same number;
     * enableDoubleClickableGroups and disableDoubleClickableGroups switch them on and off as a
     * set.
     */
    private Group doubleClickableGroup0;
    private Group doubleClickableGroup1;
    private Group doubleClickableGroup2;
    private Group doubleClickableGroup3;

    /**
     * Level-up data is stored by notifyLevelUp and consumed once by
     * displayLevelUpPopupIfNecessary, which the game-end flow calls, so the popup waits for the
     * end of the game instead of appearing during play.
     */
    private Popup levelUpPopup;
    private boolean levelUpPopupShouldDisplay = false;
    private String levelUpPopupNewLevel;
    private String levelUpPopupBonusChips;
    private ChatBubble chatBubbleSpectator;
    private Group tilesWidgetGroup;
    private Image moveTileImage;
    /**
     * One Action instance reused at the end of every pool-to-player animation; it hides
     * moveTileImage and returns true, so it completes in the frame it runs.
     */
    private Action invisibleAction;
    private ChatBubble chatBubbleLeft;
    private ChatBubble chatBubbleRight;
    private ChatBubble chatBubbleTop;
    private ChatBubble chatBubbleBottom;
    private TileLoadingWidget tileLoadingWidget;
    private BoardInfo boardInfo;
    private AlertWidget alertWidget;
    private TurnTimerWidget myTurnTimerWidget;
    private TurnTimerWidget turnTimerWidget;
    private IngameChipOfferWidget ingameChipOfferWidget;
    /**
     * Both positions are cached on the first highlightButtonGroup call and never recomputed, so
     * every later lift reuses the first measurement.
     */
    private Vector2 defaultPositionButtonGroupMain;
    private Vector2 absolutePositionButtonGroupMain;

    private TimeChestWithDropdownWidget timeChestWidget;
    private TimeChestWithDropdownManager timeChestManager;

    private DynamicTournamentStepWidget stepWidget;
    private SettingsModel settingsModel;
    /**
     * Timer and task behind the five-step start countdown; cancelGameStartCountdownTimer stops
     * both before a new countdown is scheduled or a waiting popup replaces it.
     */
    private Timer gameStartCountdownTimer;
    private TimerTask gameStartCountdownTimerTask;

    /**
     * Created lazily and reused for both the waiting-for-players mode and the countdown mode;
     * updateGameStartingPopupListeners switches which label and buttons show.
     */
    private Popup gameStartingPopup;
    /**
     * Replaced with a popup from the manager on each showGameEndPopup call; isGameEndPopupShowing
     * reads whichever one was fetched last.
     */
    private Popup gameEndPopup;

    private ChatWidgetManager chatManager;
    private BuyChipsHorizontalListWidget buyChipsWidget;

    /**
     * Given to gameStartingPopup so each time it appears, the button group is first put back under
     * buttonGroupMain and then lifted onto the stage again.
     */
    private PopupListener popupListenerUpdateHighlightButtonGroupOnShow  = new PopupListener() {
        @Override
        public void onShow() {
            updateHighlightButtonGroup();
        }

        @Override
        public void onHide() {

        }
    };


    /**
     * Handed to the table invitation manager before the invite popup opens, so showing that popup
     * puts the button group back under buttonGroupMain.
     */
    private PopupListener popupListenerResetButtonGroupOnShow  = new PopupListener() {
        @Override
        public void onShow() {
            resetButtonGroup();
        }

        @Override
        public void onHide() {

        }
    };

    /**
     * A single shared instance lets updateGameStartingPopupListeners remove it before adding it
     * again, so the reused popup's invite button keeps exactly one copy. Spectators get only the
     * button sound, with no invite popup.
     */
    private ClickListener clickListenerInviteButton = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {

            mediator.onButtonPressed();

            if (!boardScreenMediator.amISpectator()) {
                game.getTableInvitationManager().setPopupListener(popupListenerResetButtonGroupOnShow);
                game.getTableInvitationManager().displayInviteUsersPopup();
            }

            super.clicked(event, x, y);
        }
    };

    /**
     * Uses the same remove-then-add pattern as the invite listener; the starting popup is hidden
     * before the leave request is sent.
     */
    private ClickListener clickListenerLeaveTable = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            mediator.onButtonPressed();
            popupManager.hide(gameStartingPopup);
            boardScreenMediator.sendLeaveTableRequest();
        }
    };

    /**
     * Assumes the mediator passed in is a BoardScreenMediator. timeChestManager must be set before
     * initialize(), because initializeActors hands it the mediator and the chest widget.
     */
    public BoardScreen(AbstractGame abstractGame, RootMediator mediator, Map<String, Object> parameters){
        super(abstractGame, mediator, parameters);
        boardScreenMediator = (BoardScreenMediator) mediator;
        timeChestManager = game.getTimeChestManager();
        settingsModel = game.getSettingsManager().getSettingsModel();

        initialize();
    }

    /**
     * Runs each time the screen is shown, after the constructor's initialize; initializeMenu and
     * prepareSitButtons clear the listeners they replace, so repeated calls do not stack those
     * handlers.
     */
    @Override
    public void show() {
        super.show();
        initializeMenu();
        prepareSitButtons();
        log.d("Coming from : " + parameters.get("COMING_FROM"));
        checkConnectionStatus();

        // Any tap outside the time chest closes its dropdown
        stage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps whose target sits directly inside the chest widget are left to the chest's
                // own toggle; any other tap while the dropdown is open closes it and marks the
                // event cancelled.
                if (event.getTarget().getParent() != timeChestWidget && timeChestWidget.isDropdownVisible()) {
                    timeChestWidget.showHideDropdown();
                    event.cancel();
                }
                super.clicked(event, x, y);
            }
        });

        afterShow();
    }

    /**
     * Places the chest to the left of buttonGroup, leaving the same gap as between chatButton and
     * menuButton. Example: chat at x 100 with width 60 and menu at 180 give a gap of 20; with
     * buttonGroup at 500 and a chest 120 wide, x = 500 - 20 - 120 = 360.
     */
    private void updateTimeChestWidgetPosition() {
        Actor chatButton = findActor("chatButton");
        Actor menuButton = findActor("menuButton");
        float buttonSeparation = menuButton.getX() - (chatButton.getX() + chatButton.getWidth());
        float timeChestWidgetX = findActor("buttonGroup").getX() - buttonSeparation - timeChestWidget.getWidth();
        // The game-area x is added here and subtracted again in setPosition below, so the final x
        // stays 360 in the example. The vertical position is copied from buyChipsButton.
        timeChestWidgetX += game.getResolutionHelper().getGameAreaPosition().x;

        chatButton.setVisible(!isTournament());
        timeChestWidget.setPosition(timeChestWidgetX - game.getResolutionHelper().getGameAreaPosition().x,
                findActor("buyChipsButton").getY());
    }

    /**
     * The chest countdown advances by the frame delta, so it only moves while this screen is
     * rendering.
     */
    @Override
    public void render(float delta) {
        super.render(delta);
        timeChestManager.tick(delta);
    }

    @Override
    public void dispose() {
        super.dispose();
        timeChestWidget.dispose();
    }

    /**
     * Each of the three menu labels behaves as a button. touchDown greys the text and returns
     * true, which makes scene2d deliver the matching touchUp; touchUp restores white and runs the
     * action. Listeners are cleared first because show() calls this again.
     */
    private void initializeMenu() {
        final Label leaveTableLabel = findLabel("leaveTableLabel");
        leaveTableLabel.clearListeners();
        leaveTableLabel.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                leaveTableLabel.getStyle().fontColor = Color.LIGHT_GRAY;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                leaveTableLabel.getStyle().fontColor = Color.WHITE;
                log.d("Leaving table.");
                // A seated player leaving a started game is asked to confirm (see
                // shouldDisplayLeaveTablePopup); spectators and players at a table without a
                // running game leave at once.
                if (shouldDisplayLeaveTablePopup()) {
                    displayLeaveTablePopup();
                } else {
                    boardScreenMediator.sendLeaveTableRequest();
                }
                toggleMenuPanel();
            }
        });

        final Label soundToggleLabel = findLabel("soundToggleLabel");
        // The label shows what a tap will do: with sound on it offers the "off" text, and the
        // touchUp handler flips both the setting and the text.
        if (settingsModel.isSoundSettingOn()) {
            soundToggleLabel.setText(game.getLocalizationManager().getString("game_menu_toggle_sound_off"));
        } else {
            soundToggleLabel.setText(game.getLocalizationManager().getString("game_menu_toggle_sound_on"));
        }
        soundToggleLabel.clearListeners();
        soundToggleLabel.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                soundToggleLabel.getStyle().fontColor = Color.LIGHT_GRAY;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                soundToggleLabel.getStyle().fontColor = Color.WHITE;
                if (settingsModel.isSoundSettingOn()) {
                    settingsModel.setSoundSetting(false);
                    soundToggleLabel.setText(game.getLocalizationManager().getString("game_menu_toggle_sound_on"));
                } else {
                    settingsModel.setSoundSetting(true);
                    soundToggleLabel.setText(game.getLocalizationManager().getString("game_menu_toggle_sound_off"));
                }
                toggleMenuPanel();
            }
        });

        final Label feedbackToggleLabel = findLabel("feedbackToggleLabel");
        feedbackToggleLabel.clearListeners();
        feedbackToggleLabel.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                feedbackToggleLabel.getStyle().fontColor = Color.LIGHT_GRAY;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                feedbackToggleLabel.getStyle().fontColor = Color.WHITE;
                // The screenshot and feedback popup run as end actions of the panel slide, so they
                // happen only after the panel has finished moving out of view.
                toggleMenuPanel(new Runnable() {
                    @Override
                    public void run() {
                        takeScreenShot();
                        displayFeedbackPopup();
                    }
                });
            }
        });
    }

    /**
     * Disposes the previous capture, then defers the new one with postRunnable so it runs on the
     * render thread at a later point in the loop instead of inside this touch handler.
     */
    private void takeScreenShot() {
        game.getScreenshotInterface().dispose();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                game.getScreenshotInterface().takeScreenshot();
            }
        });
    }

    /**
     * Order matters: initializeActors must run first because resizeRack needs boardInfo,
     * adjustDoubleArrows needs the arrow groups and updateTimeChestWidgetPosition needs the chest.
     * Chat must be built before updateSpectatorsList, which skips the chat update while
     * chatManager is null.
     */
    public void initialize() {
        initializeActors();
        resizeRack();
        setButtonListeners();
        initializeChatActors();
        adjustDoubleArrows();
        updateSpectatorsList();
        updateTimeChestWidgetPosition();
        initializeIngameChipOffer();
    }

    /**
     * Stretches the rack across the whole screen, past the game area that is offset by gameAreaX.
     * Example: screen width 1280, gameAreaX 40, caps 60 wide: rackLeft x = -40, rackRight x = 1280
     * - 60 - 40 = 1180, and the body widens by 80.
     */
    private void resizeRack() {
        final Group rackGroup = (Group) findActor("gameEndHighlightGroup");
        final float gameAreaX = game.getResolutionHelper().getGameAreaPosition().x;
        final float gameAreaY = game.getResolutionHelper().getGameAreaPosition().y;
        final float screenW = game.getResolutionHelper().getScreenWidth();

        final Image rackLogo;
        if (isTournament()) {
            rackLogo = rackGroup.findActor("rackLogoTournament");
        } else {
            rackLogo = rackGroup.findActor("rackLogo");
        }
        rackLogo.setVisible(true);

        final Image rackBody = rackGroup.findActor("rackBody");
        final Image rackLeft = rackGroup.findActor("rackLeft");
        final Image rackRight = rackGroup.findActor("rackRight");

        rackLeft.setX(-gameAreaX);
        rackRight.setX(screenW - rackRight.getWidth() - gameAreaX);
        rackBody.setX(rackLeft.getX());
        rackBody.setWidth(rackBody.getWidth() + (gameAreaX * 2));
        // Centers the logo horizontally on the widened body, shifted back by gameAreaX to match
        // the body's shifted start.
        rackLogo.setX((rackBody.getWidth() / 2) - (rackLogo.getWidth() / 2) - gameAreaX);
        // Centers the logo in the lower 55% of the body height, then shifts it down by gameAreaY.
        // Example: body 200 high and logo 50 high give (110 - 50) * 0.5 = 30 before the shift.
        rackLogo.setY(((rackBody.getHeight() * 0.55f) - rackLogo.getHeight()) * 0.5f - gameAreaY);

        // The inner width uses rackLeft's width for both end caps: 1280 - 2 * 60 = 1160 in the
        // example. The inner x is then moved left by gameAreaX to match the shifted rack.
        boardInfo.setRackInnerWidth(screenW - (rackLeft.getWidth() * 2));

        float rackInnerX = boardInfo.getRackInnerPosition().x - gameAreaX;
        boardInfo.setRackInnerPosition(new Vector2(rackInnerX, boardInfo.getRackInnerPosition().y));
    }

    private void initializeActors() {
        final Group boardBackground = (Group) findActor("boardBackground");
        final Group boardBackgroundVip = (Group) findActor("boardBackgroundVip");
        final Group boardBackgroundTournament = (Group) findActor("boardBackgroundTournament");
        tilesWidgetGroup = (Group) findActor("tilesWidgetGroup");
        // Shifts the tile group back by the game-area offset; highlightForGameEnd adds the same
        // offset when it moves this group onto the stage, and resetHighlightForGameEnd subtracts
        // it again.
        tilesWidgetGroup.setPosition(tilesWidgetGroup.getX() - game.getResolutionHelper().getGameAreaPosition().x,
                tilesWidgetGroup.getY() - game.getResolutionHelper().getGameAreaPosition().y);

        boardInfo = (BoardInfo) findActor("boardInfo");

        alertWidget = (AlertWidget) findActor("alertWidget");

        moveTileImage = (Image) findActor("moveTile");
        invisibleAction = new Action() {
            @Override
            public boolean act(float delta) {
                moveTileImage.setVisible(false);
                return true;
            }
        };

        tileLoadingWidget = (TileLoadingWidget) findActor("tileLoadingWidget");

        doubleArrow0 = (Group) findActor("doubleArrow0");
        doubleArrow1 = (Group) findActor("doubleArrow1");
        doubleArrow2 = (Group) findActor("doubleArrow2");
        doubleArrow3 = (Group) findActor("doubleArrow3");

        doubleClickableGroup0 = (Group) findActor("doubleClickableGroup0");
        doubleClickableGroup1 = (Group) findActor("doubleClickableGroup1");
        doubleClickableGroup2 = (Group) findActor("doubleClickableGroup2");
        doubleClickableGroup3 = (Group) findActor("doubleClickableGroup3");

        final Group myPlayerInfo = (Group) findActor("playerInfoWidget_0");
        // Only the local player's timer is given the audio manager here; the other seats' timers
        // are looked up and started in startTurnTimer without this setup.
        myTurnTimerWidget = myPlayerInfo.findActor("turnTimer");
        myTurnTimerWidget.initialize(game.getAudioManager());
        myTurnTimerWidget.playSound();

        timeChestWidget = (TimeChestWithDropdownWidget) findActor("timeChestWidget");
        // The manager receives the mediator as its game listener before it is bound to the widget.
        timeChestManager.setGameListener(getBoardScreenMediator());
        timeChestManager.initializeWidget(timeChestWidget);

        stepWidget = (DynamicTournamentStepWidget) findActor("stepWidget");

        // In tournaments the chest, table info and buy-chips button are hidden and made
        // untouchable, and the step widget shows progress. The tooltip names the next win: with 2
        // wins it shows 3.
        if (isTournament()) {
            boardBackgroundTournament.setVisible(true);
            boardBackground.setVisible(false);
            boardBackgroundVip.setVisible(false);
            hideAndDisable(timeChestWidget);
            hideAndDisable(findActor("boardInfoGroup"));
            hideAndDisable(findActor("buyChipsButton"));

            Group tournamentStep = (Group) findActor("tournamentStep");
            tournamentStep.setVisible(true);
            stepWidget.initialize(game.getTournamentMainModel().getRequiredWinCount(), game.getUserModel().getTournamentUserModel().getType());
            final int currentWinCount = game.getUserModel().getTournamentUserModel().getCurrentWinCount();
            stepWidget.focus(currentWinCount, false);
            stepWidget.enableTooltip((Group) findActor("tooltip"),  game.getLocalizationManager().getString("tournament_tooltip_text", currentWinCount + 1));

        } else if (game.getCanakOkeyModel().getCurrentTable().getBet() >= 5000000L) {
            boardBackground.setVisible(false);
            boardBackgroundVip.setVisible(true);
            boardBackgroundTournament.setVisible(false);
        } else {
            boardBackground.setVisible(true);
            boardBackgroundVip.setVisible(false);
            boardBackgroundTournament.setVisible(false);
        }
    }

    private void hideAndDisable(Actor actor) {
        actor.setVisible(false);
        actor.setTouchable(Touchable.disabled);
    }

    /**
     * Built once during initialize and added to the root; showIngameChipOfferWidget rebuilds it
     * only if the field is still null.
     */
    private void initializeIngameChipOffer() {
        ingameChipOfferWidget = new IngameChipOfferWidget(getStageBuilder());
        getRoot().addActor(ingameChipOfferWidget);
    }

    private void showIngameChipOfferWidget() {
        if (ingameChipOfferWidget == null) {
            initializeIngameChipOffer();
        }
        // The offer receives the purchase items and the current table bet; a tap plays the button
        // sound and starts the purchase flow for the chosen item.
        long currentBet = game.getCanakOkeyModel().getCurrentTable().getBet();
        ingameChipOfferWidget.show(game.getPurchaseItems(), currentBet, new BuyButtonListener() {
            @Override
            public void onClick(IabItem iabItem) {
                mediator.onButtonPressed();
                mediator.startPurchaseFlow(iabItem);
            }
        });
    }

    /**
     * Schedules the offer only when the bet is strictly greater than the player's chips: a bet of
     * 1000 with 800 chips schedules it, while 1000 chips does not. The action runs on the root
     * five seconds after the game starts.
     */
    private void checkIngameChipOfferWidget() {
        // If my chips are less than the table bet, show the chip offer after a delay
        if (game.getCanakOkeyModel().getCurrentTable().getBet() > game.getUserModel().getChips()) {
            getRoot().addAction(Actions.delay(5f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    showIngameChipOfferWidget();
                }
            })));
        }
    }

    /**
     * Rotates the first two double arrow groups by 180 degrees around their centers.
     */
    private void adjustDoubleArrows() {
        doubleArrow0.setOrigin(doubleArrow0.getWidth()/2, doubleArrow0.getHeight()/2);
        doubleArrow0.rotateBy(180f);
        doubleArrow1.setOrigin(doubleArrow1.getWidth()/2, doubleArrow1.getHeight()/2);
        doubleArrow1.rotateBy(180f);
    }

    /**
     * No notification is shown for the local seat while playing; a spectator sees one even for
     * seat 0. The notification stays for 2 seconds.
     */
    public void setPlayerAsDouble(int playerPosition, String name) {
        setPlayerAsDouble(playerPosition);
        if (playerPosition == 0 && !boardScreenMediator.amISpectator()) {
            // No notification for my own go-double.
        } else {
            game.getNotificationManager().showDefaultNotification(game.getLocalizationManager().getString("board_screen_alert_go_double", name), 2f);
        }
    }

    /**
     * Marks any seat as double. Only screen position 0 counts as the local player; the arrows
     * appear only for a seated player, while the double button is hidden even for a spectator.
     */
    public void setPlayerAsDouble(int playerPosition) {
        Group playerInfoWidget = (Group) findActor("playerInfoWidget_" + playerPosition);

        Actor doubleIndicator = playerInfoWidget.findActor("doubleIndicator");
        doubleIndicator.setVisible(true);

        // Double arrows are shown only for me, and only when I am playing
        if (isPlayerMe(playerPosition)) {
            if (boardScreenMediator.amISpectator() == false) {
                showDoubleArrows();
            }

            // Hide double button
            setGoDoubleButtonVisibility(false);
        }
    }

    /**
     * Screen positions are relative to the viewer, so position 0 is always the bottom seat, the
     * one that gets chatBubbleMe in onChatMessageArrived.
     */
    private boolean isPlayerMe(int playerPosition) {
        return playerPosition == 0;
    }

    /**
     * Mirrors setPlayerAsDouble: the arrows are hidden even for a spectator, but the double button
     * returns only for a seated player.
     */
    public void setPlayerAsSingle(int playerPosition) {
        Group playerInfoWidget = (Group) findActor("playerInfoWidget_" + playerPosition);

        Actor doubleIndicator = playerInfoWidget.findActor("doubleIndicator");
        doubleIndicator.setVisible(false);

        if (isPlayerMe(playerPosition)) {
            hideDoubleArrows();
            if (boardScreenMediator.amISpectator() == false) {
                setGoDoubleButtonVisibility(true);
            }
        }
    }

    private void showDoubleArrows() {
        doubleArrow0.setVisible(true);
        doubleArrow1.setVisible(true);
        doubleArrow2.setVisible(true);
        doubleArrow3.setVisible(true);
    }

    private void hideDoubleArrows() {
        doubleArrow0.setVisible(false);
        doubleArrow1.setVisible(false);
        doubleArrow2.setVisible(false);
        doubleArrow3.setVisible(false);
    }

    /**
     * The bubbles are made untouchable so they do not catch taps meant for the widgets under them.
     * The chat panel is built inside a try, and any failure leaves chatManager null; isChatShown,
     * openChat, onChatMessageArrived and updateSpectatorsList all check for that.
     */
    private void initializeChatActors() {
        chatBubbleBottom = (ChatBubble) findActor("chatBubbleMe");
        chatBubbleTop = (ChatBubble) findActor("chatBubbleTopPlayer");
        chatBubbleLeft = (ChatBubble) findActor("chatBubbleLeftPlayer");
        chatBubbleRight = (ChatBubble) findActor("chatBubbleRightPlayer");
        chatBubbleSpectator = (ChatBubble) findActor("chatBubbleSpectator");

        chatBubbleBottom.setTouchable(Touchable.disabled);
        chatBubbleTop.setTouchable(Touchable.disabled);
        chatBubbleLeft.setTouchable(Touchable.disabled);
        chatBubbleRight.setTouchable(Touchable.disabled);
        chatBubbleSpectator.setTouchable(Touchable.disabled);

        try {
            // The quick messages come from one localized string split on "/": a value such as
            // "Hi/Good luck" yields two quick-message buttons.
            String[] quickMessageList = game.getLocalizationManager().getString("chat_quick_messages").split("/");
            Group chatRoot = getStageBuilder().buildGroup("ChatPanel.xml");
            chatManager = new ChatWidgetManager(getStageBuilder(), game.getLog(), game.getImageRepository(), chatRoot)
                    .setDismissOnBackgroundTap(true)
                    .closeButtonId("closeButton")
                    .backgroundId("darkBg")
                    .chatGroupId("chatGroup")
                    .chatHistoryWidgetId("chatHistoryWidget")
                    .sendGroupId("sendGroup")
                    .sendButtonId("sendButton")
                    .editTextId("editText")
                    .floodMessage(game.getLocalizationManager().getString("chat_flood_message"))
                    .quickMessageButtonGroup("ChatQuickMessageButton.xml", "quickMessagesGroup", quickMessageList)
                    .switchButtonsGroup("chatTab", "spectatorsTab")
                    .spectatorsGroup("spectatorsGroup", "ChatSpectatorItem.xml", "spectatorNameLabel", "spectatorChipsLabel", "spectatorProfilePicture", "spectatorLevelStar")
                    .spectatorSeparator("BoardScreen.atlas", "chatSpectatorSeparator")
                    .disabledChatMessageLabel("disabledMessage");

            chatManager.build(getRoot());
            chatManager.setListener(new ChatWidgetManager.ChatManagerListener() {
                @Override
                public void onChatMessage(String message, boolean isFlood) {
                    // Messages the widget flags as flood are dropped and never reach the mediator.
                    if (!isFlood) {
                        sendChatMessage(message);
                    }
                }

                @Override
                public void onChatClosed() {
                    onChatHidden();
                }
            });

            // The panel is still built when the chat setting is off and is then disabled, so the
            // chat button keeps working against an existing panel.
            if (!game.getSettingsManager().getSettingsModel().isChatSettingOn()) {
                chatManager.disableChat();
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.d("Failed to init chat!");
        }
    }

    /**
     * Empty messages, and any message while the chat setting is off, are dropped before the
     * request is sent.
     */
    private void sendChatMessage(final String message) {
        if (!message.equals("") && settingsModel.isChatSettingOn()) {
            ((BoardScreenMediator) mediator).sendChatMessageRequest(message);
        }
    }

    /**
     * Position -1 is the spectator bubble, 0 the bottom, 1 right, 2 top and 3 left; any other
     * value shows no bubble but still reaches the chat history. The game-wide chat log receives
     * the message even when chat is turned off.
     */
    public void onChatMessageArrived(ChatMessageModel chatMessageModel, int uIPosition) {
        if(settingsModel.isChatSettingOn()) {
            switch (uIPosition) {
                case -1:
                    chatBubbleSpectator.displayMessage(chatMessageModel.getMessage());
                    break;
                case 0:
                    chatBubbleBottom.displayMessage(chatMessageModel.getMessage());
                    break;
                case 1:
                    chatBubbleRight.displayMessage(chatMessageModel.getMessage());
                    break;
                case 2:
                    chatBubbleTop.displayMessage(chatMessageModel.getMessage());
                    break;
                case 3:
                    chatBubbleLeft.displayMessage(chatMessageModel.getMessage());
                    break;
            }

            if (chatManager != null) {
                chatManager.displayMessage(chatMessageModel.getFromUser().getName(), chatMessageModel.getMessage());
            }
        }
        game.addChatMessage(CanakUtils.getFormattedChatMessage(chatMessageModel));
    }

    public BoardInfo getBoardInfo() {
        return boardInfo;
    }

    /**
     * The sort buttons call the mediator and play the sort sound without onButtonPressed; the
     * other buttons play the button sound first.
     */
    private void setButtonListeners() {
        findActor("buyChipsButton").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                openBuyChipsPopup();
            }
        });


        findButton("menuButton").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toggleMenuPanel();
            }
        });

        findButton("sortInSeries").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ((BoardScreenMediator) mediator).sortMixed();
                game.getAudioManager().playSortTiles();
            }
        });

        findButton("sortInDouble").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ((BoardScreenMediator) mediator).sortPairs();
                game.getAudioManager().playSortTiles();
            }
        });

        findTextButton("doubleIt").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                showGoDoublePopup();
            }
        });

        findButton("chatButton").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                openChat();
            }
        });

        setDoubleListeners();
    }

    /**
     * The chip list widget is built once and added to the stage root. While it shows, the button
     * group fades out, which also closes the menu panel.
     */
    private void openBuyChipsPopup() {
        if (!game.isPurchaseAvailable()) {
            game.showUnavailableSkuPopup();
        } else {
            if (buyChipsWidget == null) {
                buyChipsWidget = new BuyChipsHorizontalListWidget(game, getStageBuilder());
                stage.getRoot().addActor(buyChipsWidget);

                buyChipsWidget.setListener(new BuyChipsHorizontalListWidget.Listener() {
                    @Override
                    public void onClosed() {
                        mediator.onButtonPressed();
                        hideBuyChipsPopup();
                    }

                    @Override
                    public void onClicked(IabItem iabItem) {
                        // The purchase origin is stored in the screen parameters before the
                        // purchase flow starts.
                        getParameters().put("PurchaseComingFrom", KontagentHelper.PurchaseFrom.PLAY.ordinal());
                        mediator.startPurchaseFlow(iabItem);
                    }
                });
            }

            setButtonGroupVisibility(false);
            buyChipsWidget.show();
        }
    }

    /**
     * Brings the button group back only when chat is closed, because chat also hides the group and
     * onChatHidden restores it.
     */
    private void hideBuyChipsPopup() {
        buyChipsWidget.hide();
        if (!isChatShown()) {
            setButtonGroupVisibility(true);
        }
    }

    /**
     * Arrow index i and clickable group i both route to onDoubleArrowClick(i), so either target
     * reports the same choice.
     */
    private void setDoubleListeners() {
        doubleArrow0.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onDoubleArrowClick(0);
            }
        });

        doubleArrow1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onDoubleArrowClick(1);
            }
        });

        doubleArrow2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onDoubleArrowClick(2);
            }
        });

        doubleArrow3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onDoubleArrowClick(3);
            }
        });

        doubleClickableGroup0.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onDoubleArrowClick(0);
            }
        });

        doubleClickableGroup1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onDoubleArrowClick(1);
            }
        });

        doubleClickableGroup2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onDoubleArrowClick(2);
            }
        });

        doubleClickableGroup3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onDoubleArrowClick(3);
            }
        });
    }

    public void enableDoubleClickableGroups() {
        doubleClickableGroup0.setTouchable(Touchable.enabled);
        doubleClickableGroup1.setTouchable(Touchable.enabled);
        doubleClickableGroup2.setTouchable(Touchable.enabled);
        doubleClickableGroup3.setTouchable(Touchable.enabled);
    }

    public void disableDoubleClickableGroups() {
        doubleClickableGroup0.setTouchable(Touchable.disabled);
        doubleClickableGroup1.setTouchable(Touchable.disabled);
        doubleClickableGroup2.setTouchable(Touchable.disabled);
        doubleClickableGroup3.setTouchable(Touchable.disabled);
    }

    private void onDoubleArrowClick(int index) {
        mediator.onButtonPressed();
        getBoardScreenMediator().onDoubleArrowClick(index);
    }

    /**
     * Acts only while the panel is visible: it slides up by half the game height with a swing,
     * hides, then snaps back down unseen so its layout position is ready for the next opening.
     * With a height of 720 it moves 360.
     */
    private void closeMenuPanel() {
        Group settingsPanel = (Group) findActor("settingsPanel");
        if(settingsPanel.isVisible()) {
            findActor("menuButtonIconUp").setVisible(false);
            findActor("menuButtonIconDown").setVisible(true);
            settingsPanel.addAction(Actions.sequence(
                            Actions.moveBy(0, game.getHeight() / 2, BUTTON_ICON_ANIM_DURATION, Interpolation.swing),
                            Actions.visible(false),
                            Actions.moveBy(0, -game.getHeight() / 2))
            );
        }
    }

    /**
     * Opening reverses the close: the panel jumps up unseen, turns visible, then slides down into
     * its layout position. The icons swap to match the new state.
     */
    private void toggleMenuPanel(Runnable... endActions) {
        onButtonPressed();
        Group settingsPanel = (Group) findActor("settingsPanel");
        final SequenceAction actions;
        if(settingsPanel.isVisible()) {
            findActor("menuButtonIconUp").setVisible(false);
            findActor("menuButtonIconDown").setVisible(true);

            actions = Actions.sequence(
                Actions.moveBy(0, game.getHeight() / 2, BUTTON_ICON_ANIM_DURATION, Interpolation.swing),
                Actions.visible(false),
                Actions.moveBy(0, -game.getHeight() / 2));
        }
        else {
            findActor("menuButtonIconUp").setVisible(true);
            findActor("menuButtonIconDown").setVisible(false);

            actions = Actions.sequence(
                    Actions.moveBy(0, game.getHeight() / 2),
                    Actions.visible(true),
                    Actions.moveBy(0, -game.getHeight() / 2, BUTTON_ICON_ANIM_DURATION, Interpolation.swing));
        }

        // The no-argument overload passes a null array, which is why null is checked; each
        // runnable is appended after the slide and so runs only once the animation ends.
        if (endActions != null) {
            for (Runnable runnable : endActions) {
                actions.addAction(Actions.run(runnable));
            }
        }

        settingsPanel.addAction(actions);
    }

    private void toggleMenuPanel() {
        toggleMenuPanel((Runnable[]) null);
    }

    /**
     * Starts a 30-second turn timer. For other seats the widget is looked up on each call and kept
     * in turnTimerWidget, which therefore holds the most recently used one.
     */
    public void startTurnTimer(int index) {
        if (isPlayerMe(index)) {
            myTurnTimerWidget.start(30f);
        } else {
            Group playerInfoWidget = (Group) findActor("playerInfoWidget_" + index);
            turnTimerWidget = playerInfoWidget.findActor("turnTimer");
            turnTimerWidget.start(30f);
        }
    }

    /**
     * Restarts the seat's timer with 30 as the full length and the server's remaining value.
     */
    public void updateTurnTimer(int index, int remainingValue) {
        if (isPlayerMe(index)) {
            myTurnTimerWidget.start(30f, remainingValue);
        } else {
            Group playerInfoWidget = (Group) findActor("playerInfoWidget_" + index);
            turnTimerWidget = playerInfoWidget.findActor("turnTimer");
            turnTimerWidget.start(30f, remainingValue);
        }
    }

    public void finishTurnTimer(int index) {
        if (isPlayerMe(index)) {
            myTurnTimerWidget.finish();
        } else {
            Group playerInfoWidget = (Group) findActor("playerInfoWidget_" + index);
            turnTimerWidget = playerInfoWidget.findActor("turnTimer");
            turnTimerWidget.finish();
        }
    }

    /**
     * Spectators and position -1 are ignored. The widget's listeners are cleared first, so
     * updating a seat that is reused by another player keeps a single profile listener.
     */
    public void setPlayerWidget(final PlayerModel playerModel, final int screenPosition) {
        // If player is seated and not a spectator
        if (playerModel.isSpectator() == false && screenPosition != -1 ) {
            Group playerWidget = (Group) findActor("playerInfoWidget_" + screenPosition);
            playerWidget.clearListeners();
            playerWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    mediator.onButtonPressed();
                    openProfileScreen(playerModel, 0);
                }
            });

            hideSitButton(screenPosition);

            Label userNameLabel = (Label) playerWidget.findActor("nameLabel");
            userNameLabel.setText(boardScreenMediator.getShortUserName(playerModel));
            GdxUtils.autoTrim(userNameLabel);

            Label chipsLabel = (Label) playerWidget.findActor("chipsLabel");
            chipsLabel.setText(TextUtils.formatChipsWithDolarSymbol(playerModel.getChips()));

            TextButton levelLabel = (TextButton) playerWidget.findActor("levelStar");
            levelLabel.setText(String.valueOf(playerModel.getLevel()));

            // Labels longer than 8 characters are shrunk to fit, for example a chip text such as
            // "$1,250,000" with 10 characters.
            if (chipsLabel.getText().length > 8) {
                GdxUtils.autoScaleLabel(chipsLabel);
            }
            if (userNameLabel.getText().length > 8) {
                GdxUtils.autoScaleLabel(userNameLabel);
            }

            // Loyalty values 13 and 17 with a visible status pick the silver or gold background.
            // The last branch resets both backgrounds and the colors, so a seat reused by another
            // player does not keep the previous occupant's look.
            if (playerModel.getCommonPlayerModel().getLoyalty() == 13 && playerModel.getCommonPlayerModel().isStatusVisible()) {
                //plus silver
                playerWidget.findActor("silverBg").setVisible(true);
                playerWidget.findActor("goldBg").setVisible(false);
                userNameLabel.setColor(Constants.PLUS_PLAYERNAME_COLOR);
                // The color is set in place on the style's fontColor object rather than by
                // replacing the color.
                Label.LabelStyle labelStyle = chipsLabel.getStyle();
                labelStyle.fontColor.set(Constants.PLUS_CHIP_COLOR);

            } else if (playerModel.getCommonPlayerModel().getLoyalty() == 17 && playerModel.getCommonPlayerModel().isStatusVisible()) {
                //plus gold
                playerWidget.findActor("silverBg").setVisible(false);
                playerWidget.findActor("goldBg").setVisible(true);
                userNameLabel.setColor(Constants.PLUS_PLAYERNAME_COLOR);
                Label.LabelStyle labelStyle = chipsLabel.getStyle();
                labelStyle.fontColor.set(Constants.PLUS_CHIP_COLOR);

            } else {
                playerWidget.findActor("silverBg").setVisible(false);
                playerWidget.findActor("goldBg").setVisible(false);
                userNameLabel.setColor(Color.WHITE);
                Label.LabelStyle labelStyle = chipsLabel.getStyle();
                labelStyle.fontColor.set(Constants.DEFAULT_CHIP_COLOR_BOARD);
            }

            // An image still named "profilePicture" has no request yet; after a request it is
            // renamed with the user's default picture name. If that name is gone, the code finds
            // the image by the "cop_profile_picture_" prefix and reads the user id after it,
            // skipping a new request when the same user still holds the seat.
            Image userProfile = (Image) playerWidget.findActor("profilePicture");
            boolean shouldUpdateProfilePicture = true;
            if (userProfile == null) {
                userProfile = (Image) findActorByNamePrefix(playerWidget, "cop_profile_picture_");
                String userId = userProfile.getName().split("cop_profile_picture_")[1];
                if (playerModel.getUserId().equals(userId)) {
                    shouldUpdateProfilePicture = false;
                }
            }

            if (shouldUpdateProfilePicture) {
                userProfile.setName(getDefaultProfilePictureName(playerModel.getUserId()));
                userProfile.setDrawable(getNullPlayerPicture());
                // The request carries the image width and the actor's new name.
                boardScreenMediator.requestProfilePicture(playerModel.getUserId(), (int) userProfile.getWidth(), userProfile.getName());
            }

            Group playerGameInfoGroup = (Group) playerWidget.findActor("playerGameInfoGroup");
            // Bot seats hide the game info group.
            if(playerModel.isBot()) {
                playerGameInfoGroup.setVisible(false);
            } else {
                playerGameInfoGroup.setVisible(true);
            }

            if(playerModel.isDealer()) {
                playerWidget.findActor("dealerIcon").setVisible(true);
            } else{
                playerWidget.findActor("dealerIcon").setVisible(false);
            }

            // The gift icon opens the profile on panel 2, while the player widget opens panel 0.
            Group playerGift = (Group) findActor("gift_player_" + screenPosition);
            playerGift.clearListeners();
            playerGift.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    mediator.onButtonPressed();
                    openProfileScreen(playerModel, 2);
                }
            });

        }
    }

    /**
     * Taps on bots do nothing. keepListeningToBus is called before switching to the profile
     * screen.
     */
    private void openProfileScreen(PlayerModel player, int panel) {
        if (!player.isBot()) {
            boardScreenMediator.keepListeningToBus();
            game.switchToProfileScreen(player.getUserId(), CanakOkey.ScreenType.PLAY, panel);
        }
    }

    /**
     * For each seat exactly one of the player widget and the sit button is visible; these two
     * methods flip both together.
     */
    public void hideSitButton(int index) {
        Group playerWidget = (Group) findActor("playerInfoWidget_" + index);
        playerWidget.setVisible(true);
        findActor("sitButton" + index).setVisible(false);
    }

    public void showSitButton(int index) {
        Group playerWidget = (Group) findActor("playerInfoWidget_" + index);
        playerWidget.setVisible(false);
        findActor("sitButton" + index).setVisible(true);
    }

    /**
     * Each call builds a new drawable from the "userNull" region of Common.atlas; it is used as a
     * placeholder until a requested picture arrives.
     */
    public Drawable getNullPlayerPicture() {
        TextureAtlas commonAtlas = game.getAssetsInterface().getTextureAtlas("Common.atlas");
        return new TextureRegionDrawable(commonAtlas.findRegion("userNull"));
    }

    /**
     * Fills the table info panel with the bet, the safe amount and the game type. Only the icon of
     * the type not in play is hidden here.
     */
    public void updateTableInfo(GameTableModel gameTableModel) {
        long bet = gameTableModel.getBet();
        long safeChips = gameTableModel.getSafe();
        boolean isPairs = gameTableModel.isPairs();

        // GET INFO GROUP
        final Group boardInfoGroup = (Group) findActor("boardInfoGroup");

        // TABLE CHIPS LABEL
        Label chipsLabel = (Label) boardInfoGroup.findActor("tableInfoChipsLabel");
        chipsLabel.setText(TextUtils.formatChipsWithDolarSymbol(bet));
        GdxUtils.autoScaleLabel(chipsLabel);

        // SAFE CHIPS LABEL
        Label safeLabel = (Label) boardInfoGroup.findActor("tableInfoSafeLabel");
        safeLabel.setText(TextUtils.formatChipsWithDolarSymbol(safeChips));
        GdxUtils.autoScaleLabel(safeLabel);

        // PAIR OR SINGLE
        String gameTypeInfo = game.getLocalizationManager().getString(isPairs ? "board_screen_pair" : "board_screen_single");
        Label gameTypeInfoLabel = (Label) boardInfoGroup.findActor("tableInfoGameTypeLabel");
        gameTypeInfoLabel.setText(gameTypeInfo);
        GdxUtils.autoScaleLabel(gameTypeInfoLabel);

        // PAIR/SINGLE ICONS
        findActor(isPairs ? "tableInfoSingleIcon" : "tableInfoPairIcon").setVisible(false);
    }

    /**
     * All four seats are first reset to sit buttons, so a seat without a player keeps its button.
     * Each player's table position is then mapped to a screen position by the mediator;
     * setPlayerWidget skips spectators, whose seat stays empty.
     */
    public void updatePlayerWidgets(GameTableModel currentTable) {
        //reset sit button - player widget states
        for (int i = 0; i < 4; i++) {
            showSitButton(i);
        }
        List<PlayerModel> players = currentTable.getPlayers();
        for (PlayerModel player : players) {
            int screenPosition = boardScreenMediator.findScreenPosition(player.getPosition());
            setPlayerWidget(player, screenPosition);
        }
    }

    public String getJoinedFriendUserId() {
        return (String) parameters.get("JOINED_FRIEND_USER_ID");
    }

    /**
     * Finds the picture actor renamed for this user in any of the four seats and names it
     * "profilePicture" again, so the next setPlayerWidget requests a new picture. The search stops
     * at the first match.
     */
    public void resetPlayerWidgetProfilePictureName(PlayerModel player) {
        // If player is not spectator
        if (player.isSpectator() == false) {
            for (int i = 0; i < 4; i++) {
                Group playerWidget = (Group) findActor("playerInfoWidget_" + i);

                String actorName = getDefaultProfilePictureName(player.getUserId());
                Actor playerWidgetActor = playerWidget.findActor(actorName);
                if (playerWidgetActor != null) {
                    playerWidgetActor.setName("profilePicture");
                    log.d("Profile picture reset for player " + player);
                    return;
                }
            }
        }
    }

    /**
     * Clears the whole tile group, including any pile tiles, before adding the rack. Empty tiles
     * are skipped, and z-indices rise from 1 in rack order, so later tiles draw above earlier
     * ones.
     */
    public void addRackTilesToScreen(List<TileModel> rackTiles, final Touchable touchable) {
        if (tilesWidgetGroup != null) {
            tilesWidgetGroup.clear();
        }
        int zIndex = 1;
        for (TileModel tileOnTheRack : rackTiles) {
            if (tileOnTheRack.isEmptyTile()) continue;
            TileWidget tileWidget = new TileWidget(game.getAssetsInterface(),
                    game.getResolutionHelper(),
                    tileOnTheRack,
                    boardInfo,
                    log);
            tileWidget.initialize();
            tileWidget.setListener(this);
            tileWidget.setZIndex(zIndex++);
            tileWidget.setTouchable(touchable);
            tilesWidgetGroup.addActor(tileWidget);
        }
    }

    /**
     * Adds pile tiles on top of whatever the group holds without clearing it; a later
     * addRackTilesToScreen call would remove them again.
     */
    public void addPileTilesToScreen(List<TileModel>[] piles) {
        for (int i = 0; i < piles.length; i++) {
            for (TileModel tileOnPile : piles[i]) {
                TileWidget tileWidget = new TileWidget(game.getAssetsInterface(),
                        game.getResolutionHelper(),
                        tileOnPile,
                        boardInfo,
                        log);
                tileWidget.initialize();
                tileWidget.setListener(this);
                tilesWidgetGroup.addActor(tileWidget);
            }
        }
    }

    public void updateSafeChips(long amount) {
        Label safeLabel = (Label) ((Group)findActor("boardInfoGroup")).findActor("tableInfoSafeLabel");
        safeLabel.setText(TextUtils.formatChipsWithDolarSymbol(amount));
    }

    /**
     * The shared image jumps to the pool, moves to the player's widget in 0.2 seconds, and is then
     * hidden by invisibleAction.
     */
    public void playPickTileFromPoolAnimation(int screenIndex) {
        Image poolTile = findImage("pool");
        Group playerWidget = (Group) findActor("playerInfoWidget_" + screenIndex);

        moveTileImage.setVisible(true);
        moveTileImage.setPosition(poolTile.getX(), poolTile.getY());
        moveTileImage.addAction(Actions.sequence(
                Actions.moveTo(playerWidget.getX(), playerWidget.getY(), 0.2f),
                invisibleAction));
    }

    @Override
    public void tileWidgetClicked(TileModel tile, float x, float y) {
        // A dummy tile lying on the pile stands for drawing from the pool: a loading indicator
        // appears over it and the mediator is told to draw. Any other tile goes to the normal
        // click handler.
        if (tile.isDummyTile() && tile.getTileState() == TileModel.TileState.ON_PILE) {
            showButtonLoadingWidgetOnDrawTileFromPool(tile);
            getBoardScreenMediator().onDrawingFromPool(tile);
        } else {
            getBoardScreenMediator().onTileWidgetClicked(tile);
        }
    }

    @Override
    public void tilePositionChanged(TileModel tile, float x, float y) {
        ((BoardScreenMediator) getMediator()).tilePositionChanged(tile, x, y);
    }

    @Override
    public void groupPositionChanged(List<TileModel> setTiles, TileModel selectedTile, float x, float y) {
        ((BoardScreenMediator) getMediator()).groupPositionChanged(setTiles ,selectedTile, x, y);
    }

    @Override
    public void longTouchOccured(TileModel tile) {
        ((BoardScreenMediator) getMediator()).longTouchOccurred(tile);
    }

    /**
     * Each TileWidget asks here whether it may be touched, and the mediator decides.
     */
    @Override
    public boolean isTouchable(TileModel tile) {
        return getBoardScreenMediator().isTileTouchable(tile);
    }

    public void addOpponentTileToScreen(int previousOpponentScreenPositionIndex, TileModel tileModel) {
        Vector2 tileScreenPosition = getOpponentScreenPosition(previousOpponentScreenPositionIndex);
        addTileToScreen(tileModel, tileScreenPosition);
    }

    /**
     * Uses the widget's x and y within its parent, not stage coordinates.
     */
    public Vector2 getOpponentScreenPosition(int screenPosIndex) {
        Actor opponent = findActor("playerInfoWidget_" + screenPosIndex);
        return new Vector2(opponent.getX(), opponent.getY());
    }

    /**
     * Dummy tiles are inserted at child index 0, so they draw under every other tile; real tiles
     * are appended and draw on top.
     */
    private void addTileToScreen(TileModel newTile, Vector2 initialPosition) {
        TileWidget tileWidget = new TileWidget(game.getAssetsInterface(),
                game.getResolutionHelper(),
                newTile,
                boardInfo,
                log);
        tileWidget.initialize();
        tileWidget.setListener(this);
        tileWidget.setPosition(initialPosition.x, initialPosition.y);
        if (newTile.isDummyTile()) {
            tilesWidgetGroup.addActorAt(0, tileWidget);
        } else {
            tilesWidgetGroup.addActor(tileWidget);
        }
    }

    /**
     * A Stack iterates from its bottom, so the earliest pushed tile comes first. Each widget wraps
     * a copy of its model and is forced into the ON_RACK look, given an empty name and made
     * untouchable, so it only displays.
     */
    public List<Actor> getTileWidgetsForDisplay(Stack<TileModel> tileModels) {
        List<Actor> tileWidgets = new ArrayList<Actor>();
        // Copies keep the display widgets from sharing models with the given stack
        for (TileModel tileModel : tileModels) {
            TileWidget tileWidget = new TileWidget(assets,
                    game.getResolutionHelper(),
                    TileModel.createCopyOfTile(tileModel),
                    boardInfo,
                    log);
            tileWidget.initialize();
            tileWidget.setTileUIState(TileModel.TileState.ON_RACK);
            tileWidget.setName("");
            tileWidget.setTouchable(Touchable.disabled);
            tileWidget.updateTexture();
            tileWidgets.add(tileWidget);
        }
        return tileWidgets;
    }

    public void addPoolTileToScreen(TileModel newTile) {
        Image pool = findImage("pool");
        Vector2 poolPosition = new Vector2(pool.getX(), pool.getY());
        addTileToScreen(newTile, poolPosition);
    }

    /**
     * The indicator image's local position is moved by the game-area offset before the tile is
     * placed there.
     */
    public void addIndicatorTileToScreen(TileModel newTile) {
        Image indicatorTile = findImage("indicatorTile");
        Vector2 indicatorTilePosition = new Vector2(
            indicatorTile.getX() + game.getResolutionHelper().getGameAreaPosition().x,
            indicatorTile.getY() + game.getResolutionHelper().getGameAreaPosition().y
        );
        addTileToScreen(newTile, indicatorTilePosition);
    }

    public BoardScreenMediator getBoardScreenMediator() {
        return (BoardScreenMediator) mediator;
    }

    /**
     * The tile's listener must be its TileWidget; the loading widget takes that widget's size and
     * position.
     */
    public void showButtonLoadingWidgetOnDrawTileFromPool(TileModel tileModel) {
        tileLoadingWidget.prepareSizeAndPosition((TileWidget)tileModel.getListener());
        tileLoadingWidget.show();
    }

    public void hideButtonLoadingWidget() {
        tileLoadingWidget.hide();
    }

    /**
     * If the mediator's index names no widget, findActor returns null and nothing is updated.
     */
    public void updatePlayerInfo(final String userId, long chip, int level) {
        final int index = ((BoardScreenMediator) mediator).getPlayerIndex(userId);
        Group playerWidget = (Group) findActor("playerInfoWidget_" + index);
        if (playerWidget != null) {
            final Label chipsLabel = (Label) playerWidget.findActor("chipsLabel");
            chipsLabel.setText(TextUtils.formatChipsWithDolarSymbol(chip));
            TextButton levelLabel = (TextButton) playerWidget.findActor("levelStar");
            levelLabel.setText(String.valueOf(level));
        }
    }

    /**
     * Removing and adding again moves the widget to the end of the children, so it draws on top
     * and is the first to be hit by touches.
     */
    public void reAddTile(TileModel tile) {
        TileWidget tileWidget = (TileWidget) tile.getListener();
        tilesWidgetGroup.removeActor(tileWidget);
        tilesWidgetGroup.addActor(tileWidget);
    }

    public void addDummyPoolTileWidget(TileModel dummyPoolTile) {
        Vector2 screenPosition = new Vector2(boardInfo.getPoolPosition().x, boardInfo.getPoolPosition().y);
        addTileToScreen(dummyPoolTile, screenPosition);
    }

    /**
     * Applies only to seated players. Any running countdown is cancelled so its ticks cannot
     * overwrite the waiting label. In tournaments the labels are updated but the popup is never
     * shown. An open chat is closed.
     */
    public void displayWaitingForPlayersPopup() {
        if (boardScreenMediator.amISpectator() == false) {
            if (gameStartingPopup == null) {
                gameStartingPopup = popupManager.get(stage, "popup/game_starting_popup.xml", true, false, 0);
            }

            updateGameStartingPopupListeners(true);
            cancelGameStartCountdownTimer();
            updateGameStartingPopupLabels();

            if (!gameStartingPopup.getVisual().isVisible() && !isTournament()) {
                popupManager.show(gameStartingPopup);
            }

            hideIfChatWidgetVisible();
        }
    }

    /**
     * With forWaitingPlayers true, the invite button and the waiting label show; with false, only
     * the starting label does. Each listener is removed before being added again, so the reused
     * popup keeps one of each. Tournaments hide the leave button and make it untouchable.
     */
    private void updateGameStartingPopupListeners(boolean forWaitingPlayers) {

        gameStartingPopup.setListener(popupListenerUpdateHighlightButtonGroupOnShow);

        String leaveTableButton = "leaveTableButton";
        gameStartingPopup.getActor(leaveTableButton).setVisible(!isTournament());
        gameStartingPopup.getActor(leaveTableButton).setTouchable(isTournament() ? Touchable.disabled : Touchable.enabled);
        gameStartingPopup.removeDefaultButtonClickListener(leaveTableButton);
        gameStartingPopup.getActor(leaveTableButton).removeListener(clickListenerLeaveTable);
        gameStartingPopup.addClickListener(leaveTableButton, clickListenerLeaveTable);

        String inviteButton = "inviteButton";
        gameStartingPopup.removeDefaultButtonClickListener(inviteButton);
        gameStartingPopup.getActor(inviteButton).removeListener(clickListenerInviteButton);
        gameStartingPopup.addClickListener(inviteButton, clickListenerInviteButton);
        gameStartingPopup.getActor(inviteButton).setVisible(forWaitingPlayers);

        gameStartingPopup.getActor("game_starting_label").setVisible(!forWaitingPlayers);
        gameStartingPopup.getActor("waiting_for_players_label").setVisible(forWaitingPlayers);
    }

    /**
     * Seated players only. The task runs at once and then every second, so the label counts 5, 4,
     * 3, 2, 1 on five ticks. On the sixth tick (counter 0) the timer stops; if no game has
     * started, a table that is not full falls back to the waiting popup, and a full one shows the
     * title in black.
     */
    public void displayGameStartCountDownPopup(){
        if (boardScreenMediator.amISpectator() == false) {
            if (gameStartingPopup == null) {
                gameStartingPopup = popupManager.get(stage, "popup/game_starting_popup.xml", true, false, 0);
            }

            updateGameStartingPopupListeners(false);
            updateGameStartingPopupLabels();

            if (!gameStartingPopup.getVisual().isVisible() && !isTournament()) {
                popupManager.show(gameStartingPopup);
            }

            cancelGameStartCountdownTimer();

            // A cancelled java.util.Timer cannot be scheduled again, so each countdown creates a
            // new Timer after the old one is cancelled.
            gameStartCountdownTimer = new Timer("GameStartCountDownTimer");
            gameStartCountdownTimerTask = new TimerTask() {

                private int counter = 5;

                @Override
                public void run() {
                    // The tick runs on the Timer's thread, so the label work is posted to the
                    // render thread; counter is only read and changed inside these posted
                    // runnables.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (counter == 0) {
                                cancelGameStartCountdownTimer();
                                if (!isGameStarted()) {
                                    if (!game.getCanakOkeyModel().getCurrentTable().isFull()) {
                                        displayWaitingForPlayersPopup();
                                    } else {
                                        Label label = (Label) gameStartingPopup.getActor("game_starting_label");
                                        label.setColor(Color.BLACK);
                                        label.setText(game.getLocalizationManager().getString("game_starting_popup_title"));
                                    }
                                }
                            } else {
                                Label label = (Label) gameStartingPopup.getActor("game_starting_label");
                                label.setText(game.getLocalizationManager().getString("game_starting_popup_starting_game", counter));
                            }

                            counter--;
                        }
                    });
                }
            };

            gameStartCountdownTimer.scheduleAtFixedRate(gameStartCountdownTimerTask, 0, 1000L);

            hideIfChatWidgetVisible();
            game.getTableInvitationManager().hideInviteInGamePopup();
        }

    }

    /**
     * Null checks cover the first call, before any countdown has existed.
     */
    private void cancelGameStartCountdownTimer() {
        if (gameStartCountdownTimerTask != null) {
            gameStartCountdownTimerTask.cancel();
        }

        if (gameStartCountdownTimer != null) {
            gameStartCountdownTimer.cancel();
        }
    }

    /**
     * canakLabel shows the table's safe amount, while chipsLabel shows the bet.
     */
    private void updateGameStartingPopupLabels() {
        GameTableModel currentTable = game.getCanakOkeyModel().getCurrentTable();
        String bet           = TextUtils.formatChipsWithDolarSymbol(currentTable.getBet());
        String safe          = TextUtils.formatChipsWithDolarSymbol(currentTable.getSafe());
        String typeText      = currentTable.isPairs() ? game.getLocalizationManager().getString("board_screen_pair") : game.getLocalizationManager().getString("board_screen_single");

        ((Label)gameStartingPopup.getActor("chipsLabel")).setText(bet);
        ((Label)gameStartingPopup.getActor("canakLabel")).setText(safe);
        ((Label)gameStartingPopup.getActor("typeLabel")).setText(typeText);
    }

    /**
     * Does nothing if the popup was never created.
     */
    public void dismissGameStartingPopup() {
        if (gameStartingPopup != null) {
            popupManager.hide(gameStartingPopup);

            // Restore the button group to its initial parent.
            resetButtonGroup();
        }
    }

    /**
     * The popup is fetched from the manager on each call, and the leave button's listeners are
     * cleared before the new one is added. Outside tournaments the message includes the total
     * chips the player has paid at this table.
     */
    private void displayLeaveTablePopup() {
        final Popup popup = popupManager.get(stage, "popup/leaveTablePopup.xml", true, false, 0);

        popup.getActor("leaveTableButton").clearListeners();
        popup.addClickListener("leaveTableButton", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                popupManager.hide(popup);
                boardScreenMediator.sendLeaveTableRequest();
            }
        });

        popup.addClickListener("continueGameButton", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                popupManager.hide(popup);
            }
        });

        String info;
        if (isTournament()) {
            info = game.getLocalizationManager().getString("tournament_leave_table_text");
        } else {
            info = game.getLocalizationManager().getString("popup_leave_table_message", TextUtils.formatChipsWithDolarSymbol(boardScreenMediator.getTotalChipsPaid()));
        }
        ((Label)popup.getActor("message")).setText(info);

        popupManager.show(popup);
    }

    /**
     * Adds the safe only when it was won, and halves the total for pairs using integer division.
     * Example: win 1000 and safe 301 with winSafe in pairs gives 1301 / 2 = 650.
     */
    private int calculateWinPrice(boolean isPair, int winAmount, int safeAmount, boolean winSafe){
        int totalPriceWin = winAmount;
        if (winSafe) {
            totalPriceWin += safeAmount;
        }

        if (isPair) {
            totalPriceWin /= 2;
        }

        return totalPriceWin;
    }

    public void showGameEndPopup(PlayerModel winner, PlayerModel secondWinner, int winAmount, int safeAmount, boolean winSafe){
        // With no winner the draw is shown as a notification, over a popup with no winner. The
        // menu panel closes and the menu button stays untouchable until onGameStarted enables it
        // again.
        gameEndPopup = popupManager.get(stage, "popup/game_end_popup.xml", true, false, 0);
        if(winner == null){ //no winner -- draw
            log.e("Winner User NULL");
            game.getNotificationManager().showWarningNotification(game.getLocalizationManager().getString("popup_game_draw_text"), 4f);
            closeMenuPanel();
            findActor("menuButton").setTouchable(Touchable.disabled);
        }

        // A new Timer is made for each game end, and both buttons cancel it, so the five-second
        // auto close below cannot fire after a manual choice.
        final Timer gameEndTimer = new Timer("GameStartCountDownTimer");
        gameEndPopup.setPopupPosition(boardInfo.getGameEndPopupPosition());

        // Leave cancels the auto close, sends the leave request and returns to the previous
        // screen.
        gameEndPopup.getActor("leaveTableButton").clearListeners();
        gameEndPopup.addClickListener("leaveTableButton", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                gameEndTimer.cancel();
                boardScreenMediator.sendLeaveTableRequest();
                game.backToPreviousScreen();
            }
        });

        // Pending notifications are checked only after the popup has finished hiding.
        final Runnable popupAfterHide = new Runnable() {
            @Override
            public void run() {
                game.getNotificationManager().checkNotifications();
            }
        };

        // Continue hides the popup, resets the board and shows any pending level-up. Then, for a
        // seated player at a CLOSED or OPEN table, fewer than 4 players leads to the waiting
        // popup, otherwise to the countdown.
        gameEndPopup.addClickListener("continueButton", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                gameEndTimer.cancel();
                popupManager.hide(gameEndPopup, popupAfterHide);
                resetBoard();


                displayLevelUpPopupIfNecessary();

                GameTableModel currentTable = game.getCanakOkeyModel().getCurrentTable();
                if ((currentTable.getTableState() == TableInfoModel.TableState.CLOSED || currentTable.getTableState() == TableInfoModel.TableState.OPEN) && boardScreenMediator.amISpectator() == false) {
                    if(currentTable.getPlayers().size() < 4 ) {
                        displayWaitingForPlayersPopup();
                    } else {
                        displayGameStartCountDownPopup();
                    }

                    // Remove bot players before refreshing the player widgets
                    currentTable.removeBotPlayers();
                    updatePlayerWidgets(currentTable);

                }
            }
        });

        // When the safe was won, it is set to 0 in the model and on the label, and the broken clay
        // animation plays; otherwise the plain clay image shows.
        if(winner != null) {
            if (winSafe) {
                game.getCanakOkeyModel().getCurrentTable().getTableInfoModel().setSafe(0L);
                updateSafeChips(0L);
                ((BrokenClayAnimation)gameEndPopup.getActor("animation")).show();
            } else {
                ((Image)gameEndPopup.getActor("clayImage")).setVisible(true);
            }

            ((Label)gameEndPopup.getActor("totalChipsLabel")).setText(
                    TextUtils.formatChipsWithDolarSymbol( calculateWinPrice(game.getCanakOkeyModel().getCurrentTable().isPairs(), winAmount, safeAmount, winSafe)));

            // A second winner switches to the two-winner layout. The picture actors are found by
            // names prefixed with the layout group's name, such as
            // "twoWinner.player1ProfilePicture".
            final Group playerGroup;
            boolean isDoubleWinner = false;
            if (secondWinner != null) {
                playerGroup = (Group) gameEndPopup.getActor("twoWinner");
                isDoubleWinner = true;
            } else {
                playerGroup = (Group) gameEndPopup.getActor("oneWinner");
            }
            playerGroup.setVisible(true);

            final Group winnerGroup = (Group) playerGroup.findActor("player1");
            String winnerName = boardScreenMediator.getShortUserName(winner);
            ((Label) winnerGroup.findActor("nameLabel")).setText(winnerName);
            ((Label) winnerGroup.findActor("chipsLabel")).setText(TextUtils.formatChipsWithDolarSymbol(winner.getChips()));

            Image winnerUserProfile = (Image) winnerGroup.findActor((isDoubleWinner ? "twoWinner" : "oneWinner") + ".player1ProfilePicture");
            winnerUserProfile.setDrawable(getNullPlayerPicture());
            boardScreenMediator.requestProfilePicture(winner.getUserId(), (int ) winnerUserProfile.getWidth(), winnerUserProfile.getName());

            if (secondWinner != null) {
                final Group secondWinnerGroup = (Group) playerGroup.findActor("player2");
                secondWinnerGroup.setVisible(true);
                String secondWinnerName = boardScreenMediator.getShortUserName(secondWinner);
                ((Label) secondWinnerGroup.findActor("nameLabel")).setText(secondWinnerName);
                ((Label) secondWinnerGroup.findActor("chipsLabel")).setText(TextUtils.formatChipsWithDolarSymbol(secondWinner.getChips()));

                Image winner2UserProfile = (Image) secondWinnerGroup.findActor("twoWinner.player2ProfilePicture");
                winner2UserProfile.setDrawable(getNullPlayerPicture());
                boardScreenMediator.requestProfilePicture( secondWinner.getUserId(),
                        (int)winner2UserProfile.getWidth(), winner2UserProfile.getName());
            }
        }

        // The automatic close repeats the continue path but only checks that no new game has
        // started; it does not remove bots or refresh the player widgets.
        TimerTask gameEndTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Cancelling the Timer from inside its own task ends the Timer thread once this
                // run returns.
                gameEndTimer.cancel();
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        popupManager.hide(gameEndPopup, popupAfterHide);
                        resetBoard();
                        displayLevelUpPopupIfNecessary();
                        if(!isGameStarted()) {
                            if(!boardScreenMediator.amISpectator()) {
                                if(game.getCanakOkeyModel().getCurrentTable().getPlayers().size() < 4 ) {
                                    displayWaitingForPlayersPopup();
                                } else {
                                    displayGameStartCountDownPopup();
                                }
                            }
                        }
                    }
                });

            }
        };

        // Closes the popup automatically after 5 * 1000 = 5000 ms unless a button was used first.
        gameEndTimer.schedule(gameEndTimerTask, 5*1000L);
        popupManager.show(gameEndPopup);
        hideIfChatWidgetVisible();

    }

    public boolean isGameEndPopupShowing() {
        return gameEndPopup != null && gameEndPopup.getVisual().isVisible();
    }

    /**
     * Stops all four seats' turn timers and removes every tile widget.
     */
    public void prepareForGameEnd() {
        finishTurnTimer(0);
        finishTurnTimer(1);
        finishTurnTimer(2);
        finishTurnTimer(3);
        tilesWidgetGroup.clear();

    }

    /**
     * Moves groups from their layout parents to the stage root so they draw above the end popup,
     * adding the game-area offset to keep them in place on screen. Example: local x 100 with an
     * offset of 40 becomes stage x 140. In tournaments the rack and table info stay where they
     * are.
     */
    public void highlightForGameEnd() {

        final float tx = game.getResolutionHelper().getGameAreaPosition().x;
        final float ty = game.getResolutionHelper().getGameAreaPosition().y;

        if (!isTournament()) {
            Group rackGroup = (Group) findActor("rackGroup");
            rackGroup.setPosition(rackGroup.getX() + tx, rackGroup.getY() + ty);
            rackGroup.remove();
            stage.addActor(rackGroup);

            Group boardInfoGroup = (Group) findActor("boardInfoGroup");
            boardInfoGroup.setPosition(boardInfoGroup.getX() + tx, boardInfoGroup.getY() + ty);
            boardInfoGroup.remove();
            stage.addActor(boardInfoGroup);
        }

        Group tilesWidget = (Group) findActor("tilesWidgetGroup");
        tilesWidget.setPosition(tilesWidget.getX() + tx, tilesWidget.getY() + ty);
        tilesWidget.remove();
        stage.addActor(tilesWidget);

        alertWidget.remove();
        alertWidget.setX(game.getResolutionHelper().getGameAreaPosition().x);
        stage.addActor(alertWidget);

        if(buyChipsWidget != null) {
            hideBuyChipsPopup();
        }
    }

    /**
     * Resetting first brings buttonGroup back under buttonGroupMain before the main group is
     * lifted again.
     */
    public void updateHighlightButtonGroup() {
        resetButtonGroup();
        highlightButtonGroup();
    }

    /**
     * localToStageCoordinates of the group's own position counts that position twice, and
     * subtracting it once leaves the group's stage position. Example: parent at stage x 40 and
     * group at x 20 give 40 + 20 + 20 = 80, and 80 - 20 = 60. This assumes no rotation or scale.
     */
    public void highlightButtonGroup() {
        Group mainGroup = (Group) findActor("buttonGroupMain");
        if (defaultPositionButtonGroupMain == null) {
            defaultPositionButtonGroupMain = new Vector2(mainGroup.getX(), mainGroup.getY());
        }
        if (absolutePositionButtonGroupMain == null) {
            absolutePositionButtonGroupMain = mainGroup.localToStageCoordinates(new Vector2(mainGroup.getX(), mainGroup.getY()));
        }
        mainGroup.setPosition(absolutePositionButtonGroupMain.x - defaultPositionButtonGroupMain.x, absolutePositionButtonGroupMain.y - defaultPositionButtonGroupMain.y);
        mainGroup.remove();
        stage.addActor(mainGroup);

        // The notification group is moved to the end of the stage children, so it draws above the
        // lifted button group.
        Group notificationGroup = (Group) findActor("notificationBase");
        if (notificationGroup != null) {
            notificationGroup.remove();
            stage.addActor(notificationGroup);
        }
    }

    /**
     * buttonGroup is found from the stage root wherever it currently sits and re-attached under
     * buttonGroupMain; buttonGroupMain itself stays where highlightButtonGroup put it.
     */
    public void resetButtonGroup() {
        Group buttonGroup = (Group) stage.getRoot().findActor("buttonGroup");
        buttonGroup.remove();
        Group mainGroup = (Group) findActor("buttonGroupMain");
        mainGroup.addActor(buttonGroup);
        Group settingsPanel = (Group) findActor("settingsPanel");
        GdxUtils.addActor(mainGroup, settingsPanel);
    }

    /**
     * The negated bet rises by the widget's height over one second, hides, then moves back down
     * unseen during a second step, ready for the next bet.
     */
    public void showBetAnimation(int position, long betAmount) {
        final String betText = TextUtils.formatChips(-betAmount);
        Label label = ((Group)findActor("playerInfoWidget_" + position)).findActor("betAmount");
        float moveAmount = findActor("playerInfoWidget_" + position).getHeight();
        label.setText(betText);
        label.addAction(Actions.sequence(Actions.visible(true), Actions.moveBy(0, moveAmount, SHOW_BET_ANIM_DURATION),
                Actions.visible(false),Actions.moveBy(0, -moveAmount, SHOW_BET_ANIM_DURATION)));
    }

    /**
     * Reverses highlightForGameEnd: the offset is subtracted and each group returns under
     * gameEndHighlightGroup.
     */
    public void resetHighlightForGameEnd() {

        final float tx = game.getResolutionHelper().getGameAreaPosition().x;
        final float ty = game.getResolutionHelper().getGameAreaPosition().y;

        Group highlightGroup = (Group) findActor("gameEndHighlightGroup");

        Group boardInfoGroup = (Group) findActor("boardInfoGroup");
        boardInfoGroup.setPosition(boardInfoGroup.getX() - tx, boardInfoGroup.getY() - ty);
        boardInfoGroup.remove();
        highlightGroup.addActor(boardInfoGroup);

        Group rackGroup = (Group) findActor("rackGroup");
        rackGroup.setPosition(rackGroup.getX() - tx, rackGroup.getY() - ty );
        rackGroup.remove();
        highlightGroup.addActor(rackGroup);

        Group tilesWidget = (Group) findActor("tilesWidgetGroup");
        tilesWidget.setPosition(tilesWidget.getX() - tx, tilesWidget.getY() - ty);
        tilesWidget.remove();
        highlightGroup.addActor(tilesWidget);
    }

    /**
     * contains(rackGroup, true) compares by identity, and the rack is a direct stage child only
     * after highlightForGameEnd, so this acts only after a highlight. If no new game has started,
     * the table is set OPEN, the board is rebuilt empty and the tiles are cleared.
     */
    public void resetBoard() {
        Group rackGroup = (Group) findActor("rackGroup");
        if (stage.getActors().contains(rackGroup, true)) {
            if(!isGameStarted()){
                game.getCanakOkeyModel().getCurrentTable().setTableState(TableInfoModel.TableState.OPEN);
            }
            resetHighlightForGameEnd();
            if(!isGameStarted()) {
                ((BoardScreenMediator)mediator).initializeCanakBoard(Collections.<TileModel>emptyList());
                if (tilesWidgetGroup != null) {
                    tilesWidgetGroup.clear();
                }
            }
        }
    }

    private boolean isGameStarted() {
        return game.getCanakOkeyModel().getCurrentTable().getTableState() == TableInfoModel.TableState.GAME_STARTED;
    }

    /**
     * OK sends the go-pair request before hiding the popup; Cancel only hides it.
     */
    public void showGoDoublePopup() {
        final Popup infoPopup = popupManager.get(stage, "popup/goDoublePopup.xml", true, false, 0);

        ((Label)infoPopup.getActor("infoText")).setText(getMediator().getLocalizedText("popup_go_double_text"));
        ((Label)infoPopup.getActor("infoTitle")).setText(getMediator().getLocalizedText("popup_go_double_title"));

        infoPopup.addClickListener("okButton", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                getBoardScreenMediator().sendGoPairRequest();
                popupManager.hide(infoPopup);
                mediator.onButtonPressed();
            }
        });

        infoPopup.addClickListener("cancelButton", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                popupManager.hide(infoPopup);
                mediator.onButtonPressed();
            }
        });
        popupManager.show(infoPopup);
    }

    public void setGoDoubleButtonVisibility(boolean visible) {
        findActor("doubleIt").setVisible(visible);
    }

    /**
     * Fading in makes the group visible first so the fade can be seen, and fading out hides it
     * only after the fade. Hiding also closes the menu panel.
     */
    public void setButtonGroupVisibility(boolean setVisible) {
        Group buttonGroup = (Group) findActor("buttonGroup");
        if (setVisible) {
            buttonGroup.addAction(Actions.sequence(getFadeInAction()));
        } else {
            buttonGroup.addAction(Actions.sequence(getFadeOutAction()));
            closeMenuPanel();
        }
    }

    public void updateButtonsVisibility() {
        // Spectators get the buttons hidden
        if(boardScreenMediator.amISpectator()) {
            updateButtonsVisibility(false);
        } else {
            // The overload makes the chest visible, so it is hidden again here for tournaments;
            // the gift group is shown to seated players only.
            updateButtonsVisibility(true);
            findActor("gift_group").setVisible(true);
            timeChestWidget.setVisible(isTournament() ? false : true);
        }
    }

    public void updateButtonsVisibility(boolean setVisible) {
        findActor("sortInDouble").setVisible(setVisible);
        findActor("sortInSeries").setVisible(setVisible);
        timeChestWidget.setVisible(setVisible);
    }

    private SequenceAction getFadeInAction() {
        return Actions.sequence(Actions.visible(true), Actions.fadeIn(0.3f));
    }

    private SequenceAction getFadeOutAction() {
        return Actions.sequence(Actions.fadeOut(0.3f), Actions.visible(false));
    }

    /**
     * Restores the button group. At an OPEN table the mediator may bring back the start popup that
     * openChat dismissed. The onscreen keyboard is closed when chat is enabled.
     */
    private void onChatHidden() {
        setButtonGroupVisibility(true);

        if (game.getCanakOkeyModel().getCurrentTable().getTableState() == TableInfoModel.TableState.OPEN) {
            getBoardScreenMediator().displayGameStartPopupIfNecessary();
        }

        if(settingsModel.isChatSettingOn()) {
            Gdx.input.setOnscreenKeyboardVisible(false);
        }
    }

    public void openChat() {
        if (chatManager != null && !isChatShown()) {
            chatManager.show();
            setButtonGroupVisibility(false);

            // At an OPEN table a visible starting popup is dismissed so it does not overlap the
            // chat; dismissing also re-attaches the button group.
            if (game.getCanakOkeyModel().getCurrentTable().getTableState() == TableInfoModel.TableState.OPEN && gameStartingPopup != null && gameStartingPopup.getVisual().isVisible()) {
                dismissGameStartingPopup();
            }
        }
    }

    public boolean isComingFromLobby() {
        return "COMING_FROM_LOBBY".equals(parameters.get("COMING_FROM"));
    }

    /**
     * The "COMING_FROM" screen parameter decides tournament mode, which the layout, popups and
     * menus throughout the screen check.
     */
    public boolean isTournament() {
        return "COMING_FROM_TOURNAMENT".equals(parameters.get("COMING_FROM"));
    }

    /**
     * Scales the safe label around its center to 1.8 over 0.5 seconds, holds for 0.5, and returns
     * to 1 over 0.7, 1.7 seconds in all.
     */
    private void highlightSafeChip(){
        final Group safeChipsLabel = (Group) findActor("tableInfoSafeLabelScale");
        safeChipsLabel.setOrigin(safeChipsLabel.getWidth()/2, safeChipsLabel.getHeight()/2);

        final float scaleFactor = 1.8f;
        final float playTime = 0.5f;
        safeChipsLabel.addAction(Actions.sequence(
                Actions.scaleTo(scaleFactor, scaleFactor, playTime, Interpolation.pow4In),
                Actions.delay(playTime),
                Actions.scaleTo(1f, 1f, 0.7f, Interpolation.pow4Out)
        ));
    }

    /**
     * Priority order: close an open chat, else confirm leaving a running game, else leave at once.
     * Returns true so the back press counts as handled.
     */
    @Override
    public boolean handleBackButton() {
        if (isChatShown()) {
            chatManager.hide();
        } else if(shouldDisplayLeaveTablePopup()) {
            displayLeaveTablePopup();
        } else {
            boardScreenMediator.sendLeaveTableRequest();
        }
        return true;
    }

    /**
     * True only for a seated player while the table state is GAME_STARTED.
     */
    boolean shouldDisplayLeaveTablePopup() {
        return !boardScreenMediator.amISpectator() && game.getCanakOkeyModel().getCurrentTable().getTableState() == TableInfoModel.TableState.GAME_STARTED;
    }

    public void setAllPlayersAsSingle() {
        for(int i = 0; i < 4; i++) {
            setPlayerAsSingle(i);
        }
    }

    /**
     * An empty stack shows nothing. Size and padding come from the scaled values of the config
     * actor, and the scroll pane is inserted before okButton in the child order, so the button
     * draws above it.
     */
    public void showDisplayThrownTilesPopup(Stack<TileModel> tileModelsFromPile) {
        List<Actor> tileWidgets = getTileWidgetsForDisplay(tileModelsFromPile);
        if (tileWidgets.size() > 0) {
            final Popup popup = popupManager.get(stage, "popup/displayThrownTilesPopup.xml", true, false, 0);
            CanakWidgetConfig info = (CanakWidgetConfig) popup.getActor("scrollPaneInfo");

            Table contentTable = new Table();
            for (Actor tileActor : tileWidgets) {
                contentTable.add(tileActor).width(tileActor.getWidth()).height(tileActor.getHeight())
                        .padRight(info.getPositionMultFloat("padRight"));
            }

            ScrollPane scrollPane = new ScrollPane(contentTable);
            scrollPane.setSize(info.getPositionMultFloat("width"), info.getPositionMultFloat("height"));
            scrollPane.setPosition(info.getX(), info.getY());
            popup.getVisual().addActorBefore(popup.getActor("okButton"), scrollPane);

            popup.addClickListener("okButton", new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    mediator.onButtonPressed();
                    popupManager.hide(popup);
                }
            });
            popupManager.show(popup);
        }
    }

    /**
     * Button's own ClickListener drives its pressed state, so it is kept while listeners from
     * earlier show calls are cleared. Only spectators sit down; seated players just hear the
     * button sound.
     */
    private void prepareSitButtons() {
        for (int i = 0; i < 4; i++) {
            final int screenPosition = i;
            Button button = (Button) findActor("sitButton" + screenPosition);

            // Keep the button's own click listener, drop any others
            ClickListener defaultListener = button.getClickListener();
            button.clearListeners();
            button.addListener(defaultListener);

            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    mediator.onButtonPressed();
                    if (boardScreenMediator.amISpectator()) {
                        boardScreenMediator.sitTable(screenPosition);
                    }
                }
            });
        }
    }

    /**
     * Searches direct children only and returns the first actor whose name starts with the prefix,
     * or null.
     */
    private Actor findActorByNamePrefix(Group rootGroup, String prefix) {
        Iterator<Actor> iterator = rootGroup.getChildren().iterator();
        while (iterator.hasNext()) {
            Actor actor = iterator.next();
            if (actor.getName().startsWith(prefix)) {
                return actor;
            }
        }
        return null;
    }

    public void showAlert(String text) {
        alertWidget.showAlert(text);
    }

    /**
     * The joker id is derived from the indicator value by TileUtils before the tile is placed on
     * the indicator spot.
     */
    public void setIndicatorTile(int indicator) {
        int jokerId = TileUtils.calculateJokerId(indicator);
        TileModel tileModel = TileModel.createTileOnPile(indicator, jokerId);
        addIndicatorTileToScreen(tileModel);
    }

    /**
     * Display only: the widget has no listener and is added straight to the stage. It slides in
     * from x 0 over 0.5 seconds, then turns +30, -60, +60, -60 and +30 degrees, which sum to 0 so
     * it ends upright, over 1.6 seconds, and is removed after 2.1 seconds.
     */
    public void startIndicatorAnimation(int indicator, int jokerId) {
        TileModel tileModel = TileModel.createTileOnPile(indicator, jokerId);
        TileWidget tileWidget = new TileWidget(assets,
                game.getResolutionHelper(),
                tileModel,
                boardInfo,
                log);
        tileWidget.initialize();
        tileWidget.setPosition(0f, boardInfo.getIndicatorPosition().y);
        tileWidget.setVisible(true);
        tileWidget.setOrigin(tileWidget.getWidth() * 0.5f, tileWidget.getHeight() * 0.5f);

        final float rotation = 30f;
        final float rotateDuration = 0.2f;
        final float moveDuration = 0.5f;
        final Interpolation moveInterpolation = Interpolation.exp5Out;
        final Interpolation swingInterpolation = Interpolation.pow2;
        float targetX = boardInfo.getIndicatorPosition().x;
        float targetY = boardInfo.getIndicatorPosition().y;

        stage.addActor(tileWidget);

        // Slide the tile in, swing it back and forth, then remove it
        tileWidget.addAction(Actions.sequence(
                Actions.moveTo(targetX, targetY, moveDuration, moveInterpolation),
                Actions.rotateBy(rotation, rotateDuration),
                Actions.rotateBy(-rotation * 2f, 2f * rotateDuration, swingInterpolation),
                Actions.rotateBy(2f * rotation, 2f * rotateDuration, swingInterpolation),
                Actions.rotateBy(-rotation * 2f, 2f * rotateDuration, swingInterpolation),
                Actions.rotateBy(rotation, rotateDuration, swingInterpolation),
                Actions.removeActor()
        ));
    }

    /**
     * Makes the menu button touchable again, undoing the draw case of showGameEndPopup.
     */
    public void onGameStarted() {
        highlightSafeChip();
        checkIngameChipOfferWidget();
        findActor("menuButton").setTouchable(Touchable.enabled);
    }

    public boolean isChatShown() {
        return chatManager != null && chatManager.isShown();
    }

    public void hideIfChatWidgetVisible() {
        if (isChatShown()) {
            chatManager.hide();
        }
    }

    /**
     * Seated players only: during a game the next chest begins, and in any other table state the
     * chest is paused.
     */
    public void timeChestCollected(final TableInfoModel.TableState state) {
        if (!boardScreenMediator.amISpectator()) {
            if (state == TableInfoModel.TableState.GAME_STARTED) {
                timeChestManager.nextTimeChest();
            } else {
                timeChestManager.pause();
            }
        }
    }

    /**
     * A second call before display overwrites the first, so only the latest level and bonus
     * appear.
     */
    public void notifyLevelUp(String newLevel, String bonusAmountText) {
        levelUpPopupNewLevel = newLevel;
        levelUpPopupBonusChips = bonusAmountText;
        levelUpPopupShouldDisplay = true;
    }

    /**
     * Built once; later calls reuse the same popup and its OK listener.
     */
    private void initializeLevelUpPopup() {
        if (levelUpPopup == null) {
            levelUpPopup = popupManager.get(stage, "popup/level_up_popup.xml", true, false, 0);
            log.d(levelUpPopup.getName());
            levelUpPopup.setClickListener("ok_button", new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    mediator.onButtonPressed();
                    popupManager.hide(levelUpPopup);
                }
            });
        }
    }

    private void displayLevelUpPopup(final String newLevel, final String bonusAmountText) {
        initializeLevelUpPopup();
        ((Label)levelUpPopup.getActor("newLevel")).setText(newLevel);
        ((Label)levelUpPopup.getActor("bonusAmount")).setText(bonusAmountText);
        popupManager.showWithPriority(levelUpPopup);
    }

    /**
     * The flag is cleared before showing, so each notifyLevelUp leads to at most one popup from
     * here.
     */
    public synchronized void displayLevelUpPopupIfNecessary() {
        if(levelUpPopupShouldDisplay) {
            levelUpPopupShouldDisplay = false;
            displayLevelUpPopup(levelUpPopupNewLevel, levelUpPopupBonusChips);
        }
    }

    /**
     * The list is rebuilt from the table's spectators with 120 by 120 picture URLs and passed to
     * chat only if the panel exists.
     */
    public void updateSpectatorsList() {
        List<ChatWidgetSpectatorModel> spectators = new ArrayList<ChatWidgetSpectatorModel>();
        for (PlayerModel playerModel : game.getCanakOkeyModel().getCurrentTable().getSpectators()) {
            spectators.add(new ChatWidgetSpectatorModel(
                    playerModel.getUserId(),
                    playerModel.getName(),
                    game.getFacebook().getProfilePictureUrl(playerModel.getUserId(), 120, 120),
                    playerModel.getLevel(),
                    playerModel.getChips()
            ));
        }

        if (chatManager != null) {
            chatManager.updateSpectators(spectators, true);
        }
    }

    public void removeGiftLabel(String groupName){
        Group giftGroup = (Group) findActor(groupName);
        if(giftGroup != null) {
            giftGroup.findActor("giftPlus").setVisible(false);
        }
    }

    /**
     * Restores the default send-gift icon, scaled by the size multiplier and placed at (10, 12)
     * times the position multiplier; a multiplier of 1.5 gives (15, 18).
     */
    public void addGiftImageAndLabel(String groupName) {
        Group giftGroup = (Group) findActor(groupName);
        if(giftGroup != null) {
            giftGroup.findActor("giftPlus").setVisible(true);

            Image image = (Image) giftGroup.findActor("image");

            TextureAtlas atlas = game.getAssetsInterface().getTextureAtlas("BoardScreen.atlas");
            TextureRegionDrawable drawable = new TextureRegionDrawable(atlas.findRegion("sendGift"));

            float sizeMultiplier = game.getResolutionHelper().getSizeMultiplier();
            float positionMultiplier = game.getResolutionHelper().getPositionMultiplier();
            image.setSize(drawable.getMinWidth() * sizeMultiplier, drawable.getMinHeight() * sizeMultiplier);
            image.setPosition(10f * positionMultiplier, 12f * positionMultiplier);
            image.setDrawable(drawable);
        }
    }

    /**
     * Loops over table positions 0 to 3 and maps each to its screen gift group. Empty seats, bots
     * and blocked users have the group hidden; a player with a gift has its image loaded with this
     * screen as the target; others get the default icon.
     */
    public void setGifts() {
        for (int i = 0; i < 4; i++) {
            final PlayerModel player = game.getCanakOkeyModel().getCurrentTable().getPlayerAtPosition(i);
            String groupName = "gift_player_" + boardScreenMediator.findScreenPosition(i);
            if( player != null && !player.isBot()) {
                findActor(groupName).setVisible(true);
                if (game.isUserBlocked(player.getUserId())) {
                    findActor(groupName).setVisible(false);
                } else  if (player.hasGift()) {
                    removeGiftLabel(groupName);
                    game.getGiftManager().loadGiftImage(player.getGiftId(), groupName, this);
                } else {
                    addGiftImageAndLabel(groupName);
                }
            } else {
                findActor(groupName).setVisible(false);
            }
        }
    }

    /**
     * The gift group moves to temp_gift and starts at the sender's widget, or at the screen's
     * top-right corner for sender -1, flies back over one second to its saved position, then
     * returns to gift_group. Errors are logged rather than thrown.
     */
    public void sendGift(final String groupName, final int senderPosition, final int receiverPosition) {
        try {
            final Group playerGift = (Group) findActor(groupName);
            final Group giftGroup = (Group) findActor("gift_group");
            final Group tempgiftGroup = (Group) findActor("temp_gift");

            float beginX;
            float beginY;

            if (senderPosition == -1) {
                beginX = game.getResolutionHelper().getScreenWidth();
                beginY = game.getResolutionHelper().getScreenHeight();
            } else {
                Group sender = (Group) findActor("playerInfoWidget_" + senderPosition);
                beginX = sender.getX();
                beginY = sender.getY();
            }
            float posX = playerGift.getX();
            float posY = playerGift.getY();

            playerGift.setPosition(beginX, beginY);
            playerGift.remove();

            tempgiftGroup.addActor(playerGift);

            Action swapGroup = new Action(){
                @Override
                public boolean act(float v) {
                    playerGift.remove();
                    giftGroup.addActor(playerGift);
                    return true;
                }
            };

            playerGift.addAction(Actions.sequence(
                    Actions.moveTo(posX, posY, 1f, Interpolation.circleOut),
                    swapGroup
            ));


            removeGiftLabel(groupName);

        } catch(Exception e) {
            log.e("sendGift error occured. GroupName ="+groupName+" SenderPosition="+senderPosition+" ReceiverPosition="+receiverPosition , e);
        }
    }


    public boolean isBuyChipsWidgetVisible() {
        return buyChipsWidget != null && buyChipsWidget.isVisible();
    }

    /**
     * Names the group "emoticon_" plus the receiver position and returns that name, or "" if
     * building fails.
     */
    public String createEmoticonGroup(int receiverPosition) {
        String name;
        try {
            final Group emoticonGroup = getStageBuilder().buildGroup("EmoticonGroup.xml");
            emoticonGroup.setName("emoticon_" + receiverPosition);
            stage.addActor(emoticonGroup);
            name = emoticonGroup.getName();
        } catch (Exception e) {
            log.e("Error occured while creating EmoticonGroup. ReceiverPosition= "+receiverPosition, e);
            name = "";
        }
        return name;
    }

    public void sendEmoticon(String emoticonGroupName, String giftGroupName, int senderPosition, int receiverPosition) {
        try {
            final Group playerGift = (Group) findActor(giftGroupName);
            final Group emoticonGroup = (Group) findActor(emoticonGroupName);

            float beginX;
            float beginY;

            if (senderPosition == -1) {
                beginX = game.getResolutionHelper().getScreenWidth();
                beginY = game.getResolutionHelper().getScreenHeight();
            } else {
                Group sender = (Group) findActor("playerInfoWidget_" + senderPosition);
                beginX = sender.getX();
                beginY = sender.getY();
            }

            // The game-area x is added to the gift's position for the emoticon, which lives on the
            // stage root.
            float posX = playerGift.getX() + game.getResolutionHelper().getGameAreaPosition().x;
            float posY = playerGift.getY();

            emoticonGroup.setPosition(beginX, beginY);

            // Actions.addAction starts the gift's fade at once, alongside the one-second flight;
            // the emoticon then stays 5 seconds, fades out over 0.5, the gift fades back in, and
            // the group's image is disposed and the group removed.
            emoticonGroup.addAction(Actions.sequence(
                    Actions.addAction(Actions.alpha(0f, 0.5f), playerGift),
                    Actions.moveTo(posX, posY, 1f, Interpolation.circleOut),
                    Actions.delay(5f),
                    Actions.alpha(0f, 0.5f),
                    Actions.addAction(Actions.alpha(1f, 0.5f), playerGift),
                    Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                disposeImage(emoticonGroup);
                                emoticonGroup.remove();
                            }
                    })
            ));

        } catch (Exception e) {
            log.e("sendGift error occured. GroupName ="+emoticonGroupName+" SenderPosition="+senderPosition+" ReceiverPosition="+receiverPosition , e);
        }
    }

    /**
     * Shows the tournament result panel, with green pieces for a win and red for a loss, and moves
     * the tile group onto the result rack.
     */
    public void showEndGameForTournament(final PlayerModel player, boolean amIWinner) {

        Group gameEndGroup = (Group) findActor("gameEndTournament");
        gameEndGroup.setVisible(true);

        Image belt = (Image) gameEndGroup.findActor(amIWinner ? "beltGreen" : "beltRed");
        belt.setVisible(true);

        startTitleAnimation(amIWinner, gameEndGroup);

        Image transparentBg = (Image) gameEndGroup.findActor("transparentBg");
        float originalX = belt.getX();

        // Widens the belt and background beyond the game area. Example: original x 10, offset 40,
        // screen 1280: belt x = -30 and width = 1280 + 2 * (40 - 10) = 1340; the background starts
        // at -30 - 40 = -70.
        belt.setX(belt.getX() - getStageBuilder().getResolutionHelper().getGameAreaPosition().x);
        belt.setWidth(getStageBuilder().getResolutionHelper().getScreenWidth() + ((-originalX + getStageBuilder().getResolutionHelper().getGameAreaPosition().x) * 2));

        transparentBg.setX(belt.getX() - getStageBuilder().getResolutionHelper().getGameAreaPosition().x);
        transparentBg.setWidth(getStageBuilder().getResolutionHelper().getScreenWidth() + ((-originalX + getStageBuilder().getResolutionHelper().getGameAreaPosition().x) * 2));

        Actor rackGroup = gameEndGroup.findActor("rackGroupTournament");

        ActorExtensions.findLabel(gameEndGroup, "userName").setText(TextUtils.getShortName(player.getName()));

        game.requestProfilePicture(player.getUserId(), "profilePictureTournament");

        ActorExtensions.findTextButton(gameEndGroup, "levelStartTournament").setText(String.valueOf(player.getLevel()));

        // The tile group takes the tournament rack's scale and position, plus the game-area
        // offset.
        tilesWidgetGroup.setScale(rackGroup.getScaleX(), rackGroup.getScaleY());
        tilesWidgetGroup.setPosition(
                getStageBuilder().getResolutionHelper().getGameAreaPosition().x + rackGroup.getX(),
                getStageBuilder().getResolutionHelper().getGameAreaPosition().y + rackGroup.getY());

        TournamentStatsModel statsModel = player.getCommonPlayerModel().getTournamentStatsModel();
        // A gold crown takes priority over silver; without either, the crown animation is hidden
        // and the normal frame is shown.
        if(statsModel.getHasGoldCrown()) {
            getRoot().addActor(buildGoldCrownAnimation((Group) findActor("crownAnim")));
            findActor("frameGold").setVisible(true);
        } else if(statsModel.getHasSilverCrown()) {
            getRoot().addActor(buildSilverCrownAnimation((Group) findActor("crownAnim")));
            findActor("frameSilver").setVisible(true);
        } else {
            findActor("crownAnim").setVisible(false);
            findActor("frameNormal").setVisible(true);
        }
    }

    /**
     * The scale is set at once to 0.2, then scaleBy adds 1 with a bounce over 0.6 seconds, so the
     * title settles at 1.2.
     */
    private void startTitleAnimation(boolean amIWinner, Group gameEndGroup) {
        Image title = (Image) gameEndGroup.findActor( amIWinner ? "titleGreen" : "titleRed");
        title.setOrigin(Align.center);
        title.addAction(Actions.sequence(
                Actions.scaleTo(0.2f, 0.2f, 0f),
                Actions.show(),
                Actions.scaleBy(1f, 1f, 0.6f, Interpolation.bounceOut)
        ));
    }
}
