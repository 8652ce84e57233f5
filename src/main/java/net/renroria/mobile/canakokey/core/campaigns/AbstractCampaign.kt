package net.renroria.mobile.canakokey.core.campaigns

import net.renroria.mobile.canakokey.core.campaigns.ui.ICampaignReminderView
import net.renroria.mobile.canakokey.core.screens.RootScreen

abstract class AbstractCampaign(
        var consumed: Boolean = false,
        var mainCampaignViewDisplayed: Boolean = false,
        var expiryDate: Long = 0,
        private val backendQuery: CampaignBackendQuery? = null,
        var canceled: Boolean = false) {

    /**
     * Subclasses return a fixed type that is used in toString and by purchase tracking.
     */
    abstract val type: CampaignType

    /**
     * Defines whether the campaign has expired.
     *
     * @return `true` if the campaign has expired.
     */
    abstract fun isExpired(): Boolean

    /**
     * Defines whether the campaign should have a countdown view.
     *
     * @return `true` if the campaign should have a countdown view.
     */
    abstract fun hasCampaignReminderView(): Boolean

    /**
     * Returns the name of this campaign in scene2d.
     */
    abstract fun scene2dName(): String

    /**
     * Displays this campaign.
     */
    abstract fun display(screen: RootScreen, listener: CampaignViewListener)

    /**
     * With no backend query the campaign counts as available.
     */
    fun isAvailableInBackend(): Boolean = backendQuery?.isAvailable() ?: true

    /**
     * Creates a countdown view for this campaign.
     *
     * @return a countdown view for this campaign, or `null` if it has none.
     */
    abstract fun createCampaignReminderView(): ICampaignReminderView?

    override fun toString(): String = "Campaign $type expired[${isExpired()}] consumed[$consumed]"
}
