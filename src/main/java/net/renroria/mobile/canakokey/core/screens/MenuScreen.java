/*
 * A libGDX scene2d main menu that finds actors from the stage layout by name and wires them to the
 * mediator and game services: the menu list, the friends and settings side panels, tournament
 * entry, buying chips, the profile, language choice and legal links. The constructor builds the
 * panels, buttons and settings before the menu. Each show() rebuilds the friends panel, refreshes
 * player data, starts or stops the tournament countdown and runs a chain of popups: daily bonus,
 * then welcome back, loyalty or campaign, then the tournament pointer. render() limits lobby
 * update requests to one every 10 seconds and delays friend search filtering by 0.35 seconds;
 * hide() cancels the countdown and detaches the settings listener.
 */
package net.renroria.mobile.canakokey.core.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.renroria.libgdx.stagebuilder.core.AbstractGame;
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.libgdx.stagebuilder.core.widgets.ToggleWidget;
import net.renroria.libgdx.stagebuilder.core.widgets.listwidget.ListWidget;
import net.renroria.mobile.android.net.protocol.RequestHolder;
import net.renroria.mobile.android.spinner.SpinnerListener;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.android.util.timer.SimpleTimerTask;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.Constants;
import net.renroria.mobile.canakokey.core.mediators.MenuScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.RootMediator;
import net.renroria.mobile.canakokey.core.model.FriendModel;
import net.renroria.mobile.canakokey.core.model.SettingsModel;
import net.renroria.mobile.canakokey.core.models.TournamentUserModel;
import net.renroria.mobile.canakokey.core.net.request.JoinTournamentRequest;
import net.renroria.mobile.canakokey.core.net.request.QuickPlayRequest;
import net.renroria.mobile.canakokey.core.net.request.TosPpRequest;
import net.renroria.mobile.canakokey.core.tospp.LegalModel;
import net.renroria.mobile.canakokey.core.util.CanakUtils;
import net.renroria.mobile.canakokey.core.util.FriendListAdapter;
import net.renroria.mobile.canakokey.core.util.FriendListWidgetListener;
import net.renroria.mobile.canakokey.core.util.KontagentHelper;
import net.renroria.mobile.canakokey.core.util.SettingsManager;
import net.renroria.mobile.canakokey.core.utils.LocaleTag;
import net.renroria.mobile.canakokey.core.widgets.CanakOkeyMenuWidget;
import net.renroria.mobile.canakokey.core.widgets.MaskWidget;
import net.renroria.mobile.core.ui.popup.Popup;
import net.renroria.mobile.core.ui.widget.action.ChipLabelAnimation;
import net.renroria.mobile.core.ui.widget.action.DailyBonusAnimation;
import net.renroria.mobile.core.ui.widget.scroller.LinearScrollerListener;

/**
 * Menu screen.
 */
public class MenuScreen extends RootScreen implements FriendListWidgetListener, LinearScrollerListener {
    /**
     * Key for the countdown task in the timer manager. startTournamentTimer cancels this key
     * before scheduling, and stopTournamentTimer and hide cancel it too, so every start, stop and
     * hide goes through the same key.
     */
    private final String MENU_TOURNAMENT_TIMER = "menuTournamentTimer";
    /**
     * These names serve three purposes: each is the localization key for its menu label, the actor
     * name set in getMenuActor, and the value that selectedActorClicked compares to route a click.
     */
    private final String PLAY_NOW = "menu_play_now";
    private final String TOP_25 = "menu_top_25";
    private final String SELECT_ROOM = "menu_select_room";
    private final String FEEDBACK = "menu_feedback";
    private final String CREATE_TABLE = "menu_create_table";

    /**
     * Replaces the layout's "scrollGroup" in the settings panel. Code that later removes a
     * settings row calls layout() on it so the remaining rows move up and the scroll range is
     * recomputed.
     */
    private ScrollPane settingsScroll;
    private Group friendPanelWidget;
    private TextField searchTextField;
    private Group settingsPanelWidget;
    /**
     * Holds the friends and settings panels; togglePanel hides every entry except the one it
     * flips, so at most one panel is open.
     */
    private List<Group> panels;
    private Label removeSearchText;
    /**
     * Together with the next field this delays search filtering: each typed key sets this flag and
     * resets the elapsed time to zero, and checkFriendListFilterTime filters once the time passes
     * 0.35 s with no new key.
     */
    private boolean keyTyped;
    private float totalTimeForFilteringFriendList;
    private FriendListAdapter adapter;
    private String sitTableType;
    /**
     * The same list instance is handed to the adapter and passed back through setItems;
     * filterFriendList clears and refills it in place rather than replacing it.
     */
    private List<FriendModel> filteredFriendList = new ArrayList<FriendModel>();
    private MenuScreenMediator menuScreenMediator;
    private TextButton onlineFriendCount;
    /**
     * Stays null until the first non-guest setup of the friends panel, and that null test is what
     * limits the search field and clear-label listeners to a single registration.
     */
    private TextField friendListSearchTextField;
    /**
     * Epoch milliseconds of the last lobby update request. Its initial value of 0 makes the first
     * rendered frame send a request at once.
     */
    private long lastLobbyUpdateRequestSentTime;
    /**
     * Created on first display and then reused, which is why displayWelcomeBackPopup trims the
     * dismiss button's extra listeners before adding a new one.
     */
    private Popup welcomeBackPopup;
    // Set again on each show, since hide clears it.
    private final SettingsManager.SettingsListener settingsListener = new SettingsManager.SettingsListener() {
        @Override
        public void onSettingsSet() {
            // Re-reads every toggle from the settings model and rebinds its listener, so the
            // widgets follow settings that change while the menu is open.
            adjustSettingsUI();
        }
    };

    /**
     * Screen construction, run once per instance: it finds widgets, sets up the idle manager on
     * this stage, builds the panels and menu, registers with the daily bonus manager, then shows
     * any expired tournament result and checks the tournament pointer.
     */
    public MenuScreen(AbstractGame abstractGame, RootMediator mediator, Map<String, Object> parameters) {
        super(abstractGame, mediator, parameters);
        // Downcast of the mediator; passing a RootMediator that is not a MenuScreenMediator fails
        // here with a ClassCastException.
        menuScreenMediator = (MenuScreenMediator) mediator;

        onlineFriendCount = findTextButton("onlineFriendCount");

        game.getIdleManager().initialize(getStage(), CanakOkey.ScreenType.MENU);

        // initializePanelWidgets must come before initializeSettingsPanel, because the legal, GDPR
        // and CCPA setup calls layout() and scrollTo on settingsScroll, which exists only after
        // the panel is wrapped in its scroll pane.
        initializePanelWidgets();
        initializeButtons();
        initializeSettingsPanel();
        initializeMenu();

        // Registers this screen with the daily bonus manager so it can reach the menu;
        // displayPopupsAfterDailyBonus and updatePlayerInfoWidget read that manager's state.
        game.getDailyBonusManager().setMenuScreen(this);
        showExpiredTournamentStateInfoPopup();
        preparePointToTournament();
    }

    public boolean isDailyPopupVisible() {
        return game.getDailyBonusManager().isDailyPopupVisible();
    }

    /**
     * Shows the result of a tournament that ended, once: the stored state is cleared right after
     * the popup, so a later construction finds null and shows nothing. The text gets the stored
     * win count plus one, so a stored count of 2 is shown as 3. Gold and silver tournaments use
     * different text keys.
     */
    private void showExpiredTournamentStateInfoPopup() {
        TournamentUserModel expiredTournamentState = game.getUserModel().getExpiredTournamentState();
        if (expiredTournamentState != null) {
            int winCount = expiredTournamentState.getCurrentWinCount() + 1;
            String s;
            if (expiredTournamentState.isGoldTournament()) {
                s = game.getLocalizationManager().getString("tournament_end_gold_text", winCount);
            } else {
                s = game.getLocalizationManager().getString("tournament_end_silver_text", winCount);
            }
            showInfoPopup(game.getLocalizationManager().getString("tournament_end_title"), s);
            game.getUserModel().setExpiredTournamentState(null);
        }
    }

