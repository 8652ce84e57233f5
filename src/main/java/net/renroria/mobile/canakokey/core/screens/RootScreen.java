/*
 * Base screen for the game's scene2d screens, wiring the game's shared services, back-key
 * handling, popups, a loading overlay and click logging into one stage. The constructor pulls the
 * asset manager, logger and a new PopupManager from the game, then registers stage listeners. Each
 * frame, render advances asset loading and popup animation after the normal stage render. Most
 * popups are fetched from the PopupManager by XML layout path, filled through named actors, given
 * click listeners and shown either normally or with priority. The loading widget, feedback popup
 * and its key listener are created on first use and reused afterwards.
 */
package net.renroria.mobile.canakokey.core.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renroria.libgdx.stagebuilder.core.AbstractGame;
import net.renroria.libgdx.stagebuilder.core.AbstractScreen;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.builder.StageBuilder;
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.NetworkInterface;
import net.renroria.mobile.android.net.protocol.RequestHolder;
import net.renroria.mobile.android.util.TextUtils;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.mediators.RootMediator;
import net.renroria.mobile.canakokey.core.model.FriendModel;
import net.renroria.mobile.canakokey.core.model.UserModel;
import net.renroria.mobile.canakokey.core.models.TournamentUserModel;
import net.renroria.mobile.canakokey.core.net.request.JoinFriendRequest;
import net.renroria.mobile.canakokey.core.util.KontagentHelper;
import net.renroria.mobile.canakokey.core.widgets.ProgressWidget;
import net.renroria.mobile.canakokey.core.widgets.TournamentFooter;
import net.renroria.mobile.core.ui.popup.Popup;
import net.renroria.mobile.core.ui.popup.PopupManager;
import net.renroria.mobile.core.ui.widget.AnimatedLoadingWidget;
import net.renroria.mobile.core.ui.widget.SequentialImage;

public class RootScreen extends AbstractScreen {

    /**
     * Same object as the game passed to the constructor, cast to the concrete game type so its
     * game-specific services can be reached.
     */
    protected CanakOkey game;
    protected RootMediator mediator;
    protected AssetsInterface assets;
    protected Logger log;
    protected PopupManager popupManager;

    /**
     * Stage-wide key listener for live feedback validation; created once by
     * addInputListenerToStage and never added twice.
     */
    private InputListener inputListener;
    /**
     * Built on the first displayFeedbackPopup call and reused, so its button listeners are
     * attached only once.
     */
    private Popup feedbackPopup;
    private AssetManager assetManager;
    /**
     * Lazily built by displayLoadingWidget; null means it has never been shown, which the dismiss
     * and visibility checks treat as hidden.
     */
    private AnimatedLoadingWidget loadingWidget;

    /**
     * Screen parameters supplied at construction; isReconnectRequested reads the RECONNECT_REQUEST
     * entry from it. The field hides a same-named field in the superclass.
     */
    protected Map<String, Object> parameters = Collections.emptyMap();

    public RootScreen(AbstractGame game, RootMediator mediator, Map<String, Object> parameters) {
        super(game);
        this.parameters = parameters;
        this.game = (CanakOkey) game;
        this.mediator = mediator;
        this.assets = this.game.getAssetsInterface();
        this.assetManager = this.game.getAssetsInterface().getAssetMAnager();
        this.log = this.game.getLog();
        // The PopupManager must exist before setInviteManagerProperties runs, because the
        // invitation manager is handed this instance.
        this.popupManager = new PopupManager(getStageBuilder());
        addBackButtonListener();
        // Click logging is attached only to buttons already on the stage at this point, so actors
        // added later are not logged.
        recursiveLogEventAdd(stage.getRoot());
        setInviteManagerProperties();
    }

    @Override
    public void render(float delta) {
        // Stage drawing happens first; the asset manager then advances any queued asynchronous
        // loads by one step, and popups advance their timing by the frame delta.
        super.render(delta);
        assetManager.update();
        popupManager.update(delta);
    }

    private void setInviteManagerProperties() {
        game.getTableInvitationManager().initialize(game, popupManager, stage);
    }

