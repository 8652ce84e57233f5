/*
 * Builds and drives a game lobby screen: a room selector, a three-slot ring of table widgets, two
 * drop-down filter panes (bet range and table type), create-table and play-now buttons, and a
 * player info panel. The constructor runs a fixed order of setup steps, because later steps read
 * fields set by earlier ones: initializeActors needs commonAtlas, and initializeSelectBox
 * positions both panes from selectButtonBetRange. User input is passed from listeners to
 * LobbyScreenMediator. The mediator then calls back into public methods such as setTableInfo,
 * showNoTableUI and displayCanNotJoinRoomWidgets to update the view. Two pieces of mutable state
 * link the callbacks: the tablesToBeInitializedOnMove flag, which the next ring step consumes, and
 * a refresh timer that render advances.
 */
package net.renroria.mobile.canakokey.core.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.AbstractGame;
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.mediators.LobbyScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.RootMediator;
import net.renroria.mobile.canakokey.core.model.LobbyTableModel;
import net.renroria.mobile.canakokey.core.model.RoomInfoModel;
import net.renroria.mobile.canakokey.core.util.FilterUtils;
import net.renroria.mobile.canakokey.core.widgets.CanakOkeyRoomSelectWidget;
import net.renroria.mobile.canakokey.core.widgets.CanakOkeyTableSelectWidget;
import net.renroria.mobile.canakokey.core.widgets.CanakWidgetConfig;
import net.renroria.mobile.canakokey.core.widgets.TableWidget;
import net.renroria.mobile.core.ui.widget.scroller.LinearScrollerListener;
import net.renroria.mobile.core.ui.widget.scroller.RingMenu;
import net.renroria.mobile.core.ui.widget.scroller.RingMenuListener;

/**
 * Registered as the ring menu's listener in initializeTableSelect, so step and touchDragged
 * receive the table ring's movement and drag events.
 */
public class LobbyScreen extends RootScreen implements RingMenuListener {

    private Button selectButtonBetRange;
    private Label selectButtonBetRangeLabel;
    private Button selectButtonTableType;
    private Label selectButtonTableTypeLabel;
    private TextButton createTableButton;
    private TextButton playNowButton;
    /**
     * After initializeTableSelect it holds the three TableWidget instances in order, so indexes 0
     * to 2 are the tableNo values that setTableInfo accepts.
     */
    private List<Actor> tableWidgetList = new ArrayList<Actor>();
    /**
     * When true, the next ring step reinitializes the tables instead of moving them, then clears
     * itself; the mediator sets it through setTablesToBeInitializedOnMove.
     */
    private boolean tablesToBeInitializedOnMove = false;
    private CanakOkeyRoomSelectWidget roomSelectWidget;
    private Group cannotJoinRoomWidgetGroup;
    private TextButton roomUserCount;
    private Actor noTableAvailableGroup;
    private Label noTableAvailableText;
    private CanakOkeyTableSelectWidget tableSelectWidget;
    /**
     * Assigned as a filter button's pressed drawable when its pane closes; btnUpH takes that role
     * while the pane is open.
     */
    private TextureRegionDrawable btnDownH;

    public LobbyScreen(AbstractGame game, RootMediator mediator, Map<String, Object> parameters) {
        super(game, mediator, parameters);

        // Paired with the per-frame update call in render; both use this screen's stage.
        this.game.getIdleManager().initialize(getStage(), CanakOkey.ScreenType.LOBBY);
        // Must be loaded before initializeActors, which builds btnDownH and btnUpH from this
        // atlas.
        commonAtlas = assets.getTextureAtlas("Common.atlas");

        // Order matters: initializeActors fills the button, label, config and widget fields that
        // the room select, table select, button and filter setup steps dereference.
        initializeActors();
        initializeRoomSelect();
        initializeTableSelect();
        initializeButtons();
        initializeFilters();
    }

    private TextureAtlas commonAtlas;

    private TextureRegionDrawable btnUpH;

    @Override
    public void render(float delta) {
        super.render(delta);
        // Frame deltas accumulate here until the timer is reset by onFilterSelected() or
        // setSecondsSinceLastRoomRefresh().
        secondsSinceLastRoomRefresh += delta;
        // Runs after the base render, so idle tracking advances once per frame by the same delta
        // as the refresh timer.
        game.getIdleManager().update(delta);
    }

