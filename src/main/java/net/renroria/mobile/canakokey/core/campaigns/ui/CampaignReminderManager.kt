/*
 * Coordinates the reminder areas on a menu screen. A small state machine in reminderOrderType
 * decides whether the single campaign area, the single ad area, the shared double area or no area
 * is shown. showReminder and removeReminderView first change the state, then call
 * prepareReminderVisibility to slide areas in or out, then tell the registered views to show or
 * redraw. A separate cooldown flag, set by startCooldown and stopCooldown, swaps the ad areas
 * between their normal and cooldown contents, and setCooldownTime writes the countdown text.
 * setMenuScreen must be called first, because most paths dereference the screen.
 */
package net.renroria.mobile.canakokey.core.campaigns.ui

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import net.renroria.libgdx.stagebuilder.core.assets.ResolutionHelper
import net.renroria.mobile.android.util.TextUtils
import net.renroria.mobile.canakokey.core.campaigns.AbstractCampaign
import net.renroria.mobile.canakokey.core.campaigns.CampaignType
import net.renroria.mobile.canakokey.core.extensions.ActorExtensions
import net.renroria.mobile.canakokey.core.screens.RootScreen

class CampaignReminderManager {
    /**
     * Keyed by campaign type name, so there is at most one view per campaign type. LinkedHashMap
     * keeps insertion order, which is the order in which changeUI reaches the views.
     */
    private val campaignReminderViews: MutableMap<String, ICampaignReminderView> = LinkedHashMap()
    private var menuScreen: RootScreen?=null
    private var reminderOrderType: ReminderOrderType = ReminderOrderType.NONE
    private var hasRemainingCooldown: Boolean = false

    /**
     * Drops the screen and all views without calling removeListener on any of them, and leaves
     * hasRemainingCooldown at its current value.
     */
    fun reset() {
        menuScreen = null
        reminderOrderType = ReminderOrderType.NONE
        campaignReminderViews.clear()
    }

    fun setMenuScreen(screen: RootScreen) {
        menuScreen = screen
    }

    fun addReminderView(campaign: AbstractCampaign, reminderView: ICampaignReminderView) {
        // A second view for the same campaign type replaces the first.
        campaignReminderViews[campaign.            type.name] = reminderView
    }

    fun removeReminderView(campaign: AbstractCampaign) {
        // A single reminder disappears entirely; from a double reminder the other one stays
        when (reminderOrderType) {
            ReminderOrderType.SINGLE_CAMPAIGN_REMINDER,
            ReminderOrderType.SINGLE_AD_REMINDER -> {
                reminderOrderType = ReminderOrderType.NONE
            }

            // The state left behind names the reminder that is still showing. Removing the
            // rewarded video leaves the campaign reminder, and removing any other type leaves the
            // ad reminder.
            ReminderOrderType.DOUBLE_REMINDER -> {
                reminderOrderType = when {
                    isCampaignRewardedVideo(campaign) -> ReminderOrderType.SINGLE_CAMPAIGN_REMINDER
                    else -> ReminderOrderType.SINGLE_AD_REMINDER
                }
            }

            else -> {
            }
        }

        // The state above has already changed even when no view is registered for this campaign.
        // When there is a view, its listener is detached before the entry is removed.
        val scheduledTaskView: ICampaignReminderView? = campaignReminderViews[campaign.type.name]
        scheduledTaskView?.removeListener()
        campaignReminderViews.remove(campaign.type.name)

        prepareReminderVisibility()

        // The remaining views redraw for the new state, and this throws if no screen was set.
        campaignReminderViews.values.forEach { view -> view.changeUI(reminderOrderType, menuScreen!!) }
    }

