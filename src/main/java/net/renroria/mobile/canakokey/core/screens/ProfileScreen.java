/*
 * Shows a user's profile as a set of tabbed panels: statistics, complaint, send gift and
 * achievements. Exactly one tab button is checked at a time, and only its group is visible. The
 * constructor reads the complaint categories and the starting panel. show() then looks up or
 * builds the groups, wires the buttons, hides actions that make no sense on the user's own
 * profile, and opens the starting panel. The gift and achievement panels fill a ScrollPaneWidget
 * with widgets built from XML. Their images load for items visible after filling, load again when
 * an item enters view and are disposed when it leaves. The mediator supplies state such as
 * blocked, friendship and game-started, and receives every user action.
 */
package net.renroria.mobile.canakokey.core.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.AbstractGame;
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.achievement.AchievementManager;
import net.renroria.mobile.canakokey.core.achievement.AchievementModel;
import net.renroria.mobile.canakokey.core.achievement.AchievementType;
import net.renroria.mobile.canakokey.core.gift.GiftCategory;
import net.renroria.mobile.canakokey.core.gift.GiftManager;
import net.renroria.mobile.canakokey.core.gift.GiftModel;
import net.renroria.mobile.canakokey.core.mediators.ProfileScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.RootMediator;
import net.renroria.mobile.canakokey.core.model.UserProfileModel;
import net.renroria.mobile.canakokey.core.util.ComplaintProperties;
import net.renroria.mobile.canakokey.core.util.DateUtil;
import net.renroria.mobile.canakokey.core.widgets.ScrollPaneWidget;

/**
 * Acts as the ScrollPaneWidget listener for both scroll panes, so it gets ENTER and EXIT events
 * for gift and achievement items.
 */
public class ProfileScreen extends RootScreen implements ScrollPaneWidget.ScrollPaneWidgetListener {

    /**
     * The four panel groups. statisticsGroup and complaintGroup come from the screen layout;
     * sendGiftGroup and achievementsGroup are built from their own XML and added straight to the
     * stage.
     */
    private Group statisticsGroup;
    private Group complaintGroup;
    private Group sendGiftGroup;
    private Group achievementsGroup;

    private TextButton statisticsButton;
    private TextButton complainButton;
    private TextButton sendGiftButton;
    private TextButton achievementsButton;
    private TextButton friendshipButton;
    private TextButton blockButton;

    /**
     * The complaint select box switches between these two lists depending on whether the game has
     * started.
     */
    private Array<String> preStartComplaints;
    private Array<String> postStartComplaints;

    private ProfileScreenMediator profileScreenMediator;
    /**
     * Chooses the panel show() opens: 1 is achievements, 2 is send gift, and anything else,
     * including the default 0 when the parameter is absent, is statistics.
     */
    private int initialPanel;
    /**
     * Maps each achievement type to its tab button and is filled by
     * initializeAchievementTypeButton. selectAchievementType walks it to update the checked state,
     * so it stays null until initializeAchievements runs.
     */
    private Map<AchievementType, Actor> typeActorMap;
    /**
     * Maps each gift category to its button and is filled in initializeSendGift.
     * selectGiftCategory uses it to check exactly one category button.
     */
    private Map<GiftCategory, Actor> categoryActorMap;

    public ProfileScreen(AbstractGame game, RootMediator mediator, Map<String, Object> parameters) {
        super(game, mediator, parameters);
        profileScreenMediator = (ProfileScreenMediator) mediator;
        // Copies every item of the complaint select box as the full list. The layout must supply
        // at least three items, or the get(2) below throws.
        SelectBox complaintSelectBox = (SelectBox) ((Group) findActor("complaint")).findActor("complaintSelectBox");
        postStartComplaints = new Array<String>(complaintSelectBox.getItems());
        // Only the first three complaint categories apply before the game has started
        preStartComplaints = new Array<String>();
        preStartComplaints.add(postStartComplaints.get(0));
        preStartComplaints.add(postStartComplaints.get(1));
        preStartComplaints.add(postStartComplaints.get(2));

        // The value must be an Integer, or the cast throws a ClassCastException.
        if (parameters.containsKey("ProfileScreenInitialPanel")) {
            initialPanel = (Integer) parameters.get("ProfileScreenInitialPanel");
        }
    }

