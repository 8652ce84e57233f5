/*
 * Builds a timed-chest widget from XML layouts: a chest button with a radial countdown and a
 * dropdown list showing every chest's state. build must run first; setTimeChestManager then wires
 * the manager, whose callbacks drive the rest: onTimeChestInitialized fills the list, the two
 * onTimeChestTick overloads update text and radial progress, onTimeChestTimeout opens the chest,
 * and prepareForNextTimeChest moves on to the next chest. The isTicking flag is shared between
 * these callbacks and the button's click handler, which either toggles the dropdown or asks the
 * manager to collect. Dropdown rows are kept in items, indexed by chest position.
 */
package net.renroria.mobile.core.ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.ICustomWidget;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.mobile.core.ui.logic.TimeChest;
import net.renroria.mobile.core.ui.logic.TimeChestWithDropdownManager;
import net.renroria.mobile.core.ui.utils.UIWidgetsUtils;

public class TimeChestWithDropdownWidget extends WidgetGroup implements ICustomWidget, TimeChestWithDropdownManager.TimeChestListener {
    private Map<String, String> attributes;
    private LocalizationService localizationService;
    private ResolutionHelper resolutionHelper;
    private StageBuilder stageBuilder;
    private AssetsInterface assetsInterface;

    private Group timeChestButton;
    private Group dropdownView;
    private ScrollPane dropdownListPane;
    private Image chestClosed;
    private Image chestOpened;
    private RadialFillWidget radialTimerTop;
    private RadialFillWidget radialTimerDropdown;
    private Label mainTimer;
    private Label activeDropdownTimeLabel;
    private TimeChestWithDropdownManager timeChestManager;
    private BitmapFont fontCollected;
    /**
     * True while a chest is counting down. closeChest sets it and openChest clears it; the
     * button's click handler reads it to choose between toggling the dropdown and collecting.
     */
    private boolean isTicking = false;
    private BitmapFont fontNextChest;
    private List<TimeChest> timeChests;

    /**
     * One built row group per chest, in the same order as timeChests, so a chest index maps
     * straight to its row in findActorInGroupItems.
     */
    private ArrayList<Actor> items;