    /**
     * Transitions: NONE goes to the single state chosen by campaign type, either single state goes
     * to DOUBLE, and DOUBLE goes back to the single state of this campaign. Without a registered
     * view, the state and areas still change but nothing is shown.
     */
    fun showReminder(campaign: AbstractCampaign, listener: CampaignReminderViewListener) {
        val campaignReminderView: ICampaignReminderView? = campaignReminderViews[campaign.type.name]

        when {
            haveNotCampaign() -> {
                reminderOrderType = when {
                    isCampaignRewardedVideo(campaign) -> ReminderOrderType.SINGLE_AD_REMINDER
                    else -> ReminderOrderType.SINGLE_CAMPAIGN_REMINDER
                }
                prepareReminderVisibility()
                // In this branch only the shown view is updated, and changeUI is not sent to the
                // other views.
                campaignReminderView?.show(reminderOrderType, menuScreen!!, campaign, listener)

                prepareCampaignCooldownState()
            }

            isSingleAdReminder() || isSingleCampaignReminder() -> {
                reminderOrderType = ReminderOrderType.DOUBLE_REMINDER
                prepareReminderVisibility()
                campaignReminderView?.show(reminderOrderType, menuScreen!!, campaign, listener)
                // Every view, including the one just shown, redraws for the double layout.
                campaignReminderViews.values.forEach { view -> view.changeUI(reminderOrderType, menuScreen!!) }
                prepareCampaignCooldownState()
            }

            isDoubleCampaignReminder() -> {
                reminderOrderType = when {
                    isCampaignRewardedVideo(campaign) -> ReminderOrderType.SINGLE_AD_REMINDER
                    else -> ReminderOrderType.SINGLE_CAMPAIGN_REMINDER
                }
                prepareReminderVisibility()
                campaignReminderView?.show(reminderOrderType, menuScreen!!, campaign, listener)
                campaignReminderViews.values.forEach { view -> view.changeUI(reminderOrderType, menuScreen!!) }
                prepareCampaignCooldownState()
            }
        }
    }

    private fun isCampaignRewardedVideo(campaign: AbstractCampaign) =
            campaign.type == CampaignType.REWARDED_VIDEO

    private fun prepareReminderVisibility() {
        // Each lookup is cast to a non-null Group, so this throws if the screen is unset or any of
        // the three areas is missing.
        val doubleCampaignArea = menuScreen?.findActor("doubleCampaignArea") as Group
        val singleCampaignArea = menuScreen?.findActor("singleCampaignArea") as Group
        val singleAdArea = menuScreen?.findActor("singleAdArea") as Group
        // Exactly one area is shown for each single or double state, and NONE hides all three.
        when {
            isSingleCampaignReminder() -> {
                hideGroupWithAnimation(doubleCampaignArea)
                hideGroupWithAnimation(singleAdArea)
                showGroupWithAnimation(singleCampaignArea)
            }

            isSingleAdReminder() -> {
                hideGroupWithAnimation(singleCampaignArea)
                hideGroupWithAnimation(doubleCampaignArea)
                showGroupWithAnimation(singleAdArea)
            }
            isDoubleCampaignReminder() -> {
                hideGroupWithAnimation(singleCampaignArea)
                hideGroupWithAnimation(singleAdArea)
                showGroupWithAnimation(doubleCampaignArea)
            } else -> {
                hideGroupWithAnimation(singleCampaignArea)
                hideGroupWithAnimation(singleAdArea)
                hideGroupWithAnimation(doubleCampaignArea)
            }
        }
    }

    fun isSingleCampaignReminder(): Boolean {
        return reminderOrderType == ReminderOrderType.SINGLE_CAMPAIGN_REMINDER
    }

    fun isDoubleCampaignReminder(): Boolean {
        return reminderOrderType == ReminderOrderType.DOUBLE_REMINDER
    }

    fun isSingleAdReminder(): Boolean {
        return reminderOrderType == ReminderOrderType.SINGLE_AD_REMINDER
    }

    private fun haveNotCampaign(): Boolean {
        return reminderOrderType == ReminderOrderType.NONE
    }

    private fun hideGroupWithAnimation(group: Group) {
        // The jump above the area takes no time (duration 0); after it the group is hidden and
        // stops taking touches. The target uses x and y as they are when this is called.
        group.addAction(Actions.sequence(
                Actions.moveTo(group.x, group.y + group.height, 0f),
        Actions.run {
            group.isVisible = false
            group.       touchable = Touchable.disabled
        }))
    }

