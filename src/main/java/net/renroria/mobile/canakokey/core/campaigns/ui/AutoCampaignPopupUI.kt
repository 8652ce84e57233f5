/*
 * Builds a campaign offer popup from an XML layout, adds it to the screen root, animates it in,
 * fills its labels from the campaign model and runs a countdown that updates a time label and a
 * clipped loading bar once per second. display must run first, because it sets popup and listener,
 * which populatePopupWithModel and startCountdown then read. The close and buy buttons play the
 * same shrink-and-drop animation, remove the popup and then report to the listener. When the
 * countdown reaches zero it removes the popup without calling the listener.
 */
package net.renroria.mobile.canakokey.core.campaigns.ui

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils
import net.renroria.mobile.android.inappbilling.AutoCampaignModel
import net.renroria.mobile.android.util.TextUtils
import net.renroria.mobile.canakokey.core.campaigns.CampaignViewListener
import net.renroria.mobile.canakokey.core.extensions.ActorExtensions
import net.renroria.mobile.canakokey.core.screens.RootScreen
import net.renroria.mobile.canakokey.core.util.CanakUtils
import net.renroria.mobile.canakokey.core.util.DateUtil
import net.renroria.mobile.core.ui.widget.ScissorWidget

class AutoCampaignPopupUI {

    /**
     * Assigned by each display call. Being lateinit, reading it before the first display throws.
     */
    lateinit var popup: Group
    lateinit var listener: CampaignViewListener