    /**
     * Shows the settings "legalBadge" when either the privacy policy or the terms are flagged as
     * updated. When it shows, the pane is laid out first so its sizes are current, then scrolled
     * to the rectangle at (0,0), which in scene2d's y-up space is the bottom edge of the content.
     */
    private void prepareLegalBadge(LegalModel legalModel) {
        boolean visible = legalModel.getPpUpdated() || legalModel.getTosUpdated();
        findTextButton("legalBadge").setVisible(visible);

        if (visible) {
            settingsScroll.layout();
            settingsScroll.scrollTo(0, 0, 0, 0);
        }
    }

    /**
     * Builds the five menu labels and gives them to the CanakOkeyMenu widget in list order: play
     * now, create table, feedback, top 25, select room. This order, not the order of the
     * constants, is what the widget gets. The screen registers as the widget's listener, so clicks
     * arrive in selectedActorClicked.
     */
    private void initializeMenu() {
        // A single style instance is shared by all five items; their touch handlers restore label
        // color from this style's fontColor.
        final Label.LabelStyle labelStyle = new Label.LabelStyle(assets.getFont("40pt_bold.fnt"), Color.WHITE);

        Actor playNowItem = getMenuActor(PLAY_NOW, labelStyle);
        Actor top25Item = getMenuActor(TOP_25, labelStyle);
        Actor lobbyItem = getMenuActor(SELECT_ROOM, labelStyle);
        Actor feedbackItem = getMenuActor(FEEDBACK, labelStyle);
        Actor createTableItem = getMenuActor(CREATE_TABLE, labelStyle);

        List<Actor> actorList = new ArrayList<Actor>(5);
        actorList.add(playNowItem);
        actorList.add(createTableItem);
        actorList.add(feedbackItem);
        actorList.add(top25Item);
        actorList.add(lobbyItem);

        CanakOkeyMenuWidget menuWidget = (CanakOkeyMenuWidget) findActor("CanakOkeyMenu");
        menuWidget.initializeMenu(actorList);
        menuWidget.setListener(this);
    }

