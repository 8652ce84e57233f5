/*
 * Hands a Dagger 1 object graph one singleton binding for each service that CanakOkeyAndroidModule
 * provides, so the graph can build those services without reflecting over the module. getBindings
 * registers one nested ProvidesBinding adapter per key. The linker then calls each adapter's
 * attach to look up the bindings of the values its module method needs, and getDependencies to
 * report them for validation; get later calls the matching module method with the resolved values.
 * Every adapter keeps the one module object passed to getBindings, so all provided services come
 * from that instance. Several requested keys, such as the Otto Bus, SessionLogger,
 * PreferencesInterface and HttpRequestInterface, are never contributed here and must be resolved
 * from elsewhere in the graph.
 */
package net.renroria.mobile.canakokey.android;

import com.chartboost.sdk.ChartboostDelegate;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.alert.AlertInterface;
import net.renroria.mobile.android.apprating.AppRatingInterface;
import net.renroria.mobile.android.apptracking.AdjustInterface;
import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.ccpa.ICCPA;
import net.renroria.mobile.android.ccpa.cache.ICCPACache;
import net.renroria.mobile.android.common.BaseModule;
import net.renroria.mobile.android.common.util.AndroidUtilsInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.uuid.UUIdInterface;
import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.deeplink.DeepLinkInterface;
import net.renroria.mobile.android.eos.IEOS;
import net.renroria.mobile.android.facebook.FacebookInterface;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.gdpr.GDPRServiceInterface;
import net.renroria.mobile.android.gdpr.pin.GDPRPinInterface;
import net.renroria.mobile.android.gpgs.login.GpgsLoginInterface;
import net.renroria.mobile.android.image.DownloadInterface;
import net.renroria.mobile.android.image.ImageDownloadInterface;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.image.MemoryLruCache;
import net.renroria.mobile.android.image.ReadonlyDiskCache;
import net.renroria.mobile.android.inappbilling.FraudControlInterface;
import net.renroria.mobile.android.inappbilling.IabInterface;
import net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusInterface;
import net.renroria.mobile.android.inappbilling.payerquery.PayerQueryService;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.localization.LanguageManager;
import net.renroria.mobile.android.localization.LocalizationManager;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.mobilemessage.MobileMessageInterface;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.Messenger;
import net.renroria.mobile.android.net.NetModule;
import net.renroria.mobile.android.net.NetworkInterface;
import net.renroria.mobile.android.net.protocol.MessageFactoryInterface;
import net.renroria.mobile.android.notification.NotificationInterface;
import net.renroria.mobile.android.notification.push.PushNotificationInterface;
import net.renroria.mobile.android.screenshot.ScreenshotInterface;
import net.renroria.mobile.android.sound.AudioPlayer;
import net.renroria.mobile.android.spinner.SpinnerInterface;
import net.renroria.mobile.android.util.SystemTimeInterface;
import net.renroria.mobile.android.util.timer.TimerManager;
import net.renroria.mobile.android.ztrack.IZyngaAnalytics;
import net.renroria.mobile.android.ztrack.builddata.IBuildData;
import net.renroria.mobile.android.ztrack.device.IDeviceData;
import net.renroria.mobile.android.ztrack.prefs.IPrefs;
import net.renroria.mobile.canakokey.core.IdleManager;
import net.renroria.mobile.canakokey.core.achievement.AchievementManager;
import net.renroria.mobile.canakokey.core.ads.AdsInterface;
import net.renroria.mobile.canakokey.core.ads.ChartboostInterface;
import net.renroria.mobile.canakokey.core.audio.AudioManager;
import net.renroria.mobile.canakokey.core.campaign.CampaignInterface;
import net.renroria.mobile.canakokey.core.campaigns.CampaignManager;
import net.renroria.mobile.canakokey.core.configuration.Configuration;
import net.renroria.mobile.canakokey.core.gift.GiftManager;
import net.renroria.mobile.canakokey.core.guestlogin.DeviceIdSupport;
import net.renroria.mobile.canakokey.core.guestlogin.GuestLoginBackend;
import net.renroria.mobile.canakokey.core.guestlogin.GuestLoginManager;
import net.renroria.mobile.canakokey.core.model.CanakOkeyModel;
import net.renroria.mobile.canakokey.core.model.UserModel;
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
import net.renroria.mobile.canakokey.core.util.ScreenFactoryInterface;
import net.renroria.mobile.canakokey.core.util.SettingsManager;
import net.renroria.mobile.canakokey.core.util.TableInvitationManager;
import net.renroria.mobile.canakokey.core.video.AdmobBackendService;
import net.renroria.mobile.canakokey.core.video.AdmobManager;
import net.renroria.mobile.core.ui.logic.TimeChestWithDropdownManager;

/**
 * Registers the provider methods of {@link CanakOkeyAndroidModule} as Dagger bindings.
 */
public final class CanakOkeyAndroidModule$$ModuleAdapter extends ModuleAdapter<CanakOkeyAndroidModule> {
  /**
   * Members-injection keys for the two classes this module declares as entry points. The
   * "members/" prefix asks the graph to inject fields and methods of an instance that already
   * exists, rather than construct one. Dagger checks at validation that everything these two
   * classes need can be reached from the graph.
   */
  private static final String[] INJECTS = {
      "members/net.renroria.mobile.canakokey.android.CanakOkeyActivity",
      "members/net.renroria.mobile.canakokey.core.CanakOkey",
  };
  /**
   * Empty, so no class has its static fields filled from this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  /**
   * Modules that join the graph whenever this one is used, so their bindings link alongside the
   * ones below. Because the constructor sets overrides, a key bound both here and by another
   * module resolves to the binding from this module.
   */
  private static final Class<?>[] INCLUDES = {
      BaseModule.class,
      NetModule.class,
  };

  /**
   * Called when the graph is given the module class instead of an instance, so
   * CanakOkeyAndroidModule needs an accessible no-argument constructor. Whichever object is used
   * becomes the one handed to getBindings and shared by every adapter.
   */
  @Override public CanakOkeyAndroidModule newModule() {
    return new CanakOkeyAndroidModule();
  }