    fun display(screen: RootScreen, model: AutoCampaignModel, remainingSeconds: Int, listener: CampaignViewListener) {
        this.listener = listener
        popup = screen.stageBuilder.buildGroup("popup/autoCampaignPopup.xml")
        // Captures the group built by this call, so the click handlers below keep acting on this
        // instance even if a later display reassigns popup.
        val displayedPopup = popup
        screen.root.addActor(popup)

        val targetSize = screen.stageBuilder.resolutionHelper.gameAreaBounds

        popup.name = "autoCampaignPopup"

        CampaignViewUtils.showWithAnimation(popup.width, popup.height,
                popup.findActor("innerGroup") as Group, popup.findActor("transparentBg") as Image, targetSize)

        val screenHeight = screen.stageBuilder.resolutionHelper.screenHeight

        // Existing click listeners are cleared first, so this handler is not stacked on earlier
        // ones.
        ActorExtensions.removeClickListeners(popup.findActor("closeButton"))
        popup.findActor<Actor>("closeButton").addListener (object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                val localPopupGroup = displayedPopup
                // Over 0.5 s with pow3 easing, the group scales to zero while moving to half the
                // screen height. Because the steps are in a sequence, removal and the callback
                // wait until both finish.
                val innerGroup = localPopupGroup.findActor("innerGroup") as Group
                // shrink and move the popup down, then remove it
                innerGroup.addAction(Actions.sequence(
                        Actions.parallel(Actions.scaleTo(0f, 0f, 0.5f, Interpolation.pow3),
                                Actions.moveTo(innerGroup.x, screenHeight * 0.5f, 0.5f, Interpolation.pow3)),
                        Actions.run {
                            localPopupGroup.remove()
                            listener.closed()
                        }
                ))
            }
        })
        ActorExtensions.removeClickListeners(popup.findActor("buyButton"))
        popup.findActor<Actor>("buyButton").addListener (object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                val localPopupGroup = displayedPopup
                val innerGroup = localPopupGroup.findActor("innerGroup") as Group
                innerGroup.addAction(Actions.sequence(
                        Actions.parallel(Actions.scaleTo(0f, 0f, 0.5f, Interpolation.pow3),
                                Actions.moveTo(innerGroup.x, screenHeight * 0.5f, 0.5f, Interpolation.pow3)),
                        Actions.run {
                            localPopupGroup.remove()
                            // Passes the same iabItem that the popup displays, taken from the
                            // model given to display.
                            listener.buyCoins(model.iabItem)
                        }
                ))
            }
        })

        // positionMultiplier scales fixed layout offsets to the current resolution.
        populatePopupWithModel(model,remainingSeconds,screen.stageBuilder.resolutionHelper.positionMultiplier)
    }

    private fun populatePopupWithModel(model: AutoCampaignModel, remainingSeconds: Int, positionMultiplier: Float) {
        val campaignModel = model.campaignModel
        val iabItem = model.iabItem

        // If either part is missing, the labels keep their layout defaults and no countdown
        // starts.
        if(campaignModel == null || iabItem == null) return

        // A chip campaign shows the new and old chip amounts inside a group. Otherwise only the
        // single amount label is made visible.
        if(iabItem.hasChipCampaign()){
            popup.findActor<Actor>("chipAmountDiscountGroup").isVisible = true
            GdxUtils.findAndSetLabelText(
                    popup,
                    "chipAmountNew",
                    TextUtils.formatChipsWithDot(iabItem.chip),
                    true)
            GdxUtils.findAndSetLabelText(
                    popup,
                    "chipAmountOld",
                    TextUtils.formatChipsWithDot(iabItem.discountChip),
                    true)
        }else{
            val chipAmount = GdxUtils.findAndSetLabelText(
                    popup,
                    "chipAmountSingle",
                    TextUtils.formatChipsWithDot(iabItem.chip),
                    true)
            chipAmount.isVisible = true
        }

        GdxUtils.findAndSetLabelText(
                popup,
                "priceAmountOld",
                CanakUtils.getOldPriceFrom(iabItem),
                true)

        val priceAmountNew = popup.findActor("priceAmountNew") as Label
        priceAmountNew.setText(CanakUtils.formatIabPriceWithCurrency(iabItem))
        GdxUtils.autoScaleLabel(priceAmountNew)

        // With no positive discount, the old price and discount visuals are hidden and the new
        // price moves up by 12 units times positionMultiplier, for example 18 units at a
        // multiplier of 1.5.
        if (iabItem.discountPercentage <= 0f) {
            popup.findActor<Actor>("discountGroup").isVisible = false
            popup.findActor<Actor>("priceAmountOld").isVisible = false
            popup.findActor<Actor>("discountLineChip").isVisible = false
            popup.findActor<Actor>("discountBadge").isVisible = false
            priceAmountNew.y = priceAmountNew.y + (12 * positionMultiplier)
        } else {
            // The percentage is truncated by toInt before rounding, so 22.9 is rounded as 22. The
            // label shows the percent sign before the number.
            val roundedDiscountAmount = CanakUtils.roundToTheNearestMultiple(iabItem.discountPercentage.toInt(), 5)
            GdxUtils.findAndSetLabelText(
                    popup,
                    "discountPercentage",
                    "%" + roundedDiscountAmount,
                    true)
        }
        startCountdown(remainingSeconds, campaignModel.fullTime.toInt())
    }

    private fun startCountdown(remainingSeconds: Int, fullTime: Int) {
        // Mutable counter captured by the repeating action, so each tick sees the value the
        // previous tick left.
        var localRemainingTime = remainingSeconds
        val remainingTime = popup.findActor("remainingTime") as Label
        val loadingBarImage = popup.findActor("loadingBar") as Image
        val loadingBar = ScissorWidget.Builder().build(loadingBarImage)

        // Clears any earlier actions on the bar image before the endless loop is added.
        loadingBarImage.clearActions()
        loadingBarImage.addAction(Actions.forever(Actions.sequence(
                Actions.run {
                    // The first run happens at once and each later one comes after a 1 s delay.
                    // The bar's right percent is 1 − remaining/full, so 30 of 120 seconds left
                    // gives 0.75.
                    remainingTime.setText(DateUtil.formatSecondsHHmmSS(localRemainingTime.toLong()))
                    loadingBar.setRightPercent(1f - (localRemainingTime.toFloat() / fullTime))
                    // The zero tick still shows 00 time and a full bar before removing the popup.
                    // The decrement comes afterwards.
                    if (localRemainingTime == 0) {
                        popup.remove()
                    }
                    localRemainingTime--
                },
                Actions.delay(1f)
        )))
    }

    companion object
}
