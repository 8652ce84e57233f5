/*
 * Callbacks a campaign popup receives for video, close and coin-purchase choices.
 */
package net.renroria.mobile.canakokey.core.campaigns

import net.renroria.mobile.android.newbilling.IabItem

interface CampaignViewListener {
    fun watchVideo()
    fun closed()
    fun buyCoins(item: IabItem)
}
