/*
 * Drives a rewarded-video cycle: a backend service decides eligibility before an ad is loaded, and
 * it verifies each completed view afterwards. Callers must supply the AdmobAndroid wrapper with
 * initialize, then the listener, user and service URL with setData, before requestAd or showAd,
 * since both use those fields. The wrapper reports back through the AdmobListener methods, which
 * update isContains and forward events to the AdmobManagerListener. The cooldown update, the ad
 * load after eligibility and the isContains resets are posted to the Gdx render thread with
 * postRunnable.
 */
package net.renroria.mobile.canakokey.android;

import com.badlogic.gdx.Gdx;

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

public class AdmobManagerAndroid implements AdmobAndroid.AdmobListener, AdmobManager {
    /**
     * Set by setData; only adLoaded and adLoadFailed check it for null, so the other callbacks
     * need setData to have run.
     */
    private volatile AdmobManagerListener admobManagerListener;
    private AdmobAndroid admob;
    private AdmobUser user;
    private SessionLogger sessionLogger;
    private Logger logger;
    private String admobServiceUrl;
    /**
     * Cooldown from the last successful eligibility request, handed to showWidget when an ad
     * loads; 0 until the first success.
     */
    private long cooldownTime = 0;
    private AdmobBackendService admobBackendService;
    /**
     * True once the wrapper reports a loaded ad; cleared on load failure, before showing, and
     * after backend errors.
     */
    private boolean isContains;

    @Inject
    public AdmobManagerAndroid(SessionLogger sessionLogger,
                               Logger logger,
                               AdmobBackendService admobBackendService) {
        this.logger = logger;
        this.sessionLogger = sessionLogger;
        this.admobBackendService = admobBackendService;
    }

    /**
     * Must precede setData, because setData registers this object as a listener on the wrapper
     * stored here.
     */
    public void initialize(AdmobAndroid admobAndroid){
        this.admob = admobAndroid;
    }

    @Override
    public void setData(AdmobManagerListener admobManagerListener, AdmobUser user, String admobServiceUrl) {
        this.admobServiceUrl = admobServiceUrl;
        this.admobManagerListener = admobManagerListener;
        this.user = user;
        linkToAdmob();
    }

    @Override
    public void setAdmobDataModel(AdmobDataModel admobDataModel) {
    }

    @Override
    public void linkToAdmob() {
        admob.addListener(this);
    }

    @Override
    public void unlinkToAdmob(){
        admob.removeListener(this);
    }

    @Override
    public void requestAd() {
        sessionLogger.append("Request ad from php admob api");

        // The backend receives user id, device type and service URL as parameters, so user must
        // already be set.
        Map<String, String> parametersMap = new HashMap<String, String>();
        parametersMap.put("uid", user.getUserId());
        parametersMap.put("device_type", user.getDeviceType());
        parametersMap.put("url", admobServiceUrl);

        // Two steps: the wrapper loads an ad only after the backend answers success, so a refused
        // request never reaches the ad network.
        admobBackendService.requestAd(parametersMap, new AdmobBackendService.AdmobBackendServiceListener() {
            @Override
            public void success(final long cooldownTime) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Stored before the ad request so that adLoaded can pass this cooldown to
                        // showWidget.
                        AdmobManagerAndroid.this.cooldownTime = cooldownTime;

                        sessionLogger.append("User eligible for watch video");

                        admob.requestAd();
                    }
                });
            }

            @Override
            public void fail(String errorMessage) {
                // Backend refusal is reported with a fixed code through the same listener method
                // as ad-network failures, so the UI handles both alike.
                admobManagerListener.adLoadFailed(-6663);
                resetAdContains();
            }
        });
    }

    @Override
    public void showAd() {
        // Clears isContains before showing, so the ad no longer counts as available once it is
        // being shown; both steps run on the render thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                resetAdContains();
                sessionLogger.append("Show ad from admob");
                admob.showAd();
            }
        });
    }

    @Override
    public int getReward() {
        return admobBackendService.getReward();
    }

    @Override
    public void adShowCompleted() {
        logger.d("Admob ad show completed");
        sessionLogger.append("Ad show completed from admob");

        // The loading widget stays up while verification is pending; one of the three callbacks
        // below then shows a result popup.
        admobManagerListener.showLoadingWidget();

        Map<String, String> parametersMap = new HashMap<String, String>();
        parametersMap.put("url", admobServiceUrl);
        parametersMap.put("device_type", user.getDeviceType());
        parametersMap.put("uid", user.getUserId());

        admobBackendService.verifyAdFromBackend(parametersMap, new AdmobBackendService.AdmobWatchListener() {
            @Override
            public void watched() {
                admobManagerListener.showPopupCompleted();
            }

            @Override
            public void dailyLimitExceed() {
                admobManagerListener.showDailyLimitPopup();
            }

            @Override
            public void error() {
                admobManagerListener.showPopupFailed();
                resetAdContains();
                // After a failed verification a new eligibility request starts, so another ad can
                // load.
                requestAd();
            }
        });
    }

    @Override
    public void showLoadingWidget() {
        admobManagerListener.showLoadingWidget();
    }

    @Override
    public void adShowNotCompleted() {
        sessionLogger.append("Ad show not completed. Skipped video from user.");
        admobManagerListener.showPopupNotCompleted();
        // A skipped video also starts a new backend eligibility request.
        requestAd();
    }

    @Override
    public void adLoaded() {
        isContains = true;
        sessionLogger.append("Ad loaded from admob");
        if (admobManagerListener != null) {
            admobManagerListener.showWidget(cooldownTime);
        }
    }

    @Override
    public void adLoadFailed(int errorCode) {
        isContains = false;
        sessionLogger.append("Failed to load ad. reason " + errorCode);
        if (admobManagerListener != null) {
            admobManagerListener.adLoadFailed(errorCode);
        }
    }

    @Override
    public boolean isContains() {
        return isContains;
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

    /**
     * Posted instead of assigned directly, so the reset runs on the render thread in order with
     * other posted work.
     */
    private void resetAdContains() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                isContains = false;
            }
        });
    }

}
