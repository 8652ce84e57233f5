// Stand-in for the Google Mobile Ads (AdMob) SDK: hands out a rewarded video ad that loads at once and, when shown,
// plays to its end for a user who watches it, reporting each step to the listener on the UI thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            private final Handler uiThread = new Handler(Looper.getMainLooper());
            private RewardedVideoAdListener listener;
            private boolean loaded;

            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
                this.listener = listener;
            }

            @Override
            public void loadAd(String adUnitId, AdRequest adRequest) {
                uiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        loaded = true;
                        listener.onRewardedVideoAdLoaded();
                    }
                });
            }

            @Override
            public boolean isLoaded() {
                return loaded;
            }

            /** A loaded ad opens, starts, plays to its end, rewards one item and closes; it must be loaded again after. */
            @Override
            public void show() {
                if (!loaded) {
                    return;
                }
                loaded = false;
                uiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardedVideoAdOpened();
                        listener.onRewardedVideoStarted();
                        listener.onRewardedVideoCompleted();
                        listener.onRewarded(new RewardItem() {
                            @Override
                            public int getAmount() {
                                return 1;
                            }
                        });
                        listener.onRewardedVideoAdClosed();
                    }
                });
            }

            @Override
            public void pause() {
            }

            @Override
            public void resume() {
            }

            @Override
            public void destroy() {
            }
        };
    }
}
