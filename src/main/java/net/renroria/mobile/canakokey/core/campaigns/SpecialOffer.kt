/*
 * A time-limited chip offer whose first display starts a three-minute countdown. Each display
 * builds a popup model from the title, the whole seconds left and the container's payment items,
 * and shows it through one lazily created OfferPopupUI. Expiry needs a display and a clock past
 * the stored deadline.
 */
package net.renroria.mobile.canakokey.core.campaigns

import net.renroria.mobile.android.inappbilling.ChipOfferContainer
import net.renroria.mobile.canakokey.core.campaigns.ui.OfferCountdownView
import net.renroria.mobile.canakokey.core.campaigns.ui.OfferPopupUI
import net.renroria.mobile.canakokey.core.campaigns.ui.OfferPopupUIModel
import net.renroria.mobile.canakokey.core.screens.RootScreen

class SpecialOffer(private val title: String, private val model: ChipOfferContainer, backendQuery: CampaignBackendQuery) : AbstractCampaign(backendQuery = backendQuery) {

    val popup: OfferPopupUI by lazy { OfferPopupUI() }

    /**
     * expiryDate stays 0 until the first display, so an offer that was never shown never counts as
     * expired.
     */
    override fun isExpired(): Boolean = displayed && expiryDate != 0L && System.currentTimeMillis() >= expiryDate

    override val type: CampaignType get() = CampaignType.SPECIAL_OFFER

    override fun hasCampaignReminderView(): Boolean = true

    override fun scene2dName(): String = "specialOfferPopup"

    init {
        expiryDate = 0
    }

    private var displayed = false

    override fun display(screen: RootScreen, listener: CampaignViewListener) {
        displayed = true
        // The offer countdown starts on the first display
        if (expiryDate == 0L) {
            // 3 * 60 * 1000 gives 180000 ms; later displays keep this deadline instead of
            // restarting it.
            expiryDate = System.currentTimeMillis() + 3 * 60 * 1000
        }
        // Integer division truncates, so 179.9 s left shows as 179, and a display 60 s after the
        // first shows 120.
        val remainingSeconds = (expiryDate - System.currentTimeMillis()) / 1000
        val offerModel = OfferPopupUIModel(title, remainingSeconds.toInt(), model.paymentItemList)
        popup.display(screen, offerModel, listener)
    }

    override fun createCampaignReminderView(): OfferCountdownView {
        return OfferCountdownView()
    }
}
