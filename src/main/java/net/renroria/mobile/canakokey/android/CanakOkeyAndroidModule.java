/*
 * Wires the application's Android client together: each method builds one concrete implementation
 * of an interface or manager type from the objects passed in as parameters. The javax.inject
 * @Singleton mark asks the injector to build each result once and share it. No method calls
 * another directly. Construction order follows only from the parameter lists, so the Logger, the
 * HttpRequestInterface and the preferences feed most of the services. Higher managers such as
 * settings, gifts, ads, campaigns and guest login are built on top of them. A few objects get
 * extra setup through setters or fixed arguments before they are returned.
 */
package net.renroria.mobile.canakokey.android;

import com.chartboost.sdk.ChartboostDelegate;
import com.squareup.otto.Bus;

import javax.inject.Singleton;

import net.renroria.mobile.android.alert.AlertInterface;
import net.renroria.mobile.android.alert.AndroidAlert;
import net.renroria.mobile.android.apprating.AndroidAppRater;
import net.renroria.mobile.android.apprating.AppRatingInterface;
import net.renroria.mobile.android.apptracking.AdjustAndroid;
import net.renroria.mobile.android.apptracking.AdjustInterface;
import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.ccpa.AndroidCCPA;
import net.renroria.mobile.android.ccpa.ICCPA;
import net.renroria.mobile.android.ccpa.cache.AndroidCCPACache;
import net.renroria.mobile.android.ccpa.cache.ICCPACache;
import net.renroria.mobile.android.common.util.AndroidUtilsImpl;
import net.renroria.mobile.android.common.util.AndroidUtilsInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutor;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.uuid.UUIdInterface;
import net.renroria.mobile.android.common.uuid.UUidAndroid;
import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.deeplink.AndroidDeepLink;
import net.renroria.mobile.android.deeplink.DeepLinkInterface;
import net.renroria.mobile.android.eos.AndroidEOS;
import net.renroria.mobile.android.eos.IEOS;
import net.renroria.mobile.android.facebook.AndroidFacebook;
import net.renroria.mobile.android.facebook.FacebookInterface;
import net.renroria.mobile.android.file.AndroidFiles;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.gdpr.GDPRService;
import net.renroria.mobile.android.gdpr.GDPRServiceInterface;
import net.renroria.mobile.android.gdpr.pin.GDPRPin;
import net.renroria.mobile.android.gdpr.pin.GDPRPinInterface;
import net.renroria.mobile.android.gdpr.view.GDPRView;
import net.renroria.mobile.android.gpgs.login.GpgsLogin;
import net.renroria.mobile.android.gpgs.login.GpgsLoginInterface;
import net.renroria.mobile.android.image.AndroidImageDownload;
import net.renroria.mobile.android.image.DownloadInterface;
import net.renroria.mobile.android.image.DownloadManager;
import net.renroria.mobile.android.image.ImageDownloadInterface;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.image.MemoryLruCache;
import net.renroria.mobile.android.image.ReadonlyDiskCache;
import net.renroria.mobile.android.inappbilling.AndroidIab;
import net.renroria.mobile.android.inappbilling.FraudControl;
import net.renroria.mobile.android.inappbilling.FraudControlInterface;
import net.renroria.mobile.android.inappbilling.IabInterface;
import net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusInterface;
import net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusService;
import net.renroria.mobile.android.inappbilling.payerquery.PayerQueryService;
import net.renroria.mobile.android.inappbilling.payerquery.PayerQueryServiceImpl;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.localization.LanguageManager;
import net.renroria.mobile.android.localization.LanguageManagerImpl;
import net.renroria.mobile.android.localization.LocalizationManager;
import net.renroria.mobile.android.localization.LocalizationManagerImpl;
import net.renroria.mobile.android.log.AndroidLogger;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.mobilemessage.AndroidMobileMessage;
import net.renroria.mobile.android.mobilemessage.MobileMessageInterface;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.Messenger;
import net.renroria.mobile.android.net.NetworkInterface;
import net.renroria.mobile.android.net.SocketImpl;
import net.renroria.mobile.android.net.protocol.MessageFactoryInterface;
import net.renroria.mobile.android.notification.AndroidNotification;
import net.renroria.mobile.android.notification.NotificationInterface;
import net.renroria.mobile.android.notification.push.GooglePushNotification;
import net.renroria.mobile.android.notification.push.PushNotificationInterface;
import net.renroria.mobile.android.screenshot.AndroidScreenshot;
import net.renroria.mobile.android.screenshot.ScreenshotInterface;
import net.renroria.mobile.android.sound.AudioPlayer;
import net.renroria.mobile.android.sound.AudioPlayerAndroid;
import net.renroria.mobile.android.spinner.AndroidSpinner;
import net.renroria.mobile.android.spinner.SpinnerInterface;
import net.renroria.mobile.android.util.SystemTimeInterface;
import net.renroria.mobile.android.util.timer.TimerManager;
import net.renroria.mobile.android.ztrack.IZyngaAnalytics;
import net.renroria.mobile.android.ztrack.ZyngaAnalyticsAndroid;
import net.renroria.mobile.android.ztrack.builddata.AndroidBuildData;
import net.renroria.mobile.android.ztrack.builddata.IBuildData;
import net.renroria.mobile.android.ztrack.device.AndroidDeviceData;
import net.renroria.mobile.android.ztrack.device.IDeviceData;
import net.renroria.mobile.android.ztrack.prefs.AndroidPrefs;
import net.renroria.mobile.android.ztrack.prefs.IPrefs;
import net.renroria.mobile.canakokey.ads.ChartboostAndroid;
import net.renroria.mobile.canakokey.android.campaign.CampaignAndroid;
import net.renroria.mobile.canakokey.core.IdleManager;
import net.renroria.mobile.canakokey.core.achievement.AchievementManager;
import net.renroria.mobile.canakokey.core.ads.AdsInterface;
import net.renroria.mobile.canakokey.core.ads.CanakAdManager;
import net.renroria.mobile.canakokey.core.ads.ChartboostInterface;
import net.renroria.mobile.canakokey.core.audio.AudioManager;
import net.renroria.mobile.canakokey.core.campaign.CampaignInterface;
import net.renroria.mobile.canakokey.core.campaigns.CampaignManager;
import net.renroria.mobile.canakokey.core.configuration.Configuration;
import net.renroria.mobile.canakokey.core.gift.GiftManager;
import net.renroria.mobile.canakokey.core.guestlogin.DeviceIdSupport;
import net.renroria.mobile.canakokey.core.guestlogin.DeviceIdSupportImpl;
import net.renroria.mobile.canakokey.core.guestlogin.GuestLoginBackend;
import net.renroria.mobile.canakokey.core.guestlogin.GuestLoginBackendImpl;
import net.renroria.mobile.canakokey.core.guestlogin.GuestLoginManager;
import net.renroria.mobile.canakokey.core.model.CanakOkeyModel;
import net.renroria.mobile.canakokey.core.model.UserModel;
import net.renroria.mobile.canakokey.core.net.CanakOkeyMessageFactory;
import net.renroria.mobile.canakokey.core.partner.PartnerInterface;
import net.renroria.mobile.canakokey.core.partner.PartnerManager;
import net.renroria.mobile.canakokey.core.util.AdjustHelper;
import net.renroria.mobile.canakokey.core.util.FriendManager;
import net.renroria.mobile.canakokey.core.util.GAImageRepository;
import net.renroria.mobile.canakokey.core.util.KontagentHelper;
import net.renroria.mobile.canakokey.core.util.LayoutViewManager;
import net.renroria.mobile.canakokey.core.util.LocalTriggeredNotificationInterface;
import net.renroria.mobile.canakokey.core.util.LoyaltyManager;
import net.renroria.mobile.canakokey.core.util.NotificationManager;
import net.renroria.mobile.canakokey.core.util.ResponseLogger;
import net.renroria.mobile.canakokey.core.util.ScreenFactory;
import net.renroria.mobile.canakokey.core.util.ScreenFactoryInterface;
import net.renroria.mobile.canakokey.core.util.SettingsManager;
import net.renroria.mobile.canakokey.core.util.TableInvitationManager;
import net.renroria.mobile.canakokey.core.util.purchase.GooglePlayVerifier;
import net.renroria.mobile.canakokey.core.video.AdmobBackendService;
import net.renroria.mobile.canakokey.core.video.AdmobBackendServiceImpl;
import net.renroria.mobile.canakokey.core.video.AdmobManager;
import net.renroria.mobile.core.ui.logic.TimeChestWithDropdownManager;

