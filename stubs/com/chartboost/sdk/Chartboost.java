// Stand-in for the Chartboost SDK: an interstitial caches at once and, when shown, is displayed to a user who then
// closes it; each step is reported to the delegate on the UI thread.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final Set<String> CACHED = new HashSet<String>();

    private static Activity activity;
    private static ChartboostDelegate delegate;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.activity = activity;
    }

    public static void onCreate(Activity activity) {
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheInterstitial(final String location) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cache(location);
            }
        });
    }

    /** An interstitial that is not cached yet is fetched first; a shown one is gone from the cache. */
    public static void showInterstitial(final String location) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((CACHED.contains(location) || cache(location)) && delegate.shouldDisplayInterstitial(location)) {
                    CACHED.remove(location);
                    delegate.didDisplayInterstitial(location);
                    delegate.didCloseInterstitial(location);
                    delegate.didDismissInterstitial(location);
                }
            }
        });
    }

    private static boolean cache(String location) {
        if (!delegate.shouldRequestInterstitial(location)) {
            return false;
        }
        CACHED.add(location);
        delegate.didCacheInterstitial(location);
        return true;
    }
}