    @Override
    public void show() {
        // The order matters. Groups must exist before the buttons whose listeners show them, and
        // disableAllButtonsForMe reads the friendship button set up in initializeButtons.
        super.show();
        initializeGroups();
        initializeButtons();
        disableAllButtonsForMe();
        switch (initialPanel) {
            case 1:
                selectButton(achievementsButton);
                selectGroup(achievementsGroup);
                // This relies on typeActorMap, which initializeAchievements fills. If that has not
                // run yet, the failure is caught and logged inside selectAchievementType.
                selectAchievementType(AchievementType.BRONZE);
                break;
            case 2:
                selectButton(sendGiftButton);
                selectGroup(sendGiftGroup);
                selectGiftCategory(GiftCategory.FOOD_DRINK);
                break;
            default:
                selectButton(statisticsButton);
                selectGroup(statisticsGroup);
                break;
        }
    }

    private void initializeGroups() {
        // statisticsGroup must be looked up before initializeSendGift, because the gift group is
        // positioned from its coordinates.
        statisticsGroup = (Group) findActor("statistics");
        complaintGroup = (Group) findActor("complaint");
        initializeSendGift();

        try {
            achievementsGroup = getStageBuilder().buildGroup("profile/Achievements.xml");
            Vector2 gameAreaPosition = game.getResolutionHelper().getGameAreaPosition();
            // Adds the game-area offset to the statistics group's position, so this group, added
            // straight to the stage, sits where the statistics panel does.
            achievementsGroup.setPosition(gameAreaPosition.x + statisticsGroup.getX(), gameAreaPosition.y + statisticsGroup.getY());
            stage.addActor(achievementsGroup);
            // Runs only after both built groups exist, since it touches all four. If buildGroup
            // throws, the groups are left as they were and the error is only logged.
            hideAllGroups();
        } catch (Exception e) {
            log.e("InitializeGroups error.", e);
        }

        // Before the game starts, only the three pre-start complaint categories can be chosen.
        if (!profileScreenMediator.isGameStarted()) {
            ((SelectBox) complaintGroup.findActor("complaintSelectBox")).setItems(preStartComplaints);
        } else {
            ((SelectBox) complaintGroup.findActor("complaintSelectBox")).setItems(postStartComplaints);
        }

        // Debug builds show the profile user id in a label that is otherwise hidden.
        if (game.getBuildInfo().isDebug()) {
            Label debugUidLabel = findLabel("debug_uid_label");
            debugUidLabel.setVisible(true);
            debugUidLabel.setText(getProfileUserId());
        }
    }

