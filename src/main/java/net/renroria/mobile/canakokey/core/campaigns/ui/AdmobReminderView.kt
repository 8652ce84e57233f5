/*
 * Binds an animated ad reminder to an area that already exists on the screen. show stores the
 * listener and calls changeUI, which picks the double or single ad group, starts two looping light
 * sweeps in it and wires its adButton. Pressing the button hides the lights until release, and
 * each completed click goes to whatever listener is set at that moment. changeUI can also be
 * called on its own to switch layouts.
 */
package net.renroria.mobile.canakokey.core.campaigns.ui

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha
import com.badlogic.gdx.scenes.scene2d.actions.Actions.delay
import com.badlogic.gdx.scenes.scene2d.actions.Actions.forever
import com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy
import com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import net.renroria.mobile.canakokey.core.campaigns.AbstractCampaign
import net.renroria.mobile.canakokey.core.extensions.removeClickListeners
import net.renroria.mobile.canakokey.core.extensions.setActions
import net.renroria.mobile.canakokey.core.extensions.setAlpha
import net.renroria.mobile.canakokey.core.screens.RootScreen

class AdmobReminderView : ICampaignReminderView {

    private var campaign: AbstractCampaign? = null
    /**
     * Holds the group chosen by the last changeUI call, and every light and button lookup runs
     * inside it.
     */
    private var ui: Group? = null
    var listener: CampaignReminderViewListener? = null
        private set

    override fun show(reminderOrderType: CampaignReminderManager.ReminderOrderType, screen: RootScreen, campaign: AbstractCampaign, listener: CampaignReminderViewListener?) {
        this.campaign = campaign
        this.listener = listener
        changeUI(reminderOrderType, screen)
    }

    override fun changeUI(reminderOrderType: CampaignReminderManager.ReminderOrderType, screen: RootScreen) {
        if (reminderOrderType == CampaignReminderManager.ReminderOrderType.DOUBLE_REMINDER) {
            // The cast throws if the named actor is missing or is not a Group, so the screen must
            // contain the area for the requested layout.
            val doubleCampaignArea = screen.findActor<Actor>("doubleCampaignArea") as Group
            // If there is no "ad" child, ui becomes null and every later lookup finds nothing.
            ui = doubleCampaignArea.findActor<Group>("ad")
        } else {
            ui = screen.findActor<Actor>("singleAdArea") as Group
        }
        val resolutionHelper = screen.stageBuilder.resolutionHelper
        startLightAnimations(reminderOrderType, resolutionHelper.positionMultiplier)

        val clickButton = ui?.findActor<Button>("adButton")
        if (clickButton != null) {
            // Old click listeners are cleared first, so calling changeUI again does not stack
            // handlers on the same button.
            clickButton.removeClickListeners()

            clickButton.addListener(object : ClickListener() {
                override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                    hideAnimations()
                    return super.touchDown(event, x, y, pointer, button)
                }

                override fun touchUp(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int) {
                    showAnimations()
                    super.touchUp(event, x, y, pointer, button)
                }

                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    // listener is read when the click fires, so after removeListener this line
                    // does nothing.
                    listener?.clicked()
                    super.clicked(event, x, y)
                }
            })
        }
    }


    private fun startLightAnimations(reminderOrderType: CampaignReminderManager.ReminderOrderType, sizeMultiplier: Float) {
        val lightTop = ui?.findActor<Image>("yellowLightTop")
        val lightBottom = ui?.findActor<Image>("yellowLightBottom")
        if (lightTop != null) {
            lightTop.setAlpha(0f)
        }
        if (lightBottom != null) {
            lightBottom.setAlpha(0f)
        }
        // Each loop fades in over 0.2 s, slides for 1 s, fades out over 0.2 s, jumps back
        // instantly by the same distance and waits 1 s. That makes a 2.4 s cycle that ends at the
        // starting x, so the light never drifts.
        lightTop?.setActions(forever(sequence(alpha(1f, 0.2f), moveBy(getLightTopTotalPos(reminderOrderType, sizeMultiplier), 0f, 1f), alpha(0f, 0.2f), moveBy(-getLightTopTotalPos(reminderOrderType, sizeMultiplier), 0f), delay(1f))))
        lightBottom?.setActions(forever(sequence(alpha(1f, 0.2f), moveBy(getLightBottomTotalPos(reminderOrderType, sizeMultiplier), 0f, 1f), alpha(0f, 0.2f), moveBy(-getLightBottomTotalPos(reminderOrderType, sizeMultiplier), 0f), delay(1f))))
    }

    /**
     * Both branches give 130 per unit of the multiplier, so with a multiplier of 1.5 the top light
     * slides 195 to the right in either layout.
     */
    private fun getLightTopTotalPos(reminderOrderType: CampaignReminderManager.ReminderOrderType?, sizeMultiplier: Float): Float = when (reminderOrderType) {
        CampaignReminderManager.ReminderOrderType.DOUBLE_REMINDER -> 130f * sizeMultiplier
        else -> 130f * sizeMultiplier
    }

    /**
     * The value is negative, so the bottom light slides left: with a multiplier of 1.5 it moves
     * 150 for a double reminder and 75 for a single one.
     */
    private fun getLightBottomTotalPos(reminderOrderType: CampaignReminderManager.ReminderOrderType?, sizeMultiplier: Float): Float = when (reminderOrderType) {
        CampaignReminderManager.ReminderOrderType.DOUBLE_REMINDER -> -100f * sizeMultiplier
        else -> -50f * sizeMultiplier
    }

    /**
     * Only visibility changes here, and the action loops are left running.
     */
    private fun hideAnimations() {
        ui?.findActor<Image>("yellowLightTop")?.isVisible = false
        ui?.findActor<Image>("yellowLightBottom")?.isVisible = false
    }

    private fun showAnimations() {
        ui?.findActor<Image>("yellowLightTop")?.isVisible = true
        ui?.findActor<Image>("yellowLightBottom")?.isVisible = true
    }

    /**
     * The button's ClickListener stays attached but finds no listener to call.
     */
    override fun removeListener() {
        listener = null
    }

}