  /**
   * The flags follow ModuleAdapter's parameter order. overrides=true lets these bindings replace
   * same-key bindings from other modules. complete=false lets validation pass even though some
   * requested keys are bound only outside this module. library=true stops the graph from reporting
   * bindings here that nothing injects.
   */
  public CanakOkeyAndroidModule$$ModuleAdapter() {
    super(CanakOkeyAndroidModule.class, INJECTS, STATIC_INJECTIONS,
        true /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override public void getBindings(BindingsGroup map, CanakOkeyAndroidModule module) {
    map.contributeProvidesBinding("net.renroria.mobile.android.net.NetworkInterface", new ProvideNetworkInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.log.Logger", new LoggerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.localization.LocalizationManager", new LocalizationManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.facebook.FacebookInterface", new FacebookProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.common.uuid.UUIdInterface", new UuidProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.net.protocol.MessageFactoryInterface", new ProvideMessageFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.util.ScreenFactoryInterface", new ProvideScreenFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.sound.AudioPlayer", new ProvideAudioPlayerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.crypto.CryptInterface", new CryptInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.model.UserModel", new UserModelProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.audio.AudioManager", new ProvideAudioManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.util.FriendManager", new ProvideFriendManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.util.ResponseLogger", new ProvideResponseLoggerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.mobilemessage.MobileMessageInterface", new MobileMessageInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.inappbilling.FraudControlInterface", new ProvideFraudControlInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", new TaskExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.configuration.Configuration", new ProvideConfigurationProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.localization.LanguageManager", new LanguageManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.spinner.SpinnerInterface", new SpinnerInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.alert.AlertInterface", new ProvideAlertInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.core.ui.logic.TimeChestWithDropdownManager", new ProvideTimeChestDropdownManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.screenshot.ScreenshotInterface", new ProvideScreenshotInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.notification.push.PushNotificationInterface", new ProvidePushNotificationInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.apprating.AppRatingInterface", new AppRaterProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.notification.NotificationInterface", new ProvideNotificationServiceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.partner.PartnerInterface", new ProvidePartnerInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.inappbilling.payerquery.PayerQueryService", new ProvidePayerQueryServiceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.util.TableInvitationManager", new TableInvitationManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.apptracking.AdjustInterface", new ProvideAdjustInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.util.AdjustHelper", new ProvideAdjustHelperProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.common.util.AndroidUtilsInterface", new ProvideAndroidUtilsProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.util.NotificationManager", new NotificationManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.util.timer.TimerManager", new ProvideTimerManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.file.Files", new ProvideFilesModuleProvidesAdapter(module));
    // The four image keys that start here carry a @Named qualifier, so they stay separate from any
    // unqualified MemoryLruCache, ReadonlyDiskCache, DownloadInterface or image repository
    // binding. Callers must request them with the same name, as
    // ProvideGAImageRepositoryProvidesAdapter does.
    map.contributeProvidesBinding("@javax.inject.Named(value=gaMemoryCache)/net.renroria.mobile.android.image.MemoryLruCache", new ProvideGAMemoryCacheProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=gaDiskCache)/net.renroria.mobile.android.image.ReadonlyDiskCache", new ProvideGADiskCacheProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=gaDownloadInterface)/net.renroria.mobile.android.image.DownloadInterface", new ProvideGADownloadInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=gaImageRepository)/net.renroria.mobile.canakokey.core.util.GAImageRepository", new ProvideGAImageRepositoryProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.gift.GiftManager", new ProvideGiftManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.achievement.AchievementManager", new ProvideAchievementManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.model.CanakOkeyModel", new ProvideCanakOkeyModelProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.util.KontagentHelper", new ProvideKontagentHelperProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.deeplink.DeepLinkInterface", new ProvideDeepLinkInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusInterface", new ProvideCampaignStatusInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.campaigns.CampaignManager", new ProvideCampaignManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.inappbilling.IabInterface", new ProvideIabInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface", new ProvidePurchaseVerifierProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.util.SettingsManager", new ProvideSettingsManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.util.LayoutViewManager", new ProvideLayoutViewManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.util.LoyaltyManager", new ProvideLoyaltyManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface", new ProvideCrashlyticsImplProvidesAdapter(module));
    // First of two AdmobManager bindings. This key and admobManagerForDailyBonus share a type and
    // differ only in their @Named value. That difference keeps the two keys distinct, so each is
    // cached as a separate singleton.
    map.contributeProvidesBinding("@javax.inject.Named(value=admobManagerDefault)/net.renroria.mobile.canakokey.core.video.AdmobManager", new ProvideAdmobManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.video.AdmobBackendService", new ProvideAdmobBackendServiceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.ads.AdsInterface", new ProvideAdsInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.ads.ChartboostInterface", new ProvideChartboostInterfaceProvidesAdapter(module));
    // Keyed by the Chartboost SDK type's full name. ProvideChartboostInterfaceProvidesAdapter
    // requests exactly this key, and this delegate needs AdsInterface. Building the Chartboost
    // interface therefore also builds the ads service if nothing has built it yet.
    map.contributeProvidesBinding("com.chartboost.sdk.ChartboostDelegate", new ProvideChartboostDelegateProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.util.SystemTimeInterface", new ProvideTimeInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.gpgs.login.GpgsLoginInterface", new ProvideGpgsLoginInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.guestlogin.DeviceIdSupport", new ProvideDeviceIdSupportProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.guestlogin.GuestLoginBackend", new ProvideGuestLoginBackendProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.guestlogin.GuestLoginManager", new ProvideGuestLoginManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.IdleManager", new ProvideIdleManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.gdpr.GDPRServiceInterface", new ProivdeGDPRManagerInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.gdpr.pin.GDPRPinInterface", new ProivdeGDPRPinProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.eos.IEOS", new ProvideEOSProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.ccpa.ICCPA", new ProvideCCPAProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.ccpa.cache.ICCPACache", new ProvideCCPACacheProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.campaign.CampaignInterface", new ProvideCampaignInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.ztrack.prefs.IPrefs", new ProvidePrefsProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.ztrack.device.IDeviceData", new ProvideDeviceDataProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.ztrack.builddata.IBuildData", new ProvideBuildDataProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.ztrack.IZyngaAnalytics", new ProvideZyngaAnalyticsProvidesAdapter(module));
    // Shares AdmobManager's type and all three dependencies with the admobManagerDefault binding,
    // but calls a different module method, provideAdmobManagerForDailyBonus.
    map.contributeProvidesBinding("@javax.inject.Named(value=admobManagerForDailyBonus)/net.renroria.mobile.canakokey.core.video.AdmobManager", new ProvideAdmobManagerForDailyBonusProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.util.LocalTriggeredNotificationInterface", new ProvideLocalTriggeredNotificationProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.canakokey.core.partner.PartnerManager", new ProvidePartnerManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.image.ImageDownloadInterface", new ProvideImageDownloadInterfaceProvidesAdapter(module));
  }

  /**
   * Binding for NetworkInterface. Like every adapter in this class, it extends ProvidesBinding,
   * which the linker drives through attach, getDependencies and get. It also implements
   * javax.inject.Provider, so the same object can be handed out wherever a Provider of this type
   * is injected.
   */
  public static final class ProvideNetworkInterfaceProvidesAdapter
      extends ProvidesBinding<NetworkInterface>
      implements Provider<NetworkInterface> {
    /**
     * The shared module whose provider method get calls. It is set once in the constructor and
     * never reassigned.
     */
    private final CanakOkeyAndroidModule module;
    /**
     * Assigned only in attach, so it is null until the linker has attached this binding. Calling
     * get before attach would throw NullPointerException.
     */
    private Binding<Logger> logger;

    public ProvideNetworkInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      // The super arguments are: the key this binding provides; singleton=true, so the linker
      // wraps it and every request after the first gets the first result; and the module class
      // name and method name the binding uses to describe itself.
      super("net.renroria.mobile.android.net.NetworkInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideNetworkInterface");
      this.module = module;
      // Marks this binding as a library binding, matching the module-wide flag, so validation
      // stays quiet when nothing injects NetworkInterface.
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // requestBinding returns a Binding<?> for the key, with the module class recorded as the one
      // that needs it and this adapter's class loader used to load the type. The cast is unchecked
      // because of erasure. A key bound to some other type therefore fails only later, with
      // ClassCastException, when get passes the value on.
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the Logger binding lets the graph detect missing keys and dependency cycles
      // before anything is built. injectMembersBindings stays untouched because a provider method
      // receives ready values, not objects waiting for member injection.
      getBindings.add(logger);
    }

    @Override public NetworkInterface get() {
      // Resolves the Logger before calling the module. The first resolution may build the Logger
      // through LoggerProvidesAdapter; every later one returns that same cached instance.
      return module.provideNetworkInterface(logger.get());
    }
  }

  /**
   * Binding for Logger. It has no dependencies, so it overrides neither attach nor
   * getDependencies, and the base versions, which request nothing, apply. Logger is the key most
   * often requested by the other adapters here, so this binding sits at the root of most of their
   * dependency chains.
   */
  public static final class LoggerProvidesAdapter
      extends ProvidesBinding<Logger>
      implements Provider<Logger> {
    private final CanakOkeyAndroidModule module;

    public LoggerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.log.Logger", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "logger");
      this.module = module;
      setLibrary(true);
    }

    @Override public Logger get() {
      // Calls the module with no arguments. As a singleton, the first result becomes the Logger
      // that every adapter in this class receives, whether its field is named logger or log.
      return module.logger();
    }
  }

  /**
   * Binding for LocalizationManager, built from the Files service and the Logger. LanguageManager,
   * GiftManager, AchievementManager and CampaignManager all request this key. The first of them to
   * be built therefore also causes Files to be created.
   */
  public static final class LocalizationManagerProvidesAdapter
      extends ProvidesBinding<LocalizationManager>
      implements Provider<LocalizationManager> {
    private final CanakOkeyAndroidModule module;
    private Binding<Files> fileModule;
    private Binding<Logger> logger;

    public LocalizationManagerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.localization.LocalizationManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "localizationManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // The field is named fileModule but looks up the Files key; only the key string decides
      // which binding is found.
      fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(fileModule);
      getBindings.add(logger);
    }

    @Override public LocalizationManager get() {
      // Arguments follow the module method's parameter order: files, then logger. Because the two
      // types differ, swapping them would be caught at compile time rather than at runtime.
      return module.localizationManager(fileModule.get(), logger.get());
    }
  }

  /**
   * Binding for FacebookInterface, which needs four services. Two of them, the Otto Bus and
   * SessionLogger, are not contributed by this class and are resolved from elsewhere in the graph.
   */
  public static final class FacebookProvidesAdapter
      extends ProvidesBinding<FacebookInterface>
      implements Provider<FacebookInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<Bus> bus;
    private Binding<Logger> logger;
    private Binding<TaskExecutorInterface> taskExecutor;
    private Binding<SessionLogger> sessionLogger;

