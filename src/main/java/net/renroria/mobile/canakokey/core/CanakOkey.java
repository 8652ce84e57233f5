/*
 * Central game object that sets up the injected services, moves between screens and routes events
 * and purchase results to the UI. `initialize` runs first: it sets up crypto, registers with the
 * global bus and configures screen atlases. `create` then shows the splash screen, picks the
 * language and starts the managers, and `render` advances the shared `timerManager` each frame.
 * `switchScreen` pauses the gdx bus and shows a loading widget, then has a mediator build the
 * target screen once its atlas has loaded; events posted in the meantime wait in a queue until
 * `resumeGdxBus`. Every global-bus event is re-posted to the gdx bus on the render thread.
 * Purchase setup in `initializePurchaseService` and verification events in
 * `onPurchaseVerificationEvent` choose a popup, a notification or a screen return depending on the
 * current screen.
 */
package net.renroria.mobile.canakokey.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.renroria.libgdx.stagebuilder.core.AbstractGame;
import net.renroria.libgdx.stagebuilder.core.assets.AssetLoaderListener;
import net.renroria.libgdx.stagebuilder.core.assets.AssetsInterface;
import net.renroria.libgdx.stagebuilder.core.services.LocalizationService;
import net.renroria.mobile.android.alert.AlertInterface;
import net.renroria.mobile.android.apprating.AppRatingInterface;
import net.renroria.mobile.android.apprating.AppRatingListener;
import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.ccpa.ICCPA;
import net.renroria.mobile.android.ccpa.cache.ICCPACache;
import net.renroria.mobile.android.common.util.AndroidUtilsInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.uuid.UUIdInterface;
import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.deeplink.DeepLinkInterface;
import net.renroria.mobile.android.eos.EOSConfig;
import net.renroria.mobile.android.eos.IEOS;
import net.renroria.mobile.android.facebook.FacebookInterface;
import net.renroria.mobile.android.facebook.util.ProfilePictureCacheCleaner;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.gdpr.GDPRServiceInterface;
import net.renroria.mobile.android.gpgs.login.GpgsLoginInterface;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.inappbilling.FraudControlInterface;
import net.renroria.mobile.android.inappbilling.IabFactoryInterface;
import net.renroria.mobile.android.inappbilling.IabInterface;
import net.renroria.mobile.android.inappbilling.PaymentType;
import net.renroria.mobile.android.inappbilling.events.PurchaseFailureEvent;
import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.inappbilling.payerquery.PayerQueryService;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;
import net.renroria.mobile.android.input.KeyboardInputInterface;
import net.renroria.mobile.android.localization.LanguageManager;
import net.renroria.mobile.android.localization.LocalizationManager;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface;
import net.renroria.mobile.android.log.session.SessionLogConfig;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.mobilemessage.MobileMessageInterface;
import net.renroria.mobile.android.net.ConnectionEvent;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.Messenger;
import net.renroria.mobile.android.net.NetworkInterface;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.RequestHolder;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.ResponseHolder;
import net.renroria.mobile.android.newbilling.IabFailure;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.notification.NotificationInterface;
import net.renroria.mobile.android.notification.model.NotificationModel;
import net.renroria.mobile.android.notification.push.PushNotificationInterface;
import net.renroria.mobile.android.screenshot.ScreenshotInterface;
import net.renroria.mobile.android.sound.AudioPlayer;
import net.renroria.mobile.android.spinner.SpinnerInterface;
import net.renroria.mobile.android.util.timer.SimpleTimerTask;
import net.renroria.mobile.android.util.timer.TimerManager;
import net.renroria.mobile.android.ztrack.IZyngaAnalytics;
import net.renroria.mobile.android.ztrack.event.PaymentEvent;
import net.renroria.mobile.android.ztrack.util.TextUtil;
import net.renroria.mobile.canakokey.core.achievement.AchievementManager;
import net.renroria.mobile.canakokey.core.ads.AdsInterface;
import net.renroria.mobile.canakokey.core.audio.AudioManager;
import net.renroria.mobile.canakokey.core.campaign.CampaignInterface;
import net.renroria.mobile.canakokey.core.campaigns.CampaignManager;
import net.renroria.mobile.canakokey.core.configuration.Configuration;
import net.renroria.mobile.canakokey.core.event.OneSignalPlayerIdEvent;
import net.renroria.mobile.canakokey.core.gift.GiftManager;
import net.renroria.mobile.canakokey.core.guestlogin.DeviceIdSupport;
import net.renroria.mobile.canakokey.core.guestlogin.GuestLoginManager;
import net.renroria.mobile.canakokey.core.logic.DailyBonusManager;
import net.renroria.mobile.canakokey.core.mediators.BoardScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.BuyChipsScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.CreateTableScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.IntroScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.LobbyScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.LoyaltyScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.MenuScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.ProfileScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.Top25ScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.TournamentEnterScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.TournamentLobbyScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.TournamentLoseScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.TournamentMatchmakingScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.TournamentRulesScreenMediator;
import net.renroria.mobile.canakokey.core.mediators.TournamentWinScreenMediator;
import net.renroria.mobile.canakokey.core.model.CanakOkeyModel;
import net.renroria.mobile.canakokey.core.model.FeedbackMessageModel;
import net.renroria.mobile.canakokey.core.model.GDPRModel;
import net.renroria.mobile.canakokey.core.model.GameTableModel;
import net.renroria.mobile.canakokey.core.model.LoyaltyInfoModel;
import net.renroria.mobile.canakokey.core.model.RoomInfoModel;
import net.renroria.mobile.canakokey.core.model.TableInfoModel;
import net.renroria.mobile.canakokey.core.model.UserModel;
import net.renroria.mobile.canakokey.core.models.TournamentMainModel;
import net.renroria.mobile.canakokey.core.net.SecurePingInterface;
import net.renroria.mobile.canakokey.core.net.request.UserRefreshChipsRequest;
import net.renroria.mobile.canakokey.core.net.response.ThrowTileResponse;
import net.renroria.mobile.canakokey.core.partner.PartnerInterface;
import net.renroria.mobile.canakokey.core.partner.PartnerManager;
import net.renroria.mobile.canakokey.core.screens.BoardScreen;
import net.renroria.mobile.canakokey.core.screens.BuyChipsScreen;
import net.renroria.mobile.canakokey.core.screens.CreateTableScreen;
import net.renroria.mobile.canakokey.core.screens.IntroScreen;
import net.renroria.mobile.canakokey.core.screens.LobbyScreen;
import net.renroria.mobile.canakokey.core.screens.LoyaltyScreen;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.mobile.canakokey.core.screens.ProfileScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;
import net.renroria.mobile.canakokey.core.screens.SplashScreen;
import net.renroria.mobile.canakokey.core.screens.Top25Screen;
import net.renroria.mobile.canakokey.core.screens.TournamentEnterScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentLobbyScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentLoseScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentMatchmakingScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentRulesScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentWinScreen;
import net.renroria.mobile.canakokey.core.util.AdjustHelper;
import net.renroria.mobile.canakokey.core.util.CanakUtils;
import net.renroria.mobile.canakokey.core.util.CryptUtil;
import net.renroria.mobile.canakokey.core.util.FriendManager;
import net.renroria.mobile.canakokey.core.util.GAImageRepository;
import net.renroria.mobile.canakokey.core.util.KontagentHelper;
import net.renroria.mobile.canakokey.core.util.LayoutViewManager;
import net.renroria.mobile.canakokey.core.util.LocalTriggeredNotificationInterface;
import net.renroria.mobile.canakokey.core.util.LoginServiceHelper;
import net.renroria.mobile.canakokey.core.util.LoyaltyManager;
import net.renroria.mobile.canakokey.core.util.ModelUtils;
import net.renroria.mobile.canakokey.core.util.NotificationManager;
import net.renroria.mobile.canakokey.core.util.PictureListener;
import net.renroria.mobile.canakokey.core.util.ResponseLogger;
import net.renroria.mobile.canakokey.core.util.ScreenFactoryInterface;
import net.renroria.mobile.canakokey.core.util.ServerModel;
import net.renroria.mobile.canakokey.core.util.SettingsManager;
import net.renroria.mobile.canakokey.core.util.TableInvitationManager;
import net.renroria.mobile.canakokey.core.utils.GdxUI;
import net.renroria.mobile.canakokey.core.video.AdmobManager;
import net.renroria.mobile.core.ui.logic.TimeChest;
import net.renroria.mobile.core.ui.logic.TimeChestWithDropdownManager;

/**
 * Implements `AppRatingListener` so that a successful app rating shows the `app_rater_success`
 * string in a popup through `onAppRatingSuccess`.
 */
public class CanakOkey extends AbstractGame implements AppRatingListener {

    @Inject AchievementManager achievementManager;
    @Inject AdjustHelper adjustHelper;
    @Inject AdmobManager admobManager;
    /**
     * A second `AdmobManager`, injected separately from `admobManager` and replaceable through its
     * own setter. `unlinkAdmobListeners` unlinks both when the connection drops.
     */
    @Inject AdmobManager admobManagerForDailyBonus;
    @Inject AdsInterface adsInterface;
    @Inject AndroidUtilsInterface androidUtilsInterface;
    @Inject AppRatingInterface appRatingInterface;
    @Inject AudioManager audioManager;
    @Inject AudioPlayer audioPlayer;
    @Inject ApplicationBuildInterface buildInfo;
    @Inject Configuration configuration;
    @Inject CrashlyticsInterface crashlyticsInterface;
    @Inject ICCPACache ccpaCache;
    @Inject ICCPA ccpaService;
    @Inject CryptInterface cryptInterface;
    @Inject CampaignInterface campaignInterface;
    @Inject IEOS eos;
    @Inject CampaignManager campaignManager;
    @Inject FacebookInterface facebook;
    @Inject GDPRServiceInterface gdprService;
    @Inject Files fileModule;
    @Inject FraudControlInterface fraudControlInterface;
    @Inject FriendManager friendManager;
    @Inject GAImageRepository gaImageRepository;
    @Inject GiftManager giftManager;
    @Inject Bus globalBus;
    @Inject GpgsLoginInterface gpgsLogin;
    @Inject GuestLoginManager guestLoginManager;
    @Inject DeviceIdSupport deviceIdSupport;
    @Inject HttpRequestInterface httpRequestInterface;
    @Inject IabFactoryInterface iabFactory;
    @Inject IdleManager idleManager;
    @Inject ImageRepository imageRepository;
    @Inject KontagentHelper kontagentHelper;
    @Inject LanguageManager languageManager;
    @Inject LayoutViewManager layoutViewManager;
    @Inject LocalizationManager localizationManager;
    @Inject Logger log;
    @Inject LoginServiceHelper loginServiceHelper;
    @Inject LoyaltyManager loyaltyManager;
    @Inject Messenger messenger;
    @Inject MobileMessageInterface mobileMessageInterface;
    @Inject AlertInterface nativeAlert;
    @Inject NotificationManager notificationManager;
    @Inject NotificationInterface notificationService;
    @Inject PayerQueryService payerQueryService;
    @Inject PartnerInterface partnerInterface;
    @Inject PartnerManager partnerManager;
    @Inject PreferencesInterface preferences;
    @Inject ProfilePictureCacheCleaner profilePictureCacheCleaner;
    @Inject PushNotificationInterface pushNotificationInterface;
    /**
     * Injected, but `create` replaces it with a `ResponseLogger` built on `sessionLogger`, so
     * `getResponseLogger` returns that new instance once `create` has run.
     */
    @Inject ResponseLogger responseLogger;
    @Inject ScreenFactoryInterface screenFactory;
    @Inject ScreenshotInterface screenshotInterface;
    @Inject SessionLogger sessionLogger;
    @Inject SpinnerInterface spinnerInterface;
    @Inject SettingsManager settingsManager;
    @Inject TableInvitationManager tableInvitationManager;
    @Inject TaskExecutorInterface taskExecutor;
    @Inject TimeChestWithDropdownManager timeChestManager;
    @Inject TimerManager timerManager;
    @Inject LocalTriggeredNotificationInterface triggeredNotificationInterface;
    @Inject UUIdInterface uuid;
    @Inject IZyngaAnalytics zTrack;
    @Inject UserModel userModel;
    @Inject CanakOkeyModel canakOkeyModel;
    @Inject DeepLinkInterface deepLinkInterface;

