/*
 * Wires dependencies into a CanakOkey game object through the Dagger 1 runtime binding API. The
 * object graph first calls attach, which asks the Linker for one binding per injectable field of
 * CanakOkey plus a members-injection binding for its superclass AbstractGame, each looked up by a
 * string key. getDependencies then reports all of these as members-injection dependencies so the
 * graph can check them. After linking, get builds a CanakOkey with its no-argument constructor and
 * passes it to injectMembers, which copies each binding's value into the matching field and
 * finally lets the AbstractGame binding fill the inherited fields. The binding fields are state
 * shared between these steps, so attach must run before get or injectMembers.
 */
package net.renroria.mobile.canakokey.core;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.libgdx.stagebuilder.core.AbstractGame;
import net.renroria.mobile.android.alert.AlertInterface;
import net.renroria.mobile.android.apprating.AppRatingInterface;
import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.ccpa.ICCPA;
import net.renroria.mobile.android.ccpa.cache.ICCPACache;
import net.renroria.mobile.android.common.util.AndroidUtilsInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.uuid.UUIdInterface;
import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.deeplink.DeepLinkInterface;
import net.renroria.mobile.android.eos.IEOS;
import net.renroria.mobile.android.facebook.FacebookInterface;
import net.renroria.mobile.android.facebook.util.ProfilePictureCacheCleaner;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.gdpr.GDPRServiceInterface;
import net.renroria.mobile.android.gpgs.login.GpgsLoginInterface;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.inappbilling.FraudControlInterface;
import net.renroria.mobile.android.inappbilling.IabFactoryInterface;
import net.renroria.mobile.android.inappbilling.payerquery.PayerQueryService;
import net.renroria.mobile.android.localization.LanguageManager;
import net.renroria.mobile.android.localization.LocalizationManager;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.mobilemessage.MobileMessageInterface;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.Messenger;
import net.renroria.mobile.android.notification.NotificationInterface;
import net.renroria.mobile.android.notification.push.PushNotificationInterface;
import net.renroria.mobile.android.screenshot.ScreenshotInterface;
import net.renroria.mobile.android.sound.AudioPlayer;
import net.renroria.mobile.android.spinner.SpinnerInterface;
import net.renroria.mobile.android.util.timer.TimerManager;
import net.renroria.mobile.android.ztrack.IZyngaAnalytics;
import net.renroria.mobile.canakokey.core.achievement.AchievementManager;
import net.renroria.mobile.canakokey.core.ads.AdsInterface;
import net.renroria.mobile.canakokey.core.audio.AudioManager;
import net.renroria.mobile.canakokey.core.campaign.CampaignInterface;
import net.renroria.mobile.canakokey.core.campaigns.CampaignManager;
import net.renroria.mobile.canakokey.core.configuration.Configuration;
import net.renroria.mobile.canakokey.core.gift.GiftManager;
import net.renroria.mobile.canakokey.core.guestlogin.DeviceIdSupport;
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
import net.renroria.mobile.canakokey.core.util.LoginServiceHelper;
import net.renroria.mobile.canakokey.core.util.LoyaltyManager;
import net.renroria.mobile.canakokey.core.util.NotificationManager;
import net.renroria.mobile.canakokey.core.util.ResponseLogger;
import net.renroria.mobile.canakokey.core.util.ScreenFactoryInterface;
import net.renroria.mobile.canakokey.core.util.SettingsManager;
import net.renroria.mobile.canakokey.core.util.TableInvitationManager;
import net.renroria.mobile.canakokey.core.video.AdmobManager;
import net.renroria.mobile.core.ui.logic.TimeChestWithDropdownManager;

/**
 * {@link Binding} for {@link net.renroria.mobile.canakokey.core.CanakOkey}.
 */
