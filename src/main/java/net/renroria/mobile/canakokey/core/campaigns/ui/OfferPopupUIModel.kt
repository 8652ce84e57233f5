/*
 * Carries the description, countdown seconds and purchasable items that OfferPopupUI.display
 * renders.
 */
package net.renroria.mobile.canakokey.core.campaigns.ui

import net.renroria.mobile.android.newbilling.IabItem

class OfferPopupUIModel(
        val description: String,
        val remainingSeconds: Int,
        val iabItems: List<IabItem>

)
