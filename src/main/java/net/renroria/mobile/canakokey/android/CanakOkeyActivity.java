/*
 * Starts the game on Android. onCreate builds one dagger ObjectGraph, injects both this Activity
 * and the CanakOkey instance from it, then gives the Activity to each platform wrapper by casting
 * the injected interface to its Android class; if the module binds another class, that cast throws
 * ClassCastException. The analytics prefs, device data and build data get the context before the
 * analytics object is given its event store and initialized. The lifecycle callbacks forward
 * start, resume, pause, stop and destroy to the wrappers that use them. onActivityResult offers
 * each result to billing, then to the facebook wrapper, then checks the campaign and partner
 * codes.
 */
package net.renroria.mobile.canakokey.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import dagger.ObjectGraph;

import javax.inject.Inject;

import net.renroria.mobile.android.alert.AlertInterface;
import net.renroria.mobile.android.alert.AndroidAlert;
import net.renroria.mobile.android.apprating.AndroidAppRater;
import net.renroria.mobile.android.apprating.AppRatingInterface;
import net.renroria.mobile.android.apptracking.AdjustAndroid;
import net.renroria.mobile.android.apptracking.AdjustInterface;
import net.renroria.mobile.android.buildinfo.AndroidBuild;
import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.AndroidPreferences;
import net.renroria.mobile.android.common.util.AndroidUtilsImpl;
import net.renroria.mobile.android.common.util.AndroidUtilsInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.deeplink.AndroidDeepLink;
import net.renroria.mobile.android.deeplink.DeepLinkInterface;
import net.renroria.mobile.android.facebook.AndroidFacebook;
import net.renroria.mobile.android.facebook.FacebookInterface;
import net.renroria.mobile.android.gdpr.GDPRService;
import net.renroria.mobile.android.gpgs.login.GpgsLogin;
import net.renroria.mobile.android.gpgs.login.GpgsLoginInterface;
import net.renroria.mobile.android.inappbilling.AndroidIab;
import net.renroria.mobile.android.inappbilling.IabInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface;
import net.renroria.mobile.android.mobilemessage.AndroidMobileMessage;
import net.renroria.mobile.android.mobilemessage.MobileMessageInterface;
import net.renroria.mobile.android.notification.NotificationInterface;
import net.renroria.mobile.android.notification.push.GooglePushNotification;
import net.renroria.mobile.android.notification.push.PushNotificationInterface;
import net.renroria.mobile.android.screenshot.AndroidScreenshot;
import net.renroria.mobile.android.screenshot.ScreenshotInterface;
import net.renroria.mobile.android.sound.AudioPlayer;
import net.renroria.mobile.android.sound.AudioPlayerAndroid;
import net.renroria.mobile.android.spinner.AndroidSpinner;
import net.renroria.mobile.android.spinner.SpinnerInterface;
import net.renroria.mobile.android.util.timer.TimerManager;
import net.renroria.mobile.android.ztrack.IZyngaAnalytics;
import net.renroria.mobile.android.ztrack.ZyngaAnalyticsAndroid;
import net.renroria.mobile.android.ztrack.builddata.AndroidBuildData;
import net.renroria.mobile.android.ztrack.builddata.IBuildData;
import net.renroria.mobile.android.ztrack.db.AndroidEventDB;
import net.renroria.mobile.android.ztrack.device.AndroidDeviceData;
import net.renroria.mobile.android.ztrack.device.IDeviceData;
import net.renroria.mobile.android.ztrack.prefs.AndroidPrefs;
import net.renroria.mobile.android.ztrack.prefs.IPrefs;
import net.renroria.mobile.canakokey.ads.ChartboostAndroid;
import net.renroria.mobile.canakokey.android.campaign.CampaignAndroid;
import net.renroria.mobile.canakokey.android.onesignal.OneSignalHelper;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.ads.ChartboostInterface;
import net.renroria.mobile.canakokey.core.campaign.CampaignInterface;
import net.renroria.mobile.canakokey.core.event.LoginSuccessEvent;
import net.renroria.mobile.canakokey.core.event.UserBannedEvent;
import net.renroria.mobile.canakokey.core.partner.PartnerInterface;
import net.renroria.mobile.canakokey.core.util.KontagentHelper;
import net.renroria.mobile.canakokey.core.util.LocalTriggeredNotificationInterface;

/**
 * The launcher: builds the object graph, hands this Activity to the platform classes and starts
 * the game.
 */
public class CanakOkeyActivity extends AndroidApplication {

