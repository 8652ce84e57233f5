/*
 * Bus event carrying the location string an interstitial is requested for.
 */
package net.renroria.mobile.canakokey.core.ads

class DisplayInterstitialAdEvent(val location: String)
