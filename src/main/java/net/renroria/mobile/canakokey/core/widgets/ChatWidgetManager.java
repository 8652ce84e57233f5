/*
 * Drives a slide-in chat panel built with scene2d: a pre-laid-out root group whose child actors
 * are looked up by ids set through the chained setters before build runs. build stretches the
 * panel to screen height, wires the send field, the quick-message list, the history, the
 * chat/spectators tabs and the edit and close buttons, then parks the panel just past the right
 * screen edge. show and hide animate it in and out, and two flags record which animation is
 * running. Typed text, static quick buttons and draggable quick buttons all go through
 * sendMessage, which cleans the text, applies a four-interval flood check and passes the result to
 * the listener. Quick-message order and edits are saved as a string set in preferences under a
 * configurable key.
 */
package net.renroria.mobile.canakokey.core.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper;
import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder;
import net.renroria.libgdx.stagebuilder.core.keyboard.SoftKeyboardEventListener;
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.chat.ChatHistoryWidget;
import net.renroria.mobile.canakokey.core.chat.ChatWidgetSpectatorModel;
import net.renroria.mobile.canakokey.core.chat.DraggableQuickMessageAdapter;
import net.renroria.mobile.canakokey.core.chat.EditableQuickMessageButton;
import net.renroria.mobile.core.ui.widget.DraggableListWidget;
import net.renroria.mobile.core.ui.widget.OnItemPositionChangedListener;

/**
 * Chat Widget Logic Manager
 * <p/>
 * ChatWidgetManager logic is separated into initial configuration methods (not logic related):
 * {@link ChatWidgetManager#spectatorsGroup(String, String, String, String, String, String)} {@link
 * ChatWidgetManager#quickMessageButtonGroup(String, String, java.util.List)} {@link
 * ChatWidgetManager#closeButtonId(String)} {@link ChatWidgetManager#chatHistoryWidgetId(String)}
 * {@link ChatWidgetManager#chatGroupId(String)} {@link ChatWidgetManager#backgroundId(String)}
 * {@link ChatWidgetManager#editTextId(String)} {@link ChatWidgetManager#sendButtonId(String)} {@link
 * ChatWidgetManager#sendGroupId(String)} Chat Functional usage methods. ( Actually used by client )
 * {@link ChatWidgetManager#show()} {@link ChatWidgetManager#hide()} {@link
 * ChatWidgetManager#displayMessage(String, String)} {@link ChatWidgetManager#updateSpectators(List,
 * boolean)}
 */
public class ChatWidgetManager implements SoftKeyboardEventListener {
    /**
     * Taken from the StageBuilder in the constructor; supplies the screen size and game-area
     * bounds used for every placement and stretch.
     */
    private final ResolutionHelper resolutionHelper;
    /**
     * Gets sent or flood-flagged messages from sendMessage and a close callback once the hide
     * animation finishes; every call is guarded against null.
     */
    private ChatManagerListener chatManagerListener;
    /**
     * True from the start of show until its move action ends; isShown and show read it, and hide
     * clears it so the two animations cannot both count as running.
     */
    boolean isOpeningAnimationOn = false;
    private boolean isHidingAnimationOn = false;
    /**
     * X where the panel rests when shown; computed in init and used as the target of the show
     * animation.
     */
    private float originX;
    /**
     * Full-screen group that wraps root only when dismissOnBackgroundTap is set before build;
     * stays null otherwise, and show and hide skip it then.
     */
    private Group transparentBackground;
    /**
     * How much taller the screen is than the root's designed height; init sets it, and the
     * history, spectators and quick-message groups grow by it while the close button row moves up
     * by it.
     */
    private float heightFactor;

    /**
     * Callbacks to the owner of the chat panel.
     */
    public interface ChatManagerListener {
        void onChatClosed();

        void onChatMessage(String message, boolean isFlood);
    }

    private final StageBuilder stageBuilder;
    private final Group root;
    private final Logger log;
    private final ImageRepository imgRepo;
    /**
     * The system message color.
     */
    private Color systemMessageColor = Color.RED;
    /**
     * The chat history widget.
     */
    private ChatHistoryWidget chatHistoryWidget;
    private DraggableListWidget draggableListWidget;
    private DraggableQuickMessageAdapter draggableAdapter;
    private PreferencesInterface preferencesInterface;
    /**
     * Read by the tab and hide logic to decide whether the chat groups and the quick-message edit
     * mode take part; defaults to false.
     */
    private boolean isVoiceBanned;
    private String chatHistoryWidgetId; // Chat History Widget ID

    private Button closeButton;
    private String closeButtonId; // Close button group id
    // Send message group
    private Button sendMessageButton;
    private TextField sendMessageTextField;
    private Group sendMessageGroup;
    private String sendButtonId; // Send button id
    private String editTextId; // Edit text id

    /**
     * The is chat enabled.
     */
    private boolean isChatEnabled = true; // Should chat be enabled, yes by default.
    /**
     * The dismiss on background tap.
     */
    private boolean dismissOnBackgroundTap = false;
    // Switch tabs group
    private String chatTabId;
    private String spectatorsTabId;
    private Color tabsActiveFontColor = Color.WHITE;
    private Color tabsInactiveFontColor = Color.BLACK;
    /**
     * The is chat tab active.
     */
    private boolean isChatTabActive = true;
    private Group chatGroup;
    private String spectatorsGroupId;
    private String spectatorsItemNameId;
    private String spectatorsItemChipId;
    private String spectatorsItemLevelId;
    private String spectatorsItemProfilePictureId;
    /**
     * The Spectators list group.
     */
    private VerticalGroup spectatorsListGroup;
    /**
     * Counter behind unique profile-picture actor names; it is not reset when the spectators list
     * is cleared, so names stay unique across updates.
     */
    private int spectatorsIdCount = 0;
    private final AssetsInterface assets;
    /**
     * Separator texture region, looked up once on first use and then reused for every separator.
     */
    private TextureAtlas.AtlasRegion separatorRegion;
    private String spectatorSeparatorImageAtlas;
    private String spectatorSeparatorImageFilename;
    private String sampleSpectatorsItemFilename;
    private String smallEditButtonId;