    /**
     * The two layout sizes the game supports: SMALL is 800x480 and BIG is 1280x800.
     * `getSupportedResolutions` lists SMALL then BIG, and `getImageSetTypeName` compares against
     * SMALL's vector by reference.
     */
    public enum Resolution {
        SMALL(new Vector2(800, 480)),
        BIG(new Vector2(1280, 800));

        /**
         * One `Vector2` per constant, returned as-is by `getRes`. The reference comparison in
         * `getImageSetTypeName` therefore matches only this exact instance, not an equal copy.
         */
        private Vector2 res;

        private Resolution(Vector2 res) {
            this.res = res;
        }

        public Vector2 getRes() {
            return res;
        }
    }

    /**
     * Login path recorded through `setConnectionType`. The field starts as NONE, and
     * `isFacebookLogin`, `isGuestLogin` and `isNotStartAnyLogin` each test for one value.
     */
    public enum ConnectionType {
        FACEBOOK,
        GUEST,
        NONE
    }

    /**
     * Every value has its own case in `switchScreen`, and `screenTypeMap` maps each concrete
     * screen class back to one of these values.
     */
    public enum ScreenType {
        INTRO, MENU, TOP25, CREATE_TABLE, LOBBY, BUY_CHIPS, PLAY, PROFILE, PLUS,
        TOURNAMENT_RULES, TOURNAMENT_WIN, TOURNAMENT_ENTER, TOURNAMENT_LOBBY, TOURNAMENT_MATCHMAKING, TOURNAMENT_LOSE
    }

    /**
     * Plain flag exposed through `setDailyBonusAbused` and `isDailyBonusAbused`; this class never
     * changes it in any other way.
     */
    private boolean isDailyBonusAbused;
    /**
     * When true, `initializePurchaseService` skips `campaignManager.initializeJustAdCampaign`. It
     * stays false until `setBlockCCPAForLaunch` changes it.
     */
    private boolean blockCCPAForLaunch;
    /**
     * Second Otto bus built with `ThreadEnforcer.ANY`, so posting to it is not tied to one thread.
     * Global-bus events reach it through `handleGlobalBusMessage` on the render thread.
     * `FriendManager` receives it in `initialize`, and a `PictureListener` is registered on it
     * there.
     */
    private Bus gdxBus = new Bus(ThreadEnforcer.ANY);
    /**
     * Events held back while `gdxBusPaused` is true. `resumeGdxBus` polls them in arrival order,
     * so subscribers see them in the order they were posted.
     */
    private Queue<Object> gdxBusQueue=new LinkedList<Object>();
    /**
     * Set by `pauseGdxBus` (which `switchScreen` calls) and cleared by `resumeGdxBus`. While it is
     * true, `postToGdxBus` queues instead of posting.
     */
    private boolean gdxBusPaused=false;
    private AssetsInterface assets;
    private GDPRModel gdprModel;
    private ServerModel serverModel = new ServerModel();
    private KeyboardInputInterface keyboardInterface;
    private TournamentMainModel tournamentMainModel;
    private boolean showDisconnectPopup = false;
    /**
     * Written on the posting thread inside `onConnectionStateChanged` before any UI reaction is
     * queued. `getConnectionState` therefore returns the newest state even before that queued
     * runnable has run.
     */
    private NetworkInterface.State connectionState = NetworkInterface.State.INITIAL;
    /**
     * Written only by the one-argument `switchScreen` overload; the two-argument overload leaves
     * it unchanged. `isMenuScreen` requires it to be MENU as well as the shown screen being a
     * `MenuScreen`.
     */
    public ScreenType pendingScreen;
    /**
     * Null before the purchase service succeeds and again after a failure. `isPurchaseAvailable`
     * treats null as unavailable, and that check makes `switchScreen` refuse BUY_CHIPS.
     */
    private List<IabItem> purchaseItems;
    /**
     * Holds the player id from the last event received by `initializedOneSignalPlayerId`; it keeps
     * its initial value until such an event arrives.
     */
    private String oneSignalPlayerId = "";
    private List<IabItem> diamondItems;
    private IabInterface iabInterface;
    /**
     * Chat lines collected through `addChatMessage`. `sendComplaintMessage` sends the whole list
     * with each complaint, and the list grows until `removeChatMessages` clears it.
     */
    private List<String> chatMessages = new ArrayList<String>();
    private ConnectionType connectionType = ConnectionType.NONE;
    /**
     * Message shown by `showUnavailableSkuPopup`. `initializePurchaseService` first sets it to the
     * generic `buy_chips_unavailable` string, and the failure callback may replace it with a
     * message chosen by failure type.
     */
    private String buyChipsFailureMessage;
    private boolean appIsInBackground = false;
    private DailyBonusManager dailyBonusManager;
    /**
     * A buy-chips deep link saved by `setBuyChipsDeepLinkParameters` until purchase items exist.
     * `checkDeepLink` replays it once after a successful purchase-service setup and then sets it
     * back to null.
     */
    private Map<String, Object> buyChipsDeepLinkParameters;
    private boolean shouldSwitchTournamentLobbyScreen;
    /**
     * One-shot flag: `initializeCampaignFlagAndShow` sets it when a special campaign URL is
     * configured. `showHTMLCampaignIfNecessary` clears it just before scheduling the page, so the
     * page opens at most once per flag setting.
     */
    private boolean isShowHTMLCampaign;
    /**
     * Built lazily on the first `getDefaultProfilePicture` call and reused after that.
     */
    private Drawable defaultProfilePicture;
    private boolean gdprStatus;
    private boolean selectedIABItemIsDiamond;

    /**
     * Reverse lookup from a screen class to its `ScreenType`, filled by the initializer block of
     * an anonymous `HashMap` subclass with one entry per enum value. Keys are exact classes, so
     * looking up `SplashScreen`, `RootScreen` or a subclass of a listed screen returns null.
     */
    public Map<Class<? extends RootScreen>, ScreenType> screenTypeMap = new HashMap<Class<? extends RootScreen>, ScreenType>() {{
        put(IntroScreen.class, ScreenType.INTRO);
        put(MenuScreen.class, ScreenType.MENU);
        put(Top25Screen.class, ScreenType.TOP25);
        put(CreateTableScreen.class, ScreenType.CREATE_TABLE);
        put(LobbyScreen.class, ScreenType.LOBBY);
        put(BuyChipsScreen.class, ScreenType.BUY_CHIPS);
        put(BoardScreen.class, ScreenType.PLAY);
        put(ProfileScreen.class, ScreenType.PROFILE);
        put(LoyaltyScreen.class, ScreenType.PLUS);
        put(TournamentRulesScreen.class, ScreenType.TOURNAMENT_RULES);
        put(TournamentWinScreen.class, ScreenType.TOURNAMENT_WIN);
        put(TournamentEnterScreen.class, ScreenType.TOURNAMENT_ENTER);
        put(TournamentLobbyScreen.class, ScreenType.TOURNAMENT_LOBBY);
        put(TournamentMatchmakingScreen.class, ScreenType.TOURNAMENT_MATCHMAKING);
        put(TournamentLoseScreen.class, ScreenType.TOURNAMENT_LOSE);
    }};

    /**
     * Runs before `create`. The order matters: crypto first, then bus registration, then managers
     * that need this object or `gdxBus`, then asset configuration, which must be in place before
     * any `switchScreen` call.
     */
    @Override
    public void initialize(int width, int height) {
        super.initialize(width, height);

        // Done first so that the messenger's secure mode and ping interface are set before the
        // managers below are initialized.
        initializeCrypt();
        // From here on the `@Subscribe` methods of this class receive global-bus events, including
        // the catch-all `handleGlobalBusMessage` that forwards everything to `gdxBus`.
        globalBus.register(this);

        friendManager.initialize(this, gdxBus);
        // Sets the `assets` field that `switchScreen`, `switchToIntroScreen` and
        // `getDefaultProfilePicture` dereference, so those must not run before this call.
        initializeAssets();

        initializeTimeChest();

        loyaltyManager.initalize(this, log, sessionLogger);
        // Registered on the gdx bus rather than the global one, so it receives picture events only
        // on the render thread and only after any bus pause has ended.
        registerToGdxBus(new PictureListener(this, log));

    }

    /**
     * Runs after `initialize`. It shows a splash screen at once, then finishes setup that needs
     * the asset manager, the chosen language or the resolution helper.
     */
    @Override
    public void create() {
        super.create();
        // The splash screen is set before the slower setup below, so a screen is present while the
        // managers initialize.
        SplashScreen splashScreen = new SplashScreen(this);
        setScreen(splashScreen);
        // Makes libGDX deliver the Android back key to the game instead of letting the system
        // handle it.
        Gdx.input.setCatchBackKey(true);

        // Must run before `setBotName`, because the bot name is a localized string and has to be
        // read in the final language.
        configureLanguageManager();
        setBotName();

        // The audio manager shares the asset manager obtained from `getAssetsInterface` (method
        // name `getAssetMAnager` as declared).
        audioManager.initialize(getAssetsInterface().getAssetMAnager());
        sessionLogger.initialize(getSessionLoggerInfo());
        sessionLogger.startSession();

        // Replaces the injected `ResponseLogger` with one bound to the `sessionLogger` whose
        // session was started just above.
        responseLogger = new ResponseLogger(sessionLogger);

        imageRepository.initialize();
        gaImageRepository.initialize();
        // Gift and achievement managers receive the best resolution and the size multiplier from
        // the resolution helper, so their images follow the same scale as the screens.
        giftManager.initialize(getBestResolution(), getResolutionHelper().getSizeMultiplier());
        achievementManager.initialize(getBestResolution(), getResolutionHelper().getSizeMultiplier());
        notificationManager.initialize(this);
        // Created here rather than injected, so `getDailyBonusManager` returns null until `create`
        // has run.
        dailyBonusManager = new DailyBonusManager(this);

        GdxUI.INSTANCE.initialize();
    }

    /**
     * Each frame, after the screens render, the frame delta advances every timer scheduled on
     * `timerManager`. A task such as the one-second campaign delay only progresses while frames
     * are rendered.
     */
    @Override
    public void render() {
        super.render();
        timerManager.update(Gdx.graphics.getDeltaTime());
    }

