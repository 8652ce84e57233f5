/*
 * Declares RewardedVideoPopup, which has no members besides an empty companion object.
 */
package net.renroria.mobile.canakokey.core.campaigns.ui

class RewardedVideoPopup {

    companion object {
    }
}