public class CanakOkeyAndroidModule {

    @Singleton
    NetworkInterface provideNetworkInterface(Logger logger) {
        // Socket-based transport for the network layer, logging through the one shared Logger.
        return new SocketImpl(logger);
    }

    @Singleton
    public Logger logger() {
        // Builds the Logger that nearly every other method here takes as a parameter, so one
        // instance ends up inside most of the graph.
        Logger logger = new AndroidLogger();
        // The tag is set before the instance is returned, so no consumer ever receives an untagged
        // logger.
        logger.setTag("CanakOkey");
        return logger;
    }

    @Singleton
    public LocalizationManager localizationManager(Files files, Logger logger) {
        // Localization reads through the Files binding from provideFilesModule; LanguageManager,
        // GiftManager, AchievementManager and CampaignManager all receive this same instance.
        LocalizationManager localizationManager = new LocalizationManagerImpl(files, logger);
        return localizationManager;
    }

    @Singleton
    public FacebookInterface facebook(Bus bus, Logger logger, TaskExecutorInterface taskExecutor, SessionLogger sessionLogger) {
        // Built through the nested builder rather than a constructor; the Bus, executor and
        // session logger are supplied in the build call itself.
        AndroidFacebook facebookInterface = new AndroidFacebook.AndroidFacebookBuilder()
                .build(bus, logger, taskExecutor, sessionLogger);
        return facebookInterface;
    }

