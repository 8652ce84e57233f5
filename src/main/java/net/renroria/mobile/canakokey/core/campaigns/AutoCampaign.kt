/*
 * Time-limited campaign whose countdown starts when the object is built. It shows a lazily
 * created, reused popup with the seconds left. Each reminder request builds a new countdown view.
 */
package net.renroria.mobile.canakokey.core.campaigns

import net.renroria.mobile.android.inappbilling.AutoCampaignModel
import net.renroria.mobile.canakokey.core.campaigns.ui.AutoCampaignPopupUI
import net.renroria.mobile.canakokey.core.campaigns.ui.OfferCountdownView
import net.renroria.mobile.canakokey.core.screens.RootScreen

class AutoCampaign(private val autoCampaignModel: AutoCampaignModel) : AbstractCampaign() {

    val popup: AutoCampaignPopupUI by lazy {
        AutoCampaignPopupUI()
    }

    init {
        // The model's countdown is in seconds; 120 gives an expiry two minutes after construction.
        expiryDate = System.currentTimeMillis() + autoCampaignModel.campaignModel.countdown * 1000L
    }

    override val type: CampaignType
        get() = CampaignType.AUTO_CAMPAIGN

    /**
     * A zero expiryDate counts as never expired.
     */
    override fun isExpired(): Boolean = expiryDate != 0L && System.currentTimeMillis() >= expiryDate

    override fun hasCampaignReminderView(): Boolean = true

    override fun scene2dName(): String = "autoCampaignPopup"
    override fun display(screen: RootScreen, listener: CampaignViewListener) {
        // Integer division truncates: 90,500 ms left shows as 90 seconds. The value goes negative
        // once expired.
        val remainingSeconds = (expiryDate - System.currentTimeMillis()) / 1000
        popup.display(screen, autoCampaignModel, remainingSeconds.toInt(), listener)
    }

    override fun createCampaignReminderView(): OfferCountdownView = OfferCountdownView()
}