    private fun showGroupWithAnimation(group: Group) {
        // The group becomes visible and touchable first, then slides to its target over 0.5 s on
        // an accelerating pow2In curve. getTargetY runs while the sequence is built, so it moves
        // the group to its start position at once, before any action plays.
        group.addAction(Actions.sequence(Actions.run{group.      isVisible = true
            group.touchable = Touchable.enabled}, Actions.moveTo(group.x, getTargetY(group), 0.5f, Interpolation.pow2In)))
    }

    /**
     * Ad buttons ignore touches while a cooldown is running.
     */
    private val touchableState: Touchable
        get() = when {
            hasRemainingCooldown -> Touchable.disabled
            else -> Touchable.enabled
        }

    // Places the group at the top of the game area and returns its on-screen target y
    private fun getTargetY(group: Group): Float {
        // Example: with a 1080x1920 screen, a 400x200 group and the game area at (40, 60), x =
        // (1080 - 400) / 2 - 40 = 300 and the returned target is 1920 - 200 - 60 = 1660.
        val resolutionHelper: ResolutionHelper?= menuScreen?.stageBuilder?.resolutionHelper
        val gameAreaPosition: Vector2? = resolutionHelper?.gameAreaPosition
        val gameAreaBounds: Vector2? = resolutionHelper?.gameAreaBounds
        group.x = (resolutionHelper!!.screenWidth    - group.width) / 2 - resolutionHelper.gameAreaPosition.x
        group.y = gameAreaPosition!!.y + gameAreaBounds!!.y
        return resolutionHelper.screenHeight - group.height - resolutionHelper.gameAreaPosition.y
    }

    fun stopCooldown() {
        hasRemainingCooldown = false
        prepareCampaignCooldownState()
    }

    /**
     * Only doubleCampaignArea and singleAdArea carry a cooldown, and either one is skipped when it
     * is missing. In each area, cooldownGroup and normalGroup are always shown opposite to each
     * other, and adButton follows touchableState.
     */
    private fun prepareCampaignCooldownState() {
        if (menuScreen?.findActor("doubleCampaignArea") != null) {
            val doubleCampaignArea = menuScreen?.findActor("doubleCampaignArea") as Group
            ActorExtensions.findGroup(doubleCampaignArea, "cooldownGroup")?.      isVisible = hasRemainingCooldown
            ActorExtensions.findGroup(doubleCampaignArea, "normalGroup")      ?.      isVisible = !hasRemainingCooldown
            ActorExtensions.findGroup(doubleCampaignArea, "adButton")?.touchable = touchableState
        }

        if (menuScreen?.findActor("singleAdArea") != null) {
            val singleAdArea = menuScreen?.findActor("singleAdArea") as Group
            ActorExtensions.findGroup(singleAdArea, "cooldownGroup")?.isVisible = hasRemainingCooldown
            ActorExtensions.findGroup(singleAdArea, "normalGroup")?.isVisible = !hasRemainingCooldown
            ActorExtensions.findGroup(singleAdArea, "adButton")?.touchable = touchableState
        }
    }

    fun startCooldown() {
        hasRemainingCooldown = true

        prepareCampaignCooldownState()
    }

    fun setCooldownTime(cooldownTime: Long) {
        // toInt keeps only the low 32 bits of the Long, so values beyond the Int range wrap.
        val timerText = TextUtils.formatSeconds( 
            cooldownTime.toInt()        )

        // The same text goes to the adTimer button of each ad area that exists.
        if (menuScreen?.findActor("doubleCampaignArea") != null) {
            val doubleCampaignArea: Group = menuScreen?.findActor("doubleCampaignArea") as Group
            ActorExtensions.findTextButton(doubleCampaignArea, "adTimer")?.setText(timerText)
        }

        if (menuScreen?.findActor("singleAdArea") != null) {
            val singleAdArea: Group = menuScreen?.findActor("singleAdArea") as Group
            ActorExtensions.findTextButton(singleAdArea, "adTimer")?.setText(timerText)
        }
    }

    /**
     * NONE means no reminder area is visible; DOUBLE_REMINDER shows both reminders through the
     * shared doubleCampaignArea.
     */
    enum class ReminderOrderType {
        NONE,
        SINGLE_CAMPAIGN_REMINDER,
        SINGLE_AD_REMINDER,
        DOUBLE_REMINDER
    }
}