    private Runnable closeButtonListener;
    /**
     * The is send message group hidden.
     */
    private boolean isSendMessageGroupHidden = false;
    /**
     * Time of the previous checked message in milliseconds; starting at 0 makes the first interval
     * the full clock value, so the first message cannot count as flood.
     */
    private long lastMessageTime = 0; // for flood control
    private boolean isFloodCheckEnabled = true;
    /**
     * Holds the last four intervals between messages; init fills it with four zeros so each check
     * can poll one value and add one while its size stays at four.
     */
    private Queue<Long> floodTimesQueue;
    /**
     * The string message to show if flooding occurs.
     */
    private String floodMessage;
    /**
     * Whether the flood message is kept out of the chat.
     */
    private boolean isDontSendFloodMessage = false; // to toggle sending flood message to chat or not
    // Quick Message Group
    private Button editButton;
    private String editButtonId;
    private String quickMessageStoreKey; // preference key for storing quickMessageList
    private String quickMessageTextFieldId;
    private String quickMessageRootGroupId;
    private List<String> quickMessagesList;
    private Group quickMessageRoot;
    private String quickMessageButtonGroupFilename;
    private String disabledChatMessageLabelId;
    private boolean isDraggable;
    /**
     * Position and size of the draggable list just after it is created, so leaving edit mode can
     * animate back to them.
     */
    private Rectangle draggableListWidgetOriginalBounds;
    /**
     * X of the quick-message group as laid out; revealQuickMessageGroup slides it back here after
     * a hide moved it to the right edge.
     */
    private float quickMessageRootOrigPosX;
    private Color disabledEditTextBackgroundColor = Color.LIGHT_GRAY;
    private Color disabledEditTextTextColor = Color.valueOf("333333");
    private String sendGroupId;

    /**
     * Each configuration setter returns this so calls can be chained; they only store values, so
     * they must all run before build reads them.
     */
    public ChatWidgetManager setListener(ChatManagerListener chatManagerListener) {
        this.chatManagerListener = chatManagerListener;
        return this;
    }

    private String bgId;

    public ChatWidgetManager backgroundId(String bgId) {
        this.bgId = bgId;
        return this;
    }

    public ChatWidgetManager closeButtonId(String closeButtonId) {
        this.closeButtonId = closeButtonId;
        return this;
    }

