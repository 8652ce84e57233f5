/*
 * Wraps the Chartboost SDK behind ChartboostInterface. initialize starts the SDK, sets logging and
 * the delegate and pre-caches an interstitial, then joins the Otto bus so that posted
 * DisplayInterstitialAdEvent events reach showInterstitial.
 */
package net.renroria.mobile.canakokey.ads

import android.app.Activity

import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.ChartboostDelegate
import com.chartboost.sdk.Libraries.CBLogging
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

import net.renroria.mobile.canakokey.core.ads.ChartboostInterface
import net.renroria.mobile.canakokey.core.ads.DisplayInterstitialAdEvent

class ChartboostAndroid(private val bus: Bus, private val cbDelegate: ChartboostDelegate) : ChartboostInterface {

    fun initialize(activity: Activity, appId: String, appSignature: String, isDebug: Boolean){
        Chartboost.startWithAppId(activity, appId, appSignature)
        Chartboost.onCreate(activity)
        Chartboost.setLoggingLevel(if (isDebug) CBLogging.Level.ALL else CBLogging.Level.NONE)
        Chartboost.setDelegate(cbDelegate)
        Chartboost.cacheInterstitial("offer")

        // Registration comes last, so no show event is handled before the SDK has been started and
        // given its delegate.
        bus.register(this)
    }

    @Subscribe
    fun showInterstitial(event: DisplayInterstitialAdEvent){
        Chartboost.showInterstitial(event.location)
    }
}