    public FacebookProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.facebook.FacebookInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "facebook");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // The event bus is keyed by Otto's class name com.squareup.otto.Bus. Whatever binding
      // answers that key is the bus every adapter here receives, so they all share one bus if it
      // is a singleton.
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(logger);
      getBindings.add(taskExecutor);
      getBindings.add(sessionLogger);
    }

    @Override public FacebookInterface get() {
      // All four values are resolved before the module runs. If any of them fails to build, the
      // facebook method is never entered.
      return module.facebook(bus.get(), logger.get(), taskExecutor.get(), sessionLogger.get());
    }
  }

  /**
   * Binding for UUIdInterface, with no dependencies. AdjustInterface and DeviceIdSupport both
   * request it, so as a singleton they share one UUID service.
   */
  public static final class UuidProvidesAdapter
      extends ProvidesBinding<UUIdInterface>
      implements Provider<UUIdInterface> {
    private final CanakOkeyAndroidModule module;

    public UuidProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.common.uuid.UUIdInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "uuid");
      this.module = module;
      setLibrary(true);
    }

    @Override public UUIdInterface get() {
      return module.uuid();
    }
  }

  /**
   * Binding for MessageFactoryInterface. It depends on CrashlyticsInterface, which is contributed
   * much later in getBindings; the lookup still succeeds because attach runs only after every
   * binding has been registered.
   */
  public static final class ProvideMessageFactoryProvidesAdapter
      extends ProvidesBinding<MessageFactoryInterface>
      implements Provider<MessageFactoryInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<Logger> logger;
    private Binding<SessionLogger> sessionLogger;
    private Binding<CrashlyticsInterface> crashlyticsInterface;

    public ProvideMessageFactoryProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.net.protocol.MessageFactoryInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideMessageFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      crashlyticsInterface = (Binding<CrashlyticsInterface>) linker.requestBinding("net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(sessionLogger);
      getBindings.add(crashlyticsInterface);
    }

    @Override public MessageFactoryInterface get() {
      // Passes logger, session logger and crash-reporting service in the module method's parameter
      // order; that order decides which value reaches which parameter.
      return module.provideMessageFactory(logger.get(), sessionLogger.get(), crashlyticsInterface.get());
    }
  }

  /**
   * Binding for ScreenFactoryInterface. It has no dependencies, so the inherited attach and
   * getDependencies do nothing, and get goes straight to the module.
   */
  public static final class ProvideScreenFactoryProvidesAdapter
      extends ProvidesBinding<ScreenFactoryInterface>
      implements Provider<ScreenFactoryInterface> {
    private final CanakOkeyAndroidModule module;

    public ProvideScreenFactoryProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.util.ScreenFactoryInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideScreenFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override public ScreenFactoryInterface get() {
      return module.provideScreenFactory();
    }
  }

  /**
   * Binding for AudioPlayer, which needs only the Logger. It is a different type and key from
   * AudioManager further down, so the two never stand in for each other.
   */
  public static final class ProvideAudioPlayerProvidesAdapter
      extends ProvidesBinding<AudioPlayer>
      implements Provider<AudioPlayer> {
    private final CanakOkeyAndroidModule module;
    private Binding<Logger> logger;

    public ProvideAudioPlayerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.sound.AudioPlayer", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideAudioPlayer");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
    }

    @Override public AudioPlayer get() {
      return module.provideAudioPlayer(logger.get());
    }
  }

  /**
   * Binding for CryptInterface. Its single dependency, SessionLogger, is never contributed by this
   * class and must resolve from elsewhere in the graph.
   */
  public static final class CryptInterfaceProvidesAdapter
      extends ProvidesBinding<CryptInterface>
      implements Provider<CryptInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<SessionLogger> sessionLogger;

    public CryptInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.crypto.CryptInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "cryptInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sessionLogger);
    }

    @Override public CryptInterface get() {
      // Passes the resolved SessionLogger straight into the module method.
      return module.cryptInterface(sessionLogger.get());
    }
  }

  /**
   * Binding for UserModel, which takes the event bus. CanakOkeyModel, CampaignManager and
   * AdsInterface all request this key, so as a singleton they all see the same user model object.
   */
  public static final class UserModelProvidesAdapter
      extends ProvidesBinding<UserModel>
      implements Provider<UserModel> {
    private final CanakOkeyAndroidModule module;
    private Binding<Bus> bus;

    public UserModelProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.model.UserModel", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "userModel");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
    }

    @Override public UserModel get() {
      // The bus is resolved first, so whichever binding answers the Bus key is built before the
      // user model.
      return module.userModel(bus.get());
    }
  }

  /**
   * Binding for AudioManager, built from SettingsManager and the Logger. Its dependency chain runs
   * through SettingsManager to LanguageManager and GDPRServiceInterface, so it is one of the
   * deeper chains in this class.
   */
  public static final class ProvideAudioManagerProvidesAdapter
      extends ProvidesBinding<AudioManager>
      implements Provider<AudioManager> {
    private final CanakOkeyAndroidModule module;
    private Binding<Logger> logger;
    private Binding<SettingsManager> settingsManager;

    public ProvideAudioManagerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.audio.AudioManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideAudioManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // The two requests are in a different order from the field declarations. This has no effect,
      // because each requestBinding is independent and get alone fixes the argument order.
      settingsManager = (Binding<SettingsManager>) linker.requestBinding("net.renroria.mobile.canakokey.core.util.SettingsManager", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(settingsManager);
      getBindings.add(logger);
    }

    @Override public AudioManager get() {
      // Resolving settingsManager first can build a whole chain if none of it exists yet:
      // LocalizationManager and Files for LanguageManager, then GDPRPinInterface for
      // GDPRServiceInterface, then SettingsManager itself. Only after that does the module method
      // receive both values.
      return module.provideAudioManager(settingsManager.get(), logger.get());
    }
  }

  /**
   * Binding for FriendManager, which depends only on the event bus.
   */
  public static final class ProvideFriendManagerProvidesAdapter
      extends ProvidesBinding<FriendManager>
      implements Provider<FriendManager> {
    private final CanakOkeyAndroidModule module;
    private Binding<Bus> bus;

    public ProvideFriendManagerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.util.FriendManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideFriendManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
    }

    @Override public FriendManager get() {
      return module.provideFriendManager(bus.get());
    }
  }

  /**
   * Binding for ResponseLogger, built from the SessionLogger key that this class never binds.
   */
  public static final class ProvideResponseLoggerProvidesAdapter
      extends ProvidesBinding<ResponseLogger>
      implements Provider<ResponseLogger> {
    private final CanakOkeyAndroidModule module;
    private Binding<SessionLogger> sessionLogger;

    public ProvideResponseLoggerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.util.ResponseLogger", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideResponseLogger");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sessionLogger);
    }

    @Override public ResponseLogger get() {
      return module.provideResponseLogger(sessionLogger.get());
    }
  }

  /**
   * Binding for MobileMessageInterface, built from the event bus and the Logger.
   */
  public static final class MobileMessageInterfaceProvidesAdapter
      extends ProvidesBinding<MobileMessageInterface>
      implements Provider<MobileMessageInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<Bus> bus;
    private Binding<Logger> logger;

    public MobileMessageInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.mobilemessage.MobileMessageInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "mobileMessageInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(logger);
    }

    @Override public MobileMessageInterface get() {
      // The bus argument comes before the logger, matching mobileMessageInterface's parameter
      // order.
      return module.mobileMessageInterface(bus.get(), logger.get());
    }
  }

  /**
   * Binding for FraudControlInterface. It needs the Logger and the HttpRequestInterface key, which
   * is not contributed here and is resolved from the rest of the graph.
   */
  public static final class ProvideFraudControlInterfaceProvidesAdapter
      extends ProvidesBinding<FraudControlInterface>
      implements Provider<FraudControlInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<Logger> logger;
    private Binding<HttpRequestInterface> httpRequestInterface;

    public ProvideFraudControlInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.inappbilling.FraudControlInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideFraudControlInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(httpRequestInterface);
    }

    @Override public FraudControlInterface get() {
      return module.provideFraudControlInterface(logger.get(), httpRequestInterface.get());
    }
  }

  /**
   * Binding for TaskExecutorInterface, which needs only the Logger. FacebookInterface,
   * AppRatingInterface, the named GA download and image repository bindings, CampaignManager and
   * IabInterface all request this key and share its single instance.
   */
  public static final class TaskExecutorProvidesAdapter
      extends ProvidesBinding<TaskExecutorInterface>
      implements Provider<TaskExecutorInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<Logger> logger;

    public TaskExecutorProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.common.util.TaskExecutorInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "taskExecutor");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
    }

    @Override public TaskExecutorInterface get() {
      // The first call builds the executor that every later request receives, because the binding
      // is marked singleton.
      return module.taskExecutor(logger.get());
    }
  }

  /**
   * Binding for Configuration, with no dependencies. CampaignManager, AdsInterface,
   * GuestLoginBackend and PartnerManager read it, so all of them see one configuration object.
   */
  public static final class ProvideConfigurationProvidesAdapter
      extends ProvidesBinding<Configuration>
      implements Provider<Configuration> {
    private final CanakOkeyAndroidModule module;

    public ProvideConfigurationProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.configuration.Configuration", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideConfiguration");
      this.module = module;
      setLibrary(true);
    }

    @Override public Configuration get() {
      return module.provideConfiguration();
    }
  }

  /**
   * Binding for LanguageManager, built from LocalizationManager, which is bound in this class, and
   * PreferencesInterface, which is not. GiftManager, AchievementManager and SettingsManager all
   * request this key.
   */
  public static final class LanguageManagerProvidesAdapter
      extends ProvidesBinding<LanguageManager>
      implements Provider<LanguageManager> {
    private final CanakOkeyAndroidModule module;
    private Binding<LocalizationManager> localizationManager;
    private Binding<PreferencesInterface> preferencesInterface;

    public LanguageManagerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.localization.LanguageManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "languageManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      localizationManager = (Binding<LocalizationManager>) linker.requestBinding("net.renroria.mobile.android.localization.LocalizationManager", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      preferencesInterface = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(localizationManager);
      getBindings.add(preferencesInterface);
    }

    @Override public LanguageManager get() {
      // Resolving localizationManager first may create Files and LocalizationManager before the
      // preferences service is fetched.
      return module.languageManager(localizationManager.get(), preferencesInterface.get());
    }
  }

  /**
   * Binding for SpinnerInterface; the module method takes no arguments.
   */
  public static final class SpinnerInterfaceProvidesAdapter
      extends ProvidesBinding<SpinnerInterface>
      implements Provider<SpinnerInterface> {
    private final CanakOkeyAndroidModule module;

    public SpinnerInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.spinner.SpinnerInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "spinnerInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public SpinnerInterface get() {
      return module.spinnerInterface();
    }
  }

  /**
   * Binding for AlertInterface; the module method takes no arguments.
   */
  public static final class ProvideAlertInterfaceProvidesAdapter
      extends ProvidesBinding<AlertInterface>
      implements Provider<AlertInterface> {
    private final CanakOkeyAndroidModule module;

    public ProvideAlertInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.alert.AlertInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideAlertInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public AlertInterface get() {
      return module.provideAlertInterface();
    }
  }

  /**
   * Binding for TimeChestWithDropdownManager, a type from the core.ui.logic package rather than
   * this game's own packages. The module method takes no arguments.
   */
  public static final class ProvideTimeChestDropdownManagerProvidesAdapter
      extends ProvidesBinding<TimeChestWithDropdownManager>
      implements Provider<TimeChestWithDropdownManager> {
    private final CanakOkeyAndroidModule module;

    public ProvideTimeChestDropdownManagerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.core.ui.logic.TimeChestWithDropdownManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideTimeChestDropdownManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public TimeChestWithDropdownManager get() {
      return module.provideTimeChestDropdownManager();
    }
  }

  /**
   * Binding for ScreenshotInterface, built from the Logger, the HTTP request service and the Files
   * service bound here.
   */
  public static final class ProvideScreenshotInterfaceProvidesAdapter
      extends ProvidesBinding<ScreenshotInterface>
      implements Provider<ScreenshotInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<Logger> logger;
    private Binding<HttpRequestInterface> httpRequestInterface;
    private Binding<Files> files;

    public ProvideScreenshotInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.screenshot.ScreenshotInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideScreenshotInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      files = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(httpRequestInterface);
      getBindings.add(files);
    }

    @Override public ScreenshotInterface get() {
      // Passes logger, HTTP service and files in that order, matching provideScreenshotInterface's
      // parameter list.
      return module.provideScreenshotInterface(logger.get(), httpRequestInterface.get(), files.get());
    }
  }

  /**
   * Binding for PushNotificationInterface. Its Logger field is named log, and both
   * PreferencesInterface and ApplicationBuildInterface resolve from outside this class.
   */
  public static final class ProvidePushNotificationInterfaceProvidesAdapter
      extends ProvidesBinding<PushNotificationInterface>
      implements Provider<PushNotificationInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<Logger> log;
    private Binding<PreferencesInterface> preferencesInterface;
    private Binding<ApplicationBuildInterface> buildInterface;

    public ProvidePushNotificationInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.notification.push.PushNotificationInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "providePushNotificationInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      preferencesInterface = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(log);
      getBindings.add(preferencesInterface);
      getBindings.add(buildInterface);
    }

    @Override public PushNotificationInterface get() {
      // Argument order is logger, preferences, build information, in line with the module method's
      // signature.
      return module.providePushNotificationInterface(log.get(), preferencesInterface.get(), buildInterface.get());
    }
  }

  /**
   * Binding for AppRatingInterface, which needs five services. One of them, AndroidUtilsInterface,
   * is provided in this class and in turn needs the Logger and ApplicationBuildInterface.
   */
  public static final class AppRaterProvidesAdapter
      extends ProvidesBinding<AppRatingInterface>
      implements Provider<AppRatingInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<PreferencesInterface> preferencesInterface;
    private Binding<TaskExecutorInterface> taskExecutor;
    private Binding<Logger> log;
    private Binding<HttpRequestInterface> httpRequestInterface;
    private Binding<AndroidUtilsInterface> androidUtilsInterface;

    public AppRaterProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.apprating.AppRatingInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "appRater");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      preferencesInterface = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      androidUtilsInterface = (Binding<AndroidUtilsInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.AndroidUtilsInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(preferencesInterface);
      getBindings.add(taskExecutor);
      getBindings.add(log);
      getBindings.add(httpRequestInterface);
      getBindings.add(androidUtilsInterface);
    }

    @Override public AppRatingInterface get() {
      // Five values are resolved in order before the module runs. The AndroidUtilsInterface,
      // resolved last, is the same singleton the CCPA binding receives.
      return module.appRater(preferencesInterface.get(), taskExecutor.get(), log.get(), httpRequestInterface.get(), androidUtilsInterface.get());
    }
  }

  /**
   * Binding for NotificationInterface, built from the Logger and the HTTP request service. It is a
   * separate key from the NotificationManager binding further down, which has a different type and
   * depends on TimerManager instead.
   */
  public static final class ProvideNotificationServiceProvidesAdapter
      extends ProvidesBinding<NotificationInterface>
      implements Provider<NotificationInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<Logger> logger;
    private Binding<HttpRequestInterface> httpRequestInterface;

    public ProvideNotificationServiceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.notification.NotificationInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideNotificationService");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(httpRequestInterface);
    }

    @Override public NotificationInterface get() {
      return module.provideNotificationService(logger.get(), httpRequestInterface.get());
    }
  }

  /**
   * Binding for PartnerInterface, with no dependencies. It is distinct from the PartnerManager key
   * near the end, which needs seven services.
   */
  public static final class ProvidePartnerInterfaceProvidesAdapter
      extends ProvidesBinding<PartnerInterface>
      implements Provider<PartnerInterface> {
    private final CanakOkeyAndroidModule module;

    public ProvidePartnerInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.partner.PartnerInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "providePartnerInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public PartnerInterface get() {
      return module.providePartnerInterface();
    }
  }

  /**
   * Binding for PayerQueryService. The preferences field is named preferences here, but it looks
   * up the same PreferencesInterface key as the other adapters.
   */
  public static final class ProvidePayerQueryServiceProvidesAdapter
      extends ProvidesBinding<PayerQueryService>
      implements Provider<PayerQueryService> {
    private final CanakOkeyAndroidModule module;
    private Binding<HttpRequestInterface> httpRequestInterface;
    private Binding<PreferencesInterface> preferences;
    private Binding<Logger> logger;

    public ProvidePayerQueryServiceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.inappbilling.payerquery.PayerQueryService", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "providePayerQueryService");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      preferences = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(httpRequestInterface);
      getBindings.add(preferences);
      getBindings.add(logger);
    }

    @Override public PayerQueryService get() {
      // Argument order is HTTP service, preferences, logger, which differs from most adapters here
      // where the Logger comes first; it follows providePayerQueryService's own signature.
      return module.providePayerQueryService(httpRequestInterface.get(), preferences.get(), logger.get());
    }
  }

  /**
   * Binding for TableInvitationManager, which needs only the Logger.
   */
  public static final class TableInvitationManagerProvidesAdapter
      extends ProvidesBinding<TableInvitationManager>
      implements Provider<TableInvitationManager> {
    private final CanakOkeyAndroidModule module;
    private Binding<Logger> logger;

    public TableInvitationManagerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.util.TableInvitationManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "tableInvitationManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
    }

    @Override public TableInvitationManager get() {
      return module.tableInvitationManager(logger.get());
    }
  }

  /**
   * Binding for AdjustInterface, built from the Logger, PreferencesInterface and the UUIdInterface
   * singleton provided in this class.
   */
  public static final class ProvideAdjustInterfaceProvidesAdapter
      extends ProvidesBinding<AdjustInterface>
      implements Provider<AdjustInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<Logger> logger;
    private Binding<PreferencesInterface> preferencesInterface;
    private Binding<UUIdInterface> uuIdInterface;

    public ProvideAdjustInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.apptracking.AdjustInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideAdjustInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      preferencesInterface = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      uuIdInterface = (Binding<UUIdInterface>) linker.requestBinding("net.renroria.mobile.android.common.uuid.UUIdInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(preferencesInterface);
      getBindings.add(uuIdInterface);
    }

    @Override public AdjustInterface get() {
      return module.provideAdjustInterface(logger.get(), preferencesInterface.get(), uuIdInterface.get());
    }
  }

  /**
   * Binding for AdjustHelper. Its only dependency is the AdjustInterface binding above, so
   * building the helper first builds AdjustInterface, and through it UUIdInterface and the Logger,
   * if they do not exist yet.
   */
  public static final class ProvideAdjustHelperProvidesAdapter
      extends ProvidesBinding<AdjustHelper>
      implements Provider<AdjustHelper> {
    private final CanakOkeyAndroidModule module;
    private Binding<AdjustInterface> adjustInterface;

    public ProvideAdjustHelperProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.util.AdjustHelper", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideAdjustHelper");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      adjustInterface = (Binding<AdjustInterface>) linker.requestBinding("net.renroria.mobile.android.apptracking.AdjustInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(adjustInterface);
    }

    @Override public AdjustHelper get() {
      // The helper receives the same AdjustInterface singleton that any other consumer of that key
      // gets.
      return module.provideAdjustHelper(adjustInterface.get());
    }
  }

  /**
   * Binding for AndroidUtilsInterface, built from the Logger and ApplicationBuildInterface. Both
   * AppRatingInterface and ICCPA request this key.
   */
  public static final class ProvideAndroidUtilsProvidesAdapter
      extends ProvidesBinding<AndroidUtilsInterface>
      implements Provider<AndroidUtilsInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<Logger> logger;
    private Binding<ApplicationBuildInterface> buildInterface;

    public ProvideAndroidUtilsProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.common.util.AndroidUtilsInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideAndroidUtils");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(buildInterface);
    }

    @Override public AndroidUtilsInterface get() {
      return module.provideAndroidUtils(logger.get(), buildInterface.get());
    }
  }

  /**
   * Binding for NotificationManager. Its single dependency is the TimerManager binding in this
   * class.
   */
  public static final class NotificationManagerProvidesAdapter
      extends ProvidesBinding<NotificationManager>
      implements Provider<NotificationManager> {
    private final CanakOkeyAndroidModule module;
    private Binding<TimerManager> timerManager;

    public NotificationManagerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.util.NotificationManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "notificationManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      timerManager = (Binding<TimerManager>) linker.requestBinding("net.renroria.mobile.android.util.timer.TimerManager", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(timerManager);
    }

    @Override public NotificationManager get() {
      // Resolves the TimerManager singleton, which AdsInterface also receives, and passes it to
      // the module.
      return module.notificationManager(timerManager.get());
    }
  }

  /**
   * Binding for TimerManager, with no dependencies; it is shared by NotificationManager and
   * AdsInterface.
   */
  public static final class ProvideTimerManagerProvidesAdapter
      extends ProvidesBinding<TimerManager>
      implements Provider<TimerManager> {
    private final CanakOkeyAndroidModule module;

    public ProvideTimerManagerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.util.timer.TimerManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideTimerManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public TimerManager get() {
      return module.provideTimerManager();
    }
  }

  /**
   * Binding for the Files key; the module method is called provideFilesModule.
   * LocalizationManager, ScreenshotInterface and the named GA disk cache all receive this one
   * instance.
   */
  public static final class ProvideFilesModuleProvidesAdapter
      extends ProvidesBinding<Files>
      implements Provider<Files> {
    private final CanakOkeyAndroidModule module;

    public ProvideFilesModuleProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.file.Files", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideFilesModule");
      this.module = module;
      setLibrary(true);
    }

    @Override public Files get() {
      return module.provideFilesModule();
    }
  }

  /**
   * Binding for the gaMemoryCache-qualified MemoryLruCache. It has no dependencies, and the only
   * consumer in this class is the GA image repository.
   */
  public static final class ProvideGAMemoryCacheProvidesAdapter
      extends ProvidesBinding<MemoryLruCache>
      implements Provider<MemoryLruCache> {
    private final CanakOkeyAndroidModule module;

    public ProvideGAMemoryCacheProvidesAdapter(CanakOkeyAndroidModule module) {
      super("@javax.inject.Named(value=gaMemoryCache)/net.renroria.mobile.android.image.MemoryLruCache", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideGAMemoryCache");
      this.module = module;
      setLibrary(true);
    }

    @Override public MemoryLruCache get() {
      return module.provideGAMemoryCache();
    }
  }

  /**
   * Binding for the gaDiskCache-qualified ReadonlyDiskCache, built from the build information, the
   * Logger and the Files service. Its provides key carries the qualifier, but the keys it requests
   * are unqualified.
   */
  public static final class ProvideGADiskCacheProvidesAdapter
      extends ProvidesBinding<ReadonlyDiskCache>
      implements Provider<ReadonlyDiskCache> {
    private final CanakOkeyAndroidModule module;
    private Binding<ApplicationBuildInterface> buildInterface;
    private Binding<Logger> log;
    private Binding<Files> fileModule;

    public ProvideGADiskCacheProvidesAdapter(CanakOkeyAndroidModule module) {
      super("@javax.inject.Named(value=gaDiskCache)/net.renroria.mobile.android.image.ReadonlyDiskCache", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideGADiskCache");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(buildInterface);
      getBindings.add(log);
      getBindings.add(fileModule);
    }

    @Override public ReadonlyDiskCache get() {
      // Argument order is build information, logger, files, matching provideGADiskCache.
      return module.provideGADiskCache(buildInterface.get(), log.get(), fileModule.get());
    }
  }

  /**
   * Binding for the gaDownloadInterface-qualified DownloadInterface. It wraps two services: the
   * task executor and the unqualified ImageDownloadInterface bound at the end of this class.
   */
  public static final class ProvideGADownloadInterfaceProvidesAdapter
      extends ProvidesBinding<DownloadInterface>
      implements Provider<DownloadInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<TaskExecutorInterface> taskExecutor;
    private Binding<ImageDownloadInterface> downloadInterface;

    public ProvideGADownloadInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("@javax.inject.Named(value=gaDownloadInterface)/net.renroria.mobile.android.image.DownloadInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideGADownloadInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      // This key has no @Named prefix, so it resolves to the plain ImageDownloadInterface binding,
      // not to any qualified download key.
      downloadInterface = (Binding<ImageDownloadInterface>) linker.requestBinding("net.renroria.mobile.android.image.ImageDownloadInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(taskExecutor);
      getBindings.add(downloadInterface);
    }

    @Override public DownloadInterface get() {
      return module.provideGADownloadInterface(taskExecutor.get(), downloadInterface.get());
    }
  }

  /**
   * Binding for the gaImageRepository-qualified GAImageRepository, the widest image binding here.
   * It combines the three GA-named caches and downloader with the event bus, the Logger and the
   * task executor.
   */
  public static final class ProvideGAImageRepositoryProvidesAdapter
      extends ProvidesBinding<GAImageRepository>
      implements Provider<GAImageRepository> {
    private final CanakOkeyAndroidModule module;
    private Binding<MemoryLruCache> memoryCache;
    private Binding<ReadonlyDiskCache> diskCache;
    private Binding<DownloadInterface> downloadInterface;
    private Binding<Bus> bus;
    private Binding<Logger> log;
    private Binding<TaskExecutorInterface> taskExecutor;

    public ProvideGAImageRepositoryProvidesAdapter(CanakOkeyAndroidModule module) {
      super("@javax.inject.Named(value=gaImageRepository)/net.renroria.mobile.canakokey.core.util.GAImageRepository", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideGAImageRepository");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // The first three lookups carry the same @Named values their providers were registered with.
      // If a name in these strings changes without changing it in getBindings, the lookup will not
      // find the GA binding.
      memoryCache = (Binding<MemoryLruCache>) linker.requestBinding("@javax.inject.Named(value=gaMemoryCache)/net.renroria.mobile.android.image.MemoryLruCache", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      diskCache = (Binding<ReadonlyDiskCache>) linker.requestBinding("@javax.inject.Named(value=gaDiskCache)/net.renroria.mobile.android.image.ReadonlyDiskCache", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      downloadInterface = (Binding<DownloadInterface>) linker.requestBinding("@javax.inject.Named(value=gaDownloadInterface)/net.renroria.mobile.android.image.DownloadInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(memoryCache);
      getBindings.add(diskCache);
      getBindings.add(downloadInterface);
      getBindings.add(bus);
      getBindings.add(log);
      getBindings.add(taskExecutor);
    }

    @Override public GAImageRepository get() {
      // Resolving these six values in order can build the memory cache, the disk cache with Files,
      // and the downloader with ImageDownloadInterface, all before the repository method runs.
      return module.provideGAImageRepository(memoryCache.get(), diskCache.get(), downloadInterface.get(), bus.get(), log.get(), taskExecutor.get());
    }
  }

  /**
   * Binding for GiftManager, built from LocalizationManager, LanguageManager, the Logger and the
   * gaImageRepository-qualified repository.
   */
  public static final class ProvideGiftManagerProvidesAdapter
      extends ProvidesBinding<GiftManager>
      implements Provider<GiftManager> {
    private final CanakOkeyAndroidModule module;
    private Binding<LocalizationManager> localizationManager;
    private Binding<LanguageManager> languageManager;
    private Binding<Logger> logger;
    private Binding<GAImageRepository> imageRepository;

    public ProvideGiftManagerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.gift.GiftManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideGiftManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      localizationManager = (Binding<LocalizationManager>) linker.requestBinding("net.renroria.mobile.android.localization.LocalizationManager", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      languageManager = (Binding<LanguageManager>) linker.requestBinding("net.renroria.mobile.android.localization.LanguageManager", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      // Requests the qualified repository key, so gifts share the GA repository singleton with
      // AchievementManager.
      imageRepository = (Binding<GAImageRepository>) linker.requestBinding("@javax.inject.Named(value=gaImageRepository)/net.renroria.mobile.canakokey.core.util.GAImageRepository", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(localizationManager);
      getBindings.add(languageManager);
      getBindings.add(logger);
      getBindings.add(imageRepository);
    }

    @Override public GiftManager get() {
      return module.provideGiftManager(localizationManager.get(), languageManager.get(), logger.get(), imageRepository.get());
    }
  }

  /**
   * Binding for AchievementManager. It requests the same four keys as GiftManager, so both
   * managers hold the same localization, language, logger and GA repository instances.
   */
  public static final class ProvideAchievementManagerProvidesAdapter
      extends ProvidesBinding<AchievementManager>
      implements Provider<AchievementManager> {
    private final CanakOkeyAndroidModule module;
    private Binding<LocalizationManager> localizationManager;
    private Binding<LanguageManager> languageManager;
    private Binding<Logger> logger;
    private Binding<GAImageRepository> imageRepository;

    public ProvideAchievementManagerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.achievement.AchievementManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideAchievementManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      localizationManager = (Binding<LocalizationManager>) linker.requestBinding("net.renroria.mobile.android.localization.LocalizationManager", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      languageManager = (Binding<LanguageManager>) linker.requestBinding("net.renroria.mobile.android.localization.LanguageManager", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      imageRepository = (Binding<GAImageRepository>) linker.requestBinding("@javax.inject.Named(value=gaImageRepository)/net.renroria.mobile.canakokey.core.util.GAImageRepository", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(localizationManager);
      getBindings.add(languageManager);
      getBindings.add(logger);
      getBindings.add(imageRepository);
    }

    @Override public AchievementManager get() {
      // Same argument order as provideGiftManager; only the module method differs.
      return module.provideAchievementManager(localizationManager.get(), languageManager.get(), logger.get(), imageRepository.get());
    }
  }

  /**
   * Binding for CanakOkeyModel, built from the event bus and the UserModel singleton.
   * KontagentHelper requests this key.
   */
  public static final class ProvideCanakOkeyModelProvidesAdapter
      extends ProvidesBinding<CanakOkeyModel>
      implements Provider<CanakOkeyModel> {
    private final CanakOkeyAndroidModule module;
    private Binding<Bus> bus;
    private Binding<UserModel> userModel;

    public ProvideCanakOkeyModelProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.model.CanakOkeyModel", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideCanakOkeyModel");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      userModel = (Binding<UserModel>) linker.requestBinding("net.renroria.mobile.canakokey.core.model.UserModel", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(userModel);
    }

    @Override public CanakOkeyModel get() {
      // The bus comes first, then the user model. The model therefore receives the same bus object
      // UserModel was built with, provided the Bus key is bound as a singleton.
      return module.provideCanakOkeyModel(bus.get(), userModel.get());
    }
  }

  /**
   * Binding for KontagentHelper. It joins the Logger, CanakOkeyModel and the IZyngaAnalytics
   * binding, whose own dependencies are the three ztrack data bindings near the end of this class.
   */
  public static final class ProvideKontagentHelperProvidesAdapter
      extends ProvidesBinding<KontagentHelper>
      implements Provider<KontagentHelper> {
    private final CanakOkeyAndroidModule module;
    private Binding<Logger> logger;
    private Binding<CanakOkeyModel> canakOkeyModel;
    private Binding<IZyngaAnalytics> zyngaAnalytics;

    public ProvideKontagentHelperProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.util.KontagentHelper", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideKontagentHelper");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      canakOkeyModel = (Binding<CanakOkeyModel>) linker.requestBinding("net.renroria.mobile.canakokey.core.model.CanakOkeyModel", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      zyngaAnalytics = (Binding<IZyngaAnalytics>) linker.requestBinding("net.renroria.mobile.android.ztrack.IZyngaAnalytics", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(canakOkeyModel);
      getBindings.add(zyngaAnalytics);
    }

    @Override public KontagentHelper get() {
      // A first call here can build CanakOkeyModel, UserModel and the whole IZyngaAnalytics chain
      // (IPrefs, IDeviceData, IBuildData) before the helper is created.
      return module.provideKontagentHelper(logger.get(), canakOkeyModel.get(), zyngaAnalytics.get());
    }
  }

  /**
   * Binding for DeepLinkInterface, which needs only the Logger.
   */
  public static final class ProvideDeepLinkInterfaceProvidesAdapter
      extends ProvidesBinding<DeepLinkInterface>
      implements Provider<DeepLinkInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<Logger> logger;

    public ProvideDeepLinkInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.deeplink.DeepLinkInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideDeepLinkInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
    }

    @Override public DeepLinkInterface get() {
      return module.provideDeepLinkInterface(logger.get());
    }
  }

  /**
   * Binding for CampaignStatusInterface, built from the Logger and the HTTP request service.
   * CampaignManager requests this key.
   */
  public static final class ProvideCampaignStatusInterfaceProvidesAdapter
      extends ProvidesBinding<CampaignStatusInterface>
      implements Provider<CampaignStatusInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<Logger> logger;
    private Binding<HttpRequestInterface> httpRequestInterface;

    public ProvideCampaignStatusInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideCampaignStatusInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(httpRequestInterface);
    }

    @Override public CampaignStatusInterface get() {
      return module.provideCampaignStatusInterface(logger.get(), httpRequestInterface.get());
    }
  }

  /**
   * Binding for CampaignManager, which needs six services. Its executor field is spelled
   * taskExecuter, but it looks up the standard TaskExecutorInterface key.
   */
  public static final class ProvideCampaignManagerProvidesAdapter
      extends ProvidesBinding<CampaignManager>
      implements Provider<CampaignManager> {
    private final CanakOkeyAndroidModule module;
    private Binding<TaskExecutorInterface> taskExecuter;
    private Binding<LocalizationManager> localizationManager;
    private Binding<Configuration> configuration;
    private Binding<UserModel> userModel;
    private Binding<Logger> logger;
    private Binding<CampaignStatusInterface> campaignStatusInterface;

    public ProvideCampaignManagerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.campaigns.CampaignManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideCampaignManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      taskExecuter = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      localizationManager = (Binding<LocalizationManager>) linker.requestBinding("net.renroria.mobile.android.localization.LocalizationManager", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      configuration = (Binding<Configuration>) linker.requestBinding("net.renroria.mobile.canakokey.core.configuration.Configuration", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      userModel = (Binding<UserModel>) linker.requestBinding("net.renroria.mobile.canakokey.core.model.UserModel", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      campaignStatusInterface = (Binding<CampaignStatusInterface>) linker.requestBinding("net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(taskExecuter);
      getBindings.add(localizationManager);
      getBindings.add(configuration);
      getBindings.add(userModel);
      getBindings.add(logger);
      getBindings.add(campaignStatusInterface);
    }

    @Override public CampaignManager get() {
      // Argument order is executor, localization, configuration, user model, logger, campaign
      // status. A first call may build LocalizationManager, Configuration, UserModel and
      // CampaignStatusInterface before the manager exists.
      return module.provideCampaignManager(taskExecuter.get(), localizationManager.get(), configuration.get(), userModel.get(), logger.get(), campaignStatusInterface.get());
    }
  }

  /**
   * Binding for IabInterface, which needs eight services, among them the PurchaseVerifierInterface
   * binding in this class. The preferences field is named pref but looks up the usual
   * PreferencesInterface key.
   */
  public static final class ProvideIabInterfaceProvidesAdapter
      extends ProvidesBinding<IabInterface>
      implements Provider<IabInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<Bus> bus;
    private Binding<Logger> logger;
    private Binding<SessionLogger> sessionLogger;
    private Binding<PurchaseVerifierInterface> purchaseVerifier;
    private Binding<ApplicationBuildInterface> applicationBuildInterface;
    private Binding<HttpRequestInterface> httpRequestInterface;
    private Binding<TaskExecutorInterface> taskExecutor;
    private Binding<PreferencesInterface> pref;

    public ProvideIabInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.inappbilling.IabInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideIabInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      purchaseVerifier = (Binding<PurchaseVerifierInterface>) linker.requestBinding("net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      applicationBuildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      pref = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(logger);
      getBindings.add(sessionLogger);
      getBindings.add(purchaseVerifier);
      getBindings.add(applicationBuildInterface);
      getBindings.add(httpRequestInterface);
      getBindings.add(taskExecutor);
      getBindings.add(pref);
    }

    @Override public IabInterface get() {
      // Eight values are resolved in order. Building the billing service also builds
      // PurchaseVerifierInterface if no one else has requested it yet.
      return module.provideIabInterface(bus.get(), logger.get(), sessionLogger.get(), purchaseVerifier.get(), applicationBuildInterface.get(), httpRequestInterface.get(), taskExecutor.get(), pref.get());
    }
  }

  /**
   * Binding for PurchaseVerifierInterface, built from the Logger and the HTTP request service;
   * IabInterface is its consumer here.
   */
  public static final class ProvidePurchaseVerifierProvidesAdapter
      extends ProvidesBinding<PurchaseVerifierInterface>
      implements Provider<PurchaseVerifierInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<Logger> logger;
    private Binding<HttpRequestInterface> httpRequestInterface;

    public ProvidePurchaseVerifierProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "providePurchaseVerifier");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(httpRequestInterface);
    }

    @Override public PurchaseVerifierInterface get() {
      return module.providePurchaseVerifier(logger.get(), httpRequestInterface.get());
    }
  }

  /**
   * Binding for SettingsManager, built from the event bus, LanguageManager, the Logger and
   * GDPRServiceInterface. AudioManager depends on it.
   */
  public static final class ProvideSettingsManagerProvidesAdapter
      extends ProvidesBinding<SettingsManager>
      implements Provider<SettingsManager> {
    private final CanakOkeyAndroidModule module;
    private Binding<Bus> bus;
    private Binding<LanguageManager> languageManager;
    private Binding<Logger> log;
    private Binding<GDPRServiceInterface> gdprServiceInterface;

    public ProvideSettingsManagerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.util.SettingsManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideSettingsManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      languageManager = (Binding<LanguageManager>) linker.requestBinding("net.renroria.mobile.android.localization.LanguageManager", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      gdprServiceInterface = (Binding<GDPRServiceInterface>) linker.requestBinding("net.renroria.mobile.android.gdpr.GDPRServiceInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(languageManager);
      getBindings.add(log);
      getBindings.add(gdprServiceInterface);
    }

    @Override public SettingsManager get() {
      // GDPRServiceInterface is resolved last. Building it may first build GDPRPinInterface, which
      // needs the HTTP service and the Logger.
      return module.provideSettingsManager(bus.get(), languageManager.get(), log.get(), gdprServiceInterface.get());
    }
  }

  /**
   * Binding for LayoutViewManager, which needs only the Logger.
   */
  public static final class ProvideLayoutViewManagerProvidesAdapter
      extends ProvidesBinding<LayoutViewManager>
      implements Provider<LayoutViewManager> {
    private final CanakOkeyAndroidModule module;
    private Binding<Logger> log;

    public ProvideLayoutViewManagerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.util.LayoutViewManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideLayoutViewManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(log);
    }

    @Override public LayoutViewManager get() {
      return module.provideLayoutViewManager(log.get());
    }
  }

  /**
   * Binding for LoyaltyManager; the module method takes no arguments.
   */
  public static final class ProvideLoyaltyManagerProvidesAdapter
      extends ProvidesBinding<LoyaltyManager>
      implements Provider<LoyaltyManager> {
    private final CanakOkeyAndroidModule module;

    public ProvideLoyaltyManagerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.util.LoyaltyManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideLoyaltyManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public LoyaltyManager get() {
      return module.provideLoyaltyManager();
    }
  }

  /**
   * Binding for CrashlyticsInterface, with no dependencies. MessageFactoryInterface,
   * GuestLoginManager, IdleManager and PartnerManager all request it.
   */
  public static final class ProvideCrashlyticsImplProvidesAdapter
      extends ProvidesBinding<CrashlyticsInterface>
      implements Provider<CrashlyticsInterface> {
    private final CanakOkeyAndroidModule module;

    public ProvideCrashlyticsImplProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideCrashlyticsImpl");
      this.module = module;
      setLibrary(true);
    }

    @Override public CrashlyticsInterface get() {
      return module.provideCrashlyticsImpl();
    }
  }

  /**
   * Binding for the admobManagerDefault-qualified AdmobManager. It needs the SessionLogger, the
   * Logger and the AdmobBackendService bound just below.
   */
  public static final class ProvideAdmobManagerProvidesAdapter
      extends ProvidesBinding<AdmobManager>
      implements Provider<AdmobManager> {
    private final CanakOkeyAndroidModule module;
    private Binding<SessionLogger> sessionLogger;
    private Binding<Logger> logger;
    private Binding<AdmobBackendService> admobBackendService;

    public ProvideAdmobManagerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("@javax.inject.Named(value=admobManagerDefault)/net.renroria.mobile.canakokey.core.video.AdmobManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideAdmobManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      admobBackendService = (Binding<AdmobBackendService>) linker.requestBinding("net.renroria.mobile.canakokey.core.video.AdmobBackendService", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sessionLogger);
      getBindings.add(logger);
      getBindings.add(admobBackendService);
    }

    @Override public AdmobManager get() {
      // Resolving admobBackendService can build the backend service, with its own HTTP, logger and
      // session logger values, before this manager is created.
      return module.provideAdmobManager(sessionLogger.get(), logger.get(), admobBackendService.get());
    }
  }

  /**
   * Binding for AdmobBackendService. Both named AdmobManager bindings request this key, so as a
   * singleton the two managers share one backend.
   */
  public static final class ProvideAdmobBackendServiceProvidesAdapter
      extends ProvidesBinding<AdmobBackendService>
      implements Provider<AdmobBackendService> {
    private final CanakOkeyAndroidModule module;
    private Binding<SessionLogger> sessionLogger;
    private Binding<Logger> logger;
    private Binding<HttpRequestInterface> httpRequestInterface;

    public ProvideAdmobBackendServiceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.video.AdmobBackendService", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideAdmobBackendService");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sessionLogger);
      getBindings.add(logger);
      getBindings.add(httpRequestInterface);
    }

    @Override public AdmobBackendService get() {
      return module.provideAdmobBackendService(sessionLogger.get(), logger.get(), httpRequestInterface.get());
    }
  }

  /**
   * Binding for AdsInterface, the binding with the most dependencies in this class: nine services,
   * mixing bindings provided here (Configuration, UserModel, TimerManager, SystemTimeInterface)
   * with keys resolved elsewhere. Its time and HTTP fields are named time and http.
   */
  public static final class ProvideAdsInterfaceProvidesAdapter
      extends ProvidesBinding<AdsInterface>
      implements Provider<AdsInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<Configuration> configuration;
    private Binding<UserModel> userModel;
    private Binding<TimerManager> timerManager;
    private Binding<ApplicationBuildInterface> applicationBuildInterface;
    private Binding<SystemTimeInterface> time;
    private Binding<HttpRequestInterface> http;
    private Binding<PreferencesInterface> preferences;
    private Binding<Logger> logger;
    private Binding<Bus> bus;

    public ProvideAdsInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.ads.AdsInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideAdsInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      configuration = (Binding<Configuration>) linker.requestBinding("net.renroria.mobile.canakokey.core.configuration.Configuration", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      userModel = (Binding<UserModel>) linker.requestBinding("net.renroria.mobile.canakokey.core.model.UserModel", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      timerManager = (Binding<TimerManager>) linker.requestBinding("net.renroria.mobile.android.util.timer.TimerManager", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      applicationBuildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      time = (Binding<SystemTimeInterface>) linker.requestBinding("net.renroria.mobile.android.util.SystemTimeInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      http = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      preferences = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(configuration);
      getBindings.add(userModel);
      getBindings.add(timerManager);
      getBindings.add(applicationBuildInterface);
      getBindings.add(time);
      getBindings.add(http);
      getBindings.add(preferences);
      getBindings.add(logger);
      getBindings.add(bus);
    }

    @Override public AdsInterface get() {
      // All nine values are fetched in the order provideAdsInterface declares them. The
      // ChartboostDelegate binding later receives this same AdsInterface singleton.
      return module.provideAdsInterface(configuration.get(), userModel.get(), timerManager.get(), applicationBuildInterface.get(), time.get(), http.get(), preferences.get(), logger.get(), bus.get());
    }
  }

  /**
   * Binding for ChartboostInterface, built from the event bus and the ChartboostDelegate binding
   * below.
   */
  public static final class ProvideChartboostInterfaceProvidesAdapter
      extends ProvidesBinding<ChartboostInterface>
      implements Provider<ChartboostInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<Bus> bus;
    private Binding<ChartboostDelegate> cbDelegate;

    public ProvideChartboostInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.ads.ChartboostInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideChartboostInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      cbDelegate = (Binding<ChartboostDelegate>) linker.requestBinding("com.chartboost.sdk.ChartboostDelegate", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(cbDelegate);
    }

    @Override public ChartboostInterface get() {
      // Resolving cbDelegate builds the delegate and, through it, AdsInterface if neither exists
      // yet. Building the Chartboost interface therefore sets up the whole ads chain.
      return module.provideChartboostInterface(bus.get(), cbDelegate.get());
    }
  }

  /**
   * Binding for the Chartboost SDK's ChartboostDelegate, built from the Logger and AdsInterface.
   * AdsInterface does not request this key, so the chain stays acyclic.
   */
  public static final class ProvideChartboostDelegateProvidesAdapter
      extends ProvidesBinding<ChartboostDelegate>
      implements Provider<ChartboostDelegate> {
    private final CanakOkeyAndroidModule module;
    private Binding<Logger> logger;
    private Binding<AdsInterface> adsInterface;

    public ProvideChartboostDelegateProvidesAdapter(CanakOkeyAndroidModule module) {
      super("com.chartboost.sdk.ChartboostDelegate", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideChartboostDelegate");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      adsInterface = (Binding<AdsInterface>) linker.requestBinding("net.renroria.mobile.canakokey.core.ads.AdsInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(adsInterface);
    }

    @Override public ChartboostDelegate get() {
      return module.provideChartboostDelegate(logger.get(), adsInterface.get());
    }
  }

  /**
   * Binding for SystemTimeInterface, with no dependencies; AdsInterface is its consumer in this
   * class.
   */
  public static final class ProvideTimeInterfaceProvidesAdapter
      extends ProvidesBinding<SystemTimeInterface>
      implements Provider<SystemTimeInterface> {
    private final CanakOkeyAndroidModule module;

    public ProvideTimeInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.util.SystemTimeInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideTimeInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public SystemTimeInterface get() {
      return module.provideTimeInterface();
    }
  }

  /**
   * Binding for GpgsLoginInterface; the module method takes no arguments. GuestLoginManager
   * requests it.
   */
  public static final class ProvideGpgsLoginInterfaceProvidesAdapter
      extends ProvidesBinding<GpgsLoginInterface>
      implements Provider<GpgsLoginInterface> {
    private final CanakOkeyAndroidModule module;

    public ProvideGpgsLoginInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.gpgs.login.GpgsLoginInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideGpgsLoginInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public GpgsLoginInterface get() {
      return module.provideGpgsLoginInterface();
    }
  }

  /**
   * Binding for DeviceIdSupport, built from the UUIdInterface singleton and PreferencesInterface.
   * GuestLoginManager requests it.
   */
  public static final class ProvideDeviceIdSupportProvidesAdapter
      extends ProvidesBinding<DeviceIdSupport>
      implements Provider<DeviceIdSupport> {
    private final CanakOkeyAndroidModule module;
    private Binding<UUIdInterface> uuIdInterface;
    private Binding<PreferencesInterface> preferencesInterface;

    public ProvideDeviceIdSupportProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.guestlogin.DeviceIdSupport", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideDeviceIdSupport");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      uuIdInterface = (Binding<UUIdInterface>) linker.requestBinding("net.renroria.mobile.android.common.uuid.UUIdInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      preferencesInterface = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(uuIdInterface);
      getBindings.add(preferencesInterface);
    }

    @Override public DeviceIdSupport get() {
      return module.provideDeviceIdSupport(uuIdInterface.get(), preferencesInterface.get());
    }
  }

  /**
   * Binding for GuestLoginBackend, built from Configuration, the HTTP request service and the
   * Logger.
   */
  public static final class ProvideGuestLoginBackendProvidesAdapter
      extends ProvidesBinding<GuestLoginBackend>
      implements Provider<GuestLoginBackend> {
    private final CanakOkeyAndroidModule module;
    private Binding<Configuration> configuration;
    private Binding<HttpRequestInterface> httpRequestInterface;
    private Binding<Logger> logger;

    public ProvideGuestLoginBackendProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.guestlogin.GuestLoginBackend", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideGuestLoginBackend");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      configuration = (Binding<Configuration>) linker.requestBinding("net.renroria.mobile.canakokey.core.configuration.Configuration", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(configuration);
      getBindings.add(httpRequestInterface);
      getBindings.add(logger);
    }

    @Override public GuestLoginBackend get() {
      return module.provideGuestLoginBackend(configuration.get(), httpRequestInterface.get(), logger.get());
    }
  }

  /**
   * Binding for GuestLoginManager, which needs seven services. Three of them, the sign-in
   * interface, guest login backend and device id support, are bound directly above it in this
   * class.
   */
  public static final class ProvideGuestLoginManagerProvidesAdapter
      extends ProvidesBinding<GuestLoginManager>
      implements Provider<GuestLoginManager> {
    private final CanakOkeyAndroidModule module;
    private Binding<GpgsLoginInterface> gpgsLoginInterface;
    private Binding<GuestLoginBackend> guestLoginBackend;
    private Binding<DeviceIdSupport> deviceIdSupport;
    private Binding<SessionLogger> sessionLogger;
    private Binding<Logger> logger;
    private Binding<PreferencesInterface> prefs;
    private Binding<CrashlyticsInterface> crashlyticsInterface;

    public ProvideGuestLoginManagerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.guestlogin.GuestLoginManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideGuestLoginManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      gpgsLoginInterface = (Binding<GpgsLoginInterface>) linker.requestBinding("net.renroria.mobile.android.gpgs.login.GpgsLoginInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      guestLoginBackend = (Binding<GuestLoginBackend>) linker.requestBinding("net.renroria.mobile.canakokey.core.guestlogin.GuestLoginBackend", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      deviceIdSupport = (Binding<DeviceIdSupport>) linker.requestBinding("net.renroria.mobile.canakokey.core.guestlogin.DeviceIdSupport", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      prefs = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      crashlyticsInterface = (Binding<CrashlyticsInterface>) linker.requestBinding("net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(gpgsLoginInterface);
      getBindings.add(guestLoginBackend);
      getBindings.add(deviceIdSupport);
      getBindings.add(sessionLogger);
      getBindings.add(logger);
      getBindings.add(prefs);
      getBindings.add(crashlyticsInterface);
    }

    @Override public GuestLoginManager get() {
      // Resolving the first three values may build GpgsLoginInterface, GuestLoginBackend with
      // Configuration, and DeviceIdSupport with UUIdInterface, all before the manager exists.
      return module.provideGuestLoginManager(gpgsLoginInterface.get(), guestLoginBackend.get(), deviceIdSupport.get(), sessionLogger.get(), logger.get(), prefs.get(), crashlyticsInterface.get());
    }
  }

  /**
   * Binding for IdleManager, built from the Messenger key and CrashlyticsInterface. Messenger is
   * not contributed by this class and must resolve from elsewhere in the graph.
   */
  public static final class ProvideIdleManagerProvidesAdapter
      extends ProvidesBinding<IdleManager>
      implements Provider<IdleManager> {
    private final CanakOkeyAndroidModule module;
    private Binding<Messenger> messenger;
    private Binding<CrashlyticsInterface> crashlyticsInterface;

    public ProvideIdleManagerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.IdleManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideIdleManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      messenger = (Binding<Messenger>) linker.requestBinding("net.renroria.mobile.android.net.Messenger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      crashlyticsInterface = (Binding<CrashlyticsInterface>) linker.requestBinding("net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(messenger);
      getBindings.add(crashlyticsInterface);
    }

    @Override public IdleManager get() {
      return module.provideIdleManager(messenger.get(), crashlyticsInterface.get());
    }
  }

  /**
   * Binding for GDPRServiceInterface, whose module method is named proivdeGDPRManagerInterface.
   * Its only dependency is the GDPRPinInterface binding below.
   */
  public static final class ProivdeGDPRManagerInterfaceProvidesAdapter
      extends ProvidesBinding<GDPRServiceInterface>
      implements Provider<GDPRServiceInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<GDPRPinInterface> gdprPin;

    public ProivdeGDPRManagerInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.gdpr.GDPRServiceInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "proivdeGDPRManagerInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      gdprPin = (Binding<GDPRPinInterface>) linker.requestBinding("net.renroria.mobile.android.gdpr.pin.GDPRPinInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(gdprPin);
    }

    @Override public GDPRServiceInterface get() {
      // Passes the GDPRPinInterface singleton, which the ICCPA binding also receives, into the
      // module method.
      return module.proivdeGDPRManagerInterface(gdprPin.get());
    }
  }

  /**
   * Binding for GDPRPinInterface, built from the HTTP request service, held in a field named
   * httpRequest, and the Logger. Both GDPRServiceInterface and ICCPA request it.
   */
  public static final class ProivdeGDPRPinProvidesAdapter
      extends ProvidesBinding<GDPRPinInterface>
      implements Provider<GDPRPinInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<HttpRequestInterface> httpRequest;
    private Binding<Logger> log;

    public ProivdeGDPRPinProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.gdpr.pin.GDPRPinInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "proivdeGDPRPin");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      httpRequest = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(httpRequest);
      getBindings.add(log);
    }

    @Override public GDPRPinInterface get() {
      return module.proivdeGDPRPin(httpRequest.get(), log.get());
    }
  }

  /**
   * Binding for IEOS, built from the HTTP request service and the Logger.
   */
  public static final class ProvideEOSProvidesAdapter
      extends ProvidesBinding<IEOS>
      implements Provider<IEOS> {
    private final CanakOkeyAndroidModule module;
    private Binding<HttpRequestInterface> http;
    private Binding<Logger> logger;

    public ProvideEOSProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.eos.IEOS", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideEOS");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      http = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(http);
      getBindings.add(logger);
    }

    @Override public IEOS get() {
      return module.provideEOS(http.get(), logger.get());
    }
  }

  /**
   * Binding for ICCPA, which needs four services: the ICCPACache below, GDPRPinInterface,
   * AndroidUtilsInterface and the Logger.
   */
  public static final class ProvideCCPAProvidesAdapter
      extends ProvidesBinding<ICCPA>
      implements Provider<ICCPA> {
    private final CanakOkeyAndroidModule module;
    private Binding<ICCPACache> cache;
    private Binding<GDPRPinInterface> pinService;
    private Binding<AndroidUtilsInterface> androidUtils;
    private Binding<Logger> logger;

    public ProvideCCPAProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.ccpa.ICCPA", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideCCPA");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      cache = (Binding<ICCPACache>) linker.requestBinding("net.renroria.mobile.android.ccpa.cache.ICCPACache", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      pinService = (Binding<GDPRPinInterface>) linker.requestBinding("net.renroria.mobile.android.gdpr.pin.GDPRPinInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      androidUtils = (Binding<AndroidUtilsInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.AndroidUtilsInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(cache);
      getBindings.add(pinService);
      getBindings.add(androidUtils);
      getBindings.add(logger);
    }

    @Override public ICCPA get() {
      // A first call may build the cache, the pin service and AndroidUtilsInterface before calling
      // provideCCPA with them in that order.
      return module.provideCCPA(cache.get(), pinService.get(), androidUtils.get(), logger.get());
    }
  }

  /**
   * Binding for ICCPACache, which needs only the Logger; ICCPA is its consumer in this class.
   */
  public static final class ProvideCCPACacheProvidesAdapter
      extends ProvidesBinding<ICCPACache>
      implements Provider<ICCPACache> {
    private final CanakOkeyAndroidModule module;
    private Binding<Logger> logger;

    public ProvideCCPACacheProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.ccpa.cache.ICCPACache", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideCCPACache");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
    }

    @Override public ICCPACache get() {
      return module.provideCCPACache(logger.get());
    }
  }

  /**
   * Binding for CampaignInterface; the module method takes no arguments. It is a separate key from
   * CampaignManager, which lives in the campaigns package.
   */
  public static final class ProvideCampaignInterfaceProvidesAdapter
      extends ProvidesBinding<CampaignInterface>
      implements Provider<CampaignInterface> {
    private final CanakOkeyAndroidModule module;

    public ProvideCampaignInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.campaign.CampaignInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideCampaignInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public CampaignInterface get() {
      return module.provideCampaignInterface();
    }
  }

  /**
   * Binding for IPrefs from the ztrack package, with no dependencies. It is a separate key from
   * the PreferencesInterface requested elsewhere, and only IZyngaAnalytics requests it here.
   */
  public static final class ProvidePrefsProvidesAdapter
      extends ProvidesBinding<IPrefs>
      implements Provider<IPrefs> {
    private final CanakOkeyAndroidModule module;

    public ProvidePrefsProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.ztrack.prefs.IPrefs", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "providePrefs");
      this.module = module;
      setLibrary(true);
    }

    @Override public IPrefs get() {
      return module.providePrefs();
    }
  }

  /**
   * Binding for IDeviceData, with no dependencies; only the IZyngaAnalytics binding requests it
   * here.
   */
  public static final class ProvideDeviceDataProvidesAdapter
      extends ProvidesBinding<IDeviceData>
      implements Provider<IDeviceData> {
    private final CanakOkeyAndroidModule module;

    public ProvideDeviceDataProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.ztrack.device.IDeviceData", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideDeviceData");
      this.module = module;
      setLibrary(true);
    }

    @Override public IDeviceData get() {
      return module.provideDeviceData();
    }
  }

  /**
   * Binding for IBuildData, with no dependencies. It is distinct from the
   * ApplicationBuildInterface key that other adapters request.
   */
  public static final class ProvideBuildDataProvidesAdapter
      extends ProvidesBinding<IBuildData>
      implements Provider<IBuildData> {
    private final CanakOkeyAndroidModule module;

    public ProvideBuildDataProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.ztrack.builddata.IBuildData", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideBuildData");
      this.module = module;
      setLibrary(true);
    }

    @Override public IBuildData get() {
      return module.provideBuildData();
    }
  }

  /**
   * Binding for IZyngaAnalytics, built from the three ztrack bindings just above. KontagentHelper
   * requests it.
   */
  public static final class ProvideZyngaAnalyticsProvidesAdapter
      extends ProvidesBinding<IZyngaAnalytics>
      implements Provider<IZyngaAnalytics> {
    private final CanakOkeyAndroidModule module;
    private Binding<IPrefs> prefs;
    private Binding<IDeviceData> deviceData;
    private Binding<IBuildData> buildData;

    public ProvideZyngaAnalyticsProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.ztrack.IZyngaAnalytics", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideZyngaAnalytics");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      prefs = (Binding<IPrefs>) linker.requestBinding("net.renroria.mobile.android.ztrack.prefs.IPrefs", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      deviceData = (Binding<IDeviceData>) linker.requestBinding("net.renroria.mobile.android.ztrack.device.IDeviceData", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      buildData = (Binding<IBuildData>) linker.requestBinding("net.renroria.mobile.android.ztrack.builddata.IBuildData", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(prefs);
      getBindings.add(deviceData);
      getBindings.add(buildData);
    }

    @Override public IZyngaAnalytics get() {
      // Passes preferences, device data and build data in that order. All three come from
      // argument-free module methods, so this chain never reaches into keys bound outside this
      // class.
      return module.provideZyngaAnalytics(prefs.get(), deviceData.get(), buildData.get());
    }
  }

  /**
   * Binding for the admobManagerForDailyBonus-qualified AdmobManager. Apart from its key and
   * module method, it matches the default AdmobManager adapter, including sharing the one
   * AdmobBackendService singleton.
   */
  public static final class ProvideAdmobManagerForDailyBonusProvidesAdapter
      extends ProvidesBinding<AdmobManager>
      implements Provider<AdmobManager> {
    private final CanakOkeyAndroidModule module;
    private Binding<SessionLogger> sessionLogger;
    private Binding<Logger> logger;
    private Binding<AdmobBackendService> admobBackendService;

    public ProvideAdmobManagerForDailyBonusProvidesAdapter(CanakOkeyAndroidModule module) {
      super("@javax.inject.Named(value=admobManagerForDailyBonus)/net.renroria.mobile.canakokey.core.video.AdmobManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideAdmobManagerForDailyBonus");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      admobBackendService = (Binding<AdmobBackendService>) linker.requestBinding("net.renroria.mobile.canakokey.core.video.AdmobBackendService", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sessionLogger);
      getBindings.add(logger);
      getBindings.add(admobBackendService);
    }

    @Override public AdmobManager get() {
      // Calls provideAdmobManagerForDailyBonus rather than provideAdmobManager. Since each key is
      // cached separately, a consumer asking for the daily-bonus name receives this binding's
      // result, not the default one.
      return module.provideAdmobManagerForDailyBonus(sessionLogger.get(), logger.get(), admobBackendService.get());
    }
  }

  /**
   * Binding for LocalTriggeredNotificationInterface; the module method takes no arguments.
   */
  public static final class ProvideLocalTriggeredNotificationProvidesAdapter
      extends ProvidesBinding<LocalTriggeredNotificationInterface>
      implements Provider<LocalTriggeredNotificationInterface> {
    private final CanakOkeyAndroidModule module;

    public ProvideLocalTriggeredNotificationProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.util.LocalTriggeredNotificationInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideLocalTriggeredNotification");
      this.module = module;
      setLibrary(true);
    }

    @Override public LocalTriggeredNotificationInterface get() {
      return module.provideLocalTriggeredNotification();
    }
  }

  /**
   * Binding for PartnerManager, which needs seven services. It asks for the unqualified
   * ImageRepository key rather than the gaImageRepository-qualified GAImageRepository, so it
   * resolves to whatever plain image repository the rest of the graph binds.
   */
  public static final class ProvidePartnerManagerProvidesAdapter
      extends ProvidesBinding<PartnerManager>
      implements Provider<PartnerManager> {
    private final CanakOkeyAndroidModule module;
    private Binding<Bus> bus;
    private Binding<Configuration> configuration;
    private Binding<HttpRequestInterface> httpRequestInterface;
    private Binding<ImageRepository> imageRepository;
    private Binding<SessionLogger> sessionLogger;
    private Binding<Logger> logger;
    private Binding<CrashlyticsInterface> crashlyticsInterface;

    public ProvidePartnerManagerProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.canakokey.core.partner.PartnerManager", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "providePartnerManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      configuration = (Binding<Configuration>) linker.requestBinding("net.renroria.mobile.canakokey.core.configuration.Configuration", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      // No @Named prefix here, so this lookup never matches the GA image repository registered
      // under its qualified key in this class.
      imageRepository = (Binding<ImageRepository>) linker.requestBinding("net.renroria.mobile.android.image.ImageRepository", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      crashlyticsInterface = (Binding<CrashlyticsInterface>) linker.requestBinding("net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(configuration);
      getBindings.add(httpRequestInterface);
      getBindings.add(imageRepository);
      getBindings.add(sessionLogger);
      getBindings.add(logger);
      getBindings.add(crashlyticsInterface);
    }

    @Override public PartnerManager get() {
      // Argument order is bus, configuration, HTTP service, image repository, session logger,
      // logger, crash reporting, matching providePartnerManager's parameters.
      return module.providePartnerManager(bus.get(), configuration.get(), httpRequestInterface.get(), imageRepository.get(), sessionLogger.get(), logger.get(), crashlyticsInterface.get());
    }
  }

  /**
   * Binding for ImageDownloadInterface, built from the HTTP request service, the build information
   * and the Logger. The gaDownloadInterface-qualified DownloadInterface wraps this binding's
   * singleton.
   */
  public static final class ProvideImageDownloadInterfaceProvidesAdapter
      extends ProvidesBinding<ImageDownloadInterface>
      implements Provider<ImageDownloadInterface> {
    private final CanakOkeyAndroidModule module;
    private Binding<HttpRequestInterface> httpInterface;
    private Binding<ApplicationBuildInterface> buildInterface;
    private Binding<Logger> log;

    public ProvideImageDownloadInterfaceProvidesAdapter(CanakOkeyAndroidModule module) {
      super("net.renroria.mobile.android.image.ImageDownloadInterface", true, "net.renroria.mobile.canakokey.android.CanakOkeyAndroidModule", "provideImageDownloadInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", CanakOkeyAndroidModule.class, getClass().getClassLoader());
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkeyAndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(httpInterface);
      getBindings.add(buildInterface);
      getBindings.add(log);
    }

    @Override public ImageDownloadInterface get() {
      // Passes HTTP service, build information and logger in the order
      // provideImageDownloadInterface declares. Whichever consumer resolves this key first creates
      // the instance the GA downloader also uses.
      return module.provideImageDownloadInterface(httpInterface.get(), buildInterface.get(), log.get());
    }
  }
}