    @Singleton
    public UUIdInterface uuid() {
        return new UUidAndroid();
    }

    @Singleton
    MessageFactoryInterface provideMessageFactory(Logger log, SessionLogger sessionLogger, CrashlyticsInterface crashlytics) {
        // The game's own message factory gets the crash reporter from provideCrashlyticsImpl
        // alongside both loggers, so it shares that single reporter with guest login, idle and
        // partner handling.
        return new CanakOkeyMessageFactory(log, sessionLogger, crashlytics);
    }

    @Singleton
    public ScreenFactoryInterface provideScreenFactory() {
        return  new ScreenFactory();
    }



    @Singleton
    public AudioPlayer provideAudioPlayer(Logger logger) {
        return new AudioPlayerAndroid(logger);
    }

    @Singleton
    public CryptInterface cryptInterface(SessionLogger sessionLogger) {
        // AndroidCrypt and the other unimported concrete classes used below live in this same
        // package.
        return new AndroidCrypt(sessionLogger);
    }

    @Singleton
    UserModel userModel(Bus bus) {
        // The same UserModel instance is handed to CanakOkeyModel, CampaignManager and the ad
        // manager, so they all work on one shared user object.
        return new UserModel(bus);
    }


    @Singleton
    public AudioManager provideAudioManager(SettingsManager settingsManager, Logger logger) {
        // AudioManager needs SettingsManager, which needs LanguageManager and the GDPR service, so
        // building audio builds that whole chain first.
        return new AudioManager(settingsManager, logger);
    }

    @Singleton
    FriendManager provideFriendManager(Bus bus) {
        return new FriendManager(bus);
    }

    @Singleton
    ResponseLogger provideResponseLogger(SessionLogger sessionLogger) {
        return new ResponseLogger(sessionLogger);
    }

    @Singleton
    MobileMessageInterface mobileMessageInterface(Bus bus, Logger logger) {
        return  new AndroidMobileMessage(bus, logger);
    }

    @Singleton
    public FraudControlInterface provideFraudControlInterface(Logger logger, HttpRequestInterface httpRequestInterface) {
        // Fraud checks go through the shared HTTP client rather than a client of their own.
        return new FraudControl(logger, httpRequestInterface);
    }

    @Singleton
    TaskExecutorInterface taskExecutor(Logger logger) {
        // One executor serves Facebook, the app rater, campaigns, in-app billing and the image
        // pipeline; provideGADownloadInterface takes its ExecutorService directly.
        return  new TaskExecutor(logger);
    }

    @Singleton
    public Configuration provideConfiguration() {
        return new Configuration();
    }

    @Singleton
    LanguageManager languageManager(LocalizationManager localizationManager, PreferencesInterface preferencesInterface) {
        // LanguageManager combines the shared localization data with stored preferences;
        // SettingsManager, GiftManager and AchievementManager depend on it.
        return new LanguageManagerImpl(localizationManager, preferencesInterface);
    }