    /**
     * Writes a static field, so the localized bot name is shared by all code that reads
     * `Constants.BOT_NAME`. It stays in the language chosen at startup.
     */
    private void setBotName() {
        Constants.BOT_NAME = localizationManager.getString("board_screen_computer");
    }

    /**
     * Chooses the UI language: the `PREFERRED_LANGUAGE` preference if it is stored, else the
     * device language. If `languageManager` rejects the choice, it falls back to tr. For example,
     * a device reporting a language outside `DEFAULT_LANGUAGE_KEYS` whose `setPreferredLanguage`
     * call throws ends with tr in `languageManager`, in `localizationManager` and in
     * `gdprService`.
     */
    private void configureLanguageManager() {
        // First initialization with Turkish so `localizationManager` has a locale before the
        // preferred language is known; the second `initialize` call at the end switches it to the
        // final choice.
        localizationManager.initialize(new Locale("tr"));
        String preferredLanguage = preferences.getString("PREFERRED_LANGUAGE", null);
        // A null preference means none has been stored. `Locale.getDefault().getLanguage()` then
        // supplies the device's lowercase language code.
        if (preferredLanguage == null) {
            preferredLanguage = Locale.getDefault().getLanguage();
            log.d("Preferred language not found in preferences. Using device locale " + preferredLanguage);
        } else {
            log.d("Preferred language found in preferences " + preferredLanguage);
        }

        //set the translation list here.
        languageManager.initialize(Constants.DEFAULT_LANGUAGE_KEYS);

        // `setPreferredLanguage` signals an unsupported language by throwing. The catch retries
        // with tr; that second call is outside the try, so it is expected to succeed.
        try {
            languageManager.setPreferredLanguage(preferredLanguage);
        } catch (Exception e) {
            log.w("Language " + preferredLanguage + " is not supported. Using default tr");
            preferredLanguage = "tr";
            languageManager.setPreferredLanguage(preferredLanguage);
        }

        // Re-initializes localization with the language that `languageManager` accepted, so both
        // managers agree.
        localizationManager.initialize(new Locale(preferredLanguage));
        log.d("Preferred language is set to " + preferredLanguage);
        // The GDPR service gets the same final language code as the UI.
        gdprService.setLanguage(preferredLanguage);
    }

    @Override
    public List<Vector2> getSupportedResolutions() {
        List<Vector2> supportedScreenResolutions = new LinkedList<Vector2>();
        supportedScreenResolutions.add(Resolution.SMALL.getRes());
        supportedScreenResolutions.add(Resolution.BIG.getRes());
        return supportedScreenResolutions;
    }

    /**
     * Stores the assets interface in the field used by every screen load and registers each
     * screen's atlas under the screen's simple class name.
     */
    public void initializeAssets() {
        assets = getAssetsInterface();
        configureAssetLoader();
    }

    /**
     * The key passed to `loadAssetsAsync` or `loadAssetsSync` is the screen's simple class name.
     * Loading a key therefore loads the atlas configured here, for example `LobbyScreen` loads
     * `LobbyScreen.atlas`.
     */
    private void configureAssetLoader() {
        assets.addAssetConfiguration(MenuScreen.class.getSimpleName(), "MenuScreen.atlas", TextureAtlas.class);
        assets.addAssetConfiguration(Top25Screen.class.getSimpleName(), "Top25Screen.atlas", TextureAtlas.class);
        assets.addAssetConfiguration(CreateTableScreen.class.getSimpleName(), "CreateTableScreen.atlas", TextureAtlas.class);
        assets.addAssetConfiguration(BuyChipsScreen.class.getSimpleName(), "BuyChipsScreen.atlas", TextureAtlas.class);
        assets.addAssetConfiguration(LobbyScreen.class.getSimpleName(), "LobbyScreen.atlas", TextureAtlas.class);
        assets.addAssetConfiguration(BoardScreen.class.getSimpleName(), "BoardScreen.atlas", TextureAtlas.class);
        assets.addAssetConfiguration(ProfileScreen.class.getSimpleName(), "ProfileScreen.atlas", TextureAtlas.class);
        assets.addAssetConfiguration(LoyaltyScreen.class.getSimpleName(), "LoyaltyScreen.atlas", TextureAtlas.class);
        // All six tournament screens are mapped to the same `TournamentScreen.atlas`. Loading
        // under any of their keys, such as the `TournamentEnterScreen` key used by several
        // `switchScreen` cases, loads that shared atlas.
        assets.addAssetConfiguration(TournamentWinScreen.class.getSimpleName(), "TournamentScreen.atlas", TextureAtlas.class);
        assets.addAssetConfiguration(TournamentRulesScreen.class.getSimpleName(), "TournamentScreen.atlas", TextureAtlas.class);
        assets.addAssetConfiguration(TournamentLobbyScreen.class.getSimpleName(), "TournamentScreen.atlas", TextureAtlas.class);
        assets.addAssetConfiguration(TournamentMatchmakingScreen.class.getSimpleName(), "TournamentScreen.atlas", TextureAtlas.class);
        assets.addAssetConfiguration(TournamentLoseScreen.class.getSimpleName(), "TournamentScreen.atlas", TextureAtlas.class);
        assets.addAssetConfiguration(TournamentEnterScreen.class.getSimpleName(), "TournamentScreen.atlas", TextureAtlas.class);
    }

    @Override
    public LocalizationService getLocalizationService() {
        return new LocalizationService() {
            @Override
            public String getString(String key) {
                return localizationManager.getString(key);
            }

            @Override
            public String getString(String key, Object... params) {
                return localizationManager.getString(key, params);
            }
        };
    }

    /**
     * Records `pendingScreen` before switching and passes `Collections.emptyMap()`. In that map
     * every `get` returns null, so cases that check `replaceScreen` always add the screen instead
     * of replacing the top one.
     */
    public void switchScreen(ScreenType screenType) {
        pendingScreen = screenType;
        switchScreen(screenType, Collections.emptyMap());
    }

    public void switchToProfileScreen(String userId, ScreenType screenType) {
        switchToProfileScreen(userId, screenType, 0);
    }

    public PartnerInterface getPartnerInterface() {
        return partnerInterface;
    }

    /**
     * Packs the profile user, the screen to return to and the initial panel index (0 from the
     * shorter overload) under the keys the profile screen reads, then switches to PROFILE.
     */
    public void switchToProfileScreen(String userId, ScreenType screenType, int profileScreenPanel) {
        Map<String, Object> parametersMap = new HashMap<String, Object>();
        parametersMap.put("profileUserId", userId);
        parametersMap.put("profilePreviousScreen", screenType);
        parametersMap.put("ProfileScreenInitialPanel", profileScreenPanel);
        switchScreen(ScreenType.PROFILE, parametersMap);
    }

    /**
     * Loads the intro assets synchronously, so the mediator can build the screen in the same call.
     * The new screen is installed with `setScreen` rather than `addScreen`.
     */
    public void switchToIntroScreen(final Map<String, Object> parameters) {
        assets.loadAssetsSync(IntroScreen.class.getSimpleName());
        IntroScreenMediator mediator = new IntroScreenMediator(this);
        setScreen(mediator.createScreen(parameters));
    }

