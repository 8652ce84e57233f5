/*
 * Wraps a Google Mobile Ads rewarded video ad and relays its outcome to registered AdmobListener
 * objects. requestAd and showAd run their work on the activity's UI thread. requestAd reports an
 * already loaded ad at once or starts a load whose result arrives through the SDK callbacks. When
 * the ad closes, the isWatched flag set by onRewarded decides success; if the reward has not
 * arrived yet, a one-second timer waits for it before reporting the show as not completed.
 */
package net.renroria.mobile.canakokey.android;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.util.timer.SimpleTimerTask;
import net.renroria.mobile.android.util.timer.TimerManager;

public class AdmobAndroid implements RewardedVideoAdListener {
    /**
     * Every use of this field checks for null, so a missing instance makes lifecycle calls no-ops
     * and makes requestAd report failure.
     */
    private RewardedVideoAd rewardedViewAd;
    private Activity activity;
    private TimerManager timerManager;
    private AdRequest adRequest;
    private final Logger logger;
    private String admobId;
    /**
     * Set when the SDK reports a load and cleared on close; the already-loaded path in requestAd
     * leaves it unchanged.
     */
    private boolean isContains;
    /**
     * addListener skips listeners already present, so each listener gets one callback per event.
     */
    private List<AdmobListener> admobListenerList = new ArrayList<AdmobListener>();
    /**
     * Set only by onRewarded, and cleared when a show starts and after completeFlow notifies
     * listeners.
     */
    private boolean isWatched = false;
    /**
     * Key of the wait timer, so completeFlow and onDestroy can cancel it by name.
     */
    private String ADMOB_TIMER_KEY = "admob";

    public AdmobAndroid(Activity activity, AdRequest adRequest, String WEB_APP_ADMOB_ID,
                        Logger logger, TimerManager timerManager) {
        this.logger = logger;
        this.activity = activity;
        this.rewardedViewAd = MobileAds.getRewardedVideoAdInstance(activity);
        if (rewardedViewAd != null) {
            rewardedViewAd.setRewardedVideoAdListener(this);
        }
        this.adRequest = adRequest;
        this.admobId = WEB_APP_ADMOB_ID;
        this.timerManager = timerManager;
    }

    public void addListener(AdmobListener listener) {
        if (!admobListenerList.contains(listener)) {
            admobListenerList.add(listener);
        }
    }

    public void removeListener(AdmobListener listener) {
        admobListenerList.remove(listener);
    }

    public void onResume() {
        if (rewardedViewAd != null) {
            rewardedViewAd.resume();
        }
    }

    public void onDestroy() {
        // The pending wait timer is cancelled before the ad is destroyed.
        cancelAdmobTimer();
        if (rewardedViewAd != null) {
            rewardedViewAd.destroy();
        }
    }

    public void onPause() {
        if (rewardedViewAd != null) {
            rewardedViewAd.pause();
        }
    }

    private void cancelAdmobTimer() {
        if (timerManager != null) {
            timerManager.cancel(ADMOB_TIMER_KEY);
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        isContains = true;
        logger.d("Ads : onRewardedVideoAdLoaded");
        for (AdmobListener listener : admobListenerList) {
            listener.adLoaded();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        logger.d("Ads : onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        logger.d("Ads : onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A closed ad is consumed, so a new load is needed before the next show.
        isContains = false;
        logger.d("Ads : onRewardedVideoAdClosed");
        // If the reward already arrived the show completes now; otherwise the reward is waited
        // for.
        if (isWatched) {
            this.completeFlow();
        } else {
            waitOnRewardedMethod();
        }
    }

    // The reward callback may arrive after the ad is closed, so wait briefly for it.
    private void waitOnRewardedMethod() {
        for (AdmobListener listener : admobListenerList) {
            listener.showLoadingWidget();
        }
        // Each update tick checks the flag and completes early once onRewarded has set it;
        // completeFlow then cancels this timer by key. If no reward arrives within the second,
        // completed() reports not completed.
        timerManager.schedule(1, TimeUnit.SECONDS, new SimpleTimerTask() {
            @Override
            public void update(float delta) {
                if (isWatched) {
                    completeFlow();
                }
            }

            @Override
            public void completed() {
                for (AdmobListener listener : admobListenerList) {
                    listener.adShowNotCompleted();
                }
            }
        }, ADMOB_TIMER_KEY);
    }

    private void completeFlow() {
        // Any pending wait timer is cancelled before listeners are told the show completed.
        timerManager.cancel(ADMOB_TIMER_KEY);
        for (AdmobListener listener : admobListenerList) {
            listener.adShowCompleted();
        }
        isWatched = false;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        logger.d("Ads : Reward Item : " + rewardItem.getAmount());
        // Only records the reward; listeners are notified on close or by the wait timer.
        isWatched = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        logger.d("Ads : onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        logger.d("Ads : onRewardedVideoAdFailedToLoad reason " + i);
        for (AdmobListener listener : admobListenerList) {
            // The SDK's error code is passed through unchanged.
            listener.adLoadFailed(i);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        logger.d("Ads : onRewardedVideoCompleted");
    }

    public void requestAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no ad instance, listeners get a failure with the fixed code -6663 and no
                // load is attempted.
                if (rewardedViewAd == null) {
                    for (AdmobListener listener : admobListenerList) {
                        listener.adLoadFailed(-6663);
                    }
                } else if (rewardedViewAd.isLoaded()) {
                    logger.d("Ads : requestAd and isLoaded");
                    for (AdmobListener listener : admobListenerList) {
                        listener.adLoaded();
                    }
                } else {
                    logger.d("Ads : requestAd and loadAd");
                    // The result arrives later through onRewardedVideoAdLoaded or
                    // onRewardedVideoAdFailedToLoad.
                    rewardedViewAd.loadAd(admobId, adRequest);
                }
            }
        });
    }

    public void showAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedViewAd != null) {
                    logger.d("Ads : showAd and is load : %d" + rewardedViewAd.isLoaded());
                    // The flag is cleared before showing, so a reward from an earlier show is not
                    // counted for this one.
                    isWatched = false;
                    rewardedViewAd.show();
                }
            }
        });
    }

    public boolean isContains() {
        return isContains;
    }

    /**
     * adShowCompleted fires when the reward arrives before close or within one second after it,
     * and adShowNotCompleted otherwise; showLoadingWidget fires while that wait runs.
     */
    public interface AdmobListener {
        void adLoaded();

        void adLoadFailed(int errorCode);

        void adShowCompleted();

        void adShowNotCompleted();

        void showLoadingWidget();
    }
}
