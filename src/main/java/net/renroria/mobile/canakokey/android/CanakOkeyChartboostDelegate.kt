/*
 * Handles Chartboost interstitial callbacks by logging each at debug level; only the display
 * decision and the display notification reach the shared AdsInterface.
 */
package net.renroria.mobile.canakokey.android

import com.chartboost.sdk.ChartboostDelegate
import com.chartboost.sdk.Model.CBError
import net.renroria.mobile.android.log.Logger
import net.renroria.mobile.canakokey.core.ads.AdsInterface

/**
 * Both dependencies are injected, and the delegate keeps no state of its own.
 */
class CanakOkeyChartboostDelegate (private val logger: Logger, private val adsInterface: AdsInterface) : ChartboostDelegate() {

    override fun shouldRequestInterstitial(location: String): Boolean {
        logger.d("CanakOkeyChartboostDelegate : shouldRequestInterstitial $location")
        // Requests are allowed for every location, so gating happens only in
        // shouldDisplayInterstitial.
        return true
    }

    override fun didFailToLoadInterstitial(location: String, error: CBError.CBImpressionError) {
        logger.d("CanakOkeyChartboostDelegate : didFailToLoadInterstitial $location $error")
    }

    override fun shouldDisplayInterstitial(location: String): Boolean {
        logger.d("CanakOkeyChartboostDelegate : shouldDisplayInterstitial $location")
        // The location is only logged, so this answer applies to every location alike.
        return adsInterface.shouldDisplayInterstitial()
    }

    override fun didDisplayInterstitial(location: String) {
        logger.d("CanakOkeyChartboostDelegate : didDisplayInterstitial $location")
        // Only a shown ad is reported onward; failures, caching, clicks, dismissals and closes are
        // just logged.
        adsInterface.didDisplayInterstitial()
    }

    override fun didCacheInterstitial(location: String) {

        logger.d("CanakOkeyChartboostDelegate : didCacheInterstitial $location")
    }

    override fun didDismissInterstitial(location: String) {
        logger.d("CanakOkeyChartboostDelegate : didDismissInterstitial $location")
    }

    override fun didCloseInterstitial(location: String) {
        logger.d("CanakOkeyChartboostDelegate : didCloseInterstitial $location")
    }

    override fun didClickInterstitial(location: String) {
        logger.d("CanakOkeyChartboostDelegate : didClickInterstitial $location")
    }

}