    /**
     * Keys passed to the adjust, chartboost and admob wrappers during onCreate.
     */
    private static final String ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";
    private static final String CHARTBOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
    private static final String CHARTBOOST_APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";
    private static final String ADMOB_REWARDED_VIDEO_ID = "YOUR_ADMOB_REWARDED_VIDEO_ID";
    // Request codes of CampaignAndroid and PartnerAndroid, and the result codes their pages return.
    public static final int CAMPAIGN_REQUEST_CODE = 111;
    /**
     * Unlike the campaign page, which returns its own request code as the result, the partner page
     * answers with a separate value in its "code" extra.
     */
    public static final int PARTNER_REQUEST_CODE = 44;
    public static final int PARTNER_RECALL_CODE = 34;

    @Inject Bus bus;
    @Inject Logger log;
    @Inject PreferencesInterface preferences;
    @Inject ApplicationBuildInterface buildInterface;
    @Inject CrashlyticsInterface crashlytics;
    @Inject FacebookInterface facebook;
    @Inject IabInterface iabInterface;
    @Inject PushNotificationInterface pushNotification;
    @Inject AudioPlayer audioPlayer;
    @Inject PartnerInterface partner;
    @Inject CampaignInterface campaign;
    @Inject OneSignalHelper oneSignalHelper;
    @Inject ChartboostInterface chartboost;
    @Inject TimerManager timerManager;
    @Inject LocalTriggeredNotificationInterface triggeredNotification;
    @Inject AppRatingInterface appRating;
    @Inject ScreenshotInterface screenshot;
    /**
     * Injected by interface, but cast to ZyngaAnalyticsAndroid for setup and for the onStart,
     * onStop and onDestroy calls.
     */
    @Inject IZyngaAnalytics zTrack;
    /**
     * These three get setContext before the analytics is initialized. AndroidPrefs throws on any
     * get or put until its context is set.
     */
    @Inject IPrefs zTrackPrefs;
    @Inject IDeviceData zTrackDeviceData;
    @Inject IBuildData zTrackBuildData;
    @Inject DeepLinkInterface deepLink;
    @Inject AndroidUtilsInterface androidUtils;
    @Inject AlertInterface alert;
    @Inject SpinnerInterface spinner;
    @Inject MobileMessageInterface mobileMessage;
    @Inject NotificationInterface notification;
    @Inject AdjustInterface adjust;
    @Inject GpgsLoginInterface gpgsLogin;

    /**
     * Created in onCreate rather than injected. Later callbacks use it without a null check, so
     * they rely on onCreate having run.
     */
    private CanakOkey game;
    /**
     * Built in onCreate and shared by both admob managers. onResume, onPause and onDestroy forward
     * to it.
     */
    private AdmobAndroid admob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each onCreate builds a new graph. This Activity and the game share objects only because
        // both are injected from this same graph.
        ObjectGraph objectGraph = ObjectGraph.create(new CanakOkeyAndroidModule());
        objectGraph.inject(this);
        // Injected right after it is built, but game.initialize waits until the wrappers below are
        // ready.
        game = new CanakOkey();
        objectGraph.inject(game);

        // Preferences come first: puts throw until they have the Activity.
        ((AndroidPreferences) preferences).initialize(this);
        ((AndroidBuild) buildInterface).initialize(this);
        ((CrashlyticsImpl) crashlytics).start(this);

        ((AndroidUtilsImpl) androidUtils).initialize(this);
        ((AndroidAlert) alert).initialize(this);
        ((AndroidSpinner) spinner).initialize(this);
        ((AndroidMobileMessage) mobileMessage).initialize(this);
        ((GpgsLogin) gpgsLogin).initialize(this);
        ((AudioPlayerAndroid) audioPlayer).initialize(this);
        ((PartnerAndroid) partner).initialize(this);
        ((CampaignAndroid) campaign).initialize(this);
        ((GooglePushNotification) pushNotification).initialize(this);
        ((GDPRService) game.getGdprService()).initialize(this);
        ((AndroidTriggeredNotification) triggeredNotification).initialize(this, log);
        ((AndroidAppRater) appRating).initialize(this);
        // Declared as an interface method, so no cast is needed here.
        notification.setContext(this);
        ((AdjustAndroid) adjust).initialize(this, ADJUST_APP_TOKEN, buildInterface.isDebug());
        ((AndroidIab) iabInterface).onCreate(this);
        ((AndroidDeepLink) deepLink).handleIntent(getIntent());

        ((AndroidPrefs) zTrackPrefs).setContext(this);
        ((AndroidDeviceData) zTrackDeviceData).setContext(this);
        ((AndroidBuildData) zTrackBuildData).setContext(this);
        ((ZyngaAnalyticsAndroid) zTrack).setZyngaDB(new AndroidEventDB(this));
        ((ZyngaAnalyticsAndroid) zTrack).initialize();

