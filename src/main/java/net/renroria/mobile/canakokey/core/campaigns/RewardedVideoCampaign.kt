/*
 * A campaign that never expires and whose display shows nothing of its own but calls the
 * listener's watchVideo. It counts as having had its main view displayed from construction, and an
 * AdmobReminderView serves as its reminder.
 */
package net.renroria.mobile.canakokey.core.campaigns

import net.renroria.mobile.android.localization.LocalizationManager
import net.renroria.mobile.canakokey.core.campaigns.ui.AdmobReminderView
import net.renroria.mobile.canakokey.core.campaigns.ui.RewardedVideoPopup
import net.renroria.mobile.canakokey.core.screens.RootScreen

class RewardedVideoCampaign(private val localization: LocalizationManager, backendQuery: CampaignBackendQuery) : AbstractCampaign(backendQuery = backendQuery) {

    init {
        // The flag is set at construction, before any display call.
        mainCampaignViewDisplayed = true
    }

    override val type: CampaignType get() = CampaignType.REWARDED_VIDEO

    /**
     * The screen argument goes unused, so the whole display step is this one callback.
     */
    override fun display(screen: RootScreen, listener: CampaignViewListener) {
        listener.watchVideo()
    }

    override fun isExpired(): Boolean = false

    override fun hasCampaignReminderView(): Boolean {
        return true
    }

    override fun scene2dName(): String = "rewardedVideoPopup"

    override fun createCampaignReminderView(): AdmobReminderView {
        return AdmobReminderView()
    }

    private val popup: RewardedVideoPopup by lazy { RewardedVideoPopup() }
}