public final class CanakOkey$$InjectAdapter extends Binding<CanakOkey> implements MembersInjector<CanakOkey>, Provider<CanakOkey> {
    /**
     * Each of these fields holds the Binding for the CanakOkey field of the same name and stays
     * null until attach assigns it; injectMembers dereferences every one of them, so calling it
     * before attach throws a NullPointerException. Adding an injected field to CanakOkey needs
     * four matching edits here: a binding field, a requestBinding call in attach, an entry in
     * getDependencies and an assignment in injectMembers, otherwise this adapter leaves the new
     * field unset.
     */
    private Binding<Configuration> configuration;
    private Binding<TaskExecutorInterface> taskExecutor;
    private Binding<FacebookInterface> facebook;
    private Binding<UUIdInterface> uuid;
    private Binding<PreferencesInterface> preferences;
    private Binding<CryptInterface> cryptInterface;
    private Binding<UserModel> userModel;
    private Binding<Messenger> messenger;
    private Binding<Logger> log;
    private Binding<Bus> globalBus;
    private Binding<LocalizationManager> localizationManager;
    private Binding<CanakOkeyModel> canakOkeyModel;
    private Binding<AudioPlayer> audioPlayer;
    private Binding<AudioManager> audioManager;
    private Binding<SessionLogger> sessionLogger;
    private Binding<ApplicationBuildInterface> buildInfo;
    private Binding<ScreenFactoryInterface> screenFactory;
    private Binding<IabFactoryInterface> iabFactory;
    private Binding<FriendManager> friendManager;
    private Binding<ResponseLogger> responseLogger;
    private Binding<MobileMessageInterface> mobileMessageInterface;
    private Binding<KontagentHelper> kontagentHelper;
    private Binding<FraudControlInterface> fraudControlInterface;
    private Binding<LanguageManager> languageManager;
    private Binding<SpinnerInterface> spinnerInterface;
    private Binding<AlertInterface> nativeAlert;
    private Binding<TimeChestWithDropdownManager> timeChestManager;
    private Binding<LoginServiceHelper> loginServiceHelper;
    private Binding<ScreenshotInterface> screenshotInterface;
    private Binding<ImageRepository> imageRepository;
    private Binding<PushNotificationInterface> pushNotificationInterface;
    private Binding<HttpRequestInterface> httpRequestInterface;
    private Binding<NotificationInterface> notificationService;
    private Binding<AppRatingInterface> appRatingInterface;
    private Binding<CampaignInterface> campaignInterface;
    private Binding<PartnerInterface> partnerInterface;
    private Binding<PayerQueryService> payerQueryService;
    private Binding<TableInvitationManager> tableInvitationManager;
    private Binding<AdjustHelper> adjustHelper;
    private Binding<NotificationManager> notificationManager;
    private Binding<TimerManager> timerManager;
    private Binding<GAImageRepository> gaImageRepository;
    private Binding<DeepLinkInterface> deepLinkInterface;
    private Binding<GiftManager> giftManager;
    private Binding<AchievementManager> achievementManager;
    private Binding<CampaignManager> campaignManager;
    private Binding<SettingsManager> settingsManager;
    private Binding<LayoutViewManager> layoutViewManager;
    private Binding<LoyaltyManager> loyaltyManager;
    private Binding<CrashlyticsInterface> crashlyticsInterface;
    /**
     * admobManager and admobManagerForDailyBonus share the type AdmobManager, so attach tells them
     * apart only by their Named qualifiers; the first is requested under the qualifier
     * admobManagerDefault, not under its own field name.
     */
    private Binding<AdmobManager> admobManager;
    private Binding<AdmobManager> admobManagerForDailyBonus;
    private Binding<ProfilePictureCacheCleaner> profilePictureCacheCleaner;
    private Binding<AdsInterface> adsInterface;
    private Binding<GpgsLoginInterface> gpgsLogin;
    private Binding<DeviceIdSupport> deviceIdSupport;
    private Binding<GuestLoginManager> guestLoginManager;
    private Binding<AndroidUtilsInterface> androidUtilsInterface;
    private Binding<IdleManager> idleManager;
    private Binding<GDPRServiceInterface> gdprService;
    private Binding<Files> fileModule;
    private Binding<IZyngaAnalytics> zTrack;
    private Binding<LocalTriggeredNotificationInterface> triggeredNotificationInterface;
    private Binding<PartnerManager> partnerManager;
    private Binding<ICCPA> ccpaService;
    private Binding<ICCPACache> ccpaCache;
    private Binding<IEOS> eos;
    /**
     * Members-injection binding for the superclass AbstractGame: it never constructs anything and
     * is used only to fill the fields CanakOkey inherits, after this adapter has filled its own.
     */
    private Binding<AbstractGame> supertype;