    /**
     * Wraps the label in a Group of the same size, so the group is the touch area and carries the
     * name that selectedActorClicked compares. Pressing dims the label to alpha 0.5; releasing or
     * any drag restores the style color. touchDown returns true so this listener also receives the
     * later touchUp and touchDragged events.
     */
    private Actor getMenuActor(String name, final Label.LabelStyle labelStyle) {
        final Label label = new Label(getMediator().getLocalizedText(name), labelStyle);
        label.setName(name);
        Group group = new Group();
        group.addActor(label);
        group.setSize(label.getWidth(), label.getHeight());
        group.setName(name);

        group.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The alpha is changed on the label's own Color object returned by getColor, then
                // passed back through setColor.
                Color labelColor = label.getColor();
                labelColor.a = 0.5f;
                label.setColor(labelColor);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                label.setColor(labelStyle.fontColor);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                label.setColor(labelStyle.fontColor);
            }
        });

        return group;
    }

    /**
     * Collects both panels and hides them. The settings rows, authored as children of a plain
     * group, are moved into a VerticalGroup of the same size aligned top-left so they stack and
     * can scroll.
     */
    private void initializePanelWidgets() {
        panels = new ArrayList<Group>();

        friendPanelWidget = (Group) stage.getRoot().findActor("friendsPanel");
        friendPanelWidget.setVisible(false);
        panels.add(friendPanelWidget);

        settingsPanelWidget = (Group) stage.getRoot().findActor("settingsPanel");

        Group scrollGroup = (Group) settingsPanelWidget.findActor("scrollGroup");
        VerticalGroup verticalGroup = new VerticalGroup();
        verticalGroup.setSize(scrollGroup.getWidth(), scrollGroup.getHeight());
        verticalGroup.align(Align.topLeft);

        // The children move before the scroll pane is built, so the pane wraps a VerticalGroup
        // that already holds every settings row.
        transferChildren(scrollGroup, verticalGroup);
        prepareSettingsPanelWithScroll(scrollGroup, verticalGroup);

        panels.add(settingsPanelWidget);
    }

    /**
     * Builds a vertical-only scroll pane over the settings rows, with a transparent track and a
     * rounded translucent knob, places it exactly where scrollGroup was, and swaps it into the
     * panel.
     */
    private void prepareSettingsPanelWithScroll(Group scrollGroup, VerticalGroup verticalGroup) {
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();

        TextureAtlas commonAtlas = game.getAssetsInterface().getTextureAtlas("Common.atlas");
        TextureRegionDrawable background = new TextureRegionDrawable(commonAtlas.findRegion("transparentBackground"));

        // The knob's nine-patch borders scale with the screen: a size multiplier of 1.5 gives
        // (int) 9.0 = 9 pixels per side, and the cast truncates, so 1.7 gives 10.2 and then 10.
        int patch = (int) (6 * game.getResolutionHelper().getSizeMultiplier());
        NinePatch ninePatch = new NinePatch(new TextureRegionDrawable(commonAtlas.findRegion("whiteRounded10px")).getRegion(), patch, patch, patch, patch);
        // The hex string is read as RGBA, so the knob is black at alpha 0x99/255, about 0.6.
        ninePatch.setColor(Color.valueOf("00000099"));
        NinePatchDrawable knob = new NinePatchDrawable(ninePatch);

        // The track's minimum width matches the knob, so the bar is as wide as the knob; its
        // minimum height is the full panel height.
        background.setMinWidth(knob.getMinWidth());
        background.setMinHeight(scrollGroup.getHeight());

        style.vScroll = background;
        style.vScrollKnob = knob;

        settingsScroll = new ScrollPane(verticalGroup, style);
        settingsScroll.setSize(scrollGroup.getWidth(), scrollGroup.getHeight());
        settingsScroll.setPosition(scrollGroup.getX(), scrollGroup.getY());

        // Scroll bars stay visible, horizontal scrolling is off, and setCancelTouchFocus(false)
        // keeps a drag from cancelling touches that widgets inside the pane, such as the toggles,
        // are already tracking.
        settingsScroll.setFadeScrollBars(false);
        settingsScroll.setScrollingDisabled(true, false);
        settingsScroll.setCancelTouchFocus(false);

        // The placeholder group is removed and the pane added to the same panel; the pane goes at
        // the end of the panel's children, so it draws above earlier siblings.
        settingsPanelWidget.removeActor(scrollGroup);
        settingsPanelWidget.addActor(settingsScroll);
        settingsPanelWidget.setVisible(false);
    }

    /**
     * Wires the header buttons. The friends and settings buttons draw their "down" image while
     * checked, so each looks pressed while its panel is open, and each click handler gets the
     * other button so it can uncheck it.
     */
    private void initializeButtons() {
        final Button friendsButton = findButton("friendButton");
        final Button settingsButton = findButton("settingsButton");
        Image tournamentButton = findImage("tournamentButton");

        initializeTournamentTitle();

        friendsButton.getStyle().checked = friendsButton.getStyle().down;
        settingsButton.getStyle().checked = settingsButton.getStyle().down;

        friendsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                onFriendsButtonClicked(settingsButton);
            }
        });

        settingsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                onSettingsButtonClicked(friendsButton);
            }
        });

        tournamentButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                enterTournament(false);
            }
        });

        Group buyChipsButton = (Group) findActor("buyChipsButton");
        buyChipsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                game.switchToBuyChipsScreen(KontagentHelper.PurchaseFrom.MENU);
            }
        });

        // Overlay that plays a shine over the buy chips button: it sits at the button's position,
        // ignores touches so taps reach the button beneath, and uses an interval of 8, a shine
        // time of 1.5 and a start delay of 2.
        MaskWidget maskWidget = new MaskWidget(game.getAssetsInterface(), game.getResolutionHelper(), "Common.atlas", "buyChipsButton");
        maskWidget.setPosition(buyChipsButton.getX(), buyChipsButton.getY());
        maskWidget.setInterval(8f);
        maskWidget.setShiningTime(1.5f);
        maskWidget.setInitialDelay(2f);
        maskWidget.setTouchable(Touchable.disabled);
        // Inserted directly after the button among the root's children, so it draws just above the
        // button.
        getRoot().addActorAfter(buyChipsButton, maskWidget);

        findActor("playerInfo").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                game.switchToProfileScreen(game.getUserModel().getUserId(), CanakOkey.ScreenType.MENU);
            }
        });

        userCrownVisibility();
    }

    /**
     * Does nothing while no tournament is active. If the user is below the join level, for example
     * minimum 15 and user level 12, it shows a warning. Otherwise, with no tournament state it
     * opens the entry screen, adding the tip key when reached from the pointer; with an unclaimed
     * win it opens the win screen; with a completed state it only clears that state, with no
     * navigation; in every other case it posts a join request with the stored room and payment
     * type and shows the loading widget.
     */
    private void enterTournament(boolean fromTutorial) {
        if (game.isTournamentActive()) {
            if (game.getTournamentMainModel().getMinLevelForJoin() > game.getUserModel().getLevel()) {
                showInfoPopup(game.getLocalizationManager().getString("tournament_level_warning_title"), game.getLocalizationManager().getString("tournament_level_warning_text", game.getTournamentMainModel().getMinLevelForJoin()));
            } else {
                TournamentUserModel tournamentUserModel = game.getUserModel().getTournamentUserModel();
                if (tournamentUserModel == null) {
                    Map<String, Object> parameters = new HashMap<String, Object>();
                    if (fromTutorial) {
                        parameters.put("tournamentTipKey", "tournamentTipKey");
                    }
                    game.switchScreen(CanakOkey.ScreenType.TOURNAMENT_ENTER, parameters);
                } else if (tournamentUserModel.isNeedToClaim()) {
                    game.switchScreen(CanakOkey.ScreenType.TOURNAMENT_WIN);
                } else if (tournamentUserModel.isCompleted()) {
                    game.getUserModel().setTournamentUserModel(null);
                } else {
                    game.postToGlobalBus(new RequestHolder(new JoinTournamentRequest(tournamentUserModel.getRoomId(),
                            tournamentUserModel.getPaymentType())));
                    displayLoadingWidget();
                }
            }
        }
    }

    /**
     * Exactly one of each pair of images is shown, chosen by whether the preferred language code
     * equals "tr", for both the tournament button and the pointer's button.
     */
    private void initializeTournamentTitle() {
        boolean isTurkish = game.getLanguageManager().getPreferredLanguage().equals("tr");
        findImage("tournamentButtonDown").setVisible(isTurkish);
        findImage("tournamentButtonDown_en").setVisible(!isTurkish);
        findImage("pointTournamentButtonDown").setVisible(isTurkish);
        findImage("pointTournamentButtonDown_en").setVisible(!isTurkish);
    }

    /**
     * Adds a crown animation at most once per screen instance: after a crown branch makes
     * "crownShadow" visible, the outer guard skips every later call from show or
     * updatePlayerInfoWidget. Gold is checked before silver, so a player with both gets gold. The
     * animation goes just before CanakOkeyMenu among the root's children, so it draws beneath the
     * menu. If no branch matches, nothing changes.
     */
    private void userCrownVisibility() {
        if (!findActor("crownShadow").isVisible()) {
            if (game.getUserModel().getCommonPlayerModel().hasNotAnyCrown()) {
                findActor("crownAnim").setVisible(false);
                findActor("crownShadow").setVisible(false);
            } else if (game.getUserModel().getCommonPlayerModel().hasGoldCrown()) {
                findActor("crownShadow").setVisible(true);
                getRoot().addActorBefore(findActor("CanakOkeyMenu"), buildGoldCrownAnimation((Group) findActor("crownAnim")));
            } else if (game.getUserModel().getCommonPlayerModel().hasSilverCrown()) {
                findActor("crownShadow").setVisible(true);
                getRoot().addActorBefore(findActor("CanakOkeyMenu"), buildSilverCrownAnimation((Group) findActor("crownAnim")));
            }
        }
    }

    /**
     * The icon animation reads the panel's visibility before togglePanel flips it: an open panel
     * means this click closes it, so the icons turn back. The CCPA button is rechecked on each
     * click, so its text reflects the opt-out state at that moment.
     */
    private void onSettingsButtonClicked(Button friendsButton) {
        if (friendsButton != null && friendsButton.isChecked()) {
            friendsButton.toggle();
        }
        if (settingsPanelWidget.isVisible()) {
            animateCloseIcons();
        } else {
            animateOpenIcons();
        }
        reconfigureCCPAButton();
        togglePanel(settingsPanelWidget);
    }

    /**
     * rotateTo uses absolute angles over 0.4 seconds, so repeated clicks never add up rotation;
     * the close animation returns both icons to 0.
     */
    private void animateOpenIcons() {
        Image icon1 = findImage("iconSettings1");
        Image icon2 = findImage("iconSettings2");
        icon1.addAction(Actions.rotateTo(60f, 0.4f));
        icon2.addAction(Actions.rotateTo(-80f, 0.4f));
    }

    private void animateCloseIcons() {
        Image icon1 = findImage("iconSettings1");
        Image icon2 = findImage("iconSettings2");
        icon1.addAction(Actions.rotateTo(0f, 0.4f));
        icon2.addAction(Actions.rotateTo(0f, 0.4f));
    }

    /**
     * Unchecks the settings button and flips the friends panel. For non-guests the search is
     * cleared and the full list restored on every click, whether the panel opens or closes.
     */
    private void onFriendsButtonClicked(Button settingsButton) {
        if (settingsButton.isChecked()) {
            settingsButton.toggle();
        }
        togglePanel(friendPanelWidget);
        if (!game.getUserModel().isGuestUser()) {
            resetSearchList();
        }
    }

    /**
     * Writes the same remaining seconds into the menu timer and the pointer timer, both formatted
     * by TextUtils.formatSeconds.
     */
    private void setRemainingTimeLabel(int remainingTime) {
        ((Label) findActor("mainTimerText")).setText(TextUtils.formatSeconds(remainingTime));
        ((Label) findActor("pointMainTimerText")).setText(TextUtils.formatSeconds(remainingTime));
    }

    /**
     * Shows the running timer and writes the remaining time at once, so the label is correct
     * before the first tick. It then schedules a task lasting the remaining seconds with an
     * interval of 1. Each update re-reads the remaining time from the model and changes the labels
     * only while a tournament is active; completed does nothing, so the labels keep their last
     * value.
     */
    public void startTournamentTimer() {
        findActor("activeTimer").setVisible(true);
        findActor("mainTimerComingSoonText").setVisible(false);

        setRemainingTimeLabel((int) game.getTournamentMainModel().getRemainingTime());

        game.getTimerManager().cancel(MENU_TOURNAMENT_TIMER);
        game.getTimerManager().schedule(game.getTournamentMainModel().getRemainingTime(), TimeUnit.SECONDS, 1, new SimpleTimerTask() {
            @Override
            public void update(float v) {
                if (game.isTournamentActive()) {
                    setRemainingTimeLabel((int) game.getTournamentMainModel().getRemainingTime());
                }
            }

            @Override
            public void completed() {

            }
        }, MENU_TOURNAMENT_TIMER);
    }

    /**
     * Cancels the countdown and shows the "coming soon" text in place of the running timer; show()
     * calls this whenever no tournament is active.
     */
    public void stopTournamentTimer() {
        game.getTimerManager().cancel(MENU_TOURNAMENT_TIMER);
        findActor("activeTimer").setVisible(false);
        findActor("mainTimerComingSoonText").setVisible(true);
    }

    /**
     * Hides every other registered panel, then flips the given one. equals on actors is identity,
     * so with settings open, a friends click hides settings and shows friends.
     */
    private void togglePanel(Group panelWidget) {
        for (Group p : panels) {
            if (!p.equals(panelWidget)) {
                p.setVisible(false);
            }
        }
        if (panelWidget.isVisible()) {
            panelWidget.setVisible(false);
        } else {
            panelWidget.setVisible(true);
        }
    }

    /**
     * Syncs the toggles to the stored settings and registers the listener before wiring the
     * remaining buttons. prepareLegalArea runs before prepareGDPRButton, so legal buttons are
     * found while both legal rows still exist.
     */
    private void initializeSettingsPanel() {
        adjustSettingsUI();
        game.getSettingsManager().setSettingsListener(settingsListener);

        TextButton facebookButton = findTextButton("facebookButton");
        facebookButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ((MenuScreenMediator) mediator).onFaceBookButtonPressed();
                game.getZTrack().resetUser();
                mediator.onButtonPressed();
            }
        });

        initializeLanguageButton();

        findImage("musicButton").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                mediator.onButtonPressed();
                game.getAudioPlayer().open();
            }
        });

        prepareLegalArea();
        prepareGDPRButton();
        prepareCCPAButton();

        prepareSettingsAnimation();
    }

    /**
     * Centers the settings icons' origins so their rotateTo calls spin them in place. Adds a gold
     * crown animation before the tournament button's pressed image, and sets "light" spinning by
     * -360 degrees every 13 seconds forever.
     */
    private void prepareSettingsAnimation() {
        Image icon1 = findImage("iconSettings1");
        Image icon2 = findImage("iconSettings2");

        icon1.setOrigin(Align.center);
        icon2.setOrigin(Align.center);

        getRoot().addActorBefore(findActor("tournamentButtonDown"),
                buildGoldCrownAnimation((Group) findActor("tournamentButtonCrown")));

        findActor("light").setOrigin(Align.center);
        findActor("light").addAction(Actions.forever(Actions.rotateBy(-360f, 13f)));
    }

    /**
     * Keeps one of the two legal rows. With GDPR active the plain "tosAndPP" row is removed and
     * the GDPR row's button requests the user's data; otherwise the GDPR row is removed. Each
     * branch calls layout() after removal so the rows below move up. prepareLegalButtons picks its
     * group with the same isGDPRActive test, so the buttons it wired stay on the row that remains.
     */
    private void prepareGDPRButton() {
        if (game.isGDPRActive()) {
            settingsPanelWidget.findActor("tosAndPP").remove();
            settingsScroll.layout();
            ((Group) settingsPanelWidget.findActor("tosPPAndGDPR")).findActor("gdprButton").addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.getGdprService().dataRequested();
                }
            });
        } else {
            settingsPanelWidget.findActor("tosPPAndGDPR").remove();
            settingsScroll.layout();
        }
    }

    /**
     * The CCPA row is optional in the layout, hence the null test. If the option should not be
     * shown the row is removed; otherwise its button opens the service page and closes the
     * settings panel.
     */
    private void prepareCCPAButton() {
        final Group ccpaGroup = (Group) settingsPanelWidget.findActor("ccpaGroup");

        if (ccpaGroup != null) {
            if (!game.getCCPAService().shouldShowCCPAOption(game.getGdprModel().gdprData.zyngaId)) {
                ccpaGroup.remove();
                settingsScroll.layout();
            } else {
                TextButton ccpaButton = (TextButton) ccpaGroup.findActor("ccpaButton");
                ccpaButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        game.getCCPAService().goToServicePage();
                        log.d("ccpa redirection invoked!!!");

                        // The button lies inside the settings panel and hidden actors get no
                        // touches, so in practice the panel is visible here and this branch closes
                        // it and turns the icons back.
                        if (settingsPanelWidget.isVisible()) {
                            animateCloseIcons();
                        } else {
                            animateOpenIcons();
                        }
                        togglePanel(settingsPanelWidget);
                    }
                });
            }
        }
    }

    /**
     * Rechecks on each settings button click whether the CCPA button should be visible and, when
     * visible, sets its text to the opted-out or opted-in string for the current player.
     */
    private void reconfigureCCPAButton() {
        final Group ccpaGroup = (Group) settingsPanelWidget.findActor("ccpaGroup");
        if (ccpaGroup == null) {
            log.d("no ccpaGroup, return!");

        } else {
            TextButton ccpaButton = (TextButton) ccpaGroup.findActor("ccpaButton");
            ccpaButton.setVisible(game.getCCPAService().shouldShowCCPAOption(game.getGdprModel().gdprData.zyngaId));
            if (ccpaButton.isVisible()) {
                if (game.getCCPAService().isPlayerOptedOut(game.getGdprModel().gdprData.zyngaId)) {
                    ccpaButton.setText(game.getLocalizationManager().getString("ccpa_button_text_opted_out"));
                } else {
                    ccpaButton.setText(game.getLocalizationManager().getString("ccpa_button_text_opted_in"));
                }
            }
        }

    }

    private void prepareLegalArea() {
        LegalModel legalModel = game.getCanakOkeyModel().getLegalModel();
        prepareLegalBadge(legalModel);
        prepareLegalButtons(legalModel);
    }

    /**
     * Sets the ToS and PP badges from the model's updated flags. A click opens the link, hides
     * that badge, sends an accept request only if the flag was set, clears the flag and recomputes
     * the panel badge. With both flags set, tapping ToS sends its accept but "legalBadge" stays
     * because PP is still flagged; tapping PP then hides it.
     */
    private void prepareLegalButtons(final LegalModel legalModel) {
        Group group;
        if (game.isGDPRActive()) {
            group = (Group) findActor("tosPPAndGDPR");
        } else {
            group = (Group) findActor("tosAndPP");
        }
        group.findActor("tosBadge").setVisible(legalModel.getTosUpdated());
        // A final copy of the group for the click handlers below.
        final Group tempGroup = group;
        tempGroup.findActor("tosButton").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getAndroidUtilsInterface().openBrowserWithUrl(legalModel.getUrls().getTosUrl());
                tempGroup.findActor("tosBadge").setVisible(false);

                if (legalModel.getTosUpdated()) {
                    game.postToGlobalBus(new RequestHolder(TosPpRequest.acceptTos()));
                }

                legalModel.setTosUpdated(false);
                prepareLegalBadge(legalModel);
            }
        });

        group.findActor("ppBadge").setVisible(legalModel.getPpUpdated());
        group.findActor("ppButton").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getAndroidUtilsInterface().openBrowserWithUrl(legalModel.getUrls().getPpUrl());
                tempGroup.findActor("ppBadge").setVisible(false);

                if (legalModel.getPpUpdated()) {
                    game.postToGlobalBus(new RequestHolder(TosPpRequest.acceptPp()));
                }

                legalModel.setPpUpdated(false);
                prepareLegalBadge(legalModel);
            }
        });
    }

    /**
     * Puts each toggle on the right for on and on the left for off, then binds listeners where
     * left means off. Every listener changes the model and sends an update request only when the
     * new side differs from the stored value, so a toggle event that matches the model sends
     * nothing. The same model object is captured by all six listeners.
     */
    private void adjustSettingsUI() {
        final ToggleWidget soundToggleWidget = (ToggleWidget) findActor("soundToggle");
        final ToggleWidget vibrationToggleWidget = (ToggleWidget) findActor("vibrationToggle");
        final ToggleWidget chatToggleWidget = (ToggleWidget) findActor("chatToggle");
        final ToggleWidget inviteToggleWidget = (ToggleWidget) findActor("inviteToggle");

        final ToggleWidget loyaltyToggleWidget = (ToggleWidget) findActor("loyaltyToggle");
        final ToggleWidget friendshipToggleWidget = (ToggleWidget) findActor("friendshipToggle");

        final SettingsModel settings = game.getSettingsManager().getSettingsModel();

        if (settings.isSoundSettingOn()) {
            soundToggleWidget.toggleToRight();
        } else {
            soundToggleWidget.toggleToLeft();
        }

        if (settings.isVibrationSettingOn()) {
            vibrationToggleWidget.toggleToRight();
        } else {
            vibrationToggleWidget.toggleToLeft();
        }

        if (settings.isChatSettingOn()) {
            chatToggleWidget.toggleToRight();
        } else {
            chatToggleWidget.toggleToLeft();
        }

        if (settings.isInvitationSettingOn()) {
            inviteToggleWidget.toggleToRight();
        } else {
            inviteToggleWidget.toggleToLeft();
        }

        if (settings.isLoyaltySettingOn()) {
            loyaltyToggleWidget.toggleToRight();
        } else {
            loyaltyToggleWidget.toggleToLeft();
        }

        if (settings.isFriendRequestSettingOn()) {
            friendshipToggleWidget.toggleToRight();
        } else {
            friendshipToggleWidget.toggleToLeft();
        }

        chatToggleWidget.setToggleListener(new ToggleWidget.ToggleListener() {
            @Override
            public void widgetToggled(boolean curtainSideIsLeft) {
                if (curtainSideIsLeft) {
                    if (settings.isChatSettingOn()) {
                        settings.setChatSetting(false);
                        menuScreenMediator.sendSettingsUpdateRequest();
                    }
                } else {
                    if (!settings.isChatSettingOn()) {
                        settings.setChatSetting(true);
                        menuScreenMediator.sendSettingsUpdateRequest();
                    }
                }
            }
        });

        inviteToggleWidget.setToggleListener(new ToggleWidget.ToggleListener() {
            @Override
            public void widgetToggled(boolean curtainSideIsLeft) {
                if (curtainSideIsLeft) {
                    if (settings.isInvitationSettingOn()) {
                        settings.setInvitationSetting(false);
                        menuScreenMediator.sendSettingsUpdateRequest();
                    }
                } else {
                    if (!settings.isInvitationSettingOn()) {
                        settings.setInvitationSetting(true);
                        menuScreenMediator.sendSettingsUpdateRequest();
                    }
                }
            }
        });

        soundToggleWidget.setToggleListener(new ToggleWidget.ToggleListener() {
            @Override
            public void widgetToggled(boolean curtainSideIsLeft) {
                if (curtainSideIsLeft) {
                    if (settings.isSoundSettingOn()) {
                        settings.setSoundSetting(false);
                        menuScreenMediator.sendSettingsUpdateRequest();
                    }
                } else {
                    if (!settings.isSoundSettingOn()) {
                        settings.setSoundSetting(true);
                        menuScreenMediator.sendSettingsUpdateRequest();
                    }
                }
            }
        });

        vibrationToggleWidget.setToggleListener(new ToggleWidget.ToggleListener() {
            @Override
            public void widgetToggled(boolean curtainSideIsLeft) {
                if (curtainSideIsLeft) {
                    if (settings.isVibrationSettingOn()) {
                        settings.setVibrationSetting(false);
                        menuScreenMediator.sendSettingsUpdateRequest();
                    }
                } else {
                    if (!settings.isVibrationSettingOn()) {
                        settings.setVibrationSetting(true);
                        menuScreenMediator.sendSettingsUpdateRequest();
                        // Turning vibration on vibrates for 500 ms; turning it off does not.
                        Gdx.input.vibrate(500);
                    }
                }
            }
        });

        loyaltyToggleWidget.setToggleListener(new ToggleWidget.ToggleListener() {
            @Override
            public void widgetToggled(boolean curtainSideIsLeft) {
                if (curtainSideIsLeft) {
                    if (settings.isLoyaltySettingOn()) {
                        settings.setLoyaltySetting(false);
                        menuScreenMediator.sendSettingsUpdateRequest();
                    }
                } else {
                    if (!settings.isLoyaltySettingOn()) {
                        settings.setLoyaltySetting(true);
                        menuScreenMediator.sendSettingsUpdateRequest();
                    }
                }
            }
        });

        friendshipToggleWidget.setToggleListener(new ToggleWidget.ToggleListener() {
            @Override
            public void widgetToggled(boolean curtainSideIsLeft) {
                if (curtainSideIsLeft) {
                    if (settings.isFriendRequestSettingOn()) {
                        settings.setFriendRequestSetting(false);
                        menuScreenMediator.sendSettingsUpdateRequest();
                    }
                } else {
                    if (!settings.isFriendRequestSettingOn()) {
                        settings.setFriendRequestSetting(true);
                        menuScreenMediator.sendSettingsUpdateRequest();
                    }
                }
            }
        });
    }

    /**
     * Enables the button and shows one of four icons by loyalty type: "Elite" for 13, "Vip" for
     * 17, "Plus" for 0 and "PlusD" for any other value. clearListeners runs before adding the
     * click handler, so repeated calls, one per show once loyalty is initialized, leave a single
     * handler.
     */
    public void loyaltyButtonInit() {
        game.getSessionLogger().append(TAG + ": loyalty button init");
        Group loyaltyButton = ((Group) findActor("loyaltyButton"));
        loyaltyButton.setTouchable(Touchable.enabled);
        if (game.getUserModel().getLoyaltyType() == 13) {
            loyaltyButton.findActor("playerLoyaltyIconElite").setVisible(true);
            loyaltyButton.findActor("playerLoyaltyIconPlusD").setVisible(false);
            loyaltyButton.findActor("playerLoyaltyIconVip").setVisible(false);
            loyaltyButton.findActor("playerLoyaltyIconPlus").setVisible(false);
        } else if (game.getUserModel().getLoyaltyType() == 17) {
            loyaltyButton.findActor("playerLoyaltyIconElite").setVisible(false);
            loyaltyButton.findActor("playerLoyaltyIconPlusD").setVisible(false);
            loyaltyButton.findActor("playerLoyaltyIconVip").setVisible(true);
            loyaltyButton.findActor("playerLoyaltyIconPlus").setVisible(false);
        } else if (game.getUserModel().getLoyaltyType() == 0) {
            loyaltyButton.findActor("playerLoyaltyIconElite").setVisible(false);
            loyaltyButton.findActor("playerLoyaltyIconPlusD").setVisible(false);
            loyaltyButton.findActor("playerLoyaltyIconVip").setVisible(false);
            loyaltyButton.findActor("playerLoyaltyIconPlus").setVisible(true);
        } else {
            loyaltyButton.findActor("playerLoyaltyIconElite").setVisible(false);
            loyaltyButton.findActor("playerLoyaltyIconPlusD").setVisible(true);
            loyaltyButton.findActor("playerLoyaltyIconVip").setVisible(false);
            loyaltyButton.findActor("playerLoyaltyIconPlus").setVisible(false);
        }
        loyaltyButton.clearListeners();
        loyaltyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSessionLogger().append(TAG + ": loyalty button pressed");
                onButtonPressed();
                game.switchToLoyaltyScreen();
            }
        });
    }

    /**
     * Runs on every show. Guests see the guest content with a login button and no list or search
     * area. Other users get a new adapter bound to filteredFriendList, and the search listeners
     * are added only on the first such setup.
     */
    private void initializeFriendsPanel() {
        Group friendsPanel = (Group) findActor("friendsPanel");
        searchTextField = (TextField) findActor("searchTextField");
        if (game.getUserModel().isGuestUser()) {
            friendsPanel.findActor("friendListWidget").setVisible(false);
            Group guestUserContent = (Group) friendsPanel.findActor("guestUserContent");
            guestUserContent.setVisible(true);

            findActor("searchArea").setVisible(false);
            TextButton facebookButton = (TextButton) guestUserContent.findActor("facebookLoginButton");
            // The panel is set up at each show, so the button keeps one listener.
            CanakUtils.setClickListener(facebookButton, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    ((MenuScreenMediator) mediator).onFaceBookButtonPressed();
                    mediator.onButtonPressed();
                }
            });

        } else {
            ListWidget friendListWidget = (ListWidget) findActor("friendListWidget");
            friendListWidget.setVisible(true);
            friendsPanel.findActor("guestUserContent").setVisible(false);

            findActor("searchArea").setVisible(true);
            adapter = new FriendListAdapter(game, getStageBuilder(), log, this);
            adapter.initialize(filteredFriendList);
            friendListWidget.setListAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Captured before friendListSearchTextField is assigned below; reversing the order
            // would make this false on the first setup, and the listeners would never be added.
            boolean firstSetup = friendListSearchTextField == null;
            removeSearchText = findLabel("searchRemoveText");
            if (firstSetup) {
                removeSearchText.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Clears only when text is present, then restarts the filter delay so the
                        // full list returns about 0.35 s later.
                        if (!friendListSearchTextField.getText().isEmpty()) {
                            friendListSearchTextField.setText("");
                            refreshFriendListSearch();
                        }
                    }
                });
            }

            friendListSearchTextField = searchTextField;
            if (firstSetup) {
                friendListSearchTextField.addListener(new InputListener() {
                    @Override
                    public boolean keyTyped(InputEvent event, char character) {
                        refreshFriendListSearch();
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Restarts the filter delay and shows the clear label only while the field has text; the list
     * itself is filtered later in checkFriendListFilterTime.
     */
    private void refreshFriendListSearch() {
        totalTimeForFilteringFriendList = 0;
        keyTyped = true;
        removeSearchText.setVisible(!friendListSearchTextField.getText().isEmpty());
    }

    /**
     * Called from render with each frame delta. With keys at 0.0 s and 0.2 s, the timer restarts
     * at 0.2, and the filter runs on the first frame after 0.55 s because the test is strictly
     * greater than 0.35. The filter resets the scroll position.
     */
    private void checkFriendListFilterTime(float delta) {
        if (keyTyped) {
            totalTimeForFilteringFriendList += delta;
            if (totalTimeForFilteringFriendList > 0.35f) {
                filterFriendList(searchTextField.getText(), true);

                keyTyped = false;
            }
        }
    }

    /**
     * Keeps friends in getSortedList order whose short name has any word beginning with the
     * keyword, upper-casing both in the default locale. For the words "FOO BAR", the keyword "ba"
     * matches through "BAR". The break adds each friend at most once. An empty keyword matches
     * every friend, because every string starts with "".
     */
    private void filterFriendList(String keyword, boolean resetPosition) {
        List<FriendModel> friends = game.getFriendManager().getSortedList();
        filteredFriendList.clear();
        String upperKeyword = keyword.toUpperCase(Locale.getDefault());
        for (FriendModel f : friends) {
            String[] nameWordsArray = TextUtils.getShortName(f.getName()).toUpperCase(Locale.getDefault()).split(" ");
            for (String wordName : nameWordsArray) {
                if (wordName.startsWith(upperKeyword)) {
                    filteredFriendList.add(f);
                    break;
                }
            }
        }

        adapter.setItems(filteredFriendList);
        adapter.notifyDataSetChanged(resetPosition);
    }

    /**
     * initializeFriendsPanel runs first because updateFriendsPanel and resetSearchList use the
     * search field it assigns. After the base show, player info and the friends panel are
     * refreshed, the popup chain runs, the countdown is started or stopped, and one-time popups
     * passed by flag are shown.
     */
    @Override
    public void show() {
        initializeFriendsPanel();
        game.getSettingsManager().setSettingsListener(settingsListener);
        super.show();

        updatePlayerInfoWidget();
        TextButton facebookButton = findTextButton("facebookButton");
        if (mediator.isGuestUser()) {
            facebookButton.setText(mediator.getLocalizedText("settings_login_facebook"));
        } else {
            facebookButton.setText(mediator.getLocalizedText("settings_logout_facebook"));
            updateFriendsPanel();
        }

        updateOnlineFriendCount();
        checkConnectionStatus();
        checkRatingProcess();
        displayPopupsAfterDailyBonus();

        if (game.getUserModel().isLoyaltyInitialized()) {
            loyaltyButtonInit();
        }

        afterShow();

        game.showHTMLCampaignIfNecessary();
        if (game.isTournamentActive()) {
            startTournamentTimer();
        } else {
            stopTournamentTimer();
        }
        userCrownVisibility();

        // showTournamentLosePopup removes this key after showing the popup, so it appears once per
        // flag.
        if (parameters.containsKey("showLosePopupTournament")) {
            showTournamentLosePopup();
        }

        // The flag is cleared before the popup, so the abuse message appears once.
        if(game.isDailyBonusAbused()) {
            game.setDailyBonusAbused(false);
            showInfoPopup(game.getLocalizationManager().getString("daily_bonus_abuse_title"),
                    game.getLocalizationManager().getString("daily_bonus_abuse_text"));
        }
    }

    /**
     * The lose popup text includes the tournament's initial life count.
     */
    private void showTournamentLosePopup() {
        String text = game.getLocalizationManager()
                .getString("tournament_lose_popup_text", game.getTournamentMainModel()
                        .getInitLifeCount());

        showInfoPopup(game.getLocalizationManager().getString("tournament_lose_popup_title"), text);
        parameters.remove("showLosePopupTournament");
    }

    /**
     * Shows the daily bonus popup if it is unclaimed. Only while no daily popup is visible does it
     * pick one next step: welcome back, else the loyalty screen, else a campaign.
     * preparePointToTournament is tried both in the campaign's close callback and on the next
     * frame; it declines while a campaign popup is visible, so the callback covers that case. The
     * welcome bonus animation calls this method again so the chain continues.
     */
    public void displayPopupsAfterDailyBonus() {
        if (!game.getDailyBonusManager().isDailyBonusClaimed()) {
            game.getDailyBonusManager().showDailyBonusPopup();
        }

        if (!game.getDailyBonusManager().isDailyPopupVisible()) {
            if (game.getUserModel().shouldShowWelcomeBackPopup()) {
                displayWelcomeBackPopup();
            } else if (game.getLoyaltyManager().shouldSwitchScreen()) {
                game.switchToLoyaltyScreen();
            } else {
                game.getCampaignManager().displayCampaign(this, new CampaignPopupListener() {
                    @Override
                    public void closed() {
                        preparePointToTournament();
                    }
                });

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        preparePointToTournament();
                    }
                });
            }
        }
    }

    /**
     * Reuses one popup instance and disables the back key, so the dismiss button is the way out.
     * The title image is chosen by language code and centered in the placeholder at its scaled
     * size: a 200-wide region at multiplier 1.5 is 300 wide, and in a 400-wide placeholder at x
     * 100 it starts at 100 + (400 - 300) / 2 = 150.
     */
    private void displayWelcomeBackPopup() {
        if (welcomeBackPopup == null) {
            welcomeBackPopup = popupManager.get(stage, "popup/welcomeBackPopup.xml", true, false, 0);
        }
        welcomeBackPopup.setBackKeyHandleEnabled(false);
        TextureAtlas atlas = game.getAssetsInterface().getTextureAtlas("WelcomePopup.atlas");
        TextureRegionDrawable title = new TextureRegionDrawable(atlas.findRegion("welcome-back-title-" + game.getLanguageManager().getPreferredLanguage()));
        float multiplier = game.getResolutionHelper().getSizeMultiplier();
        float posMultiplier = game.getResolutionHelper().getPositionMultiplier();

        Image welcomeTitle = (Image) welcomeBackPopup.getActor("welcomeTitle");
        final Label text = (Label) welcomeBackPopup.getActor("text");
        text.setText(game.getLocalizationManager().getString("welcomeBackPopupText", TextUtils.getShortName(game.getUserModel().getName()), TextUtils.formatChipsWithDot(game.getUserModel().getWelcomeBackBonus())));
        GdxUtils.autoScaleLabel(text);

        float width = title.getMinWidth() * multiplier;
        float height = title.getMinHeight() * multiplier;
        float x = welcomeTitle.getX() + (welcomeTitle.getWidth() - width) / 2;
        float y = welcomeTitle.getY() + (welcomeTitle.getHeight() - height) / 2;

        welcomeTitle.setDrawable(title);
        welcomeTitle.setBounds(x, y, width, height);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = game.getAssetsInterface().getFont("36pt_medium.fnt");
        style.fontColor = Constants.DEFAULT_CHIP_COLOR_LOBBY;

        final Label chipLabel = new Label("50.000", style);
        // The chip label's position comes from the text label's position converted with
        // stageToScreenCoordinates, shifted right by half the text width and down by one text
        // height; its size is 175 by 25 scaled by the position multiplier.
        Vector2 mid = stage.stageToScreenCoordinates(new Vector2(text.getX(), text.getY()));
        chipLabel.setBounds(mid.x + text.getWidth() / 2, mid.y - text.getHeight(), 175 * posMultiplier, 25 * posMultiplier);
        chipLabel.setAlignment(Align.right);

        chipLabel.setText(TextUtils.formatChipsWithDot(game.getUserModel().getWelcomeBackBonus()));

        TextButton dismissButton = (TextButton) welcomeBackPopup.getActor("dismissButton");
        dismissButton.setText(game.getLocalizationManager().getString("welcomeBackPopupDismiss"));

        // Keeps only the listener at index 0 and removes the rest, so each display leaves exactly
        // one added dismiss handler.
        while (dismissButton.getListeners().size > 1) {
            dismissButton.removeListener(dismissButton.getListeners().get(1));
        }
        dismissButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The bonus animation starts only after the popup has finished hiding.
                popupManager.hide(welcomeBackPopup, new Runnable() {
                    @Override
                    public void run() {
                        displayWelcomeBonusAnimation(chipLabel);
                    }
                });
            }
        });

        popupManager.show(welcomeBackPopup);
    }

    /**
     * Animates the bonus from the popup's chip label to the header's chip count. The header
     * label's width is saved, set to 0 while the animation runs, and restored at the end. On
     * finish the popup closes, the bonus is added to the model and the stored welcome back chips
     * are set to 0, the popup atlas is unloaded, and the popup chain runs again.
     */
    private void displayWelcomeBonusAnimation(final Label chipLabel) {
        final Label userChip = (Label) findActor("chipCount");
        final float tempW = userChip.getWidth();
        userChip.setWidth(0);
        addActor(chipLabel);
        chipLabel.setVisible(true);
        DailyBonusAnimation welcomeBonusAnimation = new DailyBonusAnimation.Builder()
                .stage(stage)
                .sourceLabel(chipLabel)
                .targetLabel(userChip)
                .popup(welcomeBackPopup)
                .sourceScaleDuration(0.2f)
                .chipFormatterInterface(new ChipLabelAnimation.ChipFormatterInterface() {
                    @Override
                    public String format(long chipValue) {
                        return TextUtils.formatChipsWithDolarSymbol(chipValue);
                    }
                })
                .currentChips(game.getUserModel().getChips())
                .bonusChips(game.getUserModel().getWelcomeBackBonus())
                .transparentBgTexture(game.getAssetsInterface().getTexture("transparentBackground.png"))
                .animationFinishedCallback(new DailyBonusAnimation.AnimationFinishedCallback() {
                    @Override
                    public void animationFinished() {
                        popupManager.hideSuddenlyAndShowNext(welcomeBackPopup);
                        userChip.setWidth(tempW);
                        game.getUserModel().addWelcomeBackBonusChips();
                        game.getUserModel().setWelcomeBackChips(0L);
                        game.getAssetsInterface().unloadAssets("WelcomePopup.atlas");
                        displayPopupsAfterDailyBonus();
                    }
                })
                .build();
        welcomeBonusAnimation.animate();
    }

    /**
     * After the base render, checks whether a lobby update is due, advances the friend search
     * delay and updates the idle manager with the frame delta.
     */
    @Override
    public void render(float delta) {
        super.render(delta);
        sendLobbyUpdateRequestIfNecessary();
        checkFriendListFilterTime(delta);
        game.getIdleManager().update(delta);
    }

    /**
     * Fills the header from the user model. Until the daily bonus is claimed, the chip count
     * leaves out the pending bonus: 10,000 chips with a 2,000 bonus shows 8,000. The profile
     * picture is requested only for non-guests whose layout has the picture actor, using its width
     * for both dimensions.
     */
    public void updatePlayerInfoWidget() {
        Group group = (Group) findActor("playerInfo");
        Label name = (Label) group.findActor("userName");
        name.setText(game.getUserModel().getName());
        GdxUtils.autoTrim(name);

        Label gem = (Label) group.findActor("gemText");
        gem.setText(String.valueOf(game.getUserModel().getDiamonds()));

        Label chips = (Label) group.findActor("chipCount");
        chips.setText(TextUtils.formatChipsWithDolarSymbol((game.getDailyBonusManager().isDailyBonusClaimed()) ? game.getUserModel().getChips() : game.getUserModel().getChips() - game.getDailyBonusManager().getTotalBonus()));

        TextButton level = (TextButton) group.findActor("levelStar");
        level.setText(String.valueOf(game.getUserModel().getLevel()));

        Actor actor = group.findActor("pictureProfile");
        if (!game.getUserModel().isGuestUser() && actor != null) {
            game.requestProfilePicture(game.getUserModel().getUserId(), (int) actor.getWidth(), (int) actor.getWidth(), actor.getName());
        }

        updateExperienceBar();

        log.d("Updating player info widget.");

        userCrownVisibility();
    }

    /**
     * Updates the online count and re-filters with the current search text, keeping the list's
     * scroll position.
     */
    public void updateFriendsPanel() {
        log.d("Updating friends panel.");
        updateOnlineFriendCount();
        filterFriendList(searchTextField.getText(), false);
    }

    /**
     * Cancels the countdown, detaches the settings listener so changes made off this screen do not
     * reach it, and clears the search for non-guests.
     */
    @Override
    public void hide() {
        super.hide();
        game.getTimerManager().cancel(MENU_TOURNAMENT_TIMER);
        game.getSettingsManager().setSettingsListener(null);
        if (!game.getUserModel().isGuestUser()) {
            resetSearchList();
        }
    }

    /**
     * Requires friendListSearchTextField and removeSearchText, which initializeFriendsPanel sets
     * for non-guests; both callers check for a guest first. Drops keyboard focus, empties the
     * field, restores the full list with the scroll reset and hides the clear label.
     */
    private void resetSearchList() {
        stage.setKeyboardFocus(null);
        friendListSearchTextField.setText("");
        filterFriendList(friendListSearchTextField.getText(), true);
        removeSearchText.setVisible(false);
    }

    /**
     * The total is formatted with dot separators before going into the localized text.
     */
    public void updateOnlineUserCountLabel(int totalUsers) {
        findLabel("onlineUserCountLabel").setText(game.getLocalizationManager().getString("online_user_count_label_text", TextUtils.formatChipsWithDot(totalUsers)));
    }

    /**
     * The badge is hidden at zero and shows the number otherwise.
     */
    private void updateOnlineFriendCount() {
        int onlineFriends = game.getFriendManager().getOnlineFriendCount();
        if (onlineFriends > 0) {
            onlineFriendCount.setVisible(true);
            onlineFriendCount.setText("" + onlineFriends);
        } else {
            onlineFriendCount.setVisible(false);
        }
    }

    /**
     * Uses wall-clock time: with the last send at 0 the first frame sends, and after that a
     * request goes out on the first frame at least 10 seconds (strictly more than 10,000 ms) after
     * the previous one.
     */
    private void sendLobbyUpdateRequestIfNecessary() {
        long now = System.currentTimeMillis();
        if (now - lastLobbyUpdateRequestSentTime > 10000L) {
            ((MenuScreenMediator) mediator).sendLobbyUpdateRequest();
            lastLobbyUpdateRequestSentTime = now;
        }
    }

    @Override
    public void selectedActorChanged(Actor actor) {

    }

    /**
     * Routes a menu click by actor name; each name matches one branch. Play now and create table
     * first check the chip balance and show an error popup instead of proceeding.
     */
    @Override
    public void selectedActorClicked(Actor actor) {
        String actorName = actor.getName();
        mediator.onButtonPressed();

        if (actorName.equals(PLAY_NOW)) {
            if (game.hasNotEnoughChipsToPlay()) {
                displayNotEnoughChipsErrorPopup(game.getLocalizationManager().getString("join_table_not_enough_chips_popup"));
            } else {
                game.getSessionLogger().append("Menu PLAY NOW clicked.");
                game.postToGlobalBus(QuickPlayRequest.getInstance());
                sitTableType = "PlayNow";
            }
        }

        if (actorName.equals(TOP_25)) {
            game.getSessionLogger().append("Menu TOP 25 clicked.");
            game.switchScreen(CanakOkey.ScreenType.TOP25);
        }

        if (actorName.equals(SELECT_ROOM)) {
            game.getSessionLogger().append("Menu SELECT ROOM clicked.");
            ((MenuScreenMediator) getMediator()).lobbyItemClicked();
        }

        if (actorName.equals(FEEDBACK)) {
            game.getSessionLogger().append("Menu FEEDBACK clicked.");
            displayFeedbackPopup();
        }

        if (actorName.equals(CREATE_TABLE)) {
            game.getSessionLogger().append("Menu CREATE TABLE clicked.");
            if (game.hasNotEnoughChipsToPlay()) {
                displayNotEnoughChipsErrorPopup(game.getLocalizationManager().getString("join_table_not_enough_chips_popup"));
            } else {
                ((MenuScreenMediator) mediator).switchToCreateTableScreen();
            }
        }
    }

    /**
     * Shows the current language name and opens a picker listing the available names with the
     * current one preselected. A choice goes to updatePreferedLanguageAndRefreshScreen; cancelling
     * does nothing.
     */
    private void initializeLanguageButton() {
        Label languageSelected = (Label) findActor("languageSelected");
        languageSelected.setText(game.getLanguageManager().getPreferredLanguageName());
        GdxUtils.autoScaleLabel(languageSelected);

        Actor languageButton = findButton("languageButton");
        languageButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                mediator.onButtonPressed();

                game.getSpinnerInterface().setSpinnerListener(new SpinnerListener() {
                    @Override
                    public void itemSelected(final int itemIndex) {
                        updatePreferedLanguageAndRefreshScreen(itemIndex);
                    }

                    @Override
                    public void onCancel() {
                    }
                });

                List<String> languages = game.getLanguageManager().getAvailableLanguageNames();
                int preferedLangIndex = game.getLanguageManager().getPreferredLanguageIndex();
                game.getSpinnerInterface().show(game.getLocalizationService().getString("choose_language_title"), languages, preferedLangIndex);
            }
        });

        Actor languageSelectedLabel = findLabel("languageSelected");
        // The label gets the same listeners as the language button.
        for (EventListener listener : languageButton.getListeners()) {
            languageSelectedLabel.addListener(listener);
        }
    }

    /**
     * The language is recorded in settings, an update request is sent and the gift and achievement
     * managers are re-initialized on every selection. Only when the language actually changed are
     * the GDPR language and a language event updated and the legal button texts refreshed, and the
     * intro screen opened. That switch is posted to run later, so the legal text updates below
     * still run on this screen.
     */
    private void updatePreferedLanguageAndRefreshScreen(final int itemIndex) {
        log.d("updatePreferredLanguageAndRefreshScreen: " + itemIndex);
        boolean preferredLanguageUpdated = game.getLanguageManager().setPreferredLanguage(itemIndex);
        SettingsModel settings = game.getSettingsManager().getSettingsModel();
        settings.setLanguage(game.getLanguageManager().getPreferredLanguage());
        menuScreenMediator.sendSettingsUpdateRequest();
        game.getGiftManager().initialize(game.getBestResolution(), game.getResolutionHelper().getSizeMultiplier());
        game.getAchievementManager().initialize(game.getBestResolution(), game.getResolutionHelper().getSizeMultiplier());

        log.d("preferredLanguageUpdated: " + preferredLanguageUpdated);

        if (preferredLanguageUpdated) {
            game.getGdprService().setLanguage(game.getLanguageManager().getPreferredLanguage());
            game.getZTrack().sendLanguageEvent(LocaleTag.getByLanguage(game.getLanguageManager().getPreferredLanguage()).toString(), true);

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> parameters = new HashMap<String, Object>();
                    parameters.put("prefered_language_updated", "true");
                    game.switchToIntroScreen(parameters);
                }
            });

            if (game.getCanakOkeyModel().hasLegalModel()) {
                LegalModel legalModel = game.getCanakOkeyModel().getLegalModel();
                legalModel.updateTosButtonText(game.getLocalizationManager().getString("tos_button"));
                legalModel.updatePpButtonText(game.getLocalizationManager().getString("pp_button"));
            }
        }
    }

    /**
     * A green "+reward" label starts at the top of the player info panel, moves down to the chip
     * count's height over 0.5 s, fades out over 0.5 s, then the chip count counts up from the
     * model's chips to that value plus the reward reported by the game's reward manager, a user
     * info refresh is requested and the label is removed.
     */
    public void animateAdmobChipAnimation(final int reward) {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = game.getAssetsInterface().getFont("36pt_medium.fnt");
        style.fontColor = Color.GREEN;
        Label tempChipLabel = new Label("+" + String.valueOf(reward), style);

        final Group playerInfo = (Group) findActor("playerInfo");
        Actor playerInfoBack = playerInfo.findActor("playerInfoBack");
        Label chipCount = (Label) playerInfo.findActor("chipCount");
        Label userName = (Label) playerInfo.findActor("userName");

        float tmpLabelX = playerInfo.getX() + userName.getX();
        tempChipLabel.setPosition(tmpLabelX, playerInfo.getY() + playerInfoBack.getHeight());
        addActor(tempChipLabel);

        tempChipLabel.addAction(
                Actions.sequence(
                        Actions.moveTo(tmpLabelX, playerInfo.getY() + chipCount.getY(), 0.5f, Interpolation.pow2),
                        Actions.fadeOut(0.5f),
                        new RunnableAction() {

                            @Override
                            public void run() {
                                playerInfo.findActor("chipCount").addAction(new ChipLabelAnimation(game.getUserModel().getChips(), game.getUserModel().getChips() + game.getAdmobManager().getReward(), 0.5f));
                                game.sendRefreshUserInfoRequest();
                            }
                        },
                        Actions.removeActor(tempChipLabel)
                )
        );
    }

    /**
     * The rating dialog is tried only after a won game; whether it actually appears is decided by
     * the rating interface.
     */
    private void checkRatingProcess() {
        if (game.getUserModel().isWinLastGame()) {
            game.getAppRatingInterface().displayRatingDialogIfNecessary();
        }
    }

    @Override
    public void friendRemove(FriendModel friend) {
        log.d("Removing user " + friend.getUserId());
        showDeleteFriendPopup(friend);
    }

    /**
     * The loading widget is shown before the mediator asks to join the friend's game.
     */
    @Override
    public void friendJoin(FriendModel friend) {
        log.d("Joining user " + friend.getUserId());
        displayLoadingWidget();
        menuScreenMediator.joinFriendsGame(friend.getUserId());
    }

    /**
     * Shows the tournament pointer only when it is still hidden, no campaign or daily popup is
     * visible, no loyalty screen switch is pending, the user has never joined a tournament, the
     * tip preference is unset and the level is at least 10. Once shown, the first condition stops
     * it from being set up again. Tapping it enters the tournament with the tip flag and hides the
     * pointer.
     */
    private void preparePointToTournament() {
        final Actor pointToTournament = findActor("pointToTournament");

        if (!pointToTournament.isVisible() &&
                !game.getCampaignManager().isAnyCampaignPopupVisible(this) &&
                !game.getDailyBonusManager().isDailyPopupVisible() &&
                !game.getLoyaltyManager().shouldSwitchScreen() &&
                !game.getCampaignManager().isAnyCampaignPopupVisible(this) &&
                game.getUserModel().getCommonPlayerModel().getTournamentStatsModel().getTournamentJoinCount() <= 0 &&
                !game.getPreferences().getBoolean("tournamentTipKey", false) &&
                game.getUserModel().getLevel() >= 10) {
            pointToTournament.setVisible(true);

            Image pointTournamentButton = findImage("pointTournamentButton");
            pointTournamentButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    mediator.onButtonPressed();
                    enterTournament(true);
                    pointToTournament.setVisible(false);
                }
            });

            // One cycle of the hand animation: instant fade to 0, 0.4 s fade-in while scaling to
            // 0.5, 0.4 s up to 0.65, 0.4 s back to 0.5, 0.4 s fade-out, an instant jump to 0.8 and
            // a 2 s pause, so each loop lasts 3.6 s.
            float time = 0.4f;
            float delay = 2f;

            ((Group) getRoot().findActor("pointToTournament")).addActorBefore(findActor("pointTournamentButtonDown"),
                    buildGoldCrownAnimation((Group) findActor("pointTournamentButtonCrown")));

            Image hand = ((Image) findActor("hand"));
            Action actions = Actions.forever(Actions.sequence(
                    Actions.alpha(0f),
                    Actions.parallel(Actions.alpha(1f, time), Actions.scaleTo(0.5f, 0.5f, time)),
                    Actions.scaleTo(0.65f, 0.65f, time),
                    Actions.scaleTo(0.5f, 0.5f, time),
                    Actions.alpha(0f, time),
                    Actions.scaleTo(0.8f, 0.8f),
                    Actions.delay(delay)
            ));
            hand.addAction(actions);
        }
    }


    /**
     * Passed to the campaign manager with a campaign; this class's implementation of closed()
     * re-runs preparePointToTournament.
     */
    public interface CampaignPopupListener {
        void closed();
    }
}