    @Singleton
    SpinnerInterface spinnerInterface() {
        return new AndroidSpinner();
    }

    @Singleton
    AlertInterface provideAlertInterface() {
        return new AndroidAlert();
    }

    @Singleton
    TimeChestWithDropdownManager provideTimeChestDropdownManager() {
        return new TimeChestWithDropdownManager();
    }

    @Singleton
    ScreenshotInterface provideScreenshotInterface(Logger logger, HttpRequestInterface httpRequestInterface, Files files) {
        // The extension is set once here, so every consumer receives an instance already
        // configured for .jpg and none has to set it.
        ScreenshotInterface screenshotInterface = new AndroidScreenshot(logger, httpRequestInterface, files);
        screenshotInterface.setExtension(".jpg");
        return screenshotInterface;
    }

    @Singleton
    public PushNotificationInterface providePushNotificationInterface(Logger log, PreferencesInterface preferencesInterface, ApplicationBuildInterface info) {
        // Push registration uses preferences and build info together with the logger.
        return new GooglePushNotification(log, preferencesInterface, info) ;
    }

    @Singleton
    public AppRatingInterface appRater(PreferencesInterface preferencesInterface, TaskExecutorInterface taskExecutor, Logger log, HttpRequestInterface httpRequestInterface, AndroidUtilsInterface androidUtilsInterface) {
        // The app rater is the only consumer here of AndroidUtilsInterface besides CCPA, and it
        // also takes the executor and HTTP client.
        return  new AndroidAppRater(preferencesInterface, taskExecutor, log, httpRequestInterface, androidUtilsInterface);
    }

    @Singleton
    NotificationInterface provideNotificationService(Logger logger, HttpRequestInterface httpInterface) {
        return new AndroidNotification(logger, httpInterface);
    }

    @Singleton
    public PartnerInterface providePartnerInterface() {
        return new PartnerAndroid();
    }

    @Singleton
    PayerQueryService providePayerQueryService(HttpRequestInterface http, PreferencesInterface preferences, Logger logger) {
        return new PayerQueryServiceImpl(http, preferences, logger);
    }

    @Singleton
    TableInvitationManager tableInvitationManager(Logger logger) {
        return new TableInvitationManager(logger);
    }

    @Singleton
    public AdjustInterface provideAdjustInterface(Logger logger, PreferencesInterface prefs, UUIdInterface uuid) {
        return new AdjustAndroid(logger, prefs, uuid);
    }

    /**
     * AdjustHelper wraps the single AdjustInterface built just above, so both refer to the same
     * tracker.
     */
    @Singleton
    public AdjustHelper provideAdjustHelper(AdjustInterface adjustInterface) {
        return new AdjustHelper(adjustInterface);
    }

    @Singleton
    AndroidUtilsInterface provideAndroidUtils(Logger logger, ApplicationBuildInterface buildInterface) {
        return new AndroidUtilsImpl(logger, buildInterface);
    }

    @Singleton
    NotificationManager notificationManager(TimerManager timerManager) {
        // NotificationManager shares the one TimerManager with the ad manager.
        return new NotificationManager(timerManager);
    }

    @Singleton
    TimerManager provideTimerManager() {
        return new TimerManager();
    }

    @Singleton
    Files provideFilesModule() {
        return new AndroidFiles();
    }

    @Singleton
    MemoryLruCache provideGAMemoryCache() {
        // First of the image pipeline bindings: an in-memory LRU cache, a read-only disk cache and
        // a DownloadManager, which GAImageRepository combines below.
        return new MemoryLruCache();
    }

    @Singleton
    ReadonlyDiskCache provideGADiskCache(ApplicationBuildInterface buildInterface, Logger log, Files fileModule) {
        // The disk cache reads through the shared Files instance and build info.
        return new ReadonlyDiskCache(buildInterface, log, fileModule);
    }

    @Singleton
    DownloadInterface provideGADownloadInterface(TaskExecutorInterface taskExecutor, ImageDownloadInterface downloadInterface) {
        // The executor's ExecutorService is passed rather than the wrapper, so downloads run on
        // whatever pool that wrapper exposes; the actual fetching is delegated to the
        // AndroidImageDownload binding.
        DownloadManager downloadManager = new DownloadManager(taskExecutor.getExecutorService(), downloadInterface);
        return downloadManager;
    }

