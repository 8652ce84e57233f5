/*
 * Declares the ad operations a platform layer supplies: interstitials, Chartboost ads by source,
 * and teardown.
 */
package net.renroria.mobile.canakokey.core.util;

public interface AdManagerInterface {
    void showInterstitialAds();

    void showChartboostAds(String source);

    void destroy();
}