    @Override
    public void show() {
        super.show();
        // Multi-touch is turned off on each show, not once, in case another screen changed it on
        // the same stage.
        StageBuilder.disableMultiTouch(stage);
        mediator.onScreenShow();
        // Hides any loading overlay still visible from before the screen was hidden, so a
        // returning screen never starts blocked.
        dismissLoadingWidget();
        // The ad screen type is looked up by this object's concrete class, so each subclass needs
        // its own entry in screenTypeMap; a missing entry passes null.
        game.getAdsInterface().setScreen(game.screenTypeMap.get(this.getClass()));
    }

    protected void afterShow() {
        game.getNotificationManager().checkNotifications();
    }

    @Override
    public void hide() {
        super.hide();
        mediator.onScreenHide();
    }

    private void addBackButtonListener() {
        // Back and Escape go first to the mediator, then to the current screen's handleBackButton
        // (cast to RootScreen, so every screen shown must extend it). If that screen does not
        // consume the key, the game steps back one screen, or on the only screen asks to exit.
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    mediator.onBackButtonPressed();
                    boolean backButtonHandled = ((RootScreen) game.getScreen()).handleBackButton();
                    if (!backButtonHandled) {
                        if (game.getNumberScreens() > 1) {
                            game.backToPreviousScreen();
                        } else { // main screen
                            displayExitConfirmationPopup();
                        }
                    }
                }
                // Returns true for every key, not only Back and Escape, so this listener marks
                // every keyDown on the stage as handled.
                return true;
            }
        });
    }

    @Override
    public void unloadAssets() {
    }

    @Override
    public void onStageReloaded() {
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    /**
     * The feedback popup is checked before other popups, so one back press closes it first. If the
     * active popup has back-key handling disabled, the press is still reported as handled but
     * nothing closes; the connection error popup uses this to force the OK button. Returns false
     * only when no popup is open.
     */
    public boolean handleBackButton() {
        boolean backButtonHandled = true;
        if (feedbackPopup != null && feedbackPopup.getVisual().isVisible()) {
            closeFeedbackPopup();
        } else if (popupManager.getActivePopup() != null) {
            if (popupManager.getActivePopup().isBackKeyHandleEnabled()) {
                mediator.onButtonPressed();
                popupManager.hide(popupManager.getActivePopup());
            }
        } else {
            backButtonHandled = false;
        }
        return backButtonHandled;
    }

    public void dismissLoadingWidget() {
        if (loadingWidget != null) {
            loadingWidget.setVisible(false);
        }
    }

    /**
     * The widget is removed and re-added on every call so that it becomes the stage's last actor
     * and draws above anything added since it was last shown. Text, timeout and visibility are
     * reset each time.
     */
    public void displayLoadingWidget(String text) {
        if (loadingWidget == null) {
            AnimatedLoadingWidget.AnimatedLoadingWidgetStyle style = new AnimatedLoadingWidget.AnimatedLoadingWidgetStyle();
            style.atlasName = "Common.atlas";
            style.spriteName = "loading";
            style.fontName = "26pt_bold.fnt";
            style.frameDuration = 40;
            loadingWidget = new AnimatedLoadingWidget(style, assets, game.getResolutionHelper());
        }

        loadingWidget.remove();
        stage.addActor(loadingWidget);
        loadingWidget.setTimeout(20000);
        loadingWidget.setText(text);
        loadingWidget.setVisible(true);
    }

    public void displayLoadingWidget() {
        displayLoadingWidget(game.getLocalizationManager().getString("loading"));
    }

    public String getDefaultProfilePictureName(String userId) {
        return "cop_profile_picture_" + userId;
    }

    /**
     * Finds the actor whose name equals target and replaces its picture with a new texture built
     * from the pixmap. For a Button both up and down drawables are set, so pressing it shows the
     * same picture. A null target is ignored; a name that matches nothing, or an actor of another
     * type, only logs a warning.
     */
    public void onFacebookProfilePictureReceived(String target, Pixmap profilePicture) {
        if (target != null) {
            Actor actor = findActor(target);
            if (actor != null && actor instanceof Image) {
                Image profilePictureImage = (Image) actor;
                profilePictureImage.setDrawable(new TextureRegionDrawable(new TextureRegion(new Texture(profilePicture))));
            } else if (actor != null && actor instanceof Button) {
                Button profilePictureImage = (Button) actor;
                TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(new Texture(profilePicture)));
                profilePictureImage.getStyle().up = drawable;
                profilePictureImage.getStyle().down = drawable;
            } else {
                this.log.w("!!! Can not find target for facebook profile picture. TARGET : " + target);
            }
        }
    }

    public RootMediator getMediator() {
        return mediator;
    }

    public void onButtonPressed() {
        game.getAudioManager().playButtonSound();
    }

    public void displayFeedbackPopup() {
        if (!isFeedbackPopupVisible()) {
            if (feedbackPopup == null) {
                feedbackPopup = popupManager.get(stage, "popup/feedbackPopup.xml", true, false, 0);
                // Must follow the assignment above, because the key listener reads feedbackPopup
                // when a key is typed.
                addInputListenerToStage();

                // Captured once for the send listener; these are the same actors reused on every
                // later show of the cached popup.
                final TextField emailAddressField = (TextField) feedbackPopup.getActor("feedbackEmailAddressField");
                final TextArea messageArea = (TextArea) feedbackPopup.getActor("feedbackMessageArea");

                feedbackPopup.addClickListener("cancelButton", new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        closeFeedbackPopup();
                    }
                });

                feedbackPopup.addClickListener("sendButton", new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        // The overlay stays up while the mediator uploads a screenshot and sends
                        // the text asynchronously; dismissal is left to later code such as the
                        // next show.
                        displayLoadingWidget();
                        Gdx.input.setOnscreenKeyboardVisible(false);
                        getMediator().uploadScreenShotAndSendFeedBackAsync(emailAddressField.getText(), messageArea.getText());
                    }
                });
            }

            TextField emailAddressField = (TextField) feedbackPopup.getActor("feedbackEmailAddressField");
            UserModel me = game.getUserModel();
            if (!me.isGuestUser()) {
                String email = game.getFacebook().getMe().getEmail();
                if (!TextUtils.isNullOrEmpty(email) && !email.equals("null")) {
                    emailAddressField.setText(email);
                    emailAddressField.setDisabled(true);
                }
            }
            feedbackPopup.getActor("sendButton").setVisible(false);
            feedbackPopup.getActor("sendButtonDisabled").setTouchable(Touchable.disabled);
            popupManager.showWithPriority(feedbackPopup);
        }
    }

    private boolean isFeedbackPopupVisible() {
        return feedbackPopup != null && feedbackPopup.getVisual().isVisible();
    }

    /**
     * Clears both fields on close, including the prefilled email, which displayFeedbackPopup
     * restores on the next show; the screenshot interface is disposed so a stale capture is not
     * kept.
     */
    public void closeFeedbackPopup() {
        mediator.onButtonPressed();
        popupManager.hide(feedbackPopup);
        Gdx.input.setOnscreenKeyboardVisible(false);
        resetFeedbackPopupTextFields();
        game.getScreenshotInterface().dispose();
    }

    private void resetFeedbackPopupTextFields() {
        ((TextField) feedbackPopup.getActor("feedbackMessageArea")).setText("");
        ((TextField) feedbackPopup.getActor("feedbackEmailAddressField")).setText("");
    }

    /**
     * Attached to the whole stage rather than the fields, so every typed character anywhere on the
     * stage re-evaluates whether the send button is shown.
     */
    private void addInputListenerToStage() {
        if (inputListener == null) {
            inputListener = new InputListener() {
                @Override
                public boolean keyTyped(InputEvent event, char character) {
                    feedbackPopup.getActor("sendButton").setVisible(checkValidFeedbackMessage());
                    return super.keyTyped(event, character);
                }
            };
            stage.addListener(inputListener);
        }
    }

    private boolean checkValidFeedbackMessage() {
        final TextField emailField = (TextField) feedbackPopup.getActor("feedbackEmailAddressField");
        final TextField textField = (TextField) feedbackPopup.getActor("feedbackMessageArea");
        final String email = emailField.getText();
        final String message = textField.getText();
        boolean enabled = false;
        if (message != null && message.length() > 1) {
            if (email != null && email.indexOf("@") > 0 && email.indexOf(".") > 0) {
                enabled = true;
            } else {
                enabled = false;
            }
        }
        return enabled;
    }

    public void showInfoPopup(String title, String message) {
        showInfoPopup(title, message, null);
    }

    /**
     * Defaults to showing in normal order; okClickListener may be null.
     */
    public void showInfoPopup(String title, String message, final ClickListener okClickListener) {
        showInfoPopup(title, message, okClickListener, false);
    }

    public void showInfoPopup(String title, String message, final ClickListener okClickListener, boolean showOnTop) {
        final Popup infoPopup = popupManager.get(stage, "popup/infoPopup.xml", true, false, 0);
        ((Label) infoPopup.getActor("infoText")).setText(message);
        ((Label) infoPopup.getActor("infoTitle")).setText(title);

        // The popup is hidden and the button sound played before the caller's listener runs, so
        // that listener may open another popup without it being closed here.
        infoPopup.addClickListener("okButton", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                popupManager.hide(infoPopup);
                mediator.onButtonPressed();
                if (okClickListener != null) {
                    okClickListener.clicked(event, x, y);
                }
            }
        });
        if (showOnTop) {
            popupManager.showWithPriority(infoPopup);
        } else {
            popupManager.show(infoPopup);
        }
    }

    /**
     * The link label is narrowed to its text width and the underline image is given the same width
     * and x, so the underline spans exactly the text. The popup is shown with priority and without
     * transition.
     */
    public void showBannedPopup(String banMessage){
        final Popup popup = popupManager.get(stage, "popup/bannedPopup.xml", true, false, 0);
        ((Label) popup.getActor("infoText")).setText(banMessage);

        final Label gdprLabel = (Label) popup.getActor("gdprLinkScreen");
        final Image gdprLabelUnderlineScreen = (Image) popup.getActor("gdprUnderlineScreen");
        gdprLabelUnderlineScreen.setWidth(GdxUtils.getTextWidth(gdprLabel));
        gdprLabel.setWidth(GdxUtils.getTextWidth(gdprLabel));
        gdprLabelUnderlineScreen.setX(gdprLabel.getX());

        gdprLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getGdprService().dataRequestedForBannedUser();
            }
        });

        ((Label) popup.getActor("infoTitle")).setText(game.getLocalizationManager().getString("ban_title"));

        popup.addClickListener("okButton", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                popupManager.hide(popup);
                mediator.onButtonPressed();
            }
        });

        popupManager.showWithPrioritySuddenly(popup);
    }

    /**
     * Does nothing for a friend model that reports itself as not set. The accept and decline
     * buttons of the shared friend layout are hidden, leaving only confirm and cancel.
     */
    public void showDeleteFriendPopup(final FriendModel friendModel) {
        if (friendModel.isNotNull()) {
            final Popup friendResponsePopup = popupManager.get(stage, "popup/friendInfoPopup.xml", true, false, 0);

            ((Label) friendResponsePopup.getActor("infoTitle")).setText(game.getLocalizationManager().getString("friend_delete_title"));
            ((Label) friendResponsePopup.getActor("infoText")).setText(game.getLocalizationManager().getString("friend_delete_text"));
            ((Label) friendResponsePopup.getActor("nameLabel")).setText(TextUtils.getShortName(friendModel.getName()));
            ((Label) friendResponsePopup.getActor("chipsLabel")).setText(TextUtils.formatChipsWithDolarSymbol(friendModel.getChips()));
            friendResponsePopup.getActor("acceptButton").setVisible(false);
            friendResponsePopup.getActor("declineButton").setVisible(false);

            friendResponsePopup.addClickListener("okButton", new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    mediator.onButtonPressed();
                    popupManager.hide(friendResponsePopup);
                    // After removal, only a menu screen refreshes its friends panel; other screens
                    // show no change.
                    game.getFriendManager().removeFriend(friendModel.getUserId());

                    if (RootScreen.this instanceof MenuScreen) {
                        ((MenuScreen) RootScreen.this).updateFriendsPanel();
                    }
                }
            });

            friendResponsePopup.addClickListener("cancelButton", new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    mediator.onButtonPressed();
                    popupManager.hide(friendResponsePopup);
                }
            });

            Actor actor = friendResponsePopup.getActor("friendPopupProfilePicture");
            // The picture actor gets a name unique to this friend and this moment, so the profile
            // picture requested below is matched by name to this popup's image and not to an
            // earlier popup using the same layout.
            actor.setName("friendPopupProfilePicture" + friendModel.getUserId() + System.currentTimeMillis());

            game.requestProfilePicture(friendModel.getUserId(), (int) actor.getWidth(), (int) actor.getHeight(), actor.getName());

            popupManager.show(friendResponsePopup);

        }
    }

    /**
     * Only the DISCONNECTED state triggers the error popup; any other state does nothing.
     */
    public void checkConnectionStatus() {
        if (game.getConnectionState() == NetworkInterface.State.DISCONNECTED) {
            log.d("Connection Status DISCONNECTED");
            showConnectionErrorPopup();
        }
    }

    /**
     * Same as an info popup without OK action, but shown with priority over others.
     */
    public void showCustomServerNotificationPopup(String title, String message) {
        showInfoPopup(title, message, null, true);
    }

    public void updateLoyaltyInfo() {
        // Posted to the render thread, so it can be called from other threads without touching
        // scene2d actors concurrently.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Actor footer = findActor("footer");
                if (footer != null) {
                    ((TournamentFooter) footer).loyaltyButtonInit(game.getUserModel().getLoyaltyType());
                }
                if (game.getCurrentScreen() instanceof MenuScreen) {
                    MenuScreen screen = (MenuScreen) game.getCurrentScreen();
                    screen.loyaltyButtonInit();
                    // The switch to the loyalty screen happens only when no PLUS screen is
                    // pending, the loyalty manager asks for it and the daily popup is not visible.
                    if (game.getPendingScreen() != CanakOkey.ScreenType.PLUS && game.getLoyaltyManager().shouldSwitchScreen() && !screen.isDailyPopupVisible()) {
                        game.switchToLoyaltyScreen();
                    }
                }
            }
        });
    }

    /**
     * Back-key handling is disabled, so this popup can only be left with OK. On OK the connection
     * type is set from the guest flag when the user model is initialized. Any screen other than
     * the intro screen is replaced by the intro screen with RECONNECT_REQUEST set to "true", which
     * the new screen reads through isReconnectRequested; on the intro screen only its progress bar
     * is hidden.
     */
    public void showConnectionErrorPopup() {
        final Popup connectionErrorPopup = popupManager.get(stage, "popup/infoPopup.xml", true, false, 0);
        ((Label) connectionErrorPopup.getActor("infoTitle")).setText(game.getLocalizationManager().getString("error"));
        ((Label) connectionErrorPopup.getActor("infoText")).setText(game.getLocalizationManager().getString("disconnect_notification"));

        connectionErrorPopup.addClickListener("okButton", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                popupManager.hide(connectionErrorPopup);
                if (game.getUserModel().isInitialized()) {
                    if (game.getUserModel().isGuestUser()) {
                        game.setConnectionType(CanakOkey.ConnectionType.GUEST);
                    } else {
                        game.setConnectionType(CanakOkey.ConnectionType.FACEBOOK);
                    }
                }
                Map<String, Object> parameters = new HashMap<String, Object>();
                if (!(RootScreen.this instanceof IntroScreen)) {
                    parameters.put("RECONNECT_REQUEST", "true");
                    game.switchScreen(CanakOkey.ScreenType.INTRO, parameters);
                } else {
                    ((IntroScreen) game.getScreen()).hideProgressBar();
                }
            }
        });
        connectionErrorPopup.setBackKeyHandleEnabled(false);
        popupManager.showWithPriority(connectionErrorPopup);
    }

    /**
     * OK closes without transition and opens the purchase screen; cancel closes normally and asks
     * for an interstitial ad with the key "offer".
     */
    public void displayNotEnoughChipsErrorPopup(String message) {
        final Popup notEnoughChipsPopup = popupManager.get(stage, "popup/notEnoughChipsPopup.xml", true, false, 0);

        ClickListener okClickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                popupManager.hideSuddenly(notEnoughChipsPopup);
                game.switchToBuyChipsScreen(KontagentHelper.PurchaseFrom.POPUP);
            }
        };

        ((Label) notEnoughChipsPopup.getActor("infoText")).setText(message);

        notEnoughChipsPopup.addClickListener("okButton", okClickListener);
        notEnoughChipsPopup.addClickListener("cancelButton", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                popupManager.hide(notEnoughChipsPopup);
                game.getAdsInterface().showInterstitial("offer");
            }
        });

        popupManager.show(notEnoughChipsPopup);
    }

    /**
     * Despite the name, uses the shared fee popup path with the chip variant, not the
     * message-based overload above.
     */
    public void displayNotEnoughChipsErrorPopup() {
        displayNotEnoughFeeErrorPopup(false);
    }

    public void displayNotEnoughDiamondsErrorPopup() {
        displayNotEnoughFeeErrorPopup(true);
    }

    /**
     * The flag picks the text, button label and purchase parameters. With isDiamond true the
     * purchase screen gets openTab DIAMOND and autoEnterKey "autoEnterGold"; with false, CHIP and
     * "autoEnterSilver". The cancel button is hidden, so the only way out is OK or the back key.
     */
    private void displayNotEnoughFeeErrorPopup(final boolean isDiamond) {
        final Popup notEnoughChipsPopup = popupManager.get(stage, "popup/notEnoughChipsPopup.xml", true, false, 0);

        ClickListener okClickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                popupManager.hideSuddenly(notEnoughChipsPopup);
                HashMap<String, Object> parameters = new HashMap<String, Object>();
                parameters.put("openTab", isDiamond ? TournamentUserModel.PaymentType.DIAMOND : TournamentUserModel.PaymentType.CHIP);
                parameters.put("autoEnterKey", isDiamond ? "autoEnterGold" : "autoEnterSilver");
                game.switchToBuyChipsScreen(KontagentHelper.PurchaseFrom.POPUP, parameters);
            }
        };

        String message = game.getLocalizationManager().getString(isDiamond ? "tournament_insufficient_diamond_error" : "tournament_insufficient_chip_error");
        String buttonText = game.getLocalizationManager().getString(isDiamond ? "buy_diamonds_button_text" : "buy_chips_button_text");

        ((Label) notEnoughChipsPopup.getActor("infoText")).setText(message);
        ((TextButton) notEnoughChipsPopup.getActor("okButton")).setText(buttonText);

        notEnoughChipsPopup.getActor("cancelButton").setVisible(false);
        notEnoughChipsPopup.addClickListener("okButton", okClickListener);

        popupManager.show(notEnoughChipsPopup);
    }

    public void displayJoinTableNotEnoughChipsErrorPopupInBoardScreen() {
        final Popup notEnoughChipsPopup = popupManager.get(stage, "popup/notEnoughChipsPopup.xml", true, false, 0);

        ClickListener okClickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                popupManager.hide(notEnoughChipsPopup);
                // Leaves the board screen first so the purchase screen is stacked on the screen
                // before it.
                game.backToPreviousScreen();
                game.switchToBuyChipsScreen(KontagentHelper.PurchaseFrom.POPUP);
            }
        };

        notEnoughChipsPopup.addClickListener("okButton", okClickListener);
        notEnoughChipsPopup.addClickListener("cancelButton", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                popupManager.hide(notEnoughChipsPopup);
                // With zero or fewer chips the user goes straight to the menu; otherwise one
                // screen back.
                if (game.getUserModel().getChips() <= 0) {
                    mediator.backToMenuScreen();
                } else {
                    game.backToPreviousScreen();
                }
                game.getAdsInterface().showInterstitial("offer");
            }
        });

        popupManager.show(notEnoughChipsPopup);
    }

    /**
     * Shown from the back-key listener when only one screen is open; OK ends the application.
     */
    public void displayExitConfirmationPopup() {
        final Popup popup = popupManager.get(stage, "/popup/exitConfirmationPopup.xml", true, false, 0);

        popup.addClickListener("okButton", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                Gdx.app.exit();
            }
        });

        popup.addClickListener("cancelButton", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                popupManager.hide(popup);
            }
        });

        popupManager.show(popup);
    }

    /**
     * One shared listener instance for all buttons; it reads the name from the actor the listener
     * is attached to, and records disabled clicks separately in both the log and the session log.
     */
    private EventListener buttonLogger = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            Actor actor = event.getListenerActor();
            if (actor != null && actor instanceof Button) {
                Button button = (Button) actor;
                if (button.isDisabled()) {
                    log.d(event.getListenerActor().getName() + " (DISABLED) is clicked");
                    game.getSessionLogger().append(event.getListenerActor().getName() + " (DISABLED) is clicked.");
                } else {
                    log.d(event.getListenerActor().getName() + " is clicked");
                    game.getSessionLogger().append(event.getListenerActor().getName() + " is clicked.");
                }
            }
        }
    };

    /**
     * Walks the actor tree depth first. Buttons get the logger but are not descended into, so
     * buttons nested inside other buttons are not logged; a null parent is ignored.
     */
    private void recursiveLogEventAdd(Group parent) {
        if (parent != null) {
            SnapshotArray<Actor> children = parent.getChildren();
            for (int i = 0; i < children.size; i++) {
                Actor child = children.get(i);
                if (child instanceof TextButton || child instanceof Button) {
                    child.addListener(buttonLogger);
                } else if (child instanceof Group) {
                    recursiveLogEventAdd((Group) child);
                }
            }
        }
    }

    public void displayFraudWarningPopup() {
        final Popup popup = popupManager.get(stage, "/popup/fraud_warning_popup.xml", true, false, 0);

        popup.addClickListener("ok_button", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mediator.onButtonPressed();
                popupManager.hide(popup);
            }
        });

        popupManager.showWithPriority(popup);
    }

    public boolean isLoadingWidgetVisible() {
        return loadingWidget == null ? false : loadingWidget.isVisible();
    }

    /**
     * True only for the exact string "true"; a missing key or other value gives false.
     */
    public boolean isReconnectRequested() {
        return "true".equals(parameters.get("RECONNECT_REQUEST"));
    }

    public void backToPreviousScreen() {
        game.backToPreviousScreen();
    }

    /**
     * Experience is treated as a percentage and scaled to a fraction, so 45 becomes 0.45. The
     * previous value is reset after reading, and the bar animates only when it differed from the
     * current one. Screens without an experienceBar actor are skipped.
     */
    public void updateExperienceBar() {
        final ProgressWidget experienceBarWidget = (ProgressWidget) findActor("experienceBar");
        if (experienceBarWidget != null) {
            final UserModel userModel = game.getCanakOkeyModel().getUserModel();
            final int experiencePercentage = userModel.getExperience();
            int previosExperience = userModel.getPreviousExperience();
            userModel.resetPreviousExperience();

            if (previosExperience == experiencePercentage) {
                experienceBarWidget.updateWidthWithoutAnimation(experiencePercentage / 100f);
            } else {
                experienceBarWidget.updateWidthWithAnimation(experiencePercentage / 100f);
            }
        }
    }

    /**
     * Player i fills the actors numbered i (picture_i, playerName_i, chipCount_i, player_i), so
     * the layout must have a slot for every player in the list; only filled slots are made
     * visible. The inviting user id is stored on the game and cleared again on cancel.
     */
    public void displayTableInvitePopup(boolean isCoupled, final String invitingUserId, final long tableBet, final long pot, final List<UserModel> players) {
        final Popup popup = popupManager.get(stage, "popup/invited_to_table_popup.xml", true, true, 10);
        game.setInvitingUserId(invitingUserId);
        Label betLabel = ((Label) popup.getActor("bet_info_amount"));
        betLabel.setText(TextUtils.formatChips(tableBet));
        GdxUtils.autoScaleLabel(betLabel);
        Label potLabel = ((Label) popup.getActor("pot_info_amount"));
        potLabel.setText(TextUtils.formatChips(pot));
        GdxUtils.autoScaleLabel(potLabel);
        Label teamLabel = ((Label) popup.getActor("team_info_text"));
        teamLabel.setText(isCoupled ? getLocalizationString("lobby_pair") : getLocalizationString("lobby_single"));
        GdxUtils.autoScaleLabel(teamLabel);

        Image teamInfoPair = (Image) popup.getActor("team_esli_info_bg");
        Image teamInfoSingle = (Image) popup.getActor("team_tekli_info_bg");
        Image line = (Image) popup.getActor("line");

        line.setVisible(isCoupled);
        teamInfoPair.setVisible(isCoupled);
        teamInfoSingle.setVisible(!isCoupled);

        for (int i = 0; i < players.size(); i++) {
            UserModel currPlayer = players.get(i);

            String target = "table_invite_popup_" + currPlayer.getUserId();
            Actor profilePic = popup.getActor("picture_" + i);
            // The picture actor is renamed after the player's user id so the profile picture
            // request can find it by that name.
            profilePic.setName(target);
            game.requestProfilePicture(currPlayer.getUserId(), (int) profilePic.getWidth(), (int) profilePic.getHeight(), target);

            Label nameLabel = ((Label) popup.getActor("playerName_" + i));
            nameLabel.setText(GdxUtils.trim(currPlayer.getName(), nameLabel.getWidth(), nameLabel.getStyle().font));
            GdxUtils.autoScaleLabel(nameLabel);

            ((Label) popup.getActor("chipCount_" + i)).setText(TextUtils.formatChipsWithDolarSymbol(currPlayer.getChips()));
            popup.getActor("player_" + i).setVisible(true);
        }

        // Accepting closes every popup, not just this one, before posting the join request for the
        // inviting user.
        popup.addClickListener("ok_button", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                popupManager.hideAll();
                game.postToGlobalBus(new RequestHolder(new JoinFriendRequest(invitingUserId)));
                getMediator().onButtonPressed();
            }
        });
        popup.addClickListener("cancel_button", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                getMediator().onButtonPressed();
                popupManager.hide(popup);
                game.setInvitingUserId(null);
            }
        });

        popupManager.show(popup);
    }

    private String getLocalizationString(String text) {
        return game.getLocalizationManager().getString(text);
    }

    public PopupManager getPopupManager() {
        return popupManager;
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * Expects the group to hold an actor named "image" drawn with a TextureRegionDrawable. Only
     * unmanaged textures are disposed; a texture built directly from a Pixmap, as in
     * onFacebookProfilePictureReceived, is unmanaged, so this frees it. A null group does nothing.
     */
    protected void disposeImage(Group group) {
        if (group != null) {
            Image image = (Image) group.findActor("image");
            TextureRegionDrawable drawable = (TextureRegionDrawable) image.getDrawable();
            Texture texture = drawable.getRegion().getTexture();
            if (!texture.isManaged()) {
                texture.dispose();
                log.d("Image disposed - > " + group.getName());
            }
        }
    }

    public void disposeImage(String groupName) {
        Group group = (Group) findActor(groupName);
        disposeImage(group);
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    /**
     * Returns the superclass's own parameters field, which is separate from the object-valued map
     * held by this class.
     */
    public Map<String, String> getSuperParameters() {
        return super.parameters;
    }

    /**
     * Iterates over a snapshot from begin so that adding each child to the target, which also
     * removes it from the source, does not disturb the loop. The snapshot array can be longer than
     * the child count, so its null slots are skipped; end releases the snapshot.
     */
    public void transferChildren(Group from, Group to) {
        Actor[] children = from.getChildren().begin();
        for (Actor child : children) {
            if (child != null) {
                to.addActor(child);
            }
        }
        from.getChildren().end();
    }

    protected SequentialImage buildGoldCrownAnimation(Group crownGroup) {
        return buildCrownAnimation(crownGroup, "TacDonmeG");
    }

    protected SequentialImage buildSilverCrownAnimation(Group crownGroup) {
        return buildCrownAnimation(crownGroup, "TacDonmeS");
    }

    /**
     * Builds a looping frame animation from the atlas regions named crownColor and places it over
     * the group. The group's position is divided by the same position multiplier passed in the
     * style, for example x 300 with multiplier 1.5 gives 200. Rotation and scale are copied, and
     * the animation is untouchable so clicks reach the actors beneath.
     */
    private SequentialImage buildCrownAnimation(Group crownGroup, String crownColor) {
        SequentialImage.SequentialImageStyle sequentialImageStyle = new SequentialImage.SequentialImageStyle();
        TextureAtlas textureAtlas = assets.getTextureAtlas("Common.atlas");
        sequentialImageStyle.images = textureAtlas.findRegions(crownColor);
        sequentialImageStyle.positionMult = getStageBuilder().getResolutionHelper().getPositionMultiplier();
        sequentialImageStyle.sizeMult = getStageBuilder().getResolutionHelper().getSizeMultiplier();
        sequentialImageStyle.frameDuration = 82;
        sequentialImageStyle.x = crownGroup.getX() / getStageBuilder().getResolutionHelper().getPositionMultiplier();
        sequentialImageStyle.y = crownGroup.getY() / getStageBuilder().getResolutionHelper().getPositionMultiplier();
        sequentialImageStyle.isLoop = true;
        SequentialImage crownAnim = new SequentialImage(sequentialImageStyle, new SequentialImage.SequenceListener() {
            @Override
            public void isEnd() {
            }
        });
        crownAnim.setVisible(true);
        crownAnim.setTouchable(Touchable.disabled);
        crownAnim.setRotation(crownGroup.getRotation());
        crownAnim.setScale(crownGroup.getScaleX(), crownGroup.getScaleY());
        return crownAnim;
    }

}