    @Singleton
    GAImageRepository provideGAImageRepository(MemoryLruCache memoryCache, ReadonlyDiskCache diskCache, DownloadInterface downloadInterface, Bus bus, Logger log, TaskExecutorInterface taskExecutor) {
        // The constructor takes the executor first, unlike this method's parameter order, so check
        // argument positions when adding or moving a dependency.
        return new GAImageRepository(taskExecutor, memoryCache, diskCache, downloadInterface, bus, log);
    }

    @Singleton
    GiftManager provideGiftManager(LocalizationManager localizationManager, LanguageManager languageManager, Logger logger, GAImageRepository imageRepository) {
        // GiftManager and AchievementManager take the same four inputs, including the one image
        // repository, so gift and achievement images share its caches.
        return new GiftManager(localizationManager, languageManager, logger, imageRepository);
    }

    @Singleton
    AchievementManager provideAchievementManager(LocalizationManager localizationManager, LanguageManager languageManager, Logger logger, GAImageRepository imageRepository) {
        return new AchievementManager(localizationManager, languageManager, logger, imageRepository);
    }

    @Singleton
    CanakOkeyModel provideCanakOkeyModel(Bus bus, UserModel userModel) {
        return new CanakOkeyModel(bus, userModel);
    }

    @Singleton
    KontagentHelper provideKontagentHelper(Logger logger, CanakOkeyModel canakOkeyModel, IZyngaAnalytics zngaAnalytics) {
        // Combines the logger, the game model and the analytics instance from
        // provideZyngaAnalytics, which in turn needs the prefs, device and build data bindings.
        return new KontagentHelper(logger, canakOkeyModel, zngaAnalytics);
    }

    @Singleton
    DeepLinkInterface provideDeepLinkInterface(Logger logger) {
        return new AndroidDeepLink(logger);
    }


    @Singleton
    CampaignStatusInterface provideCampaignStatusInterface(Logger logger, HttpRequestInterface httpRequestInterface) {
        return new CampaignStatusService(logger, httpRequestInterface);
    }

    @Singleton
    CampaignManager provideCampaignManager(
            TaskExecutorInterface taskExecuter,
            LocalizationManager localizationManager,
            Configuration configuration, UserModel userModel,
            Logger logger,
            CampaignStatusInterface campaignStatusService
    ) {

        // Built with a no-argument constructor and filled by six setters; all of them run before
        // the return, so no consumer ever receives a partly configured manager.
        CampaignManager campaignManager = new CampaignManager();
        campaignManager.setGameConfig(configuration);
        campaignManager.setUserModel(userModel);
        campaignManager.setLogger(logger);
        campaignManager.setCampaignStatusService(campaignStatusService);
        campaignManager.setLocalization(localizationManager);
        campaignManager.setTaskExecutor(taskExecuter);

        return campaignManager;
    }

    @Singleton
    public IabInterface provideIabInterface(Bus bus, Logger logger, SessionLogger sessionLogger, PurchaseVerifierInterface purchaseVerifier, ApplicationBuildInterface applicationBuildInterface, HttpRequestInterface httpRequestInterface, TaskExecutorInterface taskExecutor, PreferencesInterface pref) {
        // The string literal and the number 6 are passed to AndroidIab exactly as written, in
        // fixed positions between the logger and the purchase verifier, so argument order here
        // must match the constructor.
        return new AndroidIab(
                bus,
                logger, "QMMFMnERFkoulomK3a4FEUIJEESGEU2EQMMFGkOGEUIEkz4grrWVY2Cpi+Wp3EfI+O7PG40wucgvH8atKM8giBBrnAX96lR/kxIPeHYHmBF1D7rh1E9tim5CXoAaTWNDltfOsbFYWXOx3hG0yxpvrvYoQTZ/iWZZJjMqfyPzt0Z+cmxk5ujC3c+UUZOoTIa7Cu1BjS9/2BoZ4bBhV1AG14sU4UNuT+TSrG4l8fTz2ILO8A5rCFz1t1pX6Lw3dzVJGVEgDDFqqv/ZizLPoty0Hn+zAnmf2JETLFYXDX8xs7cc4As0Q/9GAEQ6ZmH/GfXxKtYLiINwUAMKywpgogjqy6NhTH/lf+93RE7Kn0Gl43AEAzEC3YSDJF6QYZVLAMNepaMHEUEF", 6, purchaseVerifier, sessionLogger, applicationBuildInterface, httpRequestInterface, taskExecutor, pref);
    }


