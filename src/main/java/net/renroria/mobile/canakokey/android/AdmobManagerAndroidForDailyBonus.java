/*
 * Ad manager for a daily bonus flow. It loads and shows ads directly through the AdmobAndroid
 * wrapper with no backend eligibility check. The backend only verifies completed views, and that
 * request is tagged with daily_bonus=1. initialize must supply the wrapper and setData the
 * listener, user and URL before use. Unlike the other manager, setData does not register for ad
 * events, so linkToAdmob must be called to receive them. Each step goes to both the session logger
 * and the debug logger through log.
 */
package net.renroria.mobile.canakokey.android;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.canakokey.core.video.AdmobBackendService;
import net.renroria.mobile.canakokey.core.video.AdmobDataModel;
import net.renroria.mobile.canakokey.core.video.AdmobManager;
import net.renroria.mobile.canakokey.core.video.AdmobManagerListener;
import net.renroria.mobile.canakokey.core.video.AdmobUser;

public class AdmobManagerAndroidForDailyBonus implements AdmobAndroid.AdmobListener, AdmobManager {
    /**
     * Only showLoadingWidget, adLoaded and adLoadFailed check it for null; adShowCompleted and
     * adShowNotCompleted need setData to have run first.
     */
    private volatile AdmobManagerListener admobManagerListener;
    private AdmobAndroid admob;
    private AdmobUser user;
    private SessionLogger sessionLogger;
    private Logger logger;
    private String admobServiceUrl;
    private AdmobBackendService admobBackendService;

    @Inject
    public AdmobManagerAndroidForDailyBonus(SessionLogger sessionLogger,
                                            Logger logger,
                                            AdmobBackendService admobBackendService) {
        this.logger = logger;
        this.sessionLogger = sessionLogger;
        this.admobBackendService = admobBackendService;
    }

    public void initialize(AdmobAndroid admobAndroid){
        this.admob = admobAndroid;
    }


    @Override
    public void adShowCompleted() {
        log("Ad show completed for daily bonus");
        admobManagerListener.showLoadingWidget();
        Map<String, String> parametersMap = new HashMap<String, String>();
        parametersMap.put("url", admobServiceUrl);
        parametersMap.put("device_type", user.getDeviceType());
        parametersMap.put("uid", user.getUserId());
        // This extra flag sets the request apart from the regular verification, which sends the
        // same three parameters without it.
        parametersMap.put("daily_bonus", "1");

        admobBackendService.verifyAdFromBackend(parametersMap, new AdmobBackendService.AdmobWatchListener() {
            @Override
            public void watched() {
                log("verified from backend for daily bonus");
                admobManagerListener.showPopupCompleted();
            }

            @Override
            public void dailyLimitExceed() {
                log("daily limit for daily bonus");
                admobManagerListener.showDailyLimitPopup();
            }

            // An error here only shows the failure popup; no new ad is requested.
            @Override
            public void error() {
                log("backend error for daily bonus");
                admobManagerListener.showPopupFailed();
            }
        });
    }

    @Override
    public void showLoadingWidget() {
        if (admobManagerListener != null) {
            admobManagerListener.showLoadingWidget();
        }
    }

    @Override
    public void adShowNotCompleted() {
        log("Ad show not completed");
        admobManagerListener.showPopupNotCompleted();
    }

    @Override
    public void adLoaded() {
        log("Ad loaded");
        if (admobManagerListener != null) {
            // This flow tracks no cooldown, so the widget always gets 0.
            admobManagerListener.showWidget(0);
        }
    }

    @Override
    public void adLoadFailed(int errorCode) {
        log("Ad load failed. Cause : " + errorCode);
        if (admobManagerListener != null) {
            admobManagerListener.adLoadFailed(errorCode);
        }
    }

    @Override
    public void setData(AdmobManagerListener admobManagerListener, AdmobUser user, String admobServiceUrl) {
        this.admobServiceUrl = admobServiceUrl;
        this.admobManagerListener = admobManagerListener;
        this.user = user;
    }

    @Override
    public void requestAd() {
        log("Request ad from google for daily bonus");
        // Calls the wrapper directly, with no backend round trip and no posting to the render
        // thread.
        admob.requestAd();
    }

    @Override
    public void linkToAdmob() {
        admob.addListener(this);
    }

    @Override
    public void unlinkToAdmob() {
        admob.removeListener(this);
    }

    @Override
    public void showAd() {
        log("show ad for daily bonus");
        admob.showAd();
    }

    @Override
    public int getReward() {
        // Always 0; this manager does not ask the backend for a reward.
        return 0;
    }

    @Override
    public boolean isContains() {
        // Availability comes from the wrapper itself rather than from a local flag.
        return admob.isContains();
    }

    public void onResume() {
        admob.onResume();
    }

    public void onDestroy() {
        admob.onDestroy();
    }

    public void onPause() {
        admob.onPause();
    }

    @Override
    public void setAdmobDataModel(AdmobDataModel admobDataModel) {
        // Forwarded to the backend service, whereas the regular manager ignores the model.
        admobBackendService.setAdmobDataModel(admobDataModel);
    }

    private void log(String message){
        sessionLogger.append(message);
        logger.d(message);
    }
}
