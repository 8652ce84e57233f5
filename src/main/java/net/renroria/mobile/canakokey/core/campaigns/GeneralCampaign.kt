/*
 * Campaign that never expires and has no countdown reminder. It shows its title and the model's
 * payment items in an offer popup. The popup is created on first display and reused for later
 * ones. It reports the scene2d name "specialOfferPopup".
 */
package net.renroria.mobile.canakokey.core.campaigns

import net.renroria.mobile.canakokey.core.campaigns.ui.OfferPopupUI
import net.renroria.mobile.canakokey.core.campaigns.ui.OfferPopupUIModel
import net.renroria.mobile.canakokey.core.model.CampaignOfferModel
import net.renroria.mobile.canakokey.core.screens.RootScreen

/**
 * A simple campaign.
 *
 * @property title the title of the campaign.
 */
class GeneralCampaign(private val title: String,
                      private val model: CampaignOfferModel) : AbstractCampaign() {

    /**
     * Created on first access, so a campaign that is never displayed builds no popup.
     */
    val popup: OfferPopupUI by lazy { OfferPopupUI() }

    override val type: CampaignType
        get() = CampaignType.GENERAL_CAMPAIGN

    override fun isExpired(): Boolean = false

    override fun hasCampaignReminderView(): Boolean = false

    override fun scene2dName(): String = "specialOfferPopup"

    /**
     * A new OfferPopupUIModel is built on each call from the current payment item list.
     */
    override fun display(screen: RootScreen, listener: CampaignViewListener) {
        val offerModel = OfferPopupUIModel(this.title, 0, model.paymentItemList)
        popup.display(screen, offerModel, listener)
    }

    /**
     * Not supported.
     *
     * @return nothing.
     */
    override fun createCampaignReminderView(): Nothing? = null
}