    @Singleton
    public PurchaseVerifierInterface providePurchaseVerifier(Logger logger, HttpRequestInterface httpRequestInterface) {
        // Purchase verification gets its own HTTP-backed verifier, which AndroidIab receives
        // through provideIabInterface.
        return new GooglePlayVerifier(logger, httpRequestInterface);
    }

    @Singleton
    SettingsManager provideSettingsManager(Bus bus, LanguageManager languageManager, Logger log, GDPRServiceInterface gDPRServiceInterface) {
        // SettingsManager receives the GDPR service built from the shared pin, so settings and
        // CCPA both sit on the same GDPRPin instance.
        return new SettingsManager(bus, languageManager, log, gDPRServiceInterface);
    }

    @Singleton
    LayoutViewManager provideLayoutViewManager(Logger log) {
        return new LayoutViewManager(log) ;
    }

    @Singleton LoyaltyManager provideLoyaltyManager() {
        return new LoyaltyManager();
    }

    @Singleton
    CrashlyticsInterface provideCrashlyticsImpl(){
        // One crash reporter instance is shared by the message factory, guest login, idle and
        // partner managers.
        return new CrashlyticsImpl();
    }

    @Singleton
    public AdmobManager provideAdmobManager(SessionLogger sessionLogger, Logger logger, AdmobBackendService admobBackendService) {
        // Builds the main AdmobManager from the same three inputs as
        // provideAdmobManagerForDailyBonus; the two differ only in the concrete class they
        // construct.
        return new AdmobManagerAndroid(sessionLogger, logger, admobBackendService);
    }

    @Singleton
    public AdmobBackendService provideAdmobBackendService(SessionLogger sessionLogger, Logger logger, HttpRequestInterface httpRequestInterface) {
        // The backend service is shared by both AdmobManager variants.
        return new AdmobBackendServiceImpl(sessionLogger, logger, httpRequestInterface);
    }

    @Singleton
    public AdsInterface provideAdsInterface(
            Configuration configuration,
            UserModel userModel,
            TimerManager timerManager,
            ApplicationBuildInterface applicationBuildInterface,
            SystemTimeInterface timeInterface,
            HttpRequestInterface httpRequestInterface,
            PreferencesInterface preferencesInterface,
            Logger logger,
            Bus bus

    ) {
        // Arguments are passed in a different order from this method's parameter list, timer and
        // clock first and configuration last, so keep the mapping aligned when changing either
        // signature.
        return new CanakAdManager(
                timerManager, timeInterface,
                httpRequestInterface, preferencesInterface,
                logger, applicationBuildInterface,
                bus, userModel, configuration);
    }

    @Singleton
    public ChartboostInterface provideChartboostInterface(Bus bus, ChartboostDelegate delegate) {
        // ChartboostAndroid needs the delegate, and the delegate needs AdsInterface, so the full
        // ad manager is built before either Chartboost object.
        return new ChartboostAndroid(bus, delegate);
    }

    @Singleton
    public ChartboostDelegate provideChartboostDelegate(Logger logger, AdsInterface adsInterface) {
        // The delegate receives the ad manager, which gives Chartboost callbacks a route back into
        // ad handling.
        return new CanakOkeyChartboostDelegate(logger, adsInterface);
    }

    @Singleton
    public SystemTimeInterface provideTimeInterface() {
        // Anonymous implementation reading the wall clock; the ad manager is its only consumer
        // here, so replacing this binding changes the time source for ad handling alone.
        return new SystemTimeInterface() {
            @Override
            public long currentTimeMillis() {
                return System.currentTimeMillis();
            }
        };
    }

    @Singleton
    public GpgsLoginInterface provideGpgsLoginInterface() {
        return new GpgsLogin() ;
    }


    @Singleton
    public DeviceIdSupport provideDeviceIdSupport(UUIdInterface uuid, PreferencesInterface prefs) {
        // The device id support combines the UUID generator with preferences, which gives it a
        // place to keep a generated id.
        return new DeviceIdSupportImpl(uuid, prefs);
    }

    @Singleton
    public GuestLoginBackend provideGuestLoginBackend(Configuration configuration, HttpRequestInterface httpRequestInterface, Logger logger) {
        // The guest login backend reaches the server through the shared HTTP client and reads the
        // shared Configuration.
        return new GuestLoginBackendImpl(configuration, httpRequestInterface, logger);
    }