    public ChatWidgetManager chatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
        return this;
    }

    private String chatGroupId;
    // Spectators group
    public ChatWidgetManager spectatorsGroup(String spectatorsGroupId, String sampleSpectatorsItemFilename, String spectatorsItemNameId, String spectatorsItemChipId, String spectatorsItemProfilePictureId, String spectatorsItemLevelId) {
        this.spectatorsGroupId = spectatorsGroupId;
        this.sampleSpectatorsItemFilename = sampleSpectatorsItemFilename;
        this.spectatorsItemNameId = spectatorsItemNameId;
        this.spectatorsItemChipId = spectatorsItemChipId;
        this.spectatorsItemLevelId = spectatorsItemLevelId;
        this.spectatorsItemProfilePictureId = spectatorsItemProfilePictureId;
        return this;
    }

    public ChatWidgetManager spectatorSeparator(String atlas, String region) {
        this.spectatorSeparatorImageAtlas = atlas;
        this.spectatorSeparatorImageFilename = region;
        return this;
    }

    public ChatWidgetManager sendGroupId(String sendGroupId) {
        this.sendGroupId = sendGroupId;
        return this;
    }

    public ChatWidgetManager sendButtonId(String sendButtonId) {
        this.sendButtonId = sendButtonId;
        return this;
    }

    public ChatWidgetManager editTextId(String editTextId) {
        this.editTextId = editTextId;
        return this;
    }

    public ChatWidgetManager chatHistoryWidgetId(String chatHistoryWidgetId) {
        this.chatHistoryWidgetId = chatHistoryWidgetId;
        return this;
    }

    public ChatWidgetManager floodMessage(String floodMessage) {
        this.floodMessage = floodMessage;
        return this;
    }

    /**
     * The given messages are used only when no list is stored yet under quickMessageStoreKey; a
     * stored list takes precedence in initQuickMessageGroup.
     */
    public ChatWidgetManager quickMessageButtonGroup(String sampleFilename, String quickMessageRootGroupId, List<String> buttonMessages) {
        this.quickMessageRootGroupId = quickMessageRootGroupId;
        this.quickMessagesList = buttonMessages;
        this.quickMessageButtonGroupFilename = sampleFilename;
        return this;
    }

    /**
     * Wraps the array with Arrays.asList, so the list is fixed size and backed by the array.
     */
    public ChatWidgetManager quickMessageButtonGroup(String sampleFilename, String quickMessageRootGroupId, String[] buttonMessages) {
        return quickMessageButtonGroup(sampleFilename, quickMessageRootGroupId, Arrays.asList(buttonMessages));
    }

    public interface OnSpectatorItemClicked {
        void spectatorItemClicked(ChatWidgetSpectatorModel spectatorModel);
    }

    private OnSpectatorItemClicked onSpectatorItemClickedListener;
    private String sendMessageButtonId;

    public ChatWidgetManager switchButtonsGroup(String chatTabId, String spectatorsTabId) {
        this.chatTabId = chatTabId;
        this.spectatorsTabId = spectatorsTabId;
        return this;
    }


    /**
     * Must be set before build, which decides from it whether root is wrapped in the full-screen
     * background.
     */
    public ChatWidgetManager setDismissOnBackgroundTap(boolean dismissOnBackgroundTap) {
        this.dismissOnBackgroundTap = dismissOnBackgroundTap;
        return this;
    }

    /**
     * Stores collaborators only; nothing is looked up until build, so the configuration setters
     * can be called in any order before it.
     */
    public ChatWidgetManager(StageBuilder stageBuilder, Logger log, ImageRepository imgRepo, Group root) {
        this.stageBuilder = stageBuilder;
        this.root = root;
        this.log = log;
        this.imgRepo = imgRepo;
        assets = stageBuilder.getAssets();
        this.resolutionHelper = stageBuilder.getResolutionHelper();
    }

    /**
     * Order matters: init must come first because it sets heightFactor and the flood queue, and
     * initQuickMessageGroup must run before initChatMessagesGroup, which sizes the history around
     * quickMessageRoot's width. initSwitchTabGroup runs before initEditAndCloseButtons, so
     * editButton is still null when the tabs are first set up.
     */
    public void build(Group parent) {
        init();
        initSendMessageGroup();
        initQuickMessageGroup();
        initChatMessagesGroup();
        initSwitchTabGroup();
        initSpectatorsGroup();
        initEditAndCloseButtons();
        // With background dismissal, root becomes a child of a screen-sized group that stays
        // hidden until show, so taps beside the panel can be caught.
        if (dismissOnBackgroundTap) {
            transparentBackground = new Group();
            transparentBackground.setSize(resolutionHelper.getScreenWidth(), resolutionHelper.getScreenHeight());
            transparentBackground.addActor(root);
            transparentBackground.setVisible(false);
            // A capture listener sees the tap before root's own children do; x is in the
            // background's coordinates, which share root's parent space, so comparing with
            // root.getX() tells a tap left of the panel from one on it.
            transparentBackground.addCaptureListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // dismiss chat only when clicked background (touched outside of chat area)
                    if (isShown() && x < root.getX()) {
                        hide();
                    }
                }
            });
            parent.addActor(transparentBackground);
        } else {
            parent.addActor(root);
        }

    }

    /**
     * Is any null boolean.
     *
     * @param ids the ids
     * @return the boolean
     */
    private boolean isAnyNull(Object... ids) {
        // Returns true at the first null argument; with no arguments it returns false.
        boolean result = false;
        for (Object id : ids) {
            if (id == null) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void logd(String msg) {
        log.d("ChatWidgetManager: " + msg);
    }

    private void init() {
        // Horizontal and vertical differences between the screen size and the game-area bounds;
        // half of each is used below to offset the panel.
        float horizontalDiff = resolutionHelper.getScreenWidth() - resolutionHelper.getGameAreaBounds().x;
        float verticalDiff = resolutionHelper.getScreenHeight() - resolutionHelper.getGameAreaBounds().y;
        // Set initial visibility parameters of the root.
        originX = resolutionHelper.getScreenWidth() - root.getWidth() - horizontalDiff * 0.5f;
        // Starts fully off the right edge; isShown treats any x at or past the screen width as
        // hidden.
        root.setX(resolutionHelper.getScreenWidth());
        root.setY(-verticalDiff * 0.5f);
        // Scale container
        heightFactor = resolutionHelper.getScreenHeight() - root.getHeight();
        root.setHeight(resolutionHelper.getScreenHeight());
        // The background actor is stretched to root's new size so it covers the taller panel.
        if (bgId != null) { // Set the size of bg width and height according to root widget
            Actor bg = root.findActor(bgId);
            bg.setHeight(root.getHeight());
            bg.setWidth(root.getWidth());
        }
        // A bounded queue of capacity four; each flood check polls before it adds, so the add
        // always fits.
        floodTimesQueue = new ArrayBlockingQueue<Long>(4);
        // Four zero intervals with floodTimesSum 0 keep the running sum and the queue in step from
        // the start.
        floodTimesQueue.addAll(Arrays.asList(0L, 0L, 0L, 0L));
    }


    private void initChatMessagesGroup() {
        // Find and set the bounds of historyWidget
        chatHistoryWidget = root.findActor(chatHistoryWidgetId);
        chatHistoryWidget.setHeight(chatHistoryWidget.getHeight() + heightFactor);
        // Fills the width left by the quick-message column, with the history's own x used as
        // margin on both sides; example: root 400, quick column 120 and x 10 give 400 - 120 - 20 =
        // 260.
        chatHistoryWidget.setWidth(root.getWidth() - quickMessageRoot.getWidth() - chatHistoryWidget.getX() * 2f);
    }


    private void initSpectatorsGroup() {
        // Find and set the bounds of spectatorsGroup
        if (isAnyNull(spectatorsGroupId, sampleSpectatorsItemFilename)) {
            logd("initSpectatorsGroup, missing fields.");
            return;
        }
        Group spectatorsGroup = root.findActor(spectatorsGroupId);

        // Grows the group by heightFactor so it matches the stretched root.
        spectatorsGroup.setHeight(spectatorsGroup.getHeight() + heightFactor);

        spectatorsListGroup = new VerticalGroup();
        ScrollPane scrollPane = new ScrollPane(spectatorsListGroup);
        scrollPane.setWidth(spectatorsGroup.getWidth());
        scrollPane.setHeight(spectatorsGroup.getHeight());
        // Only vertical scrolling; spectator rows are laid out top to bottom.
        scrollPane.setScrollingDisabled(true, false); // Disable x scrolling
        spectatorsGroup.addActor(scrollPane);
    }

    /**
     * Updates the Spectators list group.
     * Optional clearance of the list is included
     *
     * @param spectators : Array of spectators
     * @param clearList  : Whether previously created list should be cleared
     */
    public void updateSpectators(List<ChatWidgetSpectatorModel> spectators, boolean clearList) {
        // Requires initSpectatorsGroup to have built the list; clearChildren also removes the
        // separators.
        if (clearList) {
            spectatorsListGroup.clearChildren();
        }
        for (int i = 0; i < spectators.size(); i++) {
            final ChatWidgetSpectatorModel model = spectators.get(i);
            try {
                // Each spectator gets a fresh copy of the template; the id lookups below are cast
                // to Label, TextButton and Image, so the template must have those actor types.
                Group item = stageBuilder.buildGroup(sampleSpectatorsItemFilename);
                ((Label) item.findActor(spectatorsItemNameId)).setText(model.name);
                ((Label) item.findActor(spectatorsItemChipId)).setText(TextUtils.formatChipsWithBillionAndDolarSymbol(model.chipAmount));
                ((TextButton) item.findActor(spectatorsItemLevelId)).setText(String.valueOf(model.level));
                // The unique name lets the image repository find this exact Image when the picture
                // loads, since several rows share the same template id.
                String actorName = "spectatorProfilePic" + spectatorsIdCount;
                spectatorsIdCount++;
                Image profilePic = ((Image) item.findActor(spectatorsItemProfilePictureId));
                profilePic.setName(actorName);
                spectatorsListGroup.addActor(item);
                // Requested after the item is added to the list, so the named actor is already in
                // the scene when the repository looks for it.
                imgRepo.requestImage(model.profilePictureUrl, actorName);
                // Separators go only between items of this batch; when clearList is false no
                // separator is added between the earlier last item and the first new one.
                if (i != spectators.size() - 1) { // do not put separator for the last one
                    addSeparatorForSpectators(); // Add a separator for spectators
                }
                // The listener must be set before the update; rows built earlier do not get it
                // later.
                if (onSpectatorItemClickedListener != null) {
                    item.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            super.clicked(event, x, y);
                            onSpectatorItemClickedListener.spectatorItemClicked(model);
                        }
                    });
                }

            } catch (Exception e) {
                // A failure skips the rest of that row's setup and moves on to the next spectator
                // instead of ending the whole update.
                e.printStackTrace();
                logd("addSpectator, unable to add spectator.");
            }
        }
    }

    private void addSeparatorForSpectators() {
        // Without the atlas and region names the rows are simply added with no separators.
        if (isAnyNull(spectatorSeparatorImageAtlas, spectatorSeparatorImageFilename)) {
            logd("addSeparatorForSpectators, missing info");
            return;
        }

        // The atlas lookup happens once; later separators share the cached region.
        if (separatorRegion == null) {
            separatorRegion = assets.getTextureAtlas(spectatorSeparatorImageAtlas).findRegion(spectatorSeparatorImageFilename);
        }
        Image separator = new Image(separatorRegion);
        // Width of the whole panel so the line spans the list.
        separator.setWidth(root.getWidth());
        spectatorsListGroup.addActor(separator);
    }

    private void initEditAndCloseButtons() {
        // Init close button if id exists
        if (closeButtonId != null) {
            // The button's parent, not the button, is raised by heightFactor; y grows upward in
            // scene2d, so this keeps the close row at the top of the stretched panel.
            closeButton = root.findActor(closeButtonId);
            closeButton.getParent().setY(closeButton.getParent().getY() + heightFactor); // shift only the parent by the height difference
            closeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The optional extra callback runs before hide starts the slide-out.
                    if (closeButtonListener != null) closeButtonListener.run();
                    hide();
                }
            });
        }
        // Make edit button toggle rearrange list
        if (editButtonId != null) {
            // The edit toggle drives draggable-list edit mode, so it needs the draggable
            // quick-message list to exist.
            editButton = root.findActor(editButtonId);
            editButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The checked state after the click decides the mode: checked hides the
                    // history and enters edit mode, unchecked restores both and brings back the
                    // send group.
                    if (editButton.isChecked()) {
                        hideChatHistory();
                        enableQuickMessageListEditMode(true);
                    } else {
                        revealChatHistory();
                        disableQuickMessageListEditMode(true);
                    }
                }
            });
        }
    }

    private void initSwitchTabGroup() {
        // Both tab buttons and both content groups are needed; otherwise no tabs are wired and
        // chatGroup stays null.
        if (isAnyNull(chatTabId, chatGroupId, spectatorsTabId, spectatorsGroupId)) {
            logd("initSwitchTabGroup, Missing fields.");
            return;
        }

        final TextButton chatTab = root.findActor(chatTabId);
        final TextButton spectatorsTab = root.findActor(spectatorsTabId);
        chatGroup = root.findActor(chatGroupId);
        final Group spectatorsGroup = root.findActor(spectatorsGroupId);
        // Tab captions are shown in upper case, and their labels are then scaled to fit.
        chatTab.setText(chatTab.getText().toString().toUpperCase());
        spectatorsTab.setText(spectatorsTab.getText().toString().toUpperCase());
        GdxUtils.autoScaleLabel(chatTab.getLabel());
        GdxUtils.autoScaleLabel(spectatorsTab.getLabel());
        // init tabs states
        toggleTab(chatTab, true);
        toggleTab(spectatorsTab, false);
        // init groups
        revealChatTab(chatGroup, spectatorsGroup);
        // set tab listeners
        chatTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // A click can toggle a button's checked state, so even the active tab is reset
                // here to keep it unchecked.
                if (isChatTabActive) {
                    toggleTab(chatTab, true);
                } else {
                    isChatTabActive = true;
                    toggleTab(chatTab, true);
                    toggleTab(spectatorsTab, false);
                    revealChatTab(chatGroup, spectatorsGroup);
                }
                // Switching tabs closes the on-screen keyboard so it does not stay over the panel.
                Gdx.input.setOnscreenKeyboardVisible(false); // hide keyboard
            }
        });
        spectatorsTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Mirror of the chat tab listener: only a switch from chat runs hideChatTab and
                // its delayed group swap.
                if (isChatTabActive) {
                    isChatTabActive = false;
                    toggleTab(chatTab, false);
                    toggleTab(spectatorsTab, true);
                    hideChatTab(chatGroup, spectatorsGroup);
                } else {
                    toggleTab(spectatorsTab, true);
                }
                Gdx.input.setOnscreenKeyboardVisible(false); // hide keyboard
            }
        });
    }

    private void toggleTab(TextButton tab, boolean isActive) {
        // Checked state is the inverse of active: the active tab is unchecked, and the inactive
        // one is checked.
        tab.setChecked(!isActive);
        // Font color is changed on the button's style object, not on the label.
        tab.getStyle().fontColor = isActive ? tabsActiveFontColor : tabsInactiveFontColor;
    }

    private void revealChatTab(Group chatGroup, Group spectatorsGroup) {
        // stop all actions and reveal one tab, hide the other.
        chatGroup.clearActions();
        // Any pending delayed hide or show from hideChatTab is cleared first, so a quick switch
        // back is not overridden by an old action.
        chatGroup.setVisible(true);
        spectatorsGroup.clearActions();
        spectatorsGroup.setVisible(false);
        // With chat enabled, all chat parts animate back and the edit button fades in; it becomes
        // touchable only when the user is not voice banned.
        if (isChatEnabled) {
            // show chat
            revealQuickMessageGroup();
            revealSendMessageGroup();
            revealChatHistory();
            // editButton is still null here on the first call from initSwitchTabGroup, so this
            // part only runs on later tab switches.
            if (editButton != null) {
                editButton.clearActions();
                if (!isVoiceBanned) {
                    editButton.setTouchable(Touchable.enabled);
                }
                editButton.addAction(Actions.fadeIn(0.3f));
            }
        } else if (isVoiceBanned) {
            revealQuickMessageGroup();
            revealSendMessageGroup();
            revealChatHistory();
        }
    }

    private void hideChatTab(Group chatGroup, Group spectatorsGroup) {
        // Mirror of revealChatTab: parts slide away, the edit button fades out and is unchecked,
        // and edit mode is left without bringing back the send group.
        if (isChatEnabled) {
            hideQuickMessageGroup();
            hideSendMessageGroup();
            hideChatHistory();
            if (editButton != null) {
                editButton.clearActions();
                editButton.setTouchable(Touchable.disabled);
                editButton.addAction(Actions.fadeOut(0.3f));
                editButton.setChecked(false);
                // Edit mode is only left when not voice banned, matching the guard used in hide.
                if (!isVoiceBanned) {
                    disableQuickMessageListEditMode(false);
                }
            }
        } else if (isVoiceBanned) {
            hideQuickMessageGroup();
            hideSendMessageGroup();
            hideChatHistory();
        }
        // update visibilities.
        float delay = (isChatEnabled || isVoiceBanned) ? 0.6f : 0f;
        chatGroup.clearActions();
        // The hide and show run as delayed actions, so revealChatTab clears them if the user
        // switches back first.
        chatGroup.addAction(Actions.delay(delay, Actions.hide()));
        spectatorsGroup.clearActions();
        spectatorsGroup.addAction(Actions.delay(delay, Actions.show()));
    }

    private void revealChatHistory() {
        chatHistoryWidget.clearActions();
        // Fades only the alpha; the history stays visible and touchable while faded out.
        chatHistoryWidget.addAction(Actions.fadeIn(0.2f));
    }

    public void hideChatHistory() {
        chatHistoryWidget.clearActions();
        chatHistoryWidget.addAction(Actions.fadeOut(0.2f));
    }

    private void revealSendMessageGroup() {
        if (sendMessageGroup != null) {
            // The flag lets softKeyboardClosed put the group back at its hidden or shown y.
            isSendMessageGroupHidden = false;
            sendMessageGroup.clearActions();
            // Slides back to y 0 in its parent; a keyboard may have moved it up meanwhile.
            sendMessageGroup.addAction(Actions.moveTo(0, 0, 0.5f, Interpolation.pow2Out));
        }
    }

    private void hideSendMessageGroup() {
        if (sendMessageGroup != null) {
            isSendMessageGroupHidden = true;
            sendMessageGroup.clearActions();
            // Moves the group down by its own height, just out of its resting area.
            sendMessageGroup.addAction(Actions.moveTo(0, -sendMessageGroup.getHeight(), 0.5f, Interpolation.pow2Out));
        }
    }

    private void revealQuickMessageGroup() {
        if (quickMessageRoot != null) {
            quickMessageRoot.clearActions();
            // Slides back to the x recorded in initQuickMessageGroup, keeping the current y.
            quickMessageRoot.addAction(Actions.moveTo(quickMessageRootOrigPosX, quickMessageRoot.getY(), 0.5f, Interpolation.pow2Out));
        }
        if (draggableListWidget != null) {
            // Buttons slide in one after another; example: with 0.03 s steps, the fourth visible
            // child starts after 0.09 s, each taking 0.3 s.
            List<Actor> children = draggableListWidget.getVisibleListChildrenInAdapterOrder();
            float delay = 0.03f;
            float animLength = 0.3f;
            for (int i = 0; i < children.size(); i++) {
                Actor child = children.get(i);
                if (child instanceof EditableQuickMessageButton) {
                    ((EditableQuickMessageButton) child).moveIn(i * delay, animLength);
                }
            }
        }
    }

    private void hideQuickMessageGroup() {
        if (quickMessageRoot != null) {
            quickMessageRoot.clearActions();
            // Moves the group to root's width, so its left edge sits on the panel's right edge.
            quickMessageRoot.addAction(Actions.moveTo(root.getWidth(), quickMessageRoot.getY(), 0.5f, Interpolation.pow2Out));
        }
    }

    /**
     * Initialize button listeners and actors
     */
    private void initSendMessageGroup() {
        // All three ids are needed; otherwise the send row is not wired and sendMessageGroup stays
        // null.
        if (isAnyNull(sendGroupId, sendButtonId, editTextId)) {
            logd("initSendMessageGroup, Missing fields.");
            return;
        }

        sendMessageGroup = root.findActor(sendGroupId);
        sendMessageButton = sendMessageGroup.findActor(sendButtonId);
        sendMessageTextField = sendMessageGroup.findActor(editTextId);

        sendMessageButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The field is cleared after sending, whether the text was sent, replaced by the
                // flood text, or dropped as empty.
                sendMessage(sendMessageTextField.getText());
                sendMessageTextField.setText("");
            }

        });

        // Encapsulate Return key
        sendMessageTextField.setFocusTraversal(false);
        // With focus traversal off, Enter reaches this listener instead of moving focus, so either
        // line-end character sends the text.
        sendMessageTextField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                if (c == '\r' || c == '\n') {
                    sendMessage(textField.getText());
                    textField.setText("");
                    // Closes the on-screen keyboard after sending with Enter, which does not
                    // happen when the send button is used.
                    textField.getOnscreenKeyboard().show(false);
                }
            }
        });


    }

    public String processMessage(String msg) {
        // Trims, collapses runs of spaces, then removes line breaks; example: "  hi   \nthere "
        // becomes "hi there". Spaces are collapsed before breaks are removed, so "a \n b" becomes
        // "a  b" with two spaces.
        return msg
                .trim()
                .replaceAll(" +", " ")
                .replaceAll("\\n", "")
                .replaceAll("\\r", "");
    }

    /**
     * Sends the message, if message is not empty
     */
    private void sendMessage(String message) {
        String s = processMessage(message);

        // Empty text after cleaning is dropped without running the flood check, so it does not
        // change the flood timing.
        if (!s.isEmpty()) {
            boolean flood = isFlood();

            // We want to inform the user if the message is flood.
            // Send the message to chat if isDontSendFloodMessage is not enabled
            if (flood && !isDontSendFloodMessage()) {
                // The user's text is swapped for the flood text, "Flood" when none was set, and
                // shown as a red system line in the history.
                if (floodMessage == null) {
                    s = "Flood";
                } else {
                    s = floodMessage;
                }
                // Only the history gets this system line; the message reaches the listener through
                // the call below.
                chatHistoryWidget.addSystemMessage("System", s, systemMessageColor);
            }
            // The listener gets the flood flag in every case; with flood display on, the text it
            // gets is the flood text, not the user's message.
            if (chatManagerListener != null) {
                chatManagerListener.onChatMessage(s, flood);
            }
        }
    }

    /**
     * System flooding check using timestamps.
     *
     * @return whether flood or not
     */
    private boolean isFlood() {
        boolean result = false;
        if (isFloodCheckEnabled) {
            // Wall-clock milliseconds; the interval is measured from the previous checked message.
            long now = System.currentTimeMillis();
            long elapsedTime = now - lastMessageTime;
            lastMessageTime = now;


            // Drops the oldest of the four stored intervals and appends the new one, keeping a
            // sliding window of four.
            long oldestTime = floodTimesQueue.poll();
            floodTimesQueue.add(elapsedTime);

            // The running sum is updated by difference instead of adding up the queue each time.
            floodTimesSum = floodTimesSum - oldestTime + elapsedTime;

            // Flood means the last four intervals add up to one second or less. Example: after a
            // first message, messages every 200 ms give sums that still include the first large
            // interval until the fifth message, whose window is 200+200+200+200 = 800, which
            // counts as flood.
            result = floodTimesSum <= 1000;
        }

        return result;
    }

    /**
     * Running total of the intervals in floodTimesQueue; starts at 0 to match the four zeros init
     * puts there.
     */
    long floodTimesSum = 0;

    public void displayMessage(String from, String message) {
        // Incoming messages get the same cleaning as outgoing ones before they go to the history.
        chatHistoryWidget.addMessage(from, processMessage(message));
    }

    private void initQuickMessageGroup() {

        if (isAnyNull(quickMessageRootGroupId, quickMessageButtonGroupFilename)) {
            logd("initQuickMessageGroup, Missing fields.");
            return;
        }
        // Replaces the configured list with the stored one when a store key is set.
        quickMessagesList = getOrStoreQuickMessageList(quickMessagesList);


        quickMessageRoot = root.findActor(quickMessageRootGroupId);
        // Read before any animation moves the group, so reveal can return it to its laid-out x.
        quickMessageRootOrigPosX = quickMessageRoot.getX();
        // Grows by heightFactor to match the stretched root, so the list fills the column.
        quickMessageRoot.setHeight(quickMessageRoot.getHeight() + heightFactor);
        // The draggable mode builds editable, reorderable buttons through an adapter; the static
        // mode builds one template button per message in a plain scroll list.
        if (isDraggable) {
            draggableAdapter = new DraggableQuickMessageAdapter(stageBuilder, log,
                    quickMessageButtonGroupFilename, sendMessageButtonId, quickMessageTextFieldId, smallEditButtonId
            );
            draggableAdapter.setListener(new EditableQuickMessageButton.EditableQuickMessageListener() {

                @Override
                public void onEditCompleted(int position, String newMessage) {
                    String oldMessage = draggableAdapter.getItem(position);
                    // Only a real change updates the adapter and saves; saving copies the
                    // adapter's items so quickMessagesList holds its own list.
                    if (!oldMessage.equals(newMessage)) {
                        draggableAdapter.updateItem(position, newMessage);
                        // Saving goes through a LinkedHashSet, so two identical messages are
                        // stored once.
                        quickMessagesList = new ArrayList<String>(draggableAdapter.getItems());
                        storeQuickMessageList(quickMessagesList);
                    }
                }

                @Override
                public void onMessageSent(String message) {
                    // Sending from a quick button goes through the same cleaning and flood check
                    // as typed text.
                    sendMessage(message);
                }
            });
            // Sized to the quick-message group; its starting bounds are kept next for edit mode to
            // return to.
            draggableListWidget = new DraggableListWidget(quickMessageRoot.getWidth(), quickMessageRoot.getHeight(), assets, resolutionHelper);
            draggableListWidgetOriginalBounds = new Rectangle(draggableListWidget.getX(),
                    draggableListWidget.getY(),
                    draggableListWidget.getWidth(),
                    draggableListWidget.getHeight());
            draggableListWidget.setListAdapter(draggableAdapter);
            // Dragging is off until edit mode turns it on, and long presses start after 0.32 s.
            draggableListWidget.setDraggingEnabled(false);
            draggableListWidget.setLongPressDuration(0.32f);

            // The adapter is filled after it is attached to the list widget.
            draggableAdapter.initialize(quickMessagesList);
            // Each reorder saves the adapter's new order at once.
            draggableListWidget.setOnItemPositionChangedListener(new OnItemPositionChangedListener() {
                @Override
                public void onItemPositionChanged(int oldAdapterPos, int newAdapterPos) {
                    quickMessagesList = new ArrayList<String>(draggableAdapter.getItems());
                    storeQuickMessageList(quickMessagesList);
                }
            });
            quickMessageRoot.addActor(draggableListWidget);

        } else {
            // Static mode: vertical scrolling only, with no editing or reordering.
            VerticalGroup listParent = new VerticalGroup();
            ScrollPane scrollPane = new ScrollPane(listParent);
            scrollPane.setSize(quickMessageRoot.getWidth(), quickMessageRoot.getHeight());
            scrollPane.setScrollingDisabled(true, false); // Disable x scrolling
            quickMessageRoot.addActor(scrollPane);

            // Iterates quickMessagesList, which is null when no store key data and no configured
            // list exist.
            for (String quickMessage : quickMessagesList) {
                listParent.addActor(createStaticQuickMessageButton(quickMessage));
            }
        }


    }

    /**
     * Gets or store quick message list.
     *
     * @param list the list
     * @return the quick message list
     */
    private List<String> getOrStoreQuickMessageList(List<String> list) {
        // Without a store key the configured list is returned as is and nothing is saved.
        if (quickMessageStoreKey != null) {
            Set<String> set = preferencesInterface.getStringSet(quickMessageStoreKey, null);
            // Nothing stored and nothing configured gives null.
            if (list == null && set == null) {
                return null;
            }else if (set == null) {
                // First run: the configured list is saved and returned in its order, without
                // duplicates.
                list = new ArrayList<String>(storeQuickMessageList(list));
            } else {
                // A stored set wins over the configured list; its iteration order depends on the
                // Set the preferences return.
                list = new ArrayList<String>(set);
            }
        }
        return list;
    }

    /**
     * Store quick message list set.
     *
     * @param items the items
     * @return the set
     */
    private Set<String> storeQuickMessageList(List<String> items) {
        // LinkedHashSet keeps first-seen order and drops repeats; example: ["Hi", "Hi", "GG"] is
        // stored as "Hi", "GG".
        Set<String> set = new LinkedHashSet<String>(items.size());
        set.addAll(items);
        preferencesInterface.putStringSet(quickMessageStoreKey, set);
        return set;
    }

    /**
     * Enable quick message list edit mode.
     *
     * @param hideSendMessageGroup to hide sendMessageGroup and remove the empty actor at the end
     *                             of list,
     *                             true if wanted to hide send message group
     */
    private void enableQuickMessageListEditMode(boolean hideSendMessageGroup) {
        // Requires the draggable list; each editable button loses its send action so taps can be
        // used for editing.
        SnapshotArray<Actor> children = draggableListWidget.getListChildren();
        for (Actor child : children) {
            if (child instanceof EditableQuickMessageButton) {
                ((EditableQuickMessageButton) child).disableSendMessageButton();
            }
        }
        // Only a user toggle hides the send group and removes the list's empty trailing actor; the
        // adapter adds it back when edit mode ends with a reveal.
        if (hideSendMessageGroup) {
            hideSendMessageGroup();
            // Removal happens on the adapter, so the list content changes along with the layout.
            draggableAdapter.removeEmptyActorAtTheEnd();
        }
        draggableListWidget.setDraggingEnabled(true);
        // Needs at least one list child, whose width is taken as the width of a button in edit
        // mode.
        float editButtonWidth = draggableListWidget.getListChildren().first().getWidth();
        // The list grows by diff and moves left by diff, so it widens toward the history side;
        // example: column 120 and button 180 give diff 60, width +60 and x -60.
        float diff = editButtonWidth - quickMessageRoot.getWidth();
        draggableListWidget.clearActions();
        // Size and position animate together over 0.3 s; clearing actions first stops a half-done
        // return animation.
        draggableListWidget.addAction(
                Actions.parallel(
                        Actions.sizeTo(draggableListWidgetOriginalBounds.width + diff, draggableListWidgetOriginalBounds.height, 0.3f, Interpolation.pow2Out),
                        Actions.moveTo(-diff, draggableListWidgetOriginalBounds.y, 0.3f, Interpolation.pow2Out))
        );
    }

    /**
     * Disable quick message list edit mode.
     *
     * @param revealSendMessageGroup to reveal sendMessageGroup and add an empty actor to the
     *                               end of list,
     *                               true if want to reveal send message group
     */
    private void disableQuickMessageListEditMode(boolean revealSendMessageGroup) {
        // Every editable button leaves edit mode and gets its send action back.
        SnapshotArray<Actor> children = draggableListWidget.getListChildren();
        for (Actor child : children) {
            if (child instanceof EditableQuickMessageButton) {
                EditableQuickMessageButton buttonGroup = (EditableQuickMessageButton) child;
                buttonGroup.disableEditMode();
                buttonGroup.enableSendMessageButton();
            }
        }
        // A tab switch passes false, so the send group stays hidden by hideChatTab and the empty
        // actor is not added.
        if (revealSendMessageGroup) {
            revealSendMessageGroup();
            // Puts back the empty trailing actor taken away when edit mode was entered.
            draggableAdapter.addEmptyActorAtTheEnd();
        }
        draggableListWidget.setDraggingEnabled(false);
        draggableListWidget.clearActions();
        // Animates back to the bounds recorded in initQuickMessageGroup.
        draggableListWidget.addAction(
                Actions.parallel(
                        Actions.sizeTo(draggableListWidgetOriginalBounds.width, draggableListWidgetOriginalBounds.height, 0.3f, Interpolation.pow2Out),
                        Actions.moveTo(draggableListWidgetOriginalBounds.x, draggableListWidgetOriginalBounds.y, 0.3f, Interpolation.pow2Out)
                )
        );
    }

    /**
     * Create static quick message button.
     *
     * @param message the message
     * @return quick message button Group
     */
    private Group createStaticQuickMessageButton(String message) {
        Group quickMessageButtonGroup = null;
        try {
            // The template's first child must be a TextButton; it gets the message text and a send
            // listener.
            quickMessageButtonGroup = stageBuilder.buildGroup(quickMessageButtonGroupFilename);
            TextButton quickMessageButton = (TextButton) quickMessageButtonGroup.getChildren().first();
            quickMessageButton.setText(message);
            quickMessageButton.addListener(getStaticQuickButtonClickListener(message));
        } catch (Exception e) {
            // On failure the error is only logged.
            logd("createStaticQuickMessageButton, failed to build sample button from xml.");
        }
        // Returns null when building the template fails.
        return quickMessageButtonGroup;
    }

    /**
     * Gets static quick button click listener.
     *
     * @param msg the msg
     * @return the static quick button click listener
     */
    private ClickListener getStaticQuickButtonClickListener(final String msg) {
        // Each listener keeps its own message, so every static button sends its fixed text.
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                sendMessage(msg);
            }
        };
    }

    public boolean isShown() {
        // True during the opening slide, or when the panel is on screen and no hiding slide is
        // running.
        return isOpeningAnimationOn || (root.getX() < resolutionHelper.getScreenWidth() && !isHidingAnimationOn);
    }

    public void show() {
        // A second show while already opening does nothing; a show during a hide takes over, since
        // the hide's actions are cleared.
        if (!isOpeningAnimationOn) {
            // The background must be visible and touchable to catch dismiss taps while the panel
            // is open.
            if (transparentBackground != null) {
                transparentBackground.setVisible(true);
                transparentBackground.setTouchable(Touchable.enabled);
            }
            // Clearing the hide flag and the root's actions stops a running hide, so its end
            // callback and onChatClosed do not fire.
            isHidingAnimationOn = false;
            isOpeningAnimationOn = true;
            root.clearActions();
            // Made visible first so the slide can be seen, then moved over 0.4 s; the flag clears
            // at the end.
            root.addAction(Actions.sequence(
                    Actions.show(),
                    Actions.moveTo(originX, root.getY(), 0.4f, Interpolation.pow4Out),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            isOpeningAnimationOn = false;
                        }
                    })
            ));
        }
    }

    public void hide() {
        // Guarded so a repeated hide does not restart the slide or fire onChatClosed twice.
        if (!isHidingAnimationOn) {
            // Hide keyboard
            sendMessageTextField.getStage().setKeyboardFocus(null);
            // Focus is cleared and the on-screen keyboard closed before the panel slides away.
            Gdx.input.setOnscreenKeyboardVisible(false);

            // Switching flags here lets show take over again mid-hide.
            isOpeningAnimationOn = false;
            isHidingAnimationOn = true;
            root.clearActions();
            // Slides off the right edge in 0.3 s, then hides root; the close callback and
            // background reset wait for the slide to end.
            root.addAction(
                    Actions.sequence(
                            Actions.moveTo(resolutionHelper.getScreenWidth(), root.getY(), 0.3f, Interpolation.pow4Out),
                            Actions.hide(),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // The background stops catching touches only after the slide
                                    // ends, so taps during the slide still land on it.
                                    isHidingAnimationOn = false;
                                    if (chatManagerListener != null) {
                                        chatManagerListener.onChatClosed();
                                    }
                                    if (transparentBackground != null) {
                                        transparentBackground.setVisible(false);
                                        transparentBackground.setTouchable(Touchable.disabled);
                                    }
                                }
                            })
                    )
            );

            // toggle edit mode if editButton exists
            if (editButton != null) {
                // Leaving the panel also ends edit mode, so it reopens in its normal state.
                editButton.setChecked(false);

                // Edit mode is left with the send group shown and the empty trailing actor added
                // back, unless voice banned.
                if (!isVoiceBanned) {
                    disableQuickMessageListEditMode(true);
                }
                // reveal chat history when list widget is toggled
                revealChatHistory();
            }
        }
    }

    public ChatWidgetManager disabledChatMessageLabel(String id) {
        disabledChatMessageLabelId = id;
        return this;
    }


    /**
     * Requires the send row, quick messages and history to exist; all three are hidden and made
     * untouchable at once.
     */
    public void disableChat() {
        sendMessageGroup.setVisible(false);
        sendMessageGroup.setTouchable(Touchable.disabled);
        quickMessageRoot.setVisible(false);
        quickMessageRoot.setTouchable(Touchable.disabled);
        chatHistoryWidget.setVisible(false);
        chatHistoryWidget.setTouchable(Touchable.disabled);
        if (editButton != null) {
            editButton.setVisible(false);
            editButton.setTouchable(Touchable.disabled);
        }
        // With chat disabled, later tab switches skip the chat animations unless voice banned.
        isChatEnabled = false;
        // The label is searched only inside chatGroup, which exists only when the tabs were set
        // up.
        if (disabledChatMessageLabelId != null) {
            Label messageLabel = chatGroup.findActor(disabledChatMessageLabelId);
            if (messageLabel != null) {
                messageLabel.setVisible(true);
            }
        }
    }

    @Override
    public void softKeyboardOpened(int keyboardHeight) {
        // Moves the send row only when the focused actor has the text field's name; the match is
        // by name, so the field must have a name.
        Actor keyboardFocusActor = sendMessageGroup.getStage().getKeyboardFocus();
        // The row is lifted to the keyboard height so the field stays above the keyboard.
        if (keyboardFocusActor != null && sendMessageTextField.getName().equals(keyboardFocusActor.getName())) {
            sendMessageGroup.setY(keyboardHeight);
        }
    }

    @Override
    public void softKeyboardClosed(int keyboardHeight) {
        // Returns to y 0, or to the hidden spot below when a tab switch or edit mode hid the row
        // while the keyboard was open.
        sendMessageGroup.setY(isSendMessageGroupHidden ? -sendMessageGroup.getHeight() : 0);
    }

    /**
     * Is dont send flood message boolean.
     *
     * @return the boolean
     */
    public boolean isDontSendFloodMessage() {
        // Controls whether sendMessage swaps a flooded message for the flood text; it is false by
        // default.
        return isDontSendFloodMessage;
    }

}