    /** Creates a binding for {@link net.renroria.mobile.canakokey.core.CanakOkey}. */
    public CanakOkey$$InjectAdapter() {
        // The provide key is the plain class name and the members key carries the members/ prefix,
        // so this one adapter serves both requests for a new CanakOkey and requests to inject an
        // existing one. NOT_SINGLETON means the binding keeps no instance: two calls to get yield
        // two distinct CanakOkey objects. CanakOkey.class is recorded as the type that requires
        // this binding.
        super("net.renroria.mobile.canakokey.core.CanakOkey", "members/net.renroria.mobile.canakokey.core.CanakOkey", NOT_SINGLETON, CanakOkey.class);
    }

    /** Links this binding with its dependencies. */
    @Override public void attach(Linker linker) {
        // Every key is a string built from the fully qualified type name, optionally prefixed by a
        // qualifier, so the compiler does not check it: moving or renaming a dependency type
        // without updating the matching string points the request at a different or absent
        // binding, which only shows up when the graph links. Each request passes CanakOkey.class
        // as the requiring type and this adapter's class loader; the returned binding is cast
        // unchecked to the field's type, which holds only while the key names that same type.
        configuration = (Binding<Configuration>) linker.requestBinding("net.renroria.mobile.canakokey.core.configuration.Configuration", CanakOkey.class, getClass().getClassLoader());
        taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", CanakOkey.class, getClass().getClassLoader());
        facebook = (Binding<FacebookInterface>) linker.requestBinding("net.renroria.mobile.android.facebook.FacebookInterface", CanakOkey.class, getClass().getClassLoader());
        uuid = (Binding<UUIdInterface>) linker.requestBinding("net.renroria.mobile.android.common.uuid.UUIdInterface", CanakOkey.class, getClass().getClassLoader());
        preferences = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", CanakOkey.class, getClass().getClassLoader());
        cryptInterface = (Binding<CryptInterface>) linker.requestBinding("net.renroria.mobile.android.crypto.CryptInterface", CanakOkey.class, getClass().getClassLoader());
        userModel = (Binding<UserModel>) linker.requestBinding("net.renroria.mobile.canakokey.core.model.UserModel", CanakOkey.class, getClass().getClassLoader());
        messenger = (Binding<Messenger>) linker.requestBinding("net.renroria.mobile.android.net.Messenger", CanakOkey.class, getClass().getClassLoader());
        log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CanakOkey.class, getClass().getClassLoader());
        // Third-party types are keyed the same way as project types, so any unqualified provider
        // of com.squareup.otto.Bus in the graph satisfies this request; no qualifier separates
        // this bus from other Bus bindings.
        globalBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CanakOkey.class, getClass().getClassLoader());
        localizationManager = (Binding<LocalizationManager>) linker.requestBinding("net.renroria.mobile.android.localization.LocalizationManager", CanakOkey.class, getClass().getClassLoader());
        canakOkeyModel = (Binding<CanakOkeyModel>) linker.requestBinding("net.renroria.mobile.canakokey.core.model.CanakOkeyModel", CanakOkey.class, getClass().getClassLoader());
        audioPlayer = (Binding<AudioPlayer>) linker.requestBinding("net.renroria.mobile.android.sound.AudioPlayer", CanakOkey.class, getClass().getClassLoader());
        audioManager = (Binding<AudioManager>) linker.requestBinding("net.renroria.mobile.canakokey.core.audio.AudioManager", CanakOkey.class, getClass().getClassLoader());
        sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", CanakOkey.class, getClass().getClassLoader());
        buildInfo = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", CanakOkey.class, getClass().getClassLoader());
        screenFactory = (Binding<ScreenFactoryInterface>) linker.requestBinding("net.renroria.mobile.canakokey.core.util.ScreenFactoryInterface", CanakOkey.class, getClass().getClassLoader());
        iabFactory = (Binding<IabFactoryInterface>) linker.requestBinding("net.renroria.mobile.android.inappbilling.IabFactoryInterface", CanakOkey.class, getClass().getClassLoader());
        friendManager = (Binding<FriendManager>) linker.requestBinding("net.renroria.mobile.canakokey.core.util.FriendManager", CanakOkey.class, getClass().getClassLoader());
        responseLogger = (Binding<ResponseLogger>) linker.requestBinding("net.renroria.mobile.canakokey.core.util.ResponseLogger", CanakOkey.class, getClass().getClassLoader());
        mobileMessageInterface = (Binding<MobileMessageInterface>) linker.requestBinding("net.renroria.mobile.android.mobilemessage.MobileMessageInterface", CanakOkey.class, getClass().getClassLoader());
        kontagentHelper = (Binding<KontagentHelper>) linker.requestBinding("net.renroria.mobile.canakokey.core.util.KontagentHelper", CanakOkey.class, getClass().getClassLoader());
        fraudControlInterface = (Binding<FraudControlInterface>) linker.requestBinding("net.renroria.mobile.android.inappbilling.FraudControlInterface", CanakOkey.class, getClass().getClassLoader());
        languageManager = (Binding<LanguageManager>) linker.requestBinding("net.renroria.mobile.android.localization.LanguageManager", CanakOkey.class, getClass().getClassLoader());
        spinnerInterface = (Binding<SpinnerInterface>) linker.requestBinding("net.renroria.mobile.android.spinner.SpinnerInterface", CanakOkey.class, getClass().getClassLoader());
        nativeAlert = (Binding<AlertInterface>) linker.requestBinding("net.renroria.mobile.android.alert.AlertInterface", CanakOkey.class, getClass().getClassLoader());
        // Keys are absolute type names, so a dependency from outside the canakokey packages is
        // requested exactly like a local one; the import only serves the field type and the cast.
        timeChestManager = (Binding<TimeChestWithDropdownManager>) linker.requestBinding("net.renroria.mobile.core.ui.logic.TimeChestWithDropdownManager", CanakOkey.class, getClass().getClassLoader());
        loginServiceHelper = (Binding<LoginServiceHelper>) linker.requestBinding("net.renroria.mobile.canakokey.core.util.LoginServiceHelper", CanakOkey.class, getClass().getClassLoader());
        screenshotInterface = (Binding<ScreenshotInterface>) linker.requestBinding("net.renroria.mobile.android.screenshot.ScreenshotInterface", CanakOkey.class, getClass().getClassLoader());
        imageRepository = (Binding<ImageRepository>) linker.requestBinding("net.renroria.mobile.android.image.ImageRepository", CanakOkey.class, getClass().getClassLoader());
        pushNotificationInterface = (Binding<PushNotificationInterface>) linker.requestBinding("net.renroria.mobile.android.notification.push.PushNotificationInterface", CanakOkey.class, getClass().getClassLoader());
        httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", CanakOkey.class, getClass().getClassLoader());
        // The field name differs from the type name here, as with nativeAlert and fileModule; the
        // key follows the type, while the field name only pairs this binding with the CanakOkey
        // field assigned in injectMembers.
        notificationService = (Binding<NotificationInterface>) linker.requestBinding("net.renroria.mobile.android.notification.NotificationInterface", CanakOkey.class, getClass().getClassLoader());
        appRatingInterface = (Binding<AppRatingInterface>) linker.requestBinding("net.renroria.mobile.android.apprating.AppRatingInterface", CanakOkey.class, getClass().getClassLoader());
        campaignInterface = (Binding<CampaignInterface>) linker.requestBinding("net.renroria.mobile.canakokey.core.campaign.CampaignInterface", CanakOkey.class, getClass().getClassLoader());
        partnerInterface = (Binding<PartnerInterface>) linker.requestBinding("net.renroria.mobile.canakokey.core.partner.PartnerInterface", CanakOkey.class, getClass().getClassLoader());
        payerQueryService = (Binding<PayerQueryService>) linker.requestBinding("net.renroria.mobile.android.inappbilling.payerquery.PayerQueryService", CanakOkey.class, getClass().getClassLoader());
        tableInvitationManager = (Binding<TableInvitationManager>) linker.requestBinding("net.renroria.mobile.canakokey.core.util.TableInvitationManager", CanakOkey.class, getClass().getClassLoader());
        adjustHelper = (Binding<AdjustHelper>) linker.requestBinding("net.renroria.mobile.canakokey.core.util.AdjustHelper", CanakOkey.class, getClass().getClassLoader());
        notificationManager = (Binding<NotificationManager>) linker.requestBinding("net.renroria.mobile.canakokey.core.util.NotificationManager", CanakOkey.class, getClass().getClassLoader());
        timerManager = (Binding<TimerManager>) linker.requestBinding("net.renroria.mobile.android.util.timer.TimerManager", CanakOkey.class, getClass().getClassLoader());
        // The @javax.inject.Named(value=...) prefix makes this a qualified key, so only a
        // GAImageRepository provider carrying Named gaImageRepository satisfies it; an unqualified
        // GAImageRepository binding does not match.
        gaImageRepository = (Binding<GAImageRepository>) linker.requestBinding("@javax.inject.Named(value=gaImageRepository)/net.renroria.mobile.canakokey.core.util.GAImageRepository", CanakOkey.class, getClass().getClassLoader());
        deepLinkInterface = (Binding<DeepLinkInterface>) linker.requestBinding("net.renroria.mobile.android.deeplink.DeepLinkInterface", CanakOkey.class, getClass().getClassLoader());
        giftManager = (Binding<GiftManager>) linker.requestBinding("net.renroria.mobile.canakokey.core.gift.GiftManager", CanakOkey.class, getClass().getClassLoader());
        achievementManager = (Binding<AchievementManager>) linker.requestBinding("net.renroria.mobile.canakokey.core.achievement.AchievementManager", CanakOkey.class, getClass().getClassLoader());
        campaignManager = (Binding<CampaignManager>) linker.requestBinding("net.renroria.mobile.canakokey.core.campaigns.CampaignManager", CanakOkey.class, getClass().getClassLoader());
        settingsManager = (Binding<SettingsManager>) linker.requestBinding("net.renroria.mobile.canakokey.core.util.SettingsManager", CanakOkey.class, getClass().getClassLoader());
        layoutViewManager = (Binding<LayoutViewManager>) linker.requestBinding("net.renroria.mobile.canakokey.core.util.LayoutViewManager", CanakOkey.class, getClass().getClassLoader());
        loyaltyManager = (Binding<LoyaltyManager>) linker.requestBinding("net.renroria.mobile.canakokey.core.util.LoyaltyManager", CanakOkey.class, getClass().getClassLoader());
        crashlyticsInterface = (Binding<CrashlyticsInterface>) linker.requestBinding("net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface", CanakOkey.class, getClass().getClassLoader());
        // Same type as the next request; the Named value admobManagerDefault selects the default
        // provider. Giving both requests the same qualifier would make the two fields resolve
        // through one key.
        admobManager = (Binding<AdmobManager>) linker.requestBinding("@javax.inject.Named(value=admobManagerDefault)/net.renroria.mobile.canakokey.core.video.AdmobManager", CanakOkey.class, getClass().getClassLoader());
        // Qualified with admobManagerForDailyBonus, so this field gets the AdmobManager bound
        // under that name, kept apart from the default one requested above.
        admobManagerForDailyBonus = (Binding<AdmobManager>) linker.requestBinding("@javax.inject.Named(value=admobManagerForDailyBonus)/net.renroria.mobile.canakokey.core.video.AdmobManager", CanakOkey.class, getClass().getClassLoader());
        profilePictureCacheCleaner = (Binding<ProfilePictureCacheCleaner>) linker.requestBinding("net.renroria.mobile.android.facebook.util.ProfilePictureCacheCleaner", CanakOkey.class, getClass().getClassLoader());
        adsInterface = (Binding<AdsInterface>) linker.requestBinding("net.renroria.mobile.canakokey.core.ads.AdsInterface", CanakOkey.class, getClass().getClassLoader());
        gpgsLogin = (Binding<GpgsLoginInterface>) linker.requestBinding("net.renroria.mobile.android.gpgs.login.GpgsLoginInterface", CanakOkey.class, getClass().getClassLoader());
        deviceIdSupport = (Binding<DeviceIdSupport>) linker.requestBinding("net.renroria.mobile.canakokey.core.guestlogin.DeviceIdSupport", CanakOkey.class, getClass().getClassLoader());
        guestLoginManager = (Binding<GuestLoginManager>) linker.requestBinding("net.renroria.mobile.canakokey.core.guestlogin.GuestLoginManager", CanakOkey.class, getClass().getClassLoader());
        androidUtilsInterface = (Binding<AndroidUtilsInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.AndroidUtilsInterface", CanakOkey.class, getClass().getClassLoader());
        // IdleManager sits in the same package as CanakOkey but is still requested by its full
        // name; being in the same package has no effect on lookup.
        idleManager = (Binding<IdleManager>) linker.requestBinding("net.renroria.mobile.canakokey.core.IdleManager", CanakOkey.class, getClass().getClassLoader());
        gdprService = (Binding<GDPRServiceInterface>) linker.requestBinding("net.renroria.mobile.android.gdpr.GDPRServiceInterface", CanakOkey.class, getClass().getClassLoader());
        fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", CanakOkey.class, getClass().getClassLoader());
        zTrack = (Binding<IZyngaAnalytics>) linker.requestBinding("net.renroria.mobile.android.ztrack.IZyngaAnalytics", CanakOkey.class, getClass().getClassLoader());
        triggeredNotificationInterface = (Binding<LocalTriggeredNotificationInterface>) linker.requestBinding("net.renroria.mobile.canakokey.core.util.LocalTriggeredNotificationInterface", CanakOkey.class, getClass().getClassLoader());
        partnerManager = (Binding<PartnerManager>) linker.requestBinding("net.renroria.mobile.canakokey.core.partner.PartnerManager", CanakOkey.class, getClass().getClassLoader());
        ccpaService = (Binding<ICCPA>) linker.requestBinding("net.renroria.mobile.android.ccpa.ICCPA", CanakOkey.class, getClass().getClassLoader());
        ccpaCache = (Binding<ICCPACache>) linker.requestBinding("net.renroria.mobile.android.ccpa.cache.ICCPACache", CanakOkey.class, getClass().getClassLoader());
        eos = (Binding<IEOS>) linker.requestBinding("net.renroria.mobile.android.eos.IEOS", CanakOkey.class, getClass().getClassLoader());
        // Uses the longer requestBinding overload: the members/ key asks for injection into an
        // existing AbstractGame rather than construction, false drops the requirement that
        // AbstractGame itself declare injectable members, and true marks the request as a library
        // dependency.
        supertype = (Binding<AbstractGame>) linker.requestBinding("members/net.renroria.libgdx.stagebuilder.core.AbstractGame", CanakOkey.class, getClass().getClassLoader(), false, true);
    }

    /** Adds this binding's dependencies to {@code getBindings} and {@code injectMembersBindings}. */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // CanakOkey is built with a no-argument constructor, so nothing is added to getBindings;
        // every dependency is a field, so each one, including the superclass binding, goes into
        // injectMembersBindings. This list must stay in step with attach, because a binding left
        // out here is still injected but is not reported to the graph's dependency checks.
        injectMembersBindings.add(configuration);
        injectMembersBindings.add(taskExecutor);
        injectMembersBindings.add(facebook);
        injectMembersBindings.add(uuid);
        injectMembersBindings.add(preferences);
        injectMembersBindings.add(cryptInterface);
        injectMembersBindings.add(userModel);
        injectMembersBindings.add(messenger);
        injectMembersBindings.add(log);
        injectMembersBindings.add(globalBus);
        injectMembersBindings.add(localizationManager);
        injectMembersBindings.add(canakOkeyModel);
        injectMembersBindings.add(audioPlayer);
        injectMembersBindings.add(audioManager);
        injectMembersBindings.add(sessionLogger);
        injectMembersBindings.add(buildInfo);
        injectMembersBindings.add(screenFactory);
        injectMembersBindings.add(iabFactory);
        injectMembersBindings.add(friendManager);
        injectMembersBindings.add(responseLogger);
        injectMembersBindings.add(mobileMessageInterface);
        injectMembersBindings.add(kontagentHelper);
        injectMembersBindings.add(fraudControlInterface);
        injectMembersBindings.add(languageManager);
        injectMembersBindings.add(spinnerInterface);
        injectMembersBindings.add(nativeAlert);
        injectMembersBindings.add(timeChestManager);
        injectMembersBindings.add(loginServiceHelper);
        injectMembersBindings.add(screenshotInterface);
        injectMembersBindings.add(imageRepository);
        injectMembersBindings.add(pushNotificationInterface);
        injectMembersBindings.add(httpRequestInterface);
        injectMembersBindings.add(notificationService);
        injectMembersBindings.add(appRatingInterface);
        injectMembersBindings.add(campaignInterface);
        injectMembersBindings.add(partnerInterface);
        injectMembersBindings.add(payerQueryService);
        injectMembersBindings.add(tableInvitationManager);
        injectMembersBindings.add(adjustHelper);
        injectMembersBindings.add(notificationManager);
        injectMembersBindings.add(timerManager);
        // The qualified bindings are added here as attach requested them, so the graph checks the
        // Named providers for gaImageRepository and both AdmobManager fields rather than any
        // unqualified ones.
        injectMembersBindings.add(gaImageRepository);
        injectMembersBindings.add(deepLinkInterface);
        injectMembersBindings.add(giftManager);
        injectMembersBindings.add(achievementManager);
        injectMembersBindings.add(campaignManager);
        injectMembersBindings.add(settingsManager);
        injectMembersBindings.add(layoutViewManager);
        injectMembersBindings.add(loyaltyManager);
        injectMembersBindings.add(crashlyticsInterface);
        injectMembersBindings.add(admobManager);
        injectMembersBindings.add(admobManagerForDailyBonus);
        injectMembersBindings.add(profilePictureCacheCleaner);
        injectMembersBindings.add(adsInterface);
        injectMembersBindings.add(gpgsLogin);
        injectMembersBindings.add(deviceIdSupport);
        injectMembersBindings.add(guestLoginManager);
        injectMembersBindings.add(androidUtilsInterface);
        injectMembersBindings.add(idleManager);
        injectMembersBindings.add(gdprService);
        injectMembersBindings.add(fileModule);
        injectMembersBindings.add(zTrack);
        injectMembersBindings.add(triggeredNotificationInterface);
        injectMembersBindings.add(partnerManager);
        injectMembersBindings.add(ccpaService);
        injectMembersBindings.add(ccpaCache);
        injectMembersBindings.add(eos);
        // Listing supertype makes the graph account for AbstractGame's own field dependencies too,
        // since they are filled through this adapter whenever a CanakOkey is injected.
        injectMembersBindings.add(supertype);
    }

    /** Returns a new {@link net.renroria.mobile.canakokey.core.CanakOkey} with its injectable members injected. */
    @Override public CanakOkey get() {
        // Plain construction through the no-argument constructor; no dependency is available
        // inside that constructor, since every one arrives by field assignment afterwards.
        CanakOkey result = new CanakOkey();
        // Injecting before returning means callers of get always receive a populated object; the
        // new CanakOkey is not cached, because the binding is not a singleton.
        injectMembers(result);
        return result;
    }

    /** Injects {@code object}'s members. */
    @Override public void injectMembers(CanakOkey object) {
        // Assigns CanakOkey's own fields first, in the order attach requested them, then delegates
        // inherited fields to supertype. Each get asks the linked binding for a value, so whether
        // a field receives a shared or a fresh instance is decided by that binding's scope, not
        // here. The target fields are assigned directly from this class, so they cannot be
        // private. Existing values in object are overwritten, including when injectMembers is
        // called on an object created elsewhere.
        object.configuration = configuration.get();
        object.taskExecutor = taskExecutor.get();
        object.facebook = facebook.get();
        object.uuid = uuid.get();
        object.preferences = preferences.get();
        object.cryptInterface = cryptInterface.get();
        object.userModel = userModel.get();
        object.messenger = messenger.get();
        object.log = log.get();
        object.globalBus = globalBus.get();
        object.localizationManager = localizationManager.get();
        object.canakOkeyModel = canakOkeyModel.get();
        object.audioPlayer = audioPlayer.get();
        object.audioManager = audioManager.get();
        object.sessionLogger = sessionLogger.get();
        object.buildInfo = buildInfo.get();
        object.screenFactory = screenFactory.get();
        object.iabFactory = iabFactory.get();
        object.friendManager = friendManager.get();
        object.responseLogger = responseLogger.get();
        object.mobileMessageInterface = mobileMessageInterface.get();
        object.kontagentHelper = kontagentHelper.get();
        object.fraudControlInterface = fraudControlInterface.get();
        object.languageManager = languageManager.get();
        object.spinnerInterface = spinnerInterface.get();
        object.nativeAlert = nativeAlert.get();
        object.timeChestManager = timeChestManager.get();
        object.loginServiceHelper = loginServiceHelper.get();
        object.screenshotInterface = screenshotInterface.get();
        object.imageRepository = imageRepository.get();
        object.pushNotificationInterface = pushNotificationInterface.get();
        object.httpRequestInterface = httpRequestInterface.get();
        // notificationService is filled from the NotificationInterface binding, while
        // notificationManager just above comes from the separate NotificationManager type; the two
        // are unrelated keys despite the similar names.
        object.notificationService = notificationService.get();
        object.appRatingInterface = appRatingInterface.get();
        object.campaignInterface = campaignInterface.get();
        object.partnerInterface = partnerInterface.get();
        object.payerQueryService = payerQueryService.get();
        object.tableInvitationManager = tableInvitationManager.get();
        object.adjustHelper = adjustHelper.get();
        object.notificationManager = notificationManager.get();
        object.timerManager = timerManager.get();
        object.gaImageRepository = gaImageRepository.get();
        object.deepLinkInterface = deepLinkInterface.get();
        object.giftManager = giftManager.get();
        object.achievementManager = achievementManager.get();
        object.campaignManager = campaignManager.get();
        object.settingsManager = settingsManager.get();
        object.layoutViewManager = layoutViewManager.get();
        object.loyaltyManager = loyaltyManager.get();
        object.crashlyticsInterface = crashlyticsInterface.get();
        // The two AdmobManager fields take values from two differently qualified bindings, so they
        // can hold different objects even though they share a type.
        object.admobManager = admobManager.get();
        object.admobManagerForDailyBonus = admobManagerForDailyBonus.get();
        object.profilePictureCacheCleaner = profilePictureCacheCleaner.get();
        object.adsInterface = adsInterface.get();
        object.gpgsLogin = gpgsLogin.get();
        object.deviceIdSupport = deviceIdSupport.get();
        object.guestLoginManager = guestLoginManager.get();
        object.androidUtilsInterface = androidUtilsInterface.get();
        object.idleManager = idleManager.get();
        object.gdprService = gdprService.get();
        object.fileModule = fileModule.get();
        // If any binding's get throws, this method stops at that line: fields above it are already
        // set, while those below it and the inherited ones stay unset.
        object.zTrack = zTrack.get();
        object.triggeredNotificationInterface = triggeredNotificationInterface.get();
        object.partnerManager = partnerManager.get();
        object.ccpaService = ccpaService.get();
        object.ccpaCache = ccpaCache.get();
        object.eos = eos.get();
        // Runs after every CanakOkey field is set, so AbstractGame's fields are injected last; the
        // same object is passed, so inherited fields are filled on this instance rather than on a
        // new AbstractGame.
        supertype.injectMembers(object);
    }
}