    /**
     * The purchase source is stored as its enum ordinal under `PurchaseComingFrom`, so the reader
     * must map the int back using the same enum order.
     */
    public void switchToBuyChipsScreen(KontagentHelper.PurchaseFrom purchaseFrom) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("PurchaseComingFrom", purchaseFrom.ordinal());
        switchScreen(ScreenType.BUY_CHIPS, map);
    }

    /**
     * Writes `PurchaseComingFrom` into the caller's map, so the caller's map itself gains that
     * entry.
     */
    public void switchToBuyChipsScreen(KontagentHelper.PurchaseFrom purchaseFrom, HashMap<String, Object> map) {
        map.put("PurchaseComingFrom", purchaseFrom.ordinal());
        switchScreen(ScreenType.BUY_CHIPS, map);
    }

    public void switchToTournamentWinScreen() {
        switchScreen(ScreenType.TOURNAMENT_WIN);
    }

    public void switchToLoyaltyScreen() {
        switchScreen(ScreenType.PLUS);
    }

    /**
     * Starts a screen change: it pauses the gdx bus, shows the loading widget on the current
     * screen and tells the ads interface the target type. It then loads the target's assets and
     * lets the matching mediator create the screen. Most cases finish asynchronously in
     * `onAssetsLoaded`, so the new screen appears later and this method returns at once.
     */
    public void switchScreen(final ScreenType screenType, final Map<String, Object> parameters) {
        // From here until `resumeGdxBus`, events sent through `postToGdxBus` are queued, so they
        // do not reach a screen that is in the middle of being replaced.
        pauseGdxBus();
        displayLoadingWidget();
        adsInterface.setScreen(screenType);

        sessionLogger.append("Switching to screen " + screenType);
        switch (screenType) {
            case INTRO:
                switchToIntroScreen(parameters);
                break;
            case MENU:
                // MENU and INTRO install their screen with `setScreen`, while the other cases use
                // `addScreen` or `replaceTopScreen`.
                assets.loadAssetsAsync(MenuScreen.class.getSimpleName(), new AssetLoaderListener() {
                    @Override
                    public void onAssetsLoaded() {
                        MenuScreenMediator mediator = new MenuScreenMediator(CanakOkey.this);
                        CanakOkey.this.setScreen(mediator.createScreen(parameters));
                    }
                });
                break;
            case TOP25:
                assets.loadAssetsAsync(Top25Screen.class.getSimpleName(), new AssetLoaderListener() {
                    @Override
                    public void onAssetsLoaded() {
                        Top25ScreenMediator top25ScreenMediator = new Top25ScreenMediator(CanakOkey.this);
                        CanakOkey.this.addScreen(top25ScreenMediator.createScreen(parameters));
                    }
                });
                break;
            case CREATE_TABLE:
                assets.loadAssetsAsync(CreateTableScreen.class.getSimpleName(), new AssetLoaderListener() {
                    @Override
                    public void onAssetsLoaded() {
                        CreateTableScreenMediator createTableScreenMediator = new CreateTableScreenMediator(CanakOkey.this);
                        CanakOkey.this.addScreen(createTableScreenMediator.createScreen(parameters));
                    }
                });
                break;
            case PLAY:
                assets.loadAssetsAsync(BoardScreen.class.getSimpleName(), new AssetLoaderListener() {
                    @Override
                    public void onAssetsLoaded() {
                        BoardScreenMediator boardScreenMediator = new BoardScreenMediator(CanakOkey.this);
                        // Any non-null value under `replaceScreen` selects `replaceTopScreen`; the
                        // value itself is never read. The one-argument `switchScreen` passes an
                        // empty map, so that path always adds.
                        if (parameters.get("replaceScreen") != null) {
                            CanakOkey.this.replaceTopScreen(boardScreenMediator.createScreen(parameters));
                        } else {
                            CanakOkey.this.addScreen(boardScreenMediator.createScreen(parameters));
                        }
                    }
                });
                break;
            case BUY_CHIPS:
                // Without purchase items no shop screen is built. This path undoes the pause and
                // the loading widget itself, shows the stored failure message, and leaves the
                // switch.
                if (!isPurchaseAvailable()) {
                    dismissLoadingWidget();
                    showUnavailableSkuPopup();
                    resumeGdxBus();
                    break;
                }

                assets.loadAssetsAsync(BuyChipsScreen.class.getSimpleName(), new AssetLoaderListener() {
                    @Override
                    public void onAssetsLoaded() {
                        BuyChipsScreenMediator buyChipsScreenMediator = new BuyChipsScreenMediator(CanakOkey.this);
                        CanakOkey.this.addScreen(buyChipsScreenMediator.createScreen(parameters));
                    }
                });
                break;
            case LOBBY:
                assets.loadAssetsAsync(LobbyScreen.class.getSimpleName(), new AssetLoaderListener() {
                    @Override
                    public void onAssetsLoaded() {
                        LobbyScreenMediator lobbyScreenMediator = new LobbyScreenMediator(CanakOkey.this);
                        CanakOkey.this.addScreen(lobbyScreenMediator.createScreen(parameters));
                    }
                });
                break;
            case PROFILE:
                assets.loadAssetsAsync(ProfileScreen.class.getSimpleName(), new AssetLoaderListener() {
                    @Override
                    public void onAssetsLoaded() {
                        ProfileScreenMediator profileScreenMediator = new ProfileScreenMediator(CanakOkey.this);
                        CanakOkey.this.addScreen(profileScreenMediator.createScreen(parameters));
                    }
                });
                break;
            case PLUS:
                assets.loadAssetsAsync(LoyaltyScreen.class.getSimpleName(), new AssetLoaderListener() {
                    @Override
                    public void onAssetsLoaded() {
                        LoyaltyScreenMediator loyaltyScreenMediator = new LoyaltyScreenMediator(CanakOkey.this);
                        CanakOkey.this.addScreen(loyaltyScreenMediator.createScreen(parameters));
                    }
                });
                break;
            case TOURNAMENT_RULES:
                // No asset load here: the screen is created and added within this call, before
                // `switchScreen` returns.
                TournamentRulesScreenMediator tournamentRulesScreenMediator = new TournamentRulesScreenMediator(CanakOkey.this);
                addScreen(tournamentRulesScreenMediator.createScreen(parameters));
                break;
            case TOURNAMENT_WIN:
                assets.loadAssetsAsync(TournamentWinScreen.class.getSimpleName(), new AssetLoaderListener() {
                    @Override
                    public void onAssetsLoaded() {
                        TournamentWinScreenMediator tournamentWinScreenMediator = new TournamentWinScreenMediator(CanakOkey.this);
                        if (parameters.get("replaceScreen") != null) {
                            CanakOkey.this.replaceTopScreen(tournamentWinScreenMediator.createScreen(parameters));
                        } else {
                            CanakOkey.this.addScreen(tournamentWinScreenMediator.createScreen(parameters));
                        }
                    }
                });
                break;
            case TOURNAMENT_ENTER:
                assets.loadAssetsAsync(TournamentEnterScreen.class.getSimpleName(), new AssetLoaderListener() {
                    @Override
                    public void onAssetsLoaded() {
                        TournamentEnterScreenMediator tournamentEnterScreenMediator = new TournamentEnterScreenMediator(CanakOkey.this);
                        CanakOkey.this.addScreen(tournamentEnterScreenMediator.createScreen(parameters));
                    }
                });
                break;
            case TOURNAMENT_LOBBY:
                // Loads under the `TournamentEnterScreen` key, which `configureAssetLoader` maps
                // to the shared `TournamentScreen.atlas` that this screen also uses.
                assets.loadAssetsAsync(TournamentEnterScreen.class.getSimpleName(), new AssetLoaderListener() {
                    @Override
                    public void onAssetsLoaded() {
                        TournamentLobbyScreenMediator tournamentLobbyScreenMediator = new TournamentLobbyScreenMediator(CanakOkey.this);
                        // Checked when loading finishes, using the top of the screen stack. When
                        // the lobby is reached from the enter screen, that screen is replaced
                        // rather than kept beneath the lobby.
                        if (getCurrentScreen() instanceof TournamentEnterScreen) {
                            CanakOkey.this.replaceTopScreen(tournamentLobbyScreenMediator.createScreen(parameters));
                        } else {
                            CanakOkey.this.addScreen(tournamentLobbyScreenMediator.createScreen(parameters));
                        }
                    }
                });
                break;
            case TOURNAMENT_MATCHMAKING:
                assets.loadAssetsAsync(TournamentEnterScreen.class.getSimpleName(), new AssetLoaderListener() {
                    @Override
                    public void onAssetsLoaded() {
                        TournamentMatchmakingScreenMediator tournamentMatchmakingScreenMediator = new TournamentMatchmakingScreenMediator(CanakOkey.this);
                        CanakOkey.this.addScreen(tournamentMatchmakingScreenMediator.createScreen(parameters));
                    }
                });
                break;
            case TOURNAMENT_LOSE:
                assets.loadAssetsAsync(TournamentEnterScreen.class.getSimpleName(), new AssetLoaderListener() {
                    @Override
                    public void onAssetsLoaded() {
                        TournamentLoseScreenMediator tournamentLoseScreenMediator = new TournamentLoseScreenMediator(CanakOkey.this);
                        if (parameters.get("replaceScreen")!=null) {
                            CanakOkey.this.replaceTopScreen(tournamentLoseScreenMediator.createScreen(parameters));
                        } else {
                            CanakOkey.this.addScreen(tournamentLoseScreenMediator.createScreen(parameters));
                        }
                    }
                });
                break;
        }
    }

    /**
     * Disconnects the messenger before logging out of facebook, then goes back to the intro screen
     * through the one-argument overload, which also sets `pendingScreen` to INTRO.
     */
    public void disconnectFromFacebook() {
        messenger.disconnect();
        facebook.logout();
        switchScreen(ScreenType.INTRO);
    }

    /**
     * Collects the build info, the user's id and name, the message, the email, the separated
     * purchase and session logs, the preferred language and the screenshot URL into one feedback
     * model. It sends the model to the configured feedback URL; the caller's listener receives the
     * HTTP result.
     */
    public void sendFeedbackMessage(String emailAddress, String messageText, String screenshotUrl, HttpRequestInterface.HttpRequestListener listener) {
        FeedbackMessageModel message = new FeedbackMessageModel();
        message.setBuildInfo(buildInfo);
        message.setUid(canakOkeyModel.getUserModel().getUserId());
        message.setName(canakOkeyModel.getUserModel().getName());
        message.setMessage(messageText);
        message.setEmail(emailAddress);
        message.setSessionLogs(sessionLogger.getSeparatedPurchaseAndSessionLogs());
        message.setLanguage(getLanguageManager().getPreferredLanguage());
        message.setScreenshotUrl(screenshotUrl);
        httpRequestInterface.send(message.toRequest(configuration.getFeedbackUrl()), listener);
    }

    /**
     * Does nothing when the current screen is not a `RootScreen`, so it is harmless during the
     * splash phase or with other screen types.
     */
    private void displayLoadingWidget() {
        Screen screen = getScreen();
        if (screen instanceof RootScreen) {
            ((RootScreen) screen).displayLoadingWidget();
        }
    }

    private void dismissLoadingWidget() {
        Screen screen = getScreen();
        if (screen instanceof RootScreen) {
            ((RootScreen) screen).dismissLoadingWidget();
        }
    }

    /**
     * Prepares purchasing for the current user. Default failure text and campaign state are reset
     * first. Item lists are then fetched from a per-user SKU URL, and the two callbacks either
     * store the items and start campaigns, or clear the items and pick a failure message.
     */
    public void initializePurchaseService() {
        // Set before the asynchronous fetch, so `showUnavailableSkuPopup` has a message even while
        // the fetch is running or after a failure type that is not mapped below.
        buyChipsFailureMessage = localizationManager.getString("buy_chips_unavailable");
        campaignManager.reset();

        // The just-ad campaign starts only when `blockCCPAForLaunch` is false.
        if (!shouldBlockCCPAForLaunch()) {
            campaignManager.initializeJustAdCampaign(this);
        }

        // The fetch URL depends on the user id, so `userModel` must hold the logged-in user before
        // this method runs.
        final String skuFetchUrl = configuration.getSkuFetchUrl(userModel.getUserId());
        getIabInterface().initializePurchaseService(skuFetchUrl,
                new CanakPaymentItemParserImpl(), new IabManager.PaymentItemContainerListener<CanakPaymentItemContainer>() {

                    @Override
                    public void onSuccess(final CanakPaymentItemContainer paymentItemContainer) {
                        // Storing non-null items makes `isPurchaseAvailable` return true, which
                        // opens the BUY_CHIPS path in `switchScreen`.
                        purchaseItems = paymentItemContainer.getDefaultIabItems();
                        diamondItems = paymentItemContainer.diamonds;

                        log.d("Successfully initialized purchase service with sku fetch url: " + skuFetchUrl);
                        // Posts its own runnable first, so the campaign flag is set and possibly
                        // shown before the runnable below initializes `campaignManager`.
                        // `Gdx.app.postRunnable` runs runnables in posting order.
                        initializeCampaignFlagAndShow();

                        // The campaign setup, the deep-link replay and the menu popups run on the
                        // render thread because they touch screens.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                campaignManager.initialize(CanakOkey.this, paymentItemContainer);
                                // A buy-chips deep link that arrived before items existed is
                                // replayed now that `isPurchaseAvailable` returns true.
                                checkDeepLink();
                                // Menu popups are triggered only when the menu is both shown and
                                // the intended screen, as checked by `isMenuScreen`.
                                if (isMenuScreen()) {
                                    ((MenuScreen) getScreen()).displayPopupsAfterDailyBonus();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final IabFailure iabFailure) {
                        // Clearing both lists makes `isPurchaseAvailable` false, so later
                        // BUY_CHIPS requests show `buyChipsFailureMessage` instead of the shop.
                        purchaseItems = null;
                        diamondItems = null;
                        String failLog = "Initialize purchase service failed from sku fetch url: " + skuFetchUrl + ". Reason: " +
                                iabFailure.getErrorMessage() + " Type: " + iabFailure.getFailureType();
                        CanakOkey.this.purchaseLog(failLog);
                        log.d(failLog);
                        // Chooses the text the user will see. For example,
                        // `NO_GOOGLE_ACCOUNT_ASSOCIATED` selects
                        // `buy_chips_failure_no_google_account`, and the eight backend-related
                        // types share `buy_chips_failure_no_backend_access`. A type not listed
                        // here keeps the message set earlier.
                        switch (iabFailure.getFailureType()) {
                            case NO_GOOGLE_ACCOUNT_ASSOCIATED:
                                buyChipsFailureMessage = localizationManager.getString("buy_chips_failure_no_google_account");
                                break;
                            case GOOGLE_PLAY_CONNECTION_ERROR:
                                buyChipsFailureMessage = localizationManager.getString("buy_chips_failure_no_google_access");
                                break;
                            case SERVICE_URL_CONNECTION_ERROR:
                            case PAYMENT_JSON_PARSE_ERROR:
                            case IAB_MANAGER_NOT_INITIALIZED:
                            case EMPTY_SKU_LIST:
                            case USER_NOT_SUPPORTED:
                            case PRODUCT_NOT_SUPPORTED:
                            case PURCHASE_UPDATE_NOT_SUPPORTED:
                            case MULTIPLE_INIT_IAB_CALL:
                                buyChipsFailureMessage = localizationManager.getString("buy_chips_failure_no_backend_access");
                                break;
                        }

                    }
                });
    }

    /**
     * Runs on the render thread so the flag and the screen check see a consistent screen. The page
     * can open right away only when the menu is already showing; `showHTMLCampaignIfNecessary` can
     * be called again later.
     */
    private void initializeCampaignFlagAndShow() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                isShowHTMLCampaign = hasHTMLCampaign();
                if (isMenuScreen()) {
                    CanakOkey.this.showHTMLCampaignIfNecessary();
                }
            }
        });
    }

    /**
     * Needs both conditions: the shown screen is a `MenuScreen`, and the last one-argument switch
     * asked for MENU. A menu reached only through the two-argument overload does not count.
     */
    private boolean isMenuScreen() {
        return getScreen() instanceof MenuScreen && pendingScreen == ScreenType.MENU;
    }

    /**
     * Opens the special campaign page at most once per flag setting, one second after the call.
     * The delay runs on `timerManager`, so it only counts down while `render` is being called.
     */
    public void showHTMLCampaignIfNecessary() {
        if (isShowHTMLCampaign) {
            // During an ongoing game the call returns without clearing the flag, so a later call
            // can still show the page.
            if (hasOngoingGame()) {
                return;
            }
            // The campaign page is opened only once
            isShowHTMLCampaign = false;
            // The flag is cleared before scheduling, so a second call during the one-second wait
            // does not schedule the page again.
            getTimerManager().schedule(1, TimeUnit.SECONDS, new SimpleTimerTask() {
                @Override
                public void update(float v) {
                }

                @Override
                public void completed() {
                    try {
                        // The configured URL is a format string that receives the preferred
                        // language code as its first argument.
                        final String url = String.format(configuration.getSpecialCampaignUrl(), languageManager.getPreferredLanguage());
                        getCampaignInterface().openCampaignPage(url);
                    } catch (Exception e) {
                        String errorLog = "Campaign url is not valid format. Url : " + configuration.getSpecialCampaignUrl() + " and cause : " + e.toString();
                        sessionLogger.append(errorLog);
                        log.e(errorLog, e);
                    }
                }
            });
        }
    }

    /**
     * A campaign exists whenever a special campaign URL is configured; the URL's content is not
     * checked here.
     */
    private boolean hasHTMLCampaign() {
        return configuration.getSpecialCampaignUrl() != null;
    }

    /**
     * Replays a postponed buy-chips deep link once. The field is cleared after the switch, so a
     * later purchase-service success does not replay it again.
     */
    private void checkDeepLink() {
        if (buyChipsDeepLinkParameters != null) {
            log.d("Found postponed deep link buy chips action.");
            switchScreen(ScreenType.BUY_CHIPS, buyChipsDeepLinkParameters);
            buyChipsDeepLinkParameters = null;
        }
    }

    public void setBuyChipsDeepLinkParameters(Map<String, Object> buyChipsDeepLinkParameters) {
        this.buyChipsDeepLinkParameters = buyChipsDeepLinkParameters;
    }

    /**
     * Derives the key with `CryptUtil` from the configured key, then puts the messenger in secure
     * mode with a ping interface that uses the same crypt instance. Failures are only logged;
     * steps after a throwing call are skipped, so the messenger's security settings are left as
     * they were.
     */
    private void initializeCrypt() {
        try {
            cryptInterface.initialize(CryptUtil.getKey(configuration.getKey()));
            messenger.setSecure(true);
            messenger.setPingInterface(new SecurePingInterface(cryptInterface));
        } catch (Exception exc) {
            log.e("Cannot show crypt interface.", exc);
        }
    }

    /**
     * Called on whatever thread posts the `ConnectionEvent`. The state is stored at once, and the
     * reaction that touches screens or the server model is moved to the render thread.
     */
    @Subscribe
    public void onConnectionStateChanged(final ConnectionEvent connectionEvent) {
        connectionState = connectionEvent.getState();
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                NetworkInterface.State state = connectionEvent.getState();
                switch (state) {
                    case CONNECTED:
                    case RECONNECTED:
                        // CONNECTED and RECONNECTED record the host and port that worked in
                        // `serverModel`.
                        setLastSuccessfulServerInfo(connectionEvent.getConnectedHost(), connectionEvent.getConnectedPort());
                        break;
                    case FAILED_TO_CONNECT:
                        // FAILED_TO_CONNECT clears the last working server by storing a null host
                        // and port 0.
                        setLastSuccessfulServerInfo(null, 0);
                        break;
                    case DISCONNECTED:
                        log.d("Canak Okey DISCONNECTED as unexpected!!!");
                        unlinkAdmobListeners();
                        ((RootScreen) CanakOkey.this.getScreen()).showConnectionErrorPopup();
                        break;
                    case MANUAL_DISCONNECTED:
                        log.d("Canak Okey MANUAL_DISCONNECTED");
                        sessionLogger.append("Connection state changed : " + state + " Show Disconnect Popup : " + isShowDisconnectPopup());
                        unlinkAdmobListeners();
                        // For a manual disconnect the popup is shown only if
                        // `setShowDisconnectPopup(true)` was called beforehand. The flag is reset
                        // before showing, so one request produces one popup.
                        if (isShowDisconnectPopup()) {
                            setShowDisconnectPopup(false);
                            ((RootScreen) CanakOkey.this.getScreen()).showConnectionErrorPopup();
                        }
                        break;
                    default:
                        log.d("Connection state changed to: " + state);
                        sessionLogger.append("Connection state changed : " + state);
                        break;
                }
            }
        });
    }

    /**
     * Unlinks both ad managers when either disconnect state arrives. Each is skipped when null,
     * because the setters can replace them with null.
     */
    private void unlinkAdmobListeners() {
        if (getAdmobManagerForDailyBonus() != null) getAdmobManagerForDailyBonus().unlinkToAdmob();
        if (getAdmobManager() != null) admobManager.unlinkToAdmob();
    }

    @Subscribe
    public void initializedOneSignalPlayerId(OneSignalPlayerIdEvent event) {
        this.oneSignalPlayerId = event.getPlayerId();
    }

    public void addChatMessage(String chatMessage) {
        chatMessages.add(chatMessage);
    }

    public void removeChatMessages() {
        chatMessages.clear();
    }

    /**
     * Builds a complaint request with the reporter id, the reported user id, the category, the
     * text and every chat message collected so far, then posts it to the configured complaint URL.
     */
    public void sendComplaintMessage(String complaintMessage, int complaintCategory, String complaintUserId) {
        log.d("Sending report : from " + this.userModel.getUserId() + " for " + complaintUserId + " message " + complaintMessage + " category " + complaintCategory);
        HttpRequest httpComplaintMessage = CanakUtils.createComplaintRequest(configuration.getComplaintMessageUrl(), this.userModel.getUserId(),
                complaintUserId, complaintCategory, complaintMessage, chatMessages);

        httpRequestInterface.send(httpComplaintMessage, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest httpRequest, int statusCode, String result) {
                log.d("Complaint response received :  " + statusCode);
                // Only HTTP 200 shows the thank-you popup. Other status codes and transport
                // failures are only logged, so the user gets no popup for them.
                if (statusCode == 200) {
                    showSuccessInfoPopup();
                    log.d("Complaint sent.");
                } else {
                    log.d("Complaint could not be sent.");
                }
            }

            @Override
            public void onHttpFailure(HttpRequest httpRequest, Throwable error) {
                log.d("Complaint failed: " + error.getMessage());

            }
        });
    }

    /**
     * A null host with port 0 is how a failed connection attempt is recorded.
     */
    private void setLastSuccessfulServerInfo(String host, int port) {
        serverModel.setLastSuccessfulHostPortPair(host, port);
    }

    public LoyaltyInfoModel getLoyaltyInfoModel() {
        return loyaltyManager.getLoyaltyInfoModel();
    }

    private void showSuccessInfoPopup() {
        getRootScreen().showInfoPopup(localizationManager.getString("thanks"), localizationManager.getString("feedback_success"));
    }

    public String getDeviceType() {
        return "1";
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public Logger getLog() {
        return log;
    }

    public LocalizationManager getLocalizationManager() {
        return localizationManager;
    }

    public ServerModel getServerModel() {
        return serverModel;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public TaskExecutorInterface getTaskExecutor() {
        return taskExecutor;
    }

    public ApplicationBuildInterface getBuildInfo() {
        return buildInfo;
    }

    public void setConnectionType(ConnectionType type) {
        this.connectionType = type;
    }

    public boolean isFacebookLogin() {
        return connectionType.equals(ConnectionType.FACEBOOK);
    }

    public boolean isGuestLogin() {
        return connectionType.equals(ConnectionType.GUEST);
    }

    public boolean isNotStartAnyLogin() {
        return connectionType.equals(ConnectionType.NONE);
    }

    public FacebookInterface getFacebook() {
        return facebook;
    }

    public UUIdInterface getUuid() {
        return uuid;
    }

    public PreferencesInterface getPreferences() {
        return preferences;
    }

    public CanakOkeyModel getCanakOkeyModel() {
        return canakOkeyModel;
    }

    /**
     * Builds the facebook picture URL for the user and size and hands it to `imageRepository`
     * under `target`. For the logged-in user the cached copy may be removed first, so a changed
     * own picture is fetched again.
     */
    public void requestProfilePicture(String userId, int width, int height, String target) {
        final String url = getFacebook().getProfilePictureUrl(userId, width, height);

        // `getUserId()` must not be null here, because `equals` is called on it.
        if (getUserModel().getUserId().equals(userId)) {
            profilePictureCacheCleaner.removeCacheIfNecessary(url);
        }

        requestProfilePictureFromURL(url, target);
    }

    public void requestProfilePictureFromURL(String url, String target) {
        imageRepository.requestImage(url, target);
    }

    public void requestProfilePicture(String userId, int size, String target) {
        requestProfilePicture(userId, size, size, target);
    }

    /**
     * Chooses a square size from the screen width: widths above 480 get 128, others 50. An
     * 800-wide screen therefore requests 128x128, and a 480-wide screen requests 50x50.
     */
    public void requestProfilePicture(String userId, String target) {
        int size = 50;
        if (getWidth() > 480) {
            size = 128;
        }
        requestProfilePicture(userId, size, size, target);
    }

    public ScreenFactoryInterface getScreenFactory() {
        return screenFactory;
    }

    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    public IabFactoryInterface getIabFactory() {
        return iabFactory;
    }

    public IabInterface getIabInterface() {
        return iabInterface;
    }

    public void setIabInterface(IabInterface iabInterface) {
        this.iabInterface = iabInterface;
    }

    public FriendManager getFriendManager() {
        return friendManager;
    }

    public List<IabItem> getPurchaseItems() {
        return purchaseItems;
    }

    public List<IabItem> getDiamondItems() {
        return diamondItems;
    }

    /**
     * While the bus is paused the event goes into `gdxBusQueue` instead of being delivered.
     * `resumeGdxBus` later posts it in the same order.
     */
    public void postToGdxBus(Object object) {
        if(gdxBusPaused){
            gdxBusQueue.add(object);
        }
        else {
            gdxBus.post(object);
        }
    }

    public CrashlyticsInterface getCrashlyticsInterface() {
        return crashlyticsInterface;
    }

    public void postToGlobalBus(Object object) {
        globalBus.post(object);
    }

    public void registerToGdxBus(Object object) {
        gdxBus.register(object);
    }

    /**
     * Otto throws when the object is not registered. That case is only logged as a warning, so
     * calling this twice for the same object is harmless.
     */
    public void unregisterToGdxBus(Object object) {
        try {
            gdxBus.unregister(object);
        }
        catch (Exception e){
            log.w("Ignore bus register." + e.getMessage());
        }
    }

    /**
     * Because the parameter type is `Object`, Otto delivers every global-bus event here, including
     * the `ConnectionEvent`, `PurchaseVerificationEvent` and `ResponseHolder` events handled by
     * other methods. Each one is re-posted to the gdx bus from the render thread and therefore
     * respects the pause queue.
     */
    @Subscribe
    public void handleGlobalBusMessage(final Object object) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                postToGdxBus(object);
            }
        });

    }

   // Sending a notification if app is in background and it is my turn.
    @Subscribe
    public void handleLocalYourTurnNotification(ResponseHolder responseHolder) {
        // Works only while the app is flagged as backgrounded through `setAppIsInBackground`; in
        // the foreground the response is ignored.
        if (isAppInBackground()) {
            try {
                Response response = responseHolder.getResponse();
                // A response of type 4008 is cast to `ThrowTileResponse`. The notification is sent
                // only when the next user named in it is the logged-in user. Any exception during
                // the cast or the comparison is logged and swallowed.
                if (response != null && response.getType() == 4008) {
                    ThrowTileResponse throwTileResponse = (ThrowTileResponse) response;
                    if (getUserModel().getUserId().equals(throwTileResponse.getNextUser())) {
                        sendNotificationForYourTurn();
                    }
                }
            } catch (Exception e) {
                log.w("handleLocalYourTurnNotification failed.", e);
            }
        }
    }

    // sending real notification
    private void sendNotificationForYourTurn() {
        // The current time in milliseconds, as a string, gives each notification payload its own
        // `uniqueNotifId`.
        String nofificationUniqueId = String.valueOf(System.currentTimeMillis());
        Map<String, String> payload = new HashMap<String, String>();
        payload.put("uniqueNotifId", nofificationUniqueId);
        notificationService.displayNotification(createYourTurnNotificationInfo(), payload);
    }

    // Builds the notification shown when it is the user's turn
    public NotificationModel createYourTurnNotificationInfo() {
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.title = "Canak Okey Plus";
        notificationModel.message = localizationManager.getString("notification_your_turn");
        notificationModel.ticketText = localizationManager.getString("notification_your_turn");

        // Default sound and vibration are enabled, and `cancelOnResume` is set so that the
        // notification is cleared when the app resumes.
        notificationModel.soundDefault(true);
        notificationModel.vibrate = true;
        notificationModel.cancelOnResume = true;

        return notificationModel;
    }

    /**
     * Handles every purchase verification result. First-time results are dispatched by state to
     * the handlers below. Retried results only react when they succeeded or were already verified.
     * Success-like results of either kind also trigger the first-purchase and ads calls. Every
     * event is finally passed to `campaignManager` on the render thread.
     */
    @Subscribe
    public void onPurchaseVerificationEvent(final PurchaseVerificationEvent purchaseVerificationEvent) {
        sessionLogger.appendPurchaseLog("onPurchaseVerificationEvent on screen : " + getScreen() + " event : " + purchaseVerificationEvent.toString());


        // A first-time ERROR reads the SKU from the success event, so that event must be present
        // for that state.
        if (!purchaseVerificationEvent.isRetry()) {
            switch (purchaseVerificationEvent.getState()) {
                case SUCCESS:
                    onVerificationSuccess(purchaseVerificationEvent.getPurchaseSuccessEvent());
                    break;
                case FAILED:
                    onVerificationFailed(purchaseVerificationEvent.getPurchaseSuccessEvent());
                    break;
                case ALREADY_VERIFIED:
                    onVerificationAlreadyVerified(purchaseVerificationEvent.getPurchaseSuccessEvent());
                    break;
                case ERROR:
                    onError(purchaseVerificationEvent.getPurchaseSuccessEvent().getSku(),
                            purchaseVerificationEvent.getThrowable());
                    break;
                case UNSUCCESSFUL_MARKET_PURCHASE:
                    onUnsuccessfulMarketPurchase(purchaseVerificationEvent);
                    break;
            }
        } else {
            // A retried verification that failed again produces only the session log entry at the
            // top of this method, with no popup or notification.
            if (purchaseVerificationEvent.isSuccessOrAlreadyVerified()) {
                purchaseLog("Retry was successful: " + purchaseVerificationEvent,
                        purchaseVerificationEvent.getPurchaseSuccessEvent().getSku());
                sendRefreshUserInfoRequest();

                String title = localizationManager.getString("purchase_success_title");
                String message = localizationManager.getString("purchase_retry_success",
                        purchaseVerificationEvent.getPurchaseSuccessEvent().getFormattedPurchaseTime());

                String okButton = localizationManager.getString("chat_close_button_label");
                //On the board screen a notification is shown, elsewhere an alert
                if (getScreen() instanceof BoardScreen) {
                    notificationManager.showDefaultNotification(message, 5);
                } else {
                    nativeAlert.show(title, message, okButton);
                }
                // A successful retry also refreshes the user's chips and updates the payer status,
                // like a first-time success.
                sendAndroidPurchaseEventAndSetAsPayer(purchaseVerificationEvent.getPurchaseSuccessEvent());
            }
        }
        // Runs for both first-time and retried results, so one successful purchase reaches the ads
        // interface whichever path it took.
        if (purchaseVerificationEvent.isSuccessOrAlreadyVerified()) {

            adjustHelper.sendFirstPurchaseEvent(purchaseVerificationEvent);

            adsInterface.userBoughtChips();
        }

        // Posted last, so the campaign manager sees the event after any runnables the handlers
        // above have already queued.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                campaignManager.handlePurchaseEvent(purchaseVerificationEvent, getRootScreen());
            }
        });
    }

    /**
     * Reacts to a verified purchase. The UI part runs on the render thread: it refreshes chips,
     * picks feedback based on the current screen, sends the payment event and plays the purchase
     * sound. The payer status update runs immediately on the calling thread.
     */
    public void onVerificationSuccess(final PurchaseSuccessEvent event) {
        purchaseLog("Purchase verification success.", event.getSku());

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                dismissLoadingWidget();
                sendRefreshUserInfoRequest();
                // Loyalty info is fetched only when the shop was not opened for a tournament offer
                // or for auto-entering a tournament.
                if (!(isTournamentOfferFlow() || isWannaEnterTournament())) {
                    loyaltyManager.sendGetLoyaltyInfoRequest();
                }

                // The bundle holds the flag as a string. `Boolean.valueOf` returns true only for a
                // case-insensitive `"true"`, so a missing value counts as a chip purchase.
                boolean isDiamond = Boolean.valueOf(event.getPurchaseBundle().getBundleData("currencyIsDiamond"));

                // Branches are tried in order: the board screen gets a notification; a
                // tournament-offer shop returns to the previous screen; a gold or silver
                // auto-entry shop returns with `autoEnterKey` set so the previous screen can enter
                // that tournament; any other screen gets a success popup.
                if (getScreen() instanceof BoardScreen) {
                    notificationManager.showDefaultNotification(
                            isDiamond ? localizationManager.getString("purchase_success_diamonds") : localizationManager.getString("purchase_success"),
                            5);

                } else if (isTournamentOfferFlow()) {
                    backToPreviousScreen();

                } else if (isWannaEnterGoldTournament()) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("autoEnterKey", "autoEnterGold");
                    backToPreviousScreen(params);

                } else if (isWannaEnterSilverTournament()) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("autoEnterKey", "autoEnterSilver");
                    backToPreviousScreen(params);

                } else {
                    getRootScreen().showInfoPopup(localizationManager.getString("purchase_success_title"),
                            isDiamond ? localizationManager.getString("purchase_success_diamonds") : localizationManager.getString("purchase_success"));
                }
                sendPaymentEvent(event);
                audioManager.playBuyChips();
            }
        });
        // Runs right away on the calling thread, before the queued UI runnable.
        sendAndroidPurchaseEventAndSetAsPayer(event);
    }

    /**
     * Reports the purchase to `zTrack` with the amount, the currency type (`"diamond"` or
     * `"chip"`), the platform `"android"`, the SKU, the price, the currency code and the order id,
     * all read from the purchase bundle.
     */
    private void sendPaymentEvent(PurchaseSuccessEvent event) {
        // The chip count read from the bundle must be a decimal integer string; otherwise
        // `Integer.valueOf` throws inside the render-thread runnable.
        int amount = Integer.valueOf(ModelUtils.readChipCountFromPurchaseBundle(event.getPurchaseBundle()));
        boolean isDiamond = Boolean.valueOf(event.getPurchaseBundle().getBundleData("currencyIsDiamond"));
        String orderID = event.getPurchaseBundle().getBundleData("PB_ORDER_ID");
        String price = ModelUtils.readMarketPriceFromPurchaseBundle(event.getPurchaseBundle());
        String currency = ModelUtils.readCurrencyCodeFromPurchaseBundle(event.getPurchaseBundle());
        String currencyType = isDiamond ? "diamond" : "chip";

        // The market price string is converted to a float and back to a string, so the event
        // carries a plain number rather than the store's formatted price.
        zTrack.sendPaymentEvent(new PaymentEvent(amount, currencyType, "android",
                event.getSku(),
                String.valueOf(TextUtil.convertPriceStringToFloat(price)),
                currency,
                orderID));

    }

    /**
     * True only while the shop is the current screen and was opened with a `tournamentOffer`
     * parameter; the value itself is not read.
     */
    private boolean isTournamentOfferFlow() {
        return getScreen() instanceof BuyChipsScreen
                && ((BuyChipsScreen) getScreen()).getParameters().containsKey("tournamentOffer");
    }

    private boolean isWannaEnterTournament() {
        return getScreen() instanceof BuyChipsScreen
                && ((BuyChipsScreen) getScreen()).getParameters().containsKey("autoEnterKey");
    }

    /**
     * Gold and silver auto-entry differ only in the value stored under `autoEnterKey`:
     * `"autoEnterGold"` or `"autoEnterSilver"`.
     */
    private boolean isWannaEnterGoldTournament() {
        return getScreen() instanceof BuyChipsScreen
                && ((BuyChipsScreen) getScreen()).getParameters().containsKey("autoEnterKey")
                && ((BuyChipsScreen) getScreen()).getParameters().get("autoEnterKey").equals("autoEnterGold");
    }

    private boolean isWannaEnterSilverTournament() {
        return getScreen() instanceof BuyChipsScreen
                && ((BuyChipsScreen) getScreen()).getParameters().containsKey("autoEnterKey")
                && ((BuyChipsScreen) getScreen()).getParameters().get("autoEnterKey").equals("autoEnterSilver");
    }

    /**
     * A failed verification shows a warning notification on the board screen and a failure popup
     * elsewhere. `getRootScreen()` casts without checking, so the current screen must be a
     * `RootScreen`.
     */
    public void onVerificationFailed(final PurchaseSuccessEvent event) {
        purchaseLog("Purchase verification failed.", event.getSku());
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                getRootScreen().dismissLoadingWidget();
                if (getScreen() instanceof BoardScreen) {
                    notificationManager.showWarningNotification(localizationManager.getString("purchase_failure"), 5);
                } else {
                    getRootScreen().showInfoPopup(localizationManager.getString("purchase_failure_title"),
                            localizationManager.getString("purchase_failure"));
                }

            }
        });
    }

    /**
     * An already-verified purchase gets the same success feedback as a new one. Unlike
     * `onVerificationSuccess`, loyalty info is requested unconditionally, and the request and
     * refresh are sent from the calling thread rather than from the UI runnable.
     */
    public void onVerificationAlreadyVerified(PurchaseSuccessEvent event) {
        purchaseLog("Already verified.", event.getSku());
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                dismissLoadingWidget();

                if (getScreen() instanceof BoardScreen) {
                    notificationManager.showDefaultNotification(localizationManager.getString("purchase_success"), 5);
                } else {
                    getRootScreen().showInfoPopup(localizationManager.getString("purchase_success_title"),
                            localizationManager.getString("purchase_success"));
                }
                audioManager.playBuyChips();
            }
        });
        loyaltyManager.sendGetLoyaltyInfoRequest();
        sendRefreshUserInfoRequest();
        sendAndroidPurchaseEventAndSetAsPayer(event);
    }

    /**
     * A verification error tells the user that the purchase will be retried later. Only the SKU
     * and the exception message are logged.
     */
    public void onError(final String sku, Throwable t) {
        purchaseLog("Verification error: " + t.getMessage(), sku);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                getRootScreen().dismissLoadingWidget();
                if (getScreen() instanceof BoardScreen) {
                    notificationManager.showWarningNotification(localizationManager.getString("purchase_failure_will_retry_later"), 5);
                } else {
                    getRootScreen().showInfoPopup(localizationManager.getString("purchase_failure_title"),
                            localizationManager.getString("purchase_failure_will_retry_later"));
                }
            }
        });
    }

    /**
     * A failed market purchase shows failure feedback unless `isUserCanceledPurchase` reports that
     * the user canceled, in which case only the loading widget is dismissed.
     */
    public void onUnsuccessfulMarketPurchase(final PurchaseVerificationEvent purchaseVerificationEvent) {
        purchaseLog("Market purchase was unsuccessful. " + purchaseVerificationEvent.toString());
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                getRootScreen().dismissLoadingWidget();
                if (!isUserCanceledPurchase(purchaseVerificationEvent)) {
                    if (getScreen() instanceof BoardScreen) {
                        notificationManager.showWarningNotification(localizationManager.getString("purchase_failure"), 5);
                    } else {
                        getRootScreen().showInfoPopup(localizationManager.getString("purchase_failure_title"),
                                localizationManager.getString("purchase_failure"));
                    }
                }
            }
        });
    }

    /**
     * Counts as a user cancel only for a store payment whose failure event has response code 1. A
     * null event or a null failure event counts as not canceled.
     */
    private boolean isUserCanceledPurchase(PurchaseVerificationEvent purchaseVerificationEvent) {
        if (purchaseVerificationEvent != null) {
            PurchaseFailureEvent failureEvent = purchaseVerificationEvent.getPurchaseFailureEvent();
            return failureEvent != null && (failureEvent.getType() == PaymentType.PLAY_STORE && failureEvent.getResponseCode() == 1);
        }
        return false;
    }

    /**
     * Writes the tagged message to the error log and appends the untagged message to the session
     * log.
     */
    public void sessionLog(String tag, String message) {
        log.e(tag + ": " + message);
        sessionLogger.append(message);
    }

    public void purchaseLog(String message) {
        sessionLogger.appendPurchaseLog(message);
    }

    /**
     * Prefixes the entry with the SKU, so `"Already verified."` for SKU `x` becomes `"(SKU:
     * x)Already verified."`.
     */
    public void purchaseLog(String message, String sku) {
        sessionLogger.appendPurchaseLog("(SKU: " + sku + ")" + message);
    }

    /**
     * Called by `switchScreen` at the start of each screen change. From then on `postToGdxBus`
     * only queues, until `resumeGdxBus` runs.
     */
    public void pauseGdxBus(){
        gdxBusPaused=true;
        log.d("Gdx bus paused");
        sessionLogger.append("Gdx bus paused");
    }

    /**
     * Clears the pause first and then drains the queue, so events posted by subscribers during the
     * drain are delivered directly instead of queued behind the backlog.
     */
    public void resumeGdxBus(){
        gdxBusPaused=false;
        log.d("Gdx bus resumed");
        sessionLogger.append("Gdx bus resumed.");
        while(!gdxBusQueue.isEmpty()){
            gdxBus.post(gdxBusQueue.poll());
        }
    }

    public SessionLogger getSessionLogger() {
        return sessionLogger;
    }

    public KeyboardInputInterface getKeyboardInterface() {
        return keyboardInterface;
    }

    public void setKeyboardInterface(KeyboardInputInterface keyboardInterface) {
        this.keyboardInterface = keyboardInterface;
    }

    public ResponseLogger getResponseLogger() {
        return responseLogger;
    }

    public MobileMessageInterface getMobileMessageInterface() {
        return mobileMessageInterface;
    }

    public KontagentHelper getKontagentHelper() {
        return kontagentHelper;
    }

    public FraudControlInterface getFraudControlInterface() {
        return fraudControlInterface;
    }

    /**
     * Casts without checking, so a screen that is not a `RootScreen` throws `ClassCastException`
     * for every caller of this method.
     */
    public RootScreen getRootScreen() {
        return (RootScreen) getScreen();
    }

    /**
     * The refresh request goes out on the global bus inside a `RequestHolder`, so it is also
     * forwarded to the gdx bus by `handleGlobalBusMessage`.
     */
    public void sendRefreshUserInfoRequest() {
        UserRefreshChipsRequest userRefreshChipsRequest = new UserRefreshChipsRequest();
        postToGlobalBus(new RequestHolder(userRefreshChipsRequest));
    }

    public void setShowDisconnectPopup(boolean showDisconnectPopup) {
        this.showDisconnectPopup = showDisconnectPopup;
    }

    public boolean isShowDisconnectPopup() {
        return showDisconnectPopup;
    }

    public NetworkInterface.State getConnectionState() {
        return connectionState;
    }

    /**
     * True only after a successful purchase-service setup; false before that and after a failure.
     */
    public boolean isPurchaseAvailable() {
        return purchaseItems != null;
    }

    public void displayServerCustomNotificationPopup(String messageKey, String... params) {
        Screen screen = getScreen();
        if (screen instanceof RootScreen) {
            // The server key is lowercased with `Locale.ROOT`, so case mapping does not change
            // under the Turkish locale the game defaults to. For example `SERVER_MSG` reads
            // `server_msg_title` for the title and `server_msg` for the body, and the params fill
            // the body. A lookup or display failure is reported to `crashlyticsInterface` instead
            // of being thrown.
            try {
                ((RootScreen) screen).showCustomServerNotificationPopup(localizationManager.getString(messageKey.toLowerCase(Locale.ROOT) + "_title"), localizationManager.getString(messageKey.toLowerCase(Locale.ROOT), params));
            } catch (Exception e) {
                crashlyticsInterface.logException(e);
            }
        }
    }

    /**
     * Shows the given message under the `sorry_title` heading; nothing is shown when the current
     * screen is not a `RootScreen`.
     */
    public void displayErrorPopup(String message) {
        Screen screen = getScreen();
        if (screen instanceof RootScreen) {
            ((RootScreen) screen).showInfoPopup(localizationManager.getString("sorry_title"), message);
        }
    }

    public void showUnavailableSkuPopup() {
        displayErrorPopup(buyChipsFailureMessage);
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public SpinnerInterface getSpinnerInterface() {
        return spinnerInterface;
    }

    public LoyaltyManager getLoyaltyManager() {
        return loyaltyManager;
    }

    /**
     * A null id is never reported as blocked; other ids are looked up in the `BLOCK_LIST`
     * preference list.
     */
    public boolean isUserBlocked(String userId) {
        if (userId == null) {
            return false;
        }
        return preferences.existInList("BLOCK_LIST", userId);
    }

    /**
     * `&&` binds tighter than `||`, so this returns true either when a current table exists and
     * its state is `GAME_STARTED`, or when the top screen is the tournament matchmaking screen.
     */
    public boolean hasOngoingGame() {
        GameTableModel currentTable = getCanakOkeyModel().getCurrentTable();
        return currentTable != null && currentTable.getTableState().equals(TableInfoModel.TableState.GAME_STARTED)
                || getCurrentScreen() instanceof TournamentMatchmakingScreen;
    }

    /**
     * Adds the id to or removes it from the `BLOCK_LIST` preference list; a null id is ignored and
     * nothing is stored.
     */
    public void updateLocalBlockUserList(String userId, boolean isBlocked) {

        log.d("updateLocalBlockUserList " + userId + " " + isBlocked);

        if (userId != null) {
            if (isBlocked) {
                preferences.putToList("BLOCK_LIST", userId);
            } else {
                preferences.removeFromList("BLOCK_LIST", userId);
            }
        }
    }

    public TimeChestWithDropdownManager getTimeChestManager() {
        return timeChestManager;
    }

    /**
     * Initializes the chests from `Constants.TIME_CHEST_ITEMS` before adding the listener. Every
     * callback of the listener has an empty body, so time chest events cause no action in this
     * class.
     */
    private void initializeTimeChest() {
        timeChestManager.initialize(Constants.TIME_CHEST_ITEMS);
        timeChestManager.addListener(new TimeChestWithDropdownManager.TimeChestListener() {
            @Override
            public void onTimeChestTick(int remainingTimeInSecond, int timeChestId) {

            }

            @Override
            public void onTimeChestTick(float remainingTime, int timeChestId) {

            }

            @Override
            public void onTimeChestTimeout(TimeChest timeChest) {

            }

            @Override
            public void onTimeChestInitialized(List<TimeChest> timeChests) {

            }

            @Override
            public void prepareForNextTimeChest(int previousTimeChestId, int currentTimeChestId) {

            }
        });
    }

    /**
     * The chip threshold is the first room's minimum bet divided by 0.66666667, about one and a
     * half times that bet: a minimum bet of 1000 gives roughly 1500, truncated to a whole number
     * by the cast. At least one room must be loaded. An uninitialized user model always yields
     * false.
     */
    public boolean hasNotEnoughChipsToPlay() {
        long minChipsToPlay = (long) (((RoomInfoModel) getCanakOkeyModel().getRooms().get(0)).getMinBet() / 0.66666667f);
        return userModel.isInitialized() && userModel.getChips() < minChipsToPlay;
    }

    public LoginServiceHelper getLoginServiceHelper() {
        return loginServiceHelper;
    }

    public ScreenshotInterface getScreenshotInterface() {
        return screenshotInterface;
    }

    /**
     * Only a user whose payer status equals 3 triggers a check against the payer query URL; no
     * listener is passed for the result.
     */
    public void checkIfUserIsPayer(String userId) {
        if (payerQueryService.getStatus(userId) == 3) {
            payerQueryService.checkStatus(userId, configuration.getPayerQueryServiceUrl(), null);
        }
    }

    public PushNotificationInterface getPushNotificationInterface() {
        return pushNotificationInterface;
    }

    public HttpRequestInterface getHttpRequestInterface() {
        return httpRequestInterface;
    }

    public CampaignInterface getCampaignInterface() {
        return campaignInterface;
    }

    public void setAppIsInBackground(boolean inBackground) {
        appIsInBackground = inBackground;
    }

    public boolean isAppInBackground() {
        return appIsInBackground;
    }

    public AppRatingInterface getAppRatingInterface() {
        return appRatingInterface;
    }

    /**
     * Called through `AppRatingListener` after a successful rating. It shows the success string in
     * a popup titled with the game name.
     */
    @Override
    public void onAppRatingSuccess() {
        showInfoPopup(getLocalizationManager().getString("app_rater_success"));
    }

    /**
     * Only a null screen is skipped. Any non-null screen is cast to `RootScreen`, so it must be
     * one.
     */
    private void showInfoPopup(String message) {
        Screen screen = getScreen();
        if (screen != null) {
            ((RootScreen) screen).showInfoPopup(getLocalizationManager().getString("game_name"),
                    message);
        }
    }

    public PayerQueryService getPayerQueryService() {
        return payerQueryService;
    }

    /**
     * Updates the payer status to 1 for the user id read from the purchase bundle, not for the
     * currently logged-in user.
     */
    private void sendAndroidPurchaseEventAndSetAsPayer(PurchaseSuccessEvent event) {
        payerQueryService.updateStatus(1, ModelUtils.readUidFromPurchaseBundle(event.getPurchaseBundle()));
    }

    public TableInvitationManager getTableInvitationManager() {
        return tableInvitationManager;
    }

    /**
     * Width and height are truncated to ints before the request, for example 127.9 becomes 127.
     */
    public void requestMyProfilePicture(float width, float height, String target) {
        requestProfilePicture(getUserModel().getUserId(), (int) width, (int) height, target);
    }

    /**
     * Loads the `userNull` region from `Common.atlas` on first use, so that atlas must already be
     * loaded. Later calls reuse the same drawable.
     */
    public Drawable getDefaultProfilePicture() {
        if (defaultProfilePicture == null) {
            TextureAtlas.AtlasRegion atlasRegion = assets.getTextureAtlas("Common.atlas").findRegion("userNull");
            defaultProfilePicture = new TextureRegionDrawable(atlasRegion);
        }
        return defaultProfilePicture;
    }

    /**
     * Any exception while reading the token is written to the session log, and an empty string is
     * returned instead of propagating the exception.
     */
    public String getFacebookAccessToken() {
        String myAccessToken;
        try {
            myAccessToken = facebook.getMyAccessToken();
        } catch (Exception e) {
            sessionLogger.append("Facebook access token is null.");
            myAccessToken = "";
        }
        return myAccessToken;
    }

    /**
     * Scans the whole screen stack, not only the top. `isInstance` also matches subclasses of the
     * requested class.
     */
    public <T extends Screen> boolean isContainsScreen(Class<T> klass) {
        Stack<Screen> screens = getScreens();
        for (Screen screen : screens) {
            if (klass.isInstance(screen)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Partner campaigns are requested only for Turkish, with the image set name (phone or tablet).
     * Other languages reset the partner models instead.
     */
    public void checkPartnerCampaign() {
        if (isTurkish()) {
            getPartnerManager().requestPartnerCampaign(getImageSetTypeName());
        } else {
            getPartnerManager().resetModels();
        }
    }

    /**
     * Exact comparison with `"tr"`, so a code such as `"TR"` does not match.
     */
    public boolean isTurkish() {
        return getLanguageManager().getPreferredLanguage().equals("tr");
    }

    /**
     * Builds one config from the GDPR model data and the user id, with Development or Production
     * chosen by `isTestServer`. The config goes to the CCPA service and is used to fetch
     * experiments. The CCPA service is initialized only after the fetch succeeds; a failed fetch
     * is only logged.
     */
    public void startEOSAndCCPAProcess(final String userId, final GDPRModel gdprModel) {

        log.d("CCPA, startEOSAndCCPAProcess!");

        final EOSConfig config = new EOSConfig(
                gdprModel.gdprData.authToken,
                gdprModel.gdprData.appId,
                userId,
                gdprModel.gdprData.zyngaId,
                getConfiguration().isTestServer() ? EOSConfig.Environment.Development : EOSConfig.Environment.Production);

        // The config is given to the CCPA service before the fetch starts, so it already holds the
        // same settings the fetch uses.
        getCCPAService().updateConfig(config);



        getEOSService().fetchExperiments(config, new IEOS.EOSListener() {
            @Override
            public void eosLoadSucceeded() {
                log.d("CCPA, eosLoadSucceeded!");

                // Initialization waits for a successful load because it receives the `eos`
                // service, whose experiments have just been fetched.
                getCCPAService().initialize(getEOSService(),
                        gdprModel.gdprData.zyngaId,
                        gdprModel.gdprData.pinServiceUrl,
                        gdprModel.gdprData.appId,
                        gdprModel.gdprData.authToken);

                log.d("CCPA, shouldShowCCPAOption : " + getCCPAService().shouldShowCCPAOption(gdprModel.gdprData.zyngaId));
                log.d("CCPA, isPlayerOptedOut : " + getCCPAService().isPlayerOptedOut(gdprModel.gdprData.zyngaId));
                log.d("CCPA, shouldBlock : " + getCCPAService().shouldBlock());
                log.d("CCPA, gdpr portal url : " + gdprModel.gdprData.gdprPortalUrl);
            }

            // On failure the CCPA service keeps only the config from `updateConfig` and is not
            // initialized here.
            @Override
            public void eosLoadFailed(int errorCode, String messsage) {
                log.d("CCPA, errorCode : " + errorCode);
                log.d("CCPA, messsage : " + messsage);
            }
        });

    }

    /**
     * True whenever a tournament lobby is anywhere in the screen stack, even when another screen
     * is on top of it.
     */
    public boolean userInTournamentScreens() {
        return isContainsScreen(TournamentLobbyScreen.class);
    }

    public AdjustHelper getAdjustHelper() {
        return adjustHelper;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public GiftManager getGiftManager() {
        return giftManager;
    }

    public AchievementManager getAchievementManager() {
        return achievementManager;
    }

    /**
     * Returns the top of the screen stack. `Stack.peek` throws `EmptyStackException` when no
     * screen has been added.
     */
    public Screen getCurrentScreen() {
        return getScreens().peek();
    }

    public TimerManager getTimerManager() {
        return timerManager;
    }

    public String getInvitingUserId() {
        return getCanakOkeyModel().getInvitingUserId();
    }

    public void setInvitingUserId(String invitingUserId) {
        this.getCanakOkeyModel().setInvitingUserId(invitingUserId);
    }

    public DeepLinkInterface getDeepLinkInterface() {
        return deepLinkInterface;
    }

    public ImageRepository getImageRepository() {
        return imageRepository;
    }

    public SettingsManager getSettingsManager() {
        return settingsManager;
    }

    public LayoutViewManager getLayoutViewManager() {
        return layoutViewManager;
    }

    public ScreenType getPendingScreen() {
        return pendingScreen;
    }

    public AdmobManager getAdmobManager() {
        return admobManager;
    }

    public void setAdmobManager(AdmobManager admobManager) {
        this.admobManager = admobManager;
    }

    public void setAdmobManagerForDailyBonus(AdmobManager admobManagerForDailyBonus) {
        this.admobManagerForDailyBonus = admobManagerForDailyBonus;
    }

    public AdmobManager getAdmobManagerForDailyBonus() {
        return admobManagerForDailyBonus;
    }

    public CampaignManager getCampaignManager() {
        return campaignManager;
    }

    public AdsInterface getAdsInterface() {
        return adsInterface;
    }

    public DeviceIdSupport getDeviceIdSupport() {
        return deviceIdSupport;
    }

    public GuestLoginManager getGuestLoginManager() {
        return guestLoginManager;
    }

    public AndroidUtilsInterface getAndroidUtilsInterface() {
        return androidUtilsInterface;
    }

    public Bus getGlobalBus() {
        return globalBus;
    }

    public IdleManager getIdleManager() {
        return idleManager;
    }

    /**
     * Session logs are written under the `canakokey` path with file names ending in `co`.
     */
    public SessionLogConfig getSessionLoggerInfo() {
        return new SessionLogConfig.Builder()
                .logPath("canakokey")
                .fileNameSuffix("co").build();
    }

    public GDPRServiceInterface getGdprService() {
        return gdprService;
    }

    public ICCPA getCCPAService() {
        return ccpaService;
    }

    public IEOS getEOSService() {
        return eos;
    }

    public void setGDPRStatus(boolean gdprStatus) {
        this.gdprStatus = gdprStatus;
    }

    public boolean isGDPRActive() {
        return gdprStatus;
    }

    public String getOneSignalPlayerId() {
        return oneSignalPlayerId;
    }

    public TournamentMainModel getTournamentMainModel() {
        return tournamentMainModel;
    }

    /**
     * False when no tournament model has been set.
     */
    public boolean isTournamentActive() {
        return tournamentMainModel != null && tournamentMainModel.isActive();
    }

    public void setTournamentMainModel(TournamentMainModel tournamentMainModel) {
        this.tournamentMainModel = tournamentMainModel;
    }

    public void setShouldSwitchTournamentLobbyScreen (boolean shouldSwitch) {
        shouldSwitchTournamentLobbyScreen = shouldSwitch;
    }

    public boolean isShouldSwitchTournamentLobbyScreen () {
        return shouldSwitchTournamentLobbyScreen;
    }

    public void setSelectedIABItemIsDiamond(boolean selectedIABItemIsDiamond) {
        this.selectedIABItemIsDiamond = selectedIABItemIsDiamond;
    }

    public boolean selectedIABItemIsDiamond() {
        return selectedIABItemIsDiamond;
    }

    public Files getFilesInterface() {
        return fileModule;
    }

    public IZyngaAnalytics getZTrack() {
        return zTrack;
    }

    public DailyBonusManager getDailyBonusManager() {
        return dailyBonusManager;
    }

    public LocalTriggeredNotificationInterface getTriggeredNotificationInterface() {
        return triggeredNotificationInterface;
    }

    public boolean isDailyBonusAbused() {
        return isDailyBonusAbused;
    }

    public void setDailyBonusAbused(boolean isDailyBonusAbused) {
        this.isDailyBonusAbused = isDailyBonusAbused;
    }

    public PartnerManager getPartnerManager() {
        return partnerManager;
    }

    /**
     * Reports `"phone"` only when the best resolution is the very `Vector2` held by SMALL. Any
     * other vector, even one equal to 800x480, yields `"tablet"`.
     */
    public String getImageSetTypeName() {
        Vector2 bestRes = getBestResolution();
        return bestRes == Resolution.SMALL.getRes() ? "phone" : "tablet";
    }

    public GDPRModel getGdprModel() {
        return gdprModel;
    }

    public void setGdprModel(GDPRModel gdprModel) {
        this.gdprModel = gdprModel;
    }

    public boolean shouldBlockCCPAForLaunch() {
        return blockCCPAForLaunch;
    }

    public void setBlockCCPAForLaunch(boolean blockCCPAForLaunch) {
        this.blockCCPAForLaunch = blockCCPAForLaunch;
    }
}
