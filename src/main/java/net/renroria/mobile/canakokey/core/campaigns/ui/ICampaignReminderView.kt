/*
 * The manager drives these views: show displays a campaign for a state, changeUI redraws a view
 * when the state changes, and removeListener runs before the view is dropped.
 */
package net.renroria.mobile.canakokey.core.campaigns.ui

import net.renroria.mobile.canakokey.core.campaigns.AbstractCampaign
import net.renroria.mobile.canakokey.core.campaigns.ui.CampaignReminderManager.ReminderOrderType
import net.renroria.mobile.canakokey.core.screens.RootScreen

interface ICampaignReminderView {
    fun show(type: ReminderOrderType, menuScreen: RootScreen, campaign: AbstractCampaign, listener: CampaignReminderViewListener?)

    fun changeUI(type: ReminderOrderType, menuScreen: RootScreen)

    fun removeListener()
}
