/*
 * Contract for deciding when interstitial ads may be requested, given the current screen,
 * purchases and past displays.
 */
package net.renroria.mobile.canakokey.core.ads

import net.renroria.mobile.canakokey.core.CanakOkey

interface AdsInterface {
    fun initialize()

    fun setScreen(screenType: CanakOkey.ScreenType)

    fun shouldDisplayInterstitial(): Boolean

    fun showInterstitial(location: String)

    fun userBoughtChips()

    fun didDisplayInterstitial()

    fun checkAndShowInterstitial(location: String)
}