        // Injected as a concrete class, so it is initialized without a cast.
        oneSignalHelper.initialize(this);
        ((ChartboostAndroid) chartboost).initialize(this, CHARTBOOST_APP_ID, CHARTBOOST_APP_SIGNATURE, buildInterface.isDebug());

        // Uses the injected log and timerManager. It is built only after the preferences and build
        // wrappers were initialized above.
        admob = new AdmobAndroid(this, new AdRequest.Builder().build(), ADMOB_REWARDED_VIDEO_ID, log, timerManager);
        // This Activity is injected by reflection, whose @Named keys do not match the adapters' keys,
        // so the two qualified managers are taken from the game.
        ((AdmobManagerAndroid) game.getAdmobManager()).initialize(admob);
        ((AdmobManagerAndroidForDailyBonus) game.getAdmobManagerForDailyBonus()).initialize(admob);

        // Passes the same billing instance that got onCreate(this) above.
        game.setIabInterface(iabInterface);

        // The screen size in pixels is passed to game.initialize before the libGDX backend is set
        // up by initialize(game, ...).
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        game.initialize(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // AndroidApplication.initialize sets up graphics, so graphics.getView() is usable only
        // after this line.
        initialize(game, new AndroidApplicationConfiguration());

        ((AndroidScreenshot) screenshot).initialize(graphics.getView());
        // Gets the game view so that hideKeyboardInput can give focus back to it.
        game.setKeyboardInterface(new AndroidKeyboardInput(this, graphics.getView()));
        // Read once here, at launch, from the game's own CCPA service.
        game.setBlockCCPAForLaunch(game.getCCPAService().shouldBlock());
        // The game relays global bus events through Gdx.app, so the first one is posted only now.
        ((AndroidFacebook) facebook).initialize(this);
        // Registered last, so no bus event reaches the handlers before setup is complete.
        bus.register(this);
    }

    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        oneSignalHelper.onLoginSuccess();
    }

    @Subscribe
    public void onUserBanned(UserBannedEvent event) {
        // Passes on the ban status carried by the event.
        oneSignalHelper.onBanned(event.getStatus());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent from now on, not the one that launched the
        // Activity.
        setIntent(intent);
        ((AndroidDeepLink) deepLink).handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Billing sees each result first. When it returns true the result was a purchase flow's,
        // and nothing else handles it.
        if (((AndroidIab) iabInterface).onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        ((AndroidFacebook) facebook).onActivityResult(requestCode, resultCode, data);

        // The facebook wrapper also sees results that have no data. Only the campaign and partner
        // checks need extras.
        if (data == null) {
            return;
        }
        // Example: the campaign page finishing with extra result=111 under request code 111 opens
        // the buy-chips screen. getIntExtra defaults to 0, which matches neither check, so a
        // missing extra does nothing.
        if (requestCode == CAMPAIGN_REQUEST_CODE && data.getIntExtra("result", 0) == CAMPAIGN_REQUEST_CODE) {
            // Posted so the game changes screens on its render thread, not on the Android UI
            // thread that delivers results.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    game.switchToBuyChipsScreen(KontagentHelper.PurchaseFrom.POPUP);
                }
            });
        } else if (requestCode == PARTNER_REQUEST_CODE && data.getIntExtra("code", 0) == PARTNER_RECALL_CODE) {
            // Example: request code 44 with extra code=34 makes the game check the partner
            // campaign again on its render thread.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    game.checkPartnerCampaign();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        // Analytics starts after super.onStart, the reverse of onStop, where it stops before
        // super.
        super.onStart();
        ((ZyngaAnalyticsAndroid) zTrack).onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The game is marked as in the foreground before the other wrappers resume.
        game.setAppIsInBackground(false);
        notification.onResume();
        ((AdjustAndroid) adjust).onResume();
        admob.onResume();
    }

    @Override
    protected void onPause() {
        // The game and the wrappers are paused before super.onPause pauses the libGDX backend.
        game.setAppIsInBackground(true);
        ((AdjustAndroid) adjust).onPause();
        admob.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        ((ZyngaAnalyticsAndroid) zTrack).onStop();
        // super.onStop runs last, after the analytics has stopped.
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no bus event reaches this Activity while its wrappers are torn
        // down.
        bus.unregister(this);
        ((AndroidIab) iabInterface).onDestroy();
        admob.onDestroy();
        ((ZyngaAnalyticsAndroid) zTrack).onDestroy();
        // super.onDestroy runs last, after billing, admob and analytics have released their
        // resources.
        super.onDestroy();
    }
}