    @Singleton
    public GuestLoginManager provideGuestLoginManager(
            GpgsLoginInterface gpgsLogin,
            GuestLoginBackend backend,
            DeviceIdSupport deviceIdSupport,
            SessionLogger sessionLogger,
            Logger logger,
            PreferencesInterface prefs,
            CrashlyticsInterface crashlytics) {
        // The constructor expects prefs before the session logger, unlike this method's parameter
        // order, so watch argument positions here.
        return new GuestLoginManager(gpgsLogin, backend, deviceIdSupport, prefs, sessionLogger, logger, crashlytics);
    }

    @Singleton
    public IdleManager provideIdleManager(Messenger messenger, CrashlyticsInterface crashlyticsInterface) {
        // IdleManager is the only method here that takes a Messenger.
        return new IdleManager(messenger, crashlyticsInterface);
    }

    @Singleton
    public GDPRServiceInterface proivdeGDPRManagerInterface(GDPRPinInterface gdpr) {

        // Only the pin is injected; a new GDPRView is created inside this call and is not shared
        // with anything else.
        return new GDPRService(gdpr,new GDPRView());
    }

    @Singleton
    public GDPRPinInterface proivdeGDPRPin(HttpRequestInterface http, Logger log) {

        // The one GDPRPin built here is handed to both the GDPR service and CCPA.
        return new GDPRPin(http, log);
    }

    @Singleton
    public IEOS provideEOS(HttpRequestInterface http, Logger logger) {
        return new AndroidEOS(http, logger);
    }

    @Singleton
    public ICCPA provideCCPA(ICCPACache ccpaCache, GDPRPinInterface pin, AndroidUtilsInterface utils, Logger logger) {
        // CCPA combines its cache, the shared GDPR pin, the Android utilities and the logger.
        return new AndroidCCPA(ccpaCache, pin,utils, logger);
    }

    @Singleton
    public ICCPACache provideCCPACache(Logger logger) {
        return new AndroidCCPACache(logger);
    }

    @Singleton
    public CampaignInterface provideCampaignInterface() {
        return new CampaignAndroid();
    }

    @Singleton
    public IPrefs providePrefs() {
        return new AndroidPrefs();
    }

    @Singleton
    public IDeviceData provideDeviceData() {
        return new AndroidDeviceData();
    }

    @Singleton
    public IBuildData provideBuildData() {
        return new AndroidBuildData();
    }


    @Singleton
    public IZyngaAnalytics provideZyngaAnalytics(IPrefs prefs, IDeviceData deviceData, IBuildData buildData) {
        // The prefs, device data and build data are each set on the builder before safeBuild is
        // called with false.
        return new ZyngaAnalyticsAndroid.Builder().prefs(prefs)
                .deviceData(deviceData)
                .buildData(buildData)
                .safeBuild(false);
    }

    @Singleton
    public AdmobManager provideAdmobManagerForDailyBonus(SessionLogger sessionLogger, Logger logger, AdmobBackendService admobBackendService) {
        // Daily-bonus variant of AdmobManager, built from the same session logger, logger and
        // backend service as provideAdmobManager.
        return new AdmobManagerAndroidForDailyBonus(sessionLogger, logger, admobBackendService);
    }

    @Singleton
    public LocalTriggeredNotificationInterface provideLocalTriggeredNotification() {
        return new AndroidTriggeredNotification();
    }

    @Singleton
    public PartnerManager providePartnerManager(Bus bus, Configuration configuration, HttpRequestInterface httpRequestInterface, ImageRepository imageRepository, SessionLogger sessionLogger, Logger logger, CrashlyticsInterface crashlyticsInterface) {
        // PartnerManager takes an ImageRepository together with the shared Configuration, HTTP
        // client, Bus and crash reporter.
        return new PartnerManager(bus, configuration, httpRequestInterface, imageRepository, sessionLogger, logger, crashlyticsInterface);
    }

    @Singleton
    ImageDownloadInterface provideImageDownloadInterface(HttpRequestInterface httpInterface, ApplicationBuildInterface buildInterface, Logger log) {
        // AndroidImageDownload does the fetching for the DownloadManager above, using the HTTP
        // client and build info.
        return new AndroidImageDownload(httpInterface, buildInterface,log);
    }


}
