/*
 * Runs a campaign reminder's countdown widget inside a scene2d screen. show stores the listener
 * and the campaign's expiry time, then changeUI binds the single or double layout group, clears
 * the timer actions on any previously bound group, starts two looping light sweeps and a
 * once-per-second timer action, and rebinds the campaign button's click handler. Every timer tick
 * reads expiryDate and reports expiry through the listener, which removeListener can detach.
 */
package net.renroria.mobile.canakokey.core.campaigns.ui

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

import net.renroria.mobile.canakokey.core.campaigns.AbstractCampaign
import net.renroria.mobile.canakokey.core.campaigns.ui.CampaignReminderManager.ReminderOrderType
import net.renroria.mobile.canakokey.core.campaigns.ui.CampaignReminderManager.ReminderOrderType.DOUBLE_REMINDER
import net.renroria.mobile.canakokey.core.extensions.removeClickListeners
import net.renroria.mobile.canakokey.core.extensions.setActions
import net.renroria.mobile.canakokey.core.extensions.setAlpha
import net.renroria.mobile.canakokey.core.screens.RootScreen
import net.renroria.mobile.canakokey.core.util.DateUtil

class OfferCountdownView : ICampaignReminderView {
    /**
     * Epoch milliseconds, compared against System.currentTimeMillis on each timer tick.
     */
    var expiryDate: Long = 0
        private set
    var listener: CampaignReminderViewListener? = null
        private set
    private var campaign: AbstractCampaign? = null
    private var ui: Group? = null

    override fun show(reminderOrderType: ReminderOrderType, screen: RootScreen, campaign: AbstractCampaign, listener: CampaignReminderViewListener?) {
        this.listener = listener
        this.campaign = campaign
        this.expiryDate = campaign.expiryDate

        changeUI(reminderOrderType, screen)
    }

    override fun changeUI(reminderOrderType: ReminderOrderType, screen: RootScreen) {
        // The old group's timer is cleared before ui is replaced; otherwise a layout switch would
        // leave a second loop ticking and calling expired.
        if (ui != null) {
            resetCountDownTimer(ui?.findActor<TextButton>("campaignTimer")!!)
        }

        if (reminderOrderType == ReminderOrderType.DOUBLE_REMINDER) {
            // The double layout nests its widget in a "campaign" child, while the single layout
            // uses the area group itself.
            ui = (screen.findActor("doubleCampaignArea") as Group).findActor<Group>("campaign")
        } else {
            ui = screen.findActor("singleCampaignArea") as Group
        }

        val screenMultiplier = screen.stageBuilder.resolutionHelper.positionMultiplier
        startLightAnimations(reminderOrderType, screenMultiplier)
        startCountDownTimer(ui?.findActor<TextButton>("campaignTimer")!!)

        ui?.let {
            it.findActor<Button>("campaignButton")?.let {
                // Existing click listeners are removed first, so repeated changeUI calls don't
                // stack handlers.
                it.removeClickListeners()
                it.addListener(object : ClickListener() {
                    // Whenever isPressed is queried, it also hides the lights while the button is
                    // held and shows them otherwise.
                    override fun isPressed(): Boolean {
                        val isPressed = super.isPressed()
                        if (isPressed) {
                            hideAnimations()
                        } else {
                            showAnimations()
                        }
                        return isPressed
                    }

                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        // listener is read at click time, so after removeListener a click triggers
                        // no callback.
                        listener?.clicked()
                        super.clicked(event, x, y)
                    }
                })
            }
        }
    }

    private fun startLightAnimations(reminderOrderType: ReminderOrderType, sizeMultiplier: Float) {

        val greenLightTop = ui?.findActor<Image>("greenLightTop")
        val greenLightBottom = ui?.findActor<Image>("greenLightBottom")

        greenLightTop?.setAlpha(0f)
        greenLightBottom?.setAlpha(0f)

        // One cycle lasts 2.4 s: fade in for 0.2 s, slide for 1 s, fade out for 0.2 s, jump back
        // instantly, then wait 1 s.
        greenLightTop?.setActions(Actions.forever(Actions.sequence(
                Actions.alpha(1f, 0.2f),
                Actions.moveBy(getLightTopTotalPos(reminderOrderType, sizeMultiplier), 0f, 1f),
                Actions.alpha(0f, 0.2f),
                Actions.moveBy(-getLightTopTotalPos(reminderOrderType, sizeMultiplier), 0f),
                Actions.delay(1f))
        ))

        greenLightBottom?.setActions(Actions.forever(Actions.sequence(
                Actions.alpha(1f, 0.2f),
                Actions.moveBy(getLightBottomTotalPos(reminderOrderType, sizeMultiplier), 0f, 1f),
                Actions.alpha(0f, 0.2f),
                Actions.moveBy(-getLightBottomTotalPos(reminderOrderType, sizeMultiplier), 0f),
                Actions.delay(1f))
        ))
    }

    private fun hideAnimations() {
        ui?.findActor<Image>("greenLightTop")?.isVisible = false
        ui?.findActor<Image>("greenLightBottom")?.isVisible = false
    }

    private fun showAnimations() {
        ui?.findActor<Image>("greenLightTop")?.isVisible = true
        ui?.findActor<Image>("greenLightBottom")?.isVisible = true
    }

    private fun getLightTopTotalPos(reminderOrderType: ReminderOrderType, sizeMultiplier: Float): Float {
        return if (reminderOrderType == DOUBLE_REMINDER) {
            // Both branches give the same offset: multiplier 1.5 gives 195.
            130f * sizeMultiplier
        } else {
            130f * sizeMultiplier
        }
    }

    private fun getLightBottomTotalPos(reminderOrderType: ReminderOrderType, sizeMultiplier: Float): Float {
        // Moves left. With multiplier 2, the double layout slides -200 and the single layout
        // slides -100.
        return if (reminderOrderType == DOUBLE_REMINDER) {
            -100f * sizeMultiplier
        } else {
            -50f * sizeMultiplier
        }
    }

    private fun resetCountDownTimer(textButton: TextButton) {
        // Removes the forever loop set by startCountDownTimer, which stops its ticks.
        textButton.clearActions()
    }

    private fun startCountDownTimer(textButton: TextButton) {
        textButton.setActions(Actions.forever(Actions.sequence(Actions.run {
            // Integer division truncates: 90,500 ms left gives 90 s. Exactly 3600 s still uses the
            // minutes format, because the check is strictly greater.
            val remainingSeconds = (expiryDate - System.currentTimeMillis()) / 1000
            if (remainingSeconds > 3600) {
                textButton.setText(DateUtil.formatSecondsHHmmSS(remainingSeconds))
            } else {
                textButton.setText(DateUtil.formatSecondsMMSS(remainingSeconds))
            }
            // The loop keeps running after expiry, so expired is sent on every tick while a
            // listener is set.
            if (remainingSeconds <= 0) {
                listener?.expired()
            }
        }, Actions.delay(1f))))
    }

    override fun removeListener() {
        // Only the callbacks stop; the timer and light actions keep running.
        listener = null
    }
}