    @Override
    public void build(final Map<String, String> attributes, AssetsInterface assetsInterface, ResolutionHelper resolutionHelper, LocalizationService localizationService) {
        // The attributes and services are kept in fields because the manager callbacks later read
        // text keys, the atlas name and padding values from them.
        this.attributes = attributes;
        this.assetsInterface = assetsInterface;
        this.resolutionHelper = resolutionHelper;
        this.localizationService = localizationService;
        setName(attributes.get("name"));
        stageBuilder = new StageBuilder(assetsInterface, resolutionHelper, localizationService);

        fontCollected = assetsInterface.getFont("26pt_medium.fnt");
        fontNextChest = assetsInterface.getFont("36pt_bold.fnt");

        Group mainViewGroup = null;

        // The main layout comes only from the xmlPath attribute; if building it throws, build
        // returns early and no children, listeners or radial timers are created.
        if (attributes.containsKey("xmlPath")) {
            try {
                mainViewGroup = stageBuilder.buildGroup(attributes.get("xmlPath"));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        timeChestButton = (Group) mainViewGroup.findActor("timeChestButton");
        Actor timeChestBg = timeChestButton.findActor("timeChestBg");
        // The button is as wide as its background plus half the closed chest image, so the chest
        // can overhang one side. For example, a 200-wide background and an 80-wide chest give a
        // width of 240.
        timeChestButton.setWidth(timeChestBg.getWidth() + timeChestButton.findActor("timeChestClosed").getWidth() / 2);
        timeChestButton.setHeight(timeChestBg.getHeight());
        // Centring the origin makes the press and release scale actions shrink and grow the button
        // around its middle instead of its corner.
        timeChestButton.setOrigin(timeChestButton.getWidth() / 2, timeChestButton.getHeight() / 2);
        dropdownView = (Group) mainViewGroup.findActor("dropdownView");
        mainTimer = (Label) timeChestButton.findActor("timeChestTimer");

        chestOpened = (Image) timeChestButton.findActor("timeChestOpened");
        chestClosed = (Image) timeChestButton.findActor("timeChestClosed");

        Image radialTimerImageTop = (Image) timeChestButton.findActor("timer");

        addActor(timeChestButton);
        addActor(dropdownView);

        // x and y are scaled by the position multiplier and shifted by the game-area offset, which
        // turns layout coordinates into positions local to the game area.
        if (attributes.containsKey("x")) {
            float x = Float.parseFloat(attributes.get("x")) * resolutionHelper.getPositionMultiplier();
            this.setX(x - resolutionHelper.getGameAreaPosition().x);
        }

        if (attributes.containsKey("y")) {
            float y = Float.parseFloat(attributes.get("y")) * resolutionHelper.getPositionMultiplier();
            this.setY(y - resolutionHelper.getGameAreaPosition().y);
        }

        // paddingTop is applied after y, so it wins when both are set, and it measures down from
        // the top edge. For example, screen height 1280, button height 150, offset 0, padding 20
        // and multiplier 1.5 give 1280 - 150 - 0 - 30 = 1100.
        if (attributes.containsKey("paddingTop")) {
            float height = timeChestButton.getHeight();
            float y = resolutionHelper.getScreenHeight() - height - resolutionHelper.getGameAreaPosition().y;
            y -= Float.parseFloat(attributes.get("paddingTop")) * resolutionHelper.getPositionMultiplier();
            this.setY(y);
        }

        // paddingRight likewise overrides x and places the button's right edge that far from the
        // screen's right edge.
        if (attributes.containsKey("paddingRight")) {
            float width = timeChestButton.getWidth();
            float x = resolutionHelper.getScreenWidth() - width - resolutionHelper.getGameAreaPosition().x;
            x -= Float.parseFloat(attributes.get("paddingRight")) * resolutionHelper.getPositionMultiplier();
            this.setX(x);
        }

        // The widget's own size matches the button, not the dropdown.
        this.setWidth(timeChestButton.getWidth());
        this.setHeight(timeChestButton.getHeight());

        // The top radial timer uses the background's x, width and height but the placeholder
        // image's y, and the atlas attribute must name an atlas that holds the chestTimerBig
        // region.
        radialTimerTop = new RadialFillWidget(assetsInterface.getTextureAtlas(attributes.get("atlas")).findRegion("chestTimerBig"),
                timeChestBg.getX(), radialTimerImageTop.getY(), timeChestBg.getWidth(), timeChestBg.getHeight());

        // The radial widget is added and then swapped with the placeholder, which gives it the
        // placeholder's draw order; the placeholder is hidden but stays in the group.
        radialTimerImageTop.getParent().addActor(radialTimerTop);
        radialTimerImageTop.getParent().swapActor(radialTimerImageTop, radialTimerTop);
        radialTimerImageTop.setVisible(false);
        radialTimerTop.setTouchable(Touchable.disabled);

        // The scroll pane starts empty. onTimeChestInitialized sets its content later, and its
        // bounds are copied from the timeChestListWidget placeholder in the dropdown layout.
        dropdownListPane = new ScrollPane(null);
        WidgetConfig widgetConfig = (WidgetConfig) dropdownView.findActor("timeChestListWidget");
        dropdownListPane.setX(widgetConfig.getX());
        dropdownListPane.setY(widgetConfig.getY());
        dropdownListPane.setWidth(widgetConfig.getWidth());
        dropdownListPane.setHeight(widgetConfig.getHeight());

        Image border = (Image) dropdownView.findActor("border");
        // Inserting the pane just before the border draws the border over the list. Making the
        // border untouchable lets touches over it reach the pane.
        dropdownView.addActorBefore(border, dropdownListPane);
        border.setTouchable(Touchable.disabled);
        // This listener only defers to ClickListener's default touchDown, so the pane gets a
        // listener that takes part in touch handling.
        dropdownListPane.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // Listeners attached while building from XML are removed, so this listener alone handles
        // the button.
        timeChestButton.clearListeners();
        timeChestButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Pressing shrinks the button to 90 percent, and touchUp restores full size, which
                // gives visual press feedback.
                timeChestButton.addAction(Actions.scaleTo(0.9f, 0.9f));
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                timeChestButton.addAction(Actions.scaleTo(1f, 1f));
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // While ticking, a click toggles the dropdown. Once the chest is open, a click
                // asks the manager to collect. Both branches do nothing until setTimeChestManager
                // has been called.
                if (isTicking) {
                    if (timeChestManager != null) {
                        showHideDropdown();
                    }
                } else {
                    if (timeChestManager != null) {
                        timeChestManager.onClickedToCollectBonus();
                    }
                }
            }

        });
    }

    public boolean isDropdownVisible() {
        return dropdownView.isVisible();
    }

    /**
     * Opening the dropdown refreshes the active row's label and dropdown radial right away,
     * because the tick callbacks skip them while the dropdown is hidden. This needs a manager and,
     * for a non-empty chest, an existing radialTimerDropdown.
     */
    public void showHideDropdown() {
        if (dropdownView.isVisible()) {
            dropdownView.setVisible(false);
        } else {
            dropdownView.setVisible(true);
            TimeChest activeTimeChest = timeChestManager.getCurrent();
            if (!activeTimeChest.isEmpty()) {
                setLabelText(activeDropdownTimeLabel, UIWidgetsUtils.getTimeText(timeChestManager.getRemainingTimeInSecond()));
                // The angle is the fraction of time still left. For example, a 600-second chest
                // with 150 seconds remaining gives 1 - 450/600 = 0.25.
                radialTimerDropdown.setAngle(1f - ((float) (activeTimeChest.getTime() - timeChestManager.getRemainingTimeInSecond())) / activeTimeChest.getTime());
            }
        }
    }

    @Override
    public void onTimeChestTick(int remainingTimeInSecond, int chestInitialTime) {
        updateRemainingText(remainingTimeInSecond);
    }

    @Override
    public void onTimeChestTick(float remainingTime, int chestInitialTime) {
        updateRadialTimer(remainingTime, chestInitialTime);
    }


    private void updateRadialTimer(float remainingTimeInSecond, int chestInitialTime) {
        // At zero or negative remaining time the angles keep their last value, and openChest hides
        // the radials on timeout.
        if (remainingTimeInSecond > 0) {
            radialTimerTop.setAngle(1f - ((float) (chestInitialTime - remainingTimeInSecond)) / chestInitialTime);
            if (dropdownView.isVisible()) {
                radialTimerDropdown.setAngle(1f - ((float) (chestInitialTime - remainingTimeInSecond)) / chestInitialTime);
            }
        }
    }

    private void updateRemainingText(int remainingTimeInSecond) {
        setLabelText(mainTimer, UIWidgetsUtils.getTimeText(remainingTimeInSecond));
        if (dropdownView.isVisible()) {
            setLabelText(activeDropdownTimeLabel, UIWidgetsUtils.getTimeText(remainingTimeInSecond));
        }
    }

    @Override
    public void onTimeChestTimeout(TimeChest timeChest) {
        // On timeout the active row shows the chest's full duration again, and openChest clears
        // isTicking so the next click collects.
        setLabelText(activeDropdownTimeLabel, UIWidgetsUtils.getTimeText(timeChest.getTime()));
        openChest();
    }

    @Override
    public void onTimeChestInitialized(List<TimeChest> timeChests) {
        closeChest();

        items = new ArrayList<>(timeChests.size());
        Table itemsGroup = new Table();

        this.timeChests = timeChests;
        Group item;
        TimeChest timeChest;

        // The scale is raised before each use, so rows grow slightly down the list. The first row
        // gets 0.82, the second 0.83, and so on.
        float chestScale = 0.81f;
        int i = 1;
        boolean paddingTop = false;
        float paddingTopAmount = 0f;

        if (attributes.containsKey("itemPaddingTop")) {
            paddingTop = true;
            paddingTopAmount = Float.parseFloat(attributes.get("itemPaddingTop"));
        }

        boolean allDone = true;
        try {
            for (int j = 0, timeChestsSize = timeChests.size(); j < timeChestsSize; j++) {
                timeChest = timeChests.get(j);
                item = stageBuilder.buildGroup(attributes.get("timeChestItemXmlPath"));

                Image timeChestTimer = (Image) item.findActor("timer");
                Image timeChestOpened = (Image) item.findActor("timeChestOpened");
                Image timeChestClosed = (Image) item.findActor("timeChestClosed");
                Label timeChestTimerText = (Label) item.findActor("timeChestTimer");
                Label timeChestStatus = (Label) item.findActor("timeChestStatus");

                setLabelText(timeChestTimerText, UIWidgetsUtils.getTimeText(timeChest.getTime()));

                chestScale += 0.01f;
                timeChestOpened.setScale(chestScale);
                timeChestClosed.setScale(chestScale);

                items.add(item);

                Cell cell = itemsGroup.add();
                cell.setActor(item);

                // The first row gets no top padding, so itemPaddingTop only spaces rows apart.
                if (paddingTop) {
                    if (i != 1) {
                        cell.padTop(resolutionHelper.getPositionMultiplier() * paddingTopAmount);
                    }
                }
                // Only the last row reads lastItemPaddingBottom. If that attribute is absent,
                // parsing throws and the catch below ends the method.
                if (i == timeChests.size()) {
                    float paddingBottomAmount = Float.parseFloat(attributes.get("lastItemPaddingBottom"));
                    cell.padBottom(resolutionHelper.getPositionMultiplier() * paddingBottomAmount);
                }

                itemsGroup.row();
                if (timeChest.isCollected()) {
                    timeChestClosed.setVisible(false);
                    timeChestOpened.setVisible(true);
                    timeChestTimer.setVisible(false);
                    setLabelTextAndColor(timeChestStatus, "textCollected");
                } else {
                    // Any uncollected chest clears allDone. Only when every chest is collected
                    // does the main timer show the textCompleted text.
                    allDone = false;

                    Label.LabelStyle style = mainTimer.getStyle();
                    style.font = fontCollected;
                    mainTimer.setStyle(style);

                    // The active chest's row becomes the target of the dropdown radial and label.
                    // If its time has already ended, the chest opens immediately instead of
                    // showing a countdown.
                    if (timeChest.isActive()) {
                        // initializeRadialTimers reads the manager's active index, so the manager
                        // must already point at this chest.
                        initializeRadialTimers();
                        radialTimerTop.setVisible(true);

                        if (timeChest.isTimeEnd()) {
                            openChest();
                        } else {
                            setLabelText(mainTimer, UIWidgetsUtils.getTimeText(timeChestManager.getRemainingTimeInSecond()));
                            updateRadialTimer(timeChestManager.getRemainingTimeInSecond(), timeChest.getTime());
                        }
                        setLabelTextAndColor(timeChestStatus, "textNextChest", timeChest.getGold());
                        activeDropdownTimeLabel = timeChestTimerText;
                    } else {
                        setLabelTextAndColor(timeChestStatus, "textPlayMore");
                    }
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (allDone) {
            setLabelText(mainTimer, localizationService.getString(attributes.get("textCompleted")));
            radialTimerTop.setVisible(false);
        }
        dropdownListPane.setWidget(itemsGroup);
        dropdownListPane.validate();
    }

    private void setLabelText(Label label, String text) {
        label.setText(text);
        GdxUtils.autoScaleLabel(label);
    }

    /**
     * Moves the single dropdown radial widget into the active chest's row. The widget is created
     * on first use only; later calls reparent it, copy the row placeholder's position and take its
     * draw order.
     */
    private void initializeRadialTimers() {

        Image radialTimerImageDropdown = (Image) findActorInGroupItems(timeChestManager.getActiveChestIndex(), "timer");

        if (radialTimerDropdown == null) {
            TextureAtlas textureAtlas = assetsInterface.getTextureAtlas(attributes.get("atlas"));
            radialTimerDropdown = new RadialFillWidget(textureAtlas.findRegion("chestTimerSmall"),
                    radialTimerImageDropdown.getX(), radialTimerImageDropdown.getY(), radialTimerImageDropdown.getWidth(), radialTimerImageDropdown.getHeight());
        }

        radialTimerImageDropdown.getParent().addActor(radialTimerDropdown);
        radialTimerDropdown.setPosition(radialTimerImageDropdown.getX(), radialTimerImageDropdown.getY());
        radialTimerImageDropdown.getParent().swapActor(radialTimerDropdown, radialTimerImageDropdown);
        radialTimerImageDropdown.setVisible(false);

        // Both radials start from the same remaining fraction, computed as in showHideDropdown.
        float initial = 1f - (float) (timeChestManager.getCurrent().getTime() - timeChestManager.getRemainingTimeInSecond()) / (timeChestManager.getCurrent().getTime());
        radialTimerDropdown.setAngle(initial);
        radialTimerTop.setAngle(initial);
    }

    @Override
    public void prepareForNextTimeChest(int previousTimeChestId, int currentTimeChestId) {
        closeChest();

        Actor timer = findActorInGroupItems(previousTimeChestId, "timer");
        timer.setVisible(false);

        // The dropdown radial is detached from the previous row first, and initializeRadialTimers
        // then adds it to the row of the manager's active chest.
        radialTimerDropdown.remove();

        findActorInGroupItems(previousTimeChestId, "timeChestOpened").setVisible(true);
        findActorInGroupItems(previousTimeChestId, "timeChestClosed").setVisible(false);

        setLabelTextAndColor((Label) findActorInGroupItems(previousTimeChestId, "timeChestStatus"), "textCollected");

        if (currentTimeChestId != -1) {
            Actor actor = findActorInGroupItems(currentTimeChestId, "timeChestTimer");
            if (actor instanceof Label) {
                activeDropdownTimeLabel = (Label) actor;
            }

            setLabelTextAndColor((Label) findActorInGroupItems(currentTimeChestId, "timeChestStatus"), "textNextChest", timeChests.get(currentTimeChestId).getGold());
            initializeRadialTimers();

            // The main timer restarts at the new chest's full duration.
            setLabelText(mainTimer, UIWidgetsUtils.getTimeText(timeChests.get(currentTimeChestId).getTime()));
        } else {
            setLabelText(mainTimer, localizationService.getString(attributes.get("textCompleted")));
            radialTimerDropdown.setVisible(false);
            radialTimerTop.setVisible(false);
        }
    }

    /**
     * Only the textCollected key also switches the label to the green collected style at scale 1.
     * Other keys change the text only.
     */
    private void setLabelTextAndColor(Label label, String attributeKey) {
        // The attribute's value is the localization key.
        label.setText(localizationService.getString(attributes.get(attributeKey)));

        if (attributeKey.equals("textCollected")) {
            Label.LabelStyle style = label.getStyle();
            style.fontColor = Color.valueOf("22FF0B");
            style.font = fontCollected;
            label.setFontScale(1);
            label.setStyle(style);
        }

        GdxUtils.autoScaleLabel(label);
    }

    /**
     * The localized text is used as a format pattern. For textNextChest the chest's gold amount
     * fills it, and that key also switches to the larger bold font.
     */
    private void setLabelTextAndColor(Label label, String attributeKey, Object... params) {
        label.setText(String.format(localizationService.getString(attributes.get(attributeKey)), params));

        if (attributeKey.equals("textNextChest")) {
            Label.LabelStyle style = label.getStyle();
            style.font = fontNextChest;
            label.setStyle(style);
        }

        GdxUtils.autoScaleLabel(label);
    }

    /**
     * A negative id is clamped to 0, so -1 resolves to the first row. Ids past the end of items
     * are not clamped.
     */
    private Actor findActorInGroupItems(int id, String name) {
        if (id < 0) {
            id = 0;
        }

        Group actor = (Group) items.get(id);
        return actor.findActor(name);
    }

    /**
     * Shows the open chest with the collect text and hides both radials. Clearing isTicking makes
     * the next click collect instead of toggling the dropdown.
     */
    private void openChest() {
        isTicking = false;
        radialTimerTop.setVisible(false);

        setLabelTextAndColor(mainTimer, "textCollect");
        if (radialTimerDropdown != null) {
            radialTimerDropdown.setVisible(false);
        }

        chestClosed.setVisible(false);
        chestOpened.setVisible(true);
    }

    /**
     * The radials are shown again only when the active chest index is above 0. At index 0 their
     * visibility is left as it is.
     */
    private void closeChest() {
        isTicking = true;
        if (timeChestManager != null && timeChestManager.getActiveChestIndex() > 0) {
            radialTimerTop.setVisible(true);
            if (radialTimerDropdown != null) {
                radialTimerDropdown.setVisible(true);
            }
        }
        chestClosed.setVisible(true);
        chestOpened.setVisible(false);
    }

    public void setTimeChestManager(TimeChestWithDropdownManager timeChestManager) {
        this.timeChestManager = timeChestManager;
    }

    /**
     * Releases both radial widgets. The top one always exists once build has passed its creation,
     * while the dropdown one exists only after initializeRadialTimers has run.
     */
    public void dispose() {
        radialTimerTop.dispose();
        if (radialTimerDropdown != null) {
            radialTimerDropdown.dispose();
        }
    }
}