    /**
     * Builds one drop-down row from SelectBoxItem.xml. A click first reports the row index to the
     * pane's listener, which stores the filter in the mediator and closes the pane, and then calls
     * onFilterSelected so the tables reload with the new filter. Any exception from building the
     * group is passed to the caller.
     */
    private Group createSelectBoxItem(final int value, final boolean hasBackground, final String text,
                                      float darkBgWidth,
                                      final SelectBoxItemListener selectBoxItemListener) throws Exception {
        Group group = getStageBuilder().buildGroup("SelectBoxItem.xml");
        if (hasBackground) {
            // The dark strip appears only on rows marked hasBackground, and its width comes from
            // the pane config rather than the row layout.
            Actor darkBg = group.findActor("darkBg");
            darkBg.setWidth(darkBgWidth);
            darkBg.setVisible(true);
        }

        Label selectionText = (Label) group.findActor("selectionText");
        selectionText.setText(text);

        group.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                selectBoxItemListener.onItemSelected(value);
                onFilterSelected();
            }
        });
        return group;
    }

    private interface SelectBoxItemListener {
        void onItemSelected(int itemIndex);
    }

    /**
     * Reloads the tables around the ring's currently selected index and resets the refresh timer
     * to zero.
     */
    private void onFilterSelected() {
        getLobbyScreenMediator().initializeTables(getTableSelectRingMenu().getSelectedActorIndex());
        secondsSinceLastRoomRefresh = 0;
    }

    private Group selectPaneGroupBetRange;
    private Group selectPaneGroupTableType;

    /**
     * Only changes the button caption; the stored filter value lives in the mediator.
     */
    public void setSelectedBetRangeFilter(int selectedBetRangeFilter) {
        selectButtonBetRangeLabel.setText(getSelectionItemBetRangeShortText(selectedBetRangeFilter));
    }

    public void setSelectedTableTypeFilter(int selectedTableTypeFilter) {
        selectButtonTableTypeLabel.setText(getSelectionItemTableTypeText(selectedTableTypeFilter));
    }

    private void initializeFilters() {
        // Both captions start at filter index 0 before the panes are built.
        setSelectedBetRangeFilter(0);
        setSelectedTableTypeFilter(0);
        selectPaneGroupBetRange = (Group) findActor("selectPaneGroupBetRange");
        initializeSelectBox(selectPaneGroupBetRange, generateFilterItemTextListForBet(), selectBoxBetRangeWidgetConfig, new SelectBoxItemListener() {
            @Override
            public void onItemSelected(int itemIndex) {
                getLobbyScreenMediator().setSelectedBetRangeFilter(itemIndex);
                closeSelectionPaneBetRange();
            }
        });

        selectPaneGroupTableType = (Group) findActor("selectPaneGroupTableType");
        initializeSelectBox(selectPaneGroupTableType,  generateFilterItemTextList(), selectBoxTableTypeWidgetConfig, new SelectBoxItemListener() {
            @Override
            public void onItemSelected(int itemIndex) {
                getLobbyScreenMediator().setSelectedTableTypeFilter(itemIndex);
                closeSelectionPaneTableType();
            }
        });

    }

    /**
     * Builds one caption per FilterBetRange value from keys filter_text_0, filter_text_1 and so
     * on. Index 1 also passes the current room's minimum bet as a format argument, so a current
     * room must exist when this runs.
     */
    private List<String> generateFilterItemTextListForBet() {
        List<String> generatedList = new ArrayList<String>();
        for (int i = 0; i < FilterUtils.FilterBetRange.values().length; i++) {
            if (i == 1) {
                RoomInfoModel currentRoom = game.getCanakOkeyModel().getCurrentRoom();
                generatedList.add(i, mediator.getLocalizedText("filter_text_" + i, currentRoom.getMinBet()));
            } else {
                generatedList.add(i, mediator.getLocalizedText("filter_text_" + i));
            }
        }
        return generatedList;
    }

    /**
     * One caption per FilterTableType value, keyed filter_table_type_0, filter_table_type_1 and so
     * on, with no arguments.
     */
    private List<String> generateFilterItemTextList() {
        List<String> generatedList = new ArrayList<String>();
        for (int i = 0; i < FilterUtils.FilterTableType.values().length; i++) {
                generatedList.add(i, mediator.getLocalizedText("filter_table_type_" + i));
        }
        return generatedList;
    }

    /**
     * Fills a scroll pane with one row per caption, with rows 92% of the pane's width; a 400-wide
     * pane gives 368-wide rows. The shading alternates starting unshaded: row 0 plain, row 1 dark,
     * row 2 plain. If building a row throws, the error is logged and the pane keeps only the rows
     * added before it.
     */
    private void initializeSelectBox(Group selectPaneGroup, List<String> selectionItemTextList, CanakWidgetConfig selectBoxWidgetConfig,
                                     SelectBoxItemListener selectBoxItemListener) {
        float widthWithScrollpaneFactor = selectPaneGroup.getWidth() * 0.92f;
        NinePatchDrawable background = getScrollPaneBackGround(selectBoxWidgetConfig);
        Table content = new Table();
        boolean hasBackground = false;
        try {
            for (int i = 0; i < selectionItemTextList.size(); i++) {
                Group group = createSelectBoxItem(i, hasBackground, selectionItemTextList.get(i),
                                                  selectBoxWidgetConfig.getPositionMultFloat("darkBgItemWidth"), selectBoxItemListener);
                content.add(group).width(widthWithScrollpaneFactor).height(group.getHeight());
                content.row();

                if (!hasBackground) {
                    hasBackground = true;
                } else {
                    hasBackground = false;
                }
            }
        } catch (Exception e) {
            game.getLog().e("initializeSelectBox error.", e);
        }

        final ScrollPane scrollPane = new ScrollPane(content);
        scrollPane.getStyle().background = background;
        scrollPane.setSize(widthWithScrollpaneFactor, selectPaneGroup.getHeight());
        scrollPane.setOverscroll(false, false);
        selectPaneGroup.addActor(scrollPane);

        // Both panes, including the table-type pane, are placed directly below the bet-range
        // button, using that button's Y and the pane's own height.
        selectPaneGroup.setY(selectButtonBetRange.getY() - selectPaneGroup.getHeight());

    }

    /**
     * Keeps two opposite corner patches within the image height. With a min height of 40, a
     * request of 30 exceeds 20 and becomes 18, while 20 is not larger than 20 and is kept.
     */
    private int calculatePatchSize(int patchSize, TextureRegionDrawable image) {
        if (patchSize > image.getMinHeight() / 2) {
            return (int) (image.getMinHeight() / 2) - 2;
        } else {
            return patchSize;
        }
    }

    /**
     * Builds the pane background as a nine-patch from the filterBackground region, with the same
     * clamped inset on all four sides and horizontal padding read from the config.
     */
    private NinePatchDrawable getScrollPaneBackGround(CanakWidgetConfig selectBoxWidgetConfig) {
        int patch = (int) selectBoxWidgetConfig.getPositionMultFloat("patchSize");
        TextureRegionDrawable image = new TextureRegionDrawable(assets.getTextureAtlas("Unoptimized.atlas").findRegion("filterBackground"));
        patch = calculatePatchSize(patch, image);
        NinePatch n = new NinePatch(image.getRegion(), patch, patch, patch, patch);
        n.setPadLeft((int) selectBoxWidgetConfig.getPositionMultFloat("padLeft"));
        n.setPadRight((int) selectBoxWidgetConfig.getPositionMultFloat("padRight"));
        return new NinePatchDrawable(n);
    }

    private void initializeButtons() {
        // The back click notifies the mediator, returns to the previous screen and then sends the
        // leave-room request, in that order.
        findButton("backButton").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                mediator.onBackButtonPressed();
                game.backToPreviousScreen();
                mediator.sendLeaveRoomRequest();
            }
        });

        selectButtonBetRange.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                if (selectPaneGroupBetRange.isVisible()) {
                    closeSelectionPaneBetRange();
                } else {
                    openSelectionPaneBetRange();
                }
            }
        });

        // This local shadows the field. It copies every listener the button holds at this point,
        // including the toggle just added, so touching the caption acts like touching the button;
        // listeners added to the button later are not copied.
        final Label selectButtonBetRangeLabel = findLabel("selectButtonBetRangeLabel");
        for (EventListener l : selectButtonBetRange.getListeners()) {
            selectButtonBetRangeLabel.addListener(l);
        }

        selectButtonTableType.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                if (selectPaneGroupTableType.isVisible()) {
                    closeSelectionPaneTableType();
                } else {
                    openSelectionPaneTableType();
                }
            }
        });

        final Label selectButtonTableTypeLabel = findLabel("selectButtonTableTypeLabel");
        for (EventListener l : selectButtonTableType.getListeners()) {
            selectButtonTableTypeLabel.addListener(l);
        }

        // A single instance is shared by the main create-table button and the create-table button
        // in the no-table group, so both take the same path.
        ClickListener createTableButtonListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                createTableButtonClicked();
            }
        };

        createTableButton.addListener(createTableButtonListener);

        findActor("playerInfo").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                game.switchToProfileScreen(game.getUserModel().getUserId(), CanakOkey.ScreenType.LOBBY);
            }
        });

        ClickListener playNowButtonListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                getLobbyScreenMediator().sendPlayNowRequest();
            }
        };

        playNowButton.addListener(playNowButtonListener);
        // Both slide animations are queued once, at construction time.
        setCreateTableAnimation();
        setPlayNowAnimation();

        findButton("noTableAvailableCreateTable").addListener(createTableButtonListener);
        findButton("noTableAvailablePlayNow").addListener(playNowButtonListener);
    }

    /**
     * The COMING_FROM entry tells the create-table screen that it was opened from the lobby.
     */
    private void createTableButtonClicked() {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("COMING_FROM", "COMING_FROM_LOBBY");

        game.switchScreen(CanakOkey.ScreenType.CREATE_TABLE, parameters);
    }

    /**
     * Slides the button left by its X plus the game-area X offset over 0.3 s, waits 0.5 s, then
     * slides it back, for a net move of zero. With x 100 and an offset of 20, it goes to -20 and
     * returns to 100.
     */
    private void setCreateTableAnimation() {
        float moveBy = createTableButton.getX() + game.getResolutionHelper().getGameAreaPosition().x;
        createTableButton.addAction(Actions.sequence(Actions.moveBy(-moveBy, 0, 0.3f), Actions.delay(0.5f), Actions.moveBy(moveBy, 0, 0.3f)));
    }

    private void setPlayNowAnimation() {
        // The play-now button travels by the screen width minus its own width plus the
        // create-table X. For a screen 1280 wide, a button 300 wide and x 100, that is 1080 left
        // and then 1080 back.
        float moveBy = game.getResolutionHelper().getScreenWidth() - playNowButton.getWidth() + createTableButton.getX();
        playNowButton.addAction(Actions.sequence(Actions.moveBy(-moveBy, 0, 0.3f), Actions.delay(0.5f), Actions.moveBy(moveBy, 0, 0.3f)));
    }

    private void closeSelectionPaneBetRange() {
        // Sets the caption again from its own current text, so the visible string does not change.
        selectButtonBetRangeLabel.setText(selectButtonBetRangeLabel.getText().toString());
        selectButtonBetRange.setChecked(false);
        selectPaneGroupBetRange.setVisible(false);

        // Closed panes use btnDownH as the pressed image; the open methods switch it to btnUpH.
        selectButtonBetRange.getStyle().down = btnDownH;
    }

    private void openSelectionPaneBetRange() {
        selectPaneGroupBetRange.setVisible(true);
        selectButtonBetRange.setChecked(true);

        selectButtonBetRange.getStyle().down = btnUpH;
    }

    private void closeSelectionPaneTableType() {
        selectButtonTableTypeLabel.setText(selectButtonTableTypeLabel.getText().toString());
        selectButtonTableType.setChecked(false);
        selectPaneGroupTableType.setVisible(false);

        selectButtonTableType.getStyle().down = btnDownH;
    }

    private void openSelectionPaneTableType() {
        selectPaneGroupTableType.setVisible(true);
        selectButtonTableType.setChecked(true);

        selectButtonTableType.getStyle().down = btnUpH;
    }

    private CanakWidgetConfig selectBoxBetRangeWidgetConfig;
    private CanakWidgetConfig selectBoxTableTypeWidgetConfig;

    /**
     * Looks up the named stage actors that the other methods use. The crown display depends on the
     * player model: with no crown, the animation and shadow are hidden; with gold or silver, the
     * shadow is shown and a built animation is inserted before crownAnim. If none of these checks
     * hold, the crown actors keep their existing state.
     */
    private void initializeActors() {
        btnDownH = new TextureRegionDrawable(commonAtlas.findRegion("btnDownH"));
        btnUpH = new TextureRegionDrawable(commonAtlas.findRegion("btnUpH"));
        selectButtonBetRange = findButton("selectButtonBetRange");
        selectButtonBetRangeLabel = findLabel("selectButtonBetRangeLabel");
        selectButtonTableType = findButton("selectButtonTableType");
        selectButtonTableTypeLabel = findLabel("selectButtonTableTypeLabel");
        createTableButton = findTextButton("createTableButton");
        playNowButton = findTextButton("playNowButton");
        roomUserCount = findTextButton("roomCount");
        selectBoxBetRangeWidgetConfig = (CanakWidgetConfig) findActor("selectBoxBetRangeWidgetConfig");
        selectBoxTableTypeWidgetConfig = (CanakWidgetConfig) findActor("selectBoxTableTypeWidgetConfig");

        tableSelectWidget = (CanakOkeyTableSelectWidget) findActor("TableSelect");

        cannotJoinRoomWidgetGroup = (Group) findActor("cannotJoinRoomWidgetGroup");

        noTableAvailableGroup = findActor("noTableAvailableGroup");

        if (game.getUserModel().getCommonPlayerModel().hasNotAnyCrown()) {
            findActor("crownAnim").setVisible(false);
            findActor("crownShadow").setVisible(false);
        } else if (game.getUserModel().getCommonPlayerModel().hasGoldCrown()) {
            findActor("crownShadow").setVisible(true);
            getRoot().addActorBefore(findActor("crownAnim"), buildGoldCrownAnimation((Group) findActor("crownAnim")));
        } else if (game.getUserModel().getCommonPlayerModel().hasSilverCrown()) {
            findActor("crownShadow").setVisible(true);
            getRoot().addActorBefore(findActor("crownAnim"), buildSilverCrownAnimation((Group) findActor("crownAnim")));
        }
    }

    private void initializeTableSelect() {
        // Wraps the three named groups; every widget reports to the lobby mediator, and the order
        // they are added sets their ring indexes 0, 1 and 2.
        TableWidget tableWidget1 = new TableWidget((Group) findActor("tableWidget1"));
        TableWidget tableWidget2 = new TableWidget((Group) findActor("tableWidget2"));
        TableWidget tableWidget3 = new TableWidget((Group) findActor("tableWidget3"));

        tableWidget1.setListener(getLobbyScreenMediator());
        tableWidget2.setListener(getLobbyScreenMediator());
        tableWidget3.setListener(getLobbyScreenMediator());

        tableWidgetList.add(tableWidget1);
        tableWidgetList.add(tableWidget2);
        tableWidgetList.add(tableWidget3);

        tableSelectWidget.initializeMenu(tableWidgetList);
        // Ring steps and drags now reach step and touchDragged on this screen.
        tableSelectWidget.getRingMenu().setListener(this);
    }

    /**
     * Each room label is named with its room id as text, which lets the scroller listener parse
     * the id back and lets setSelectedItem match it. The current room, if there is one, is
     * preselected.
     */
    private void initializeRoomSelect() {
        Label.LabelStyle labelStyle = new Label.LabelStyle(assets.getFont("36pt_medium.fnt"), Color.BLACK);

        List<Actor> actorList = new ArrayList<Actor>();
        for (RoomInfoModel room : game.getCanakOkeyModel().getRooms()) {
            Label label = new Label(room.getName(), labelStyle);
            label.setName("" + room.getRoomId());
            actorList.add(label);
        }

        final CanakOkeyRoomSelectWidget menuWidget = (CanakOkeyRoomSelectWidget) findActor("RoomSelect");
        menuWidget.initializeMenu(actorList);

        Image roomSelectOver = (Image) findActor("roomSelectOver");
        // The overlay image is made untouchable so it does not take touches meant for the room
        // scroller.
        roomSelectOver.setTouchable(Touchable.disabled);

        RoomInfoModel currentRoom = game.getCanakOkeyModel().getCurrentRoom();
        if (currentRoom != null) {
            menuWidget.setSelectedItem("" + currentRoom.getRoomId());
        }

        menuWidget.getLinearScroller().setListener(new LinearScrollerListener() {
            @Override
            public void selectedActorChanged(Actor actor) {
                // Relies on the label name set above; a scroll to a new room asks the mediator to
                // join it, while clicks on an item do nothing.
                int selectedRoomId = Integer.valueOf(actor.getName());
                getLobbyScreenMediator().joinRoom(selectedRoomId);
                log.d("room changed: " + actor.getName());
            }

            @Override
            public void selectedActorClicked(Actor actor) {
            }
        });

        roomSelectWidget = menuWidget;
    }

    /**
     * Chooses one of three paths. A roomId parameter updates the UI from the error code and
     * selects that room. Being already in a room refreshes the lobby. Otherwise a loading widget
     * is shown and a room search is requested. The connection check, campaign display and
     * afterShow run on every path.
     */
    @Override
    public void show() {
        super.show();
        updatePlayerInfoWidget();

        if (parameters.containsKey("roomId")) {
            // Expects roomId as a Long and errorCode as an Integer; an error code of 0 counts as
            // success. The parameters are cleared afterwards so that a later show takes one of the
            // other paths.
            long roomId = (Long) parameters.get("roomId");
            int errorCode = (Integer) parameters.get("errorCode");
            getLobbyScreenMediator().updateLobbyUI(errorCode == 0);
            setRoomSelectWidget("" + roomId);
            parameters.clear();
        } else {
            RoomInfoModel currentRoom = game.getCanakOkeyModel().getCurrentRoom();
            if (currentRoom != null) {
                getLobbyScreenMediator().refreshLobbyWhileInARoom();
            } else {
                displayLoadingWidget();
                getLobbyScreenMediator().requestFindRoom();
            }
        }
        checkConnectionStatus();
        game.getCampaignManager().displayCampaign(this);
        afterShow();
    }

    /**
     * Assumes the mediator given to the constructor is a LobbyScreenMediator; the cast is not
     * checked.
     */
    private LobbyScreenMediator getLobbyScreenMediator() {
        return (LobbyScreenMediator) mediator;
    }

    /**
     * Fills the player panel from the user model: an auto-trimmed name, chips formatted with dots,
     * diamonds and level. A profile picture is requested only for non-guest users whose panel has
     * a pictureProfile actor, sized square from that actor's width.
     */
    private void updatePlayerInfoWidget() {
        final Group group = (Group) findActor("playerInfo");
        Label name = (Label) group.findActor("userName");
        name.setText(game.getUserModel().getName());
        GdxUtils.autoTrim(name);

        Label chips = (Label) group.findActor("chipCount");
        chips.setText(TextUtils.formatChipsWithDot(game.getUserModel().getChips()));

        Label gem = (Label) group.findActor("gemText");
        gem.setText(String.valueOf(game.getUserModel().getDiamonds()));

        TextButton level = (TextButton) group.findActor("levelStar");
        level.setText(String.valueOf(game.getUserModel().getLevel()));

        final Actor actor = group.findActor("pictureProfile");
        if (!game.getUserModel().isGuestUser() && actor != null) {
            game.requestProfilePicture(game.getUserModel().getUserId(), (int) actor.getWidth(), (int) actor.getWidth(), actor.getName());
        }
        updateExperienceBar();
    }

    /**
     * Also dismisses the loading widget. hideCanNotJoinRoomWidgets restores the same five actors
     * but does not touch loading.
     */
    public void displayCanNotJoinRoomWidgets() {
        dismissLoadingWidget();
        tableSelectWidget.setVisible(false);
        cannotJoinRoomWidgetGroup.setVisible(true);

        createTableButton.setVisible(false);
        playNowButton.setVisible(false);
        roomUserCount.setVisible(false);
    }

    public void hideCanNotJoinRoomWidgets() {
        tableSelectWidget.setVisible(true);
        cannotJoinRoomWidgetGroup.setVisible(false);

        createTableButton.setVisible(true);
        playNowButton.setVisible(true);
        roomUserCount.setVisible(true);
    }

    public RingMenu getTableSelectRingMenu() {
        return tableSelectWidget.getRingMenu();
    }

    public String getSelectionItemTableTypeText(int value) {
        return mediator.getLocalizedText("filter_table_type_" + value);
    }

    /**
     * Same key scheme as the full bet captions but with the filter_text_short_ prefix; index 1
     * also needs a current room for its minimum bet.
     */
    public String getSelectionItemBetRangeShortText(int value) {
        if (value == 1) {
            RoomInfoModel currentRoom = game.getCanakOkeyModel().getCurrentRoom();
            return mediator.getLocalizedText("filter_text_short_" + value, currentRoom.getMinBet());
        } else {
            return mediator.getLocalizedText("filter_text_short_" + value);
        }
    }

    public void updateUserCount(String text) {
        roomUserCount.setText(text);
    }

    /**
     * tableNo must be 0, 1 or 2, matching the three widgets added in initializeTableSelect.
     */
    public void setTableInfo(int tableNo, LobbyTableModel tableInfoModel) {
        ((TableWidget) tableWidgetList.get(tableNo)).setTableInfo(tableInfoModel);
    }

    public void setRoomSelectWidget(String roomId) {
        roomSelectWidget.setSelectedItem(roomId);
    }

    /**
     * Room changes are handled by the linear scroller's listener instead, so this ring callback is
     * left empty.
     */
    @Override public void selectedActorChanged(Actor actor) {}

    /**
     * When the flag is set, the tables are reloaded around the index the ring moved away from:
     * stepping forward to index 2 reloads at 1, and stepping backward to 1 reloads at 2. The flag
     * is then cleared, so only that one step is affected. Otherwise the mediator is told which
     * widget is stepping and in which direction.
     */
    @Override
    public void step(RingMenuListener.Direction direction, Actor steppingActor, int steppingActorIndex) {
        if (tablesToBeInitializedOnMove) {
            if (direction.equals(RingMenuListener.Direction.FORWARD)) {
                getLobbyScreenMediator().initializeTables(getTableSelectRingMenu().getSelectedActorIndex() - 1);
            } else {
                getLobbyScreenMediator().initializeTables(getTableSelectRingMenu().getSelectedActorIndex() + 1);
            }
            setTablesToBeInitializedOnMove(false);
        } else if (direction.equals(RingMenuListener.Direction.FORWARD)) {
            getLobbyScreenMediator().moveForward(steppingActorIndex);
        } else {
            getLobbyScreenMediator().moveBackward(steppingActorIndex);
        }
    }

    /**
     * A drag cancels pending button clicks on all three table widgets, so letting go after a swipe
     * does not also count as a tap.
     */
    @Override
    public void touchDragged() {
        for (final Actor tableWidget: tableWidgetList) {
            ((TableWidget) tableWidget).cancelButtonClicks();
        }
    }

    public void setTablesToBeInitializedOnMove(boolean tablesToBeInitializedOnMove) {
        this.tablesToBeInitializedOnMove = tablesToBeInitializedOnMove;
    }

    /**
     * Advanced by render each frame; reset to zero by onFilterSelected, and set by the mediator
     * through the setter.
     */
    private float secondsSinceLastRoomRefresh = 0;

    public void setSecondsSinceLastRoomRefresh(float secondsSinceLastRoomRefresh) {
        this.secondsSinceLastRoomRefresh = secondsSinceLastRoomRefresh;
    }

    @Override
    public boolean handleBackButton() {
        // The base screen gets the back button first. Only if it declines is a leave-room request
        // sent before the back press returns false.
        if (super.handleBackButton()) {
            return true;
        }
        mediator.sendLeaveRoomRequest();
        return false;
    }

    /**
     * Hides the table ring, the cannot-join group, both buttons and the user count, then shows the
     * no-table group. Its message uses the chosen filter's min and max, formatted with dots. The
     * label is looked up again on each call.
     */
    public void showNoTableUI(int selectedBetRangeFilter) {
        String min = TextUtils.formatChipsWithDot(FilterUtils.getFilterMin(selectedBetRangeFilter));
        String max = TextUtils.formatChipsWithDot(FilterUtils.getFilterMax(selectedBetRangeFilter));

        tableSelectWidget.setVisible(false);
        cannotJoinRoomWidgetGroup.setVisible(false);
        createTableButton.setVisible(false);
        playNowButton.setVisible(false);
        roomUserCount.setVisible(false);

        noTableAvailableText = findLabel("noTableAvailableText");
        noTableAvailableText.setText(game.getLocalizationService().getString("no_room_available_info", min, max));
        noTableAvailableGroup.setVisible(true);
    }

    /**
     * Restores the ring, buttons and count and hides the no-table group; the cannot-join group is
     * left hidden as showNoTableUI set it.
     */
    public void hideNoRoomUI() {
        tableSelectWidget.setVisible(true);
        createTableButton.setVisible(true);
        playNowButton.setVisible(true);
        roomUserCount.setVisible(true);
        noTableAvailableGroup.setVisible(false);
    }

}