    private void initializeSendGift() {
        try {
            sendGiftGroup = getStageBuilder().buildGroup("profile/Gifts.xml");
            Vector2 gameAreaPosition = game.getResolutionHelper().getGameAreaPosition();
            sendGiftGroup.setPosition(gameAreaPosition.x + statisticsGroup.getX(), gameAreaPosition.y + statisticsGroup.getY());
            stage.addActor(sendGiftGroup);
            // Sized to the number of categories, because each category gets exactly one button
            // entry.
            categoryActorMap = new HashMap<>(GiftCategory.values().length);
            
            // Category buttons are named by the ordinal of their gift category
            for (int i = 0; i < GiftCategory.values().length; i++) {
                // findActor returns null if no actor has this name. The setText call then throws,
                // and the catch below stops the loop for the remaining categories.
                final TextButton giftCategoryButton = (TextButton) sendGiftGroup.findActor(String.valueOf(i));
                final GiftCategory giftCategory = GiftCategory.values()[i];
                giftCategoryButton.setText(giftCategory.getTitle());
                categoryActorMap.put(giftCategory, giftCategoryButton);

                giftCategoryButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        selectGiftCategory(giftCategory);
                        mediator.onButtonPressed();
                    }
                });
            }

        } catch (Exception e) {
            log.e("InitializeSendGift error.", e);
        }
    }

    /**
     * Public and run after show(), because it uses achievementsButton and achievementsGroup, which
     * show() sets. It enables the tab, fills the overall progress label and builds the three type
     * buttons along with typeActorMap.
     */
    public void initializeAchievements() {
        try {
            achievementsButton.setDisabled(false);
            typeActorMap = new HashMap<>(AchievementType.values().length);
            int totalAchievementCount = game.getAchievementManager().getTotalAchievementCount();
            int completedAchievementCount = game.getAchievementManager().getCompletedAchievementCount();

            String achievementsText = game.getLocalizationService().getString("profilebox_achievements");
            Label totalProgress = (Label) achievementsGroup.findActor("totalProgress");

            StringBuilder builder = new StringBuilder();
            // With 3 of 10 achievements completed, this builds the localized title followed by "
            // (3/10)".
            builder.append(achievementsText).append(" (").append(completedAchievementCount).append("/").append(totalAchievementCount).append(")");
            totalProgress.setText(builder.toString());
            // Scales the label so the text fits its width.
            GdxUtils.autoScaleLabel(totalProgress);

            initializeAchievementTypeButton("gold", AchievementType.GOLD);
            initializeAchievementTypeButton("silver", AchievementType.SILVER);
            initializeAchievementTypeButton("bronze", AchievementType.BRONZE);
        } catch (Exception e) {
            log.e("InitializeAchievements error.", e);
        }
    }

    /**
     * Sets up one type tab: its title, its scaling origin, its "completed/total" progress for that
     * type, and a click that lists that type's achievements.
     */
    private void initializeAchievementTypeButton(String groupName, final AchievementType achievementType) {
        AchievementManager achievementManager = game.getAchievementManager();

        Group group = (Group) achievementsGroup.findActor(groupName);
        TextButton button = (TextButton) group.findActor("button");
        button.setText(achievementType.getTitle());
        // The origin decides the anchor point when selectAchievementType scales the group to 0.8
        // or 0.9. Gold anchors at the top of the button height, silver at its middle and bronze at
        // its bottom, all on the left edge.
        switch (achievementType) {
            case GOLD:
                group.setOrigin(0, button.getHeight());
                break;
            case SILVER:
                group.setOrigin(0, button.getHeight() / 2);
                break;
            case BRONZE:
                group.setOrigin(0, 0);
                break;
        }

        Label progress = (Label) group.findActor("progress");

        StringBuilder builder = new StringBuilder();
        builder.append(achievementManager.getCompletedAchievementCount(achievementType)).append("/").append(achievementManager.getTotalAchievementCount(achievementType));
        progress.setText(builder.toString());
        GdxUtils.autoScaleLabel(progress);

        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                selectAchievementType(achievementType);
            }
        });

        typeActorMap.put(achievementType, button);
    }

    private void initializeButtons() {
        // The back button returns to the previous screen after playing the button feedback.
        findTextButton("backButton").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                game.backToPreviousScreen();
            }
        });

        initializeStatisticsButton();
        initializeFriendshipButton();
        initializeComplainButton();
        initializeBlockButton();
        initializeSendComplaintButton();
        initializeAchievementsButton();
        initializeSelectBox();
        initializeSendGiftButton();
    }

    /**
     * Closes the on-screen keyboard, which the message field may have opened, before the select
     * box handles the tap. It then hands the click to the base listener.
     */
    private void initializeSelectBox() {
        findActor("complaintSelectBox").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeKeyboard();
                mediator.onButtonPressed();
                super.clicked(event, x, y);
            }
        });
    }

    private void initializeSendComplaintButton() {
        findTextButton("sendComplaintButton").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();

                String complaintMessage = ((TextArea) findActor("complaintMessageField")).getText();
                // Empty or null text sends nothing. Only a category that ComplaintProperties
                // accepts is mapped to its server category and sent.
                if (!TextUtils.isNullOrEmpty(complaintMessage)) {
                    int complaintCategory = ((SelectBox) complaintGroup.findActor("complaintSelectBox")).getSelectedIndex();
                    if (ComplaintProperties.isCategoryProper(complaintCategory)) {
                        profileScreenMediator.sendComplaintMessage(complaintMessage, ComplaintProperties.getServerCategory(complaintCategory));
                        // Clearing the field and closing the keyboard happen only after a send, so
                        // text from a rejected attempt stays in the field.
                        closeKeyboard();
                        ((TextArea) complaintGroup.findActor("complaintMessageField")).setText("");
                    }
                }
            }
        });
    }

    private void closeKeyboard() {
        Gdx.input.setOnscreenKeyboardVisible(false);
    }

    private void initializeBlockButton() {
        blockButton = findTextButton("blockButton");
        blockButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The click toggles the block state through the mediator. Blocking also disables
                // the send-gift tab, and unblocking enables it again.
                if (profileScreenMediator.isUserBlocked()) {
                    profileScreenMediator.unblockUser();
                    enableButton(sendGiftButton);
                } else {
                    profileScreenMediator.blockUser();
                    disableButton(sendGiftButton);
                }
                // The label is re-read from the mediator after the toggle, so it reflects whatever
                // state the mediator now reports.
                updateBlockButtonState();
                mediator.onButtonPressed();
            }
        });
        // Sets the initial label when the screen is shown.
        updateBlockButtonState();
    }

    /**
     * Shows "unblock" text while the user is blocked and "block" text otherwise.
     */
    private void updateBlockButtonState() {
        if (profileScreenMediator.isUserBlocked()) {
            blockButton.setText(game.getLocalizationManager().getString("profilebox_unblock"));
        } else {
            blockButton.setText(game.getLocalizationManager().getString("profilebox_block"));
        }
    }

    private void initializeComplainButton() {
        complainButton = findTextButton("complainButton");
        complainButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                selectButton(complainButton);
                selectGroup(complaintGroup);

                mediator.onButtonPressed();
            }
        });
    }

    private void initializeStatisticsButton() {
        statisticsButton = findTextButton("statisticsButton");
        statisticsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                selectButton(statisticsButton);
                selectGroup(statisticsGroup);

                mediator.onButtonPressed();
            }
        });
    }


    private void initializeFriendshipButton() {
        friendshipButton = findTextButton("friendshipButton");
        friendshipButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // If a request can be sent, it is sent and the button is disabled until
                // enableFriendShipButton is called. Otherwise, a user who is not a Facebook friend
                // gets a remove request. When neither case holds, only the button feedback plays.
                if (profileScreenMediator.canSendFriendRequest()) {
                    profileScreenMediator.sendAddFriendRequest();
                    disableFriendShipButton();
                } else if (!profileScreenMediator.isMyFacebookFriend()) {
                    profileScreenMediator.sendRemoveFriendRequest();
                }

                mediator.onButtonPressed();
            }

        });
        // The mediator sets the initial friendship button state when the screen is shown.
        profileScreenMediator.updateFriendshipButtonState();
    }

    private void initializeSendGiftButton() {
        sendGiftButton = findTextButton("sendGiftButton");
        // A disabled button is also untouchable, so the listener below never fires while the
        // mediator reports that no gift can be sent.
        if (!profileScreenMediator.canSendGift()) {
            disableButton(sendGiftButton);
        }
        sendGiftButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                selectButton(sendGiftButton);
                selectGroup(sendGiftGroup);
                // Each time the tab opens, it starts on the food-and-drink category.
                selectGiftCategory(GiftCategory.FOOD_DRINK);
                mediator.onButtonPressed();
            }
        });
        // On the user's own profile before the game has started, the gift tab is hidden instead of
        // disabled.
        if (profileScreenMediator.isMyProfile() && !profileScreenMediator.isGameStarted()) {
            hideButton(sendGiftButton);
        }
    }

    private void initializeAchievementsButton() {
        achievementsButton = findTextButton("achievementsButton");
        achievementsButton.setDisabled(false);
        achievementsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                selectButton(achievementsButton);
                selectGroup(achievementsGroup);
                selectAchievementType(AchievementType.BRONZE);
                mediator.onButtonPressed();
            }
        });
    }

    /**
     * On the user's own profile, the friendship, complain and block buttons are hidden. The
     * achievements button moves into the friendship button's place so no gap is left.
     */
    private void disableAllButtonsForMe() {
        if (profileScreenMediator.isMyProfile()) {
            hideButton(friendshipButton);
            hideButton(complainButton);
            hideButton(blockButton);
            achievementsButton.setPosition(friendshipButton.getX(), friendshipButton.getY());
        }
    }

    private void hideButton(TextButton button) {
        button.setVisible(false);
    }

    /**
     * Unchecks the other tabs first, then makes the selected tab untouchable so clicking it again
     * does nothing.
     */
    private void selectButton(TextButton selectedButton) {
        game.getLog().d("selectButton : " + selectedButton);
        deselectGroupButtons();
        selectedButton.setTouchable(Touchable.disabled);
        selectedButton.setChecked(true);
    }

    /**
     * Sets both the disabled style and touchability. enableButton reverses both.
     */
    private void disableButton(TextButton textButton) {
        textButton.setDisabled(true);
        textButton.setTouchable(Touchable.disabled);
    }

    private void enableButton(TextButton textButton) {
        textButton.setDisabled(false);
        textButton.setTouchable(Touchable.enabled);
    }

    private void selectGroup(Group selectedGroup) {
        hideAllGroups();
        selectedGroup.setVisible(true);
    }

    private void hideAllGroups() {
        statisticsGroup.setVisible(false);
        complaintGroup.setVisible(false);
        sendGiftGroup.setVisible(false);
        achievementsGroup.setVisible(false);
    }

    /**
     * Only the four panel tabs are reset. Friendship and block are action buttons, not tabs.
     */
    private void deselectGroupButtons() {
        deselectButton(statisticsButton);
        deselectButton(complainButton);
        deselectButton(sendGiftButton);
        deselectButton(achievementsButton);
    }

    private void deselectButton(TextButton textButton) {
        // Disabled buttons are skipped, so a disabled send-gift tab keeps its checked and
        // touchable state.
        if (!textButton.isDisabled()) {
            textButton.setTouchable(Touchable.enabled);
            textButton.setChecked(false);
        }
    }

    public String getProfileUserId() {
        // Returns null when the parameter is absent. Otherwise the stored value is converted with
        // String.valueOf, whatever its type.
        return parameters.containsKey("profileUserId") ? String.valueOf(parameters.get("profileUserId")) : null;
    }

    /**
     * Public entry point that fills both the profile header and the statistics panel from one
     * model.
     */
    public void loadProfileData(UserProfileModel userProfileModel) {
        loadProfileBoxInfo(userProfileModel);
        loadStatistics(userProfileModel);
    }

    private void loadStatistics(UserProfileModel userProfileModel) {
        ((Label) findActor("gameCount")).setText("" + userProfileModel.getGameCount());
        ((Label) findActor("brokenPotCount")).setText("" + userProfileModel.getBrokenPotCount());
        ((Label) findActor("maxChipsWon")).setText(TextUtils.formatChipsWithDolarSymbol(userProfileModel.getBiggestWin()));
        ((Label) findActor("maxWinAmountFromPot")).setText(TextUtils.formatChipsWithDolarSymbol(userProfileModel.getBiggestPotWin()));
        ((Label) findActor("winCount")).setText("" + userProfileModel.getWinCount());
    }

    private void loadProfileBoxInfo(UserProfileModel userProfileModel) {
        Label userNameLabel = ((Label) findActor("userName"));
        // Trims the name to the label's width as measured with the label's own font, so a long
        // name does not overflow.
        userNameLabel.setText(GdxUtils.trim(userProfileModel.getUserModel().getName(), userNameLabel.getWidth(), userNameLabel.getStyle().font));
        ((Label) findActor("gameStartDate")).setText(DateUtil.longToDateString(userProfileModel.getMembershipStart()));
        ((Label) findActor("chipAmount")).setText(TextUtils.formatChipsWithDolarSymbol(userProfileModel.getUserModel().getChips()));
        ((Label) findActor("level")).setText("" + userProfileModel.getUserModel().getLevel());
    }

    /**
     * Checks the chosen category button and unchecks the others. It then builds one widget per
     * gift in that category, replaces the scroll pane's contents, and loads images only for the
     * items currently visible. Exceptions are caught and logged, which can leave the panel partly
     * updated.
     */
    private void selectGiftCategory(GiftCategory giftCategory) {
        try {
            ScrollPaneWidget scrollPane = (ScrollPaneWidget) sendGiftGroup.findActor("giftScrollPane");
            // Registers this screen so that gifts scrolled into view later get their images
            // through onItemAction.
            scrollPane.setListener(this);

            GiftManager giftManager = game.getGiftManager();

            List<Actor> scrollPaneList = new ArrayList<>();
            List<GiftModel> giftList = giftManager.getGifts(giftCategory);

            for(Map.Entry<GiftCategory, Actor> entry : categoryActorMap.entrySet()) {
                TextButton textButton = (TextButton) entry.getValue();
                if (entry.getKey() != giftCategory) {
                    textButton.setChecked(false);
                    textButton.setTouchable(Touchable.enabled);
                } else {
                    textButton.setChecked(true);
                    textButton.setTouchable(Touchable.disabled);
                }
            }

            for (final GiftModel gift : giftList) {
                Group giftGroup = getStageBuilder().buildGroup("profile/GiftWidget.xml");
                populateGiftWidget(gift, giftGroup);
                scrollPaneList.add(giftGroup);
            }
            
            // The old widgets are cleared before the new list is installed, so switching
            // categories does not stack items.
            scrollPane.clearWidget();
            scrollPane.initialize(scrollPaneList);
            
            for (Actor actor : scrollPane.getVisibleItems()) {
                if (actor.getName().startsWith("gift_")) {
                    loadImage((Group) actor);
                }
            }
        } catch (Exception e) {
            log.e("SelectGiftCategory error.", e);
        }
    }

    private void populateGiftWidget(final GiftModel gift, final Group giftGroup) {
        // loadImage reads this name back, so the prefix and an integer id must be kept. For
        // example, gift id 42 gives "gift_42", and loadImage parses 42 from it.
        giftGroup.setName("gift_" + gift.getId());
        Label name = (Label) giftGroup.findActor("name");
        name.setText(gift.getTitle());
        GdxUtils.autoScaleLabel(name);

        TextButton buyButton = (TextButton) giftGroup.findActor("buyButton");
        buyButton.setText(String.valueOf(gift.getPrice()));
        
        // Only an available gift reacts to a click. It sends the gift request and leaves the
        // screen at once.
        if (profileScreenMediator.giftAvailable(gift)) {
            giftGroup.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    mediator.onButtonPressed();
                    profileScreenMediator.sendGiftRequest(gift.getId());
                    game.backToPreviousScreen();
                }
            });
        } else {
            disableButton(buyButton);
            // Removing the group's listeners leaves an unavailable gift with no click response at
            // all.
            giftGroup.clearListeners();
        }
    }
    
    /**
     * Works like selectGiftCategory, but for achievements. The chosen type's group is scaled to
     * 0.9 and the others to 0.8, and each type's button is checked or unchecked to match.
     */
    private void selectAchievementType(final AchievementType achievementType) {
        try {
            ScrollPaneWidget scrollPane = (ScrollPaneWidget) achievementsGroup.findActor("achievementsScrollPane");
            scrollPane.setListener(this);

            AchievementManager achievementManager = game.getAchievementManager();

            List<Actor> scrollPaneList = new ArrayList<>();
            List<AchievementModel> achievementList = achievementManager.getAchievements(achievementType);

            for(Map.Entry<AchievementType, Actor> entry : typeActorMap.entrySet()) {
                TextButton textButton = (TextButton) entry.getValue();
                if (entry.getKey() != achievementType) {
                    // A scaleTo with no duration takes effect on the next act, around the origin
                    // set in initializeAchievementTypeButton.
                    textButton.getParent().addAction(Actions.scaleTo(0.8f, 0.8f));
                    textButton.setChecked(false);
                    textButton.setTouchable(Touchable.enabled);
                } else {
                    textButton.getParent().addAction(Actions.scaleTo(0.9f, 0.9f));
                    textButton.setChecked(true);
                    textButton.setTouchable(Touchable.disabled);
                }
            }

            // Other users' profiles only list completed achievements
            for (AchievementModel achievement : achievementList) {
                boolean myProfile = profileScreenMediator.isMyProfile();
                // This is equivalent to myProfile || achievement.isCompleted().
                if (myProfile || !myProfile && achievement.isCompleted()) {
                    addAchievementItem(scrollPaneList, achievement);
                }
            }

            scrollPane.clearWidget();
            scrollPane.initialize(scrollPaneList);
            for (Actor actor : scrollPane.getVisibleItems()) {
                if (actor.getName().startsWith("achievement_")) {
                    loadImage((Group) actor);
                }
            }
        } catch (Exception e) {
            log.e("SelectAchievementType error.", e);
        }
    }
    
    /**
     * Builds one achievement widget from XML, fills it, and appends it to the list for the scroll
     * pane. Build errors propagate to the caller's catch.
     */
    private void addAchievementItem(List<Actor> scrollPaneList, final AchievementModel achievement) throws Exception {
        final Group achievementGroup = getStageBuilder().buildGroup("profile/AchievementWidget.xml");
        populateAchievementWidget(achievement, achievementGroup);
        scrollPaneList.add(achievementGroup);
    }

    private void populateAchievementWidget(final AchievementModel achievement, final Group achievementGroup) {
        // The prefix lets loadImage tell achievement items from gift items. The id after it must
        // parse as an integer.
        achievementGroup.setName("achievement_" + achievement.getId());
        Label name = (Label) achievementGroup.findActor("name");
        name.setText(achievement.getTitle());
        GdxUtils.autoScaleLabel(name);

        TextButton reward = (TextButton) achievementGroup.findActor("reward");
        reward.setText(String.valueOf(achievement.getReward()));

        StringBuilder builder = new StringBuilder();
        builder.append(achievement.getProgress()).append("/").append(achievement.getLimit());
        Label progress = (Label) achievementGroup.findActor("progress");
        progress.setText(builder.toString());

        Label description = (Label) achievementGroup.findActor("description");
        description.setText(achievement.getDescription());
        // Clicking flips the widget between its image and its description
        achievementGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                final Image image = (Image) achievementGroup.findActor("image");
                final Label infoText = (Label) achievementGroup.findActor("description");
                // The group scales around its center, so the flip shrinks its width to zero and
                // grows it back in place.
                achievementGroup.setOrigin(achievementGroup.getWidth() * 0.5f, achievementGroup.getHeight() * 0.5f);
                final float originalScaleX = achievementGroup.getScaleX();
                final float originalScaleY = achievementGroup.getScaleY();
                // Touch is disabled for the half-second flip and re-enabled by the last action, so
                // repeated taps cannot start overlapping flips.
                achievementGroup.setTouchable(Touchable.disabled);
                // The visibility targets are computed when the click happens. Image and
                // description each swap their visibility at the moment the widget is edge-on.
                achievementGroup.addAction(Actions.sequence(
                        Actions.scaleTo(0, originalScaleY, 0.25f),
                        Actions.addAction(Actions.visible(!image.isVisible()), image),
                        Actions.addAction(Actions.visible(!infoText.isVisible()), infoText),
                        Actions.scaleTo(originalScaleX, originalScaleY, 0.25f),
                        Actions.touchable(Touchable.enabled)));
            }
        });
        // Applies the completed or uncompleted look when the widget is built.
        setAchievementWidgetStatus(achievement.isCompleted(), achievementGroup);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
    }


    /**
     * A completed achievement shows the active background and the check mark. An uncompleted one
     * shows the passive background and leaves the check mark as the XML built it.
     */
    private void setAchievementWidgetStatus(boolean completed, final Group achievementsGroup) {
        Actor passiveBg = achievementsGroup.findActor("passive-bg");
        Actor activeBg = achievementsGroup.findActor("active-bg");
        Actor check = achievementsGroup.findActor("check");
        if (completed) {
            passiveBg.setVisible(false);
            activeBg.setVisible(true);
            check.setVisible(true);
        } else {
            passiveBg.setVisible(true);
            activeBg.setVisible(false);
        }
    }

    public int getProfilePictureSize() {
        // The profile picture's width, truncated to a whole number.
        return (int) findActor("profilePic").getWidth();
    }

    /**
     * textName is a localization key, not display text.
     */
    public void changeFriendshipButtonText(String textName) {
        friendshipButton.setText(game.getLocalizationManager().getString(textName));
    }

    public void disableFriendShipButton() {
        disableButton(friendshipButton);
    }

    public void enableFriendShipButton() {
        enableButton(friendshipButton);
    }

    /**
     * Called by both scroll panes. An item entering view gets its image loaded, and one leaving
     * has its image disposed. Other actions are ignored.
     */
    @Override
    public void onItemAction(final String scrollPaneWidgetName, final Actor actor, final ScrollPaneWidget.ScrollPaneAction scrollPaneAction) {
        switch (scrollPaneAction) {
            case ENTER:
                loadImage((Group) actor);
                break;
            case EXIT:
                disposeImage((Group) actor);
                break;
        }
    }

    /**
     * Recovers the numeric id from the actor name and asks the matching manager to load the image.
     * The full name and this screen are passed along so the result can be matched to its widget.
     * Names with neither prefix are ignored.
     */
    private void loadImage(Group group) {
        String name = group.getName();
        if (name.startsWith("gift_")) {
            int id = Integer.parseInt(name.replace("gift_", ""));
            game.getGiftManager().loadGiftImage(id, name, this);
        } else if (name.startsWith("achievement_")) {
            int id = Integer.parseInt(name.replace("achievement_", ""));
            game.getAchievementManager().loadAchievementImage(id, name, this);
        }
    }
}
