/*
 * Builds a special-offer popup from the "popup/specialOfferPopup.xml" layout, adds it to the
 * screen root and fills it from an OfferPopupUIModel. display must run first, because it sets the
 * popup and listener fields that the click handlers and countdown read later. The items fill up to
 * three package slots. Each buy button, like the close button, plays an exit animation, removes
 * the popup and then reports buyCoins or closed to the listener. An optional countdown label ticks
 * once per second and removes the popup when it reaches zero.
 */
package net.renroria.mobile.canakokey.core.campaigns.ui

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils
import net.renroria.mobile.android.newbilling.IabItem
import net.renroria.mobile.android.util.TextUtils
import net.renroria.mobile.canakokey.core.campaigns.CampaignViewListener
import net.renroria.mobile.canakokey.core.extensions.removeClickListeners
import net.renroria.mobile.canakokey.core.screens.RootScreen
import net.renroria.mobile.canakokey.core.util.CanakUtils

class OfferPopupUI {
    /**
     * lateinit, so reading this before display has assigned it throws.
     */
    lateinit var popup: Group
    lateinit var listener: CampaignViewListener

    companion object

    fun display(screen: RootScreen, model: OfferPopupUIModel, listener: CampaignViewListener) {
        this.listener = listener
        popup = screen.stageBuilder.buildGroup("popup/specialOfferPopup.xml")
        val gameAreaBounds = screen.stageBuilder.resolutionHelper.gameAreaBounds

        screen.root.addActor(popup)
        popup.name = "specialOfferPopup"
        // The popup starts at zero scale and bounces up to full size over 0.75 s, pivoting on half
        // the game-area bounds.
        popup.setScale(0f)
        popup.setOrigin(gameAreaBounds.x / 2, gameAreaBounds.y / 2)
        popup.addAction(Actions.scaleTo(1f, 1f, 0.75f, Interpolation.bounceOut))
        val screenHeight = screen.stageBuilder.resolutionHelper.screenHeight

        val closeButton = popup.findActor<Actor>("closeButton")
        closeButton.removeClickListeners()
        closeButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                // The popup shrinks to zero while moving to half the screen height over 0.5 s.
                // Only then is it removed and the listener told it closed.
                popup.addAction(Actions.sequence(
                    Actions.parallel(
                        Actions.scaleTo(0f, 0f, 0.5f, Interpolation.pow3),
                        Actions.moveTo(popup.x, screenHeight * 0.5f, 0.5f, Interpolation.pow3)
                    ),
                    Actions.run {
                        popup.remove()
                        listener.closed()
                    }
                ))
            }
        })

        popup.findActor<Label>("description").setText(model.description)
        val countdown = popup.findActor<Label>("countdown")
        // When remainingSeconds is zero or negative, the label stays hidden and no timer starts.
        countdown.isVisible = model.remainingSeconds > 0
        if (model.remainingSeconds > 0) {
            startCountDownTimer(countdown, model.remainingSeconds)
        }

        // Items with the most chips go to the largest package slot.
        val iabItems = model.iabItems.sortedByDescending { it.chip }
        // The slot order must match the sort, so the item with the most chips lands in
        // largePackage. Slots beyond the item count are left untouched, and items beyond three are
        // ignored.
        val packageGroups = listOf("largePackage", "mediumPackage", "smallPackage").map { popup.findActor<Group>(it) }
        packageGroups.forEachIndexed() { index, group ->
            iabItems.getOrNull(index)?.let { populatePackageGroup(screenHeight, group, it) }
        }
    }

    /**
     * The captured local var carries state between ticks. Each tick shows the value and then
     * decrements it, so the first frame shows the full time. For example, 125 seconds shows
     * "02:05". The popup is removed on the tick that shows "00:00".
     */
    private fun startCountDownTimer(label: Label, remaining: Int) {
        var remaining = remaining
        label.addAction(Actions.forever(Actions.sequence(
                Actions.run {
                    val minutes = remaining / 60
                    val seconds = remaining % 60
                    label.setText(String.format("%02d:%02d", minutes, seconds))
                    if (remaining == 0) {
                        popup.remove()
                    }
                    remaining--
                },
                Actions.delay(1.0f))))
    }

    private fun populatePackageGroup(screenHight: Float, packageRoot: Group, iab: IabItem) {
        val buyButton = packageRoot.findActor<TextButton>("buyButton")
        buyButton.setText(CanakUtils.formatIabPriceWithCurrency(iab))

        val chipCampaignRoot: Group
        val priceCampaignRoot: Group

        buyButton.removeClickListeners()
        buyButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                // This is the same exit animation as the close button, but it reports buyCoins
                // with this slot's own item instead of closed.
                popup.addAction(Actions.sequence(
                    Actions.parallel(
                        Actions.scaleTo(0f, 0f, 0.5f, Interpolation.pow3),
                        Actions.moveTo(popup.x, screenHight * 0.5f, 0.5f, Interpolation.pow3)
                    ),
                    Actions.run {
                        popup.remove()
                        listener.buyCoins(iab)
                    }
                ))
            }
        })

        // Only one campaign group is made visible. A chip campaign shows discountChip as the old
        // amount and chip as the new one. Otherwise the old price is shown beside the chip count.
        if (iab.hasChipCampaign()) {
            chipCampaignRoot = packageRoot.findActor<Group>("chipCampaign")
            chipCampaignRoot.isVisible = true

            GdxUtils.findAndSetLabelText(chipCampaignRoot, "oldChip", TextUtils.formatChipsWithDot(iab.discountChip))
            GdxUtils.findAndSetLabelText(chipCampaignRoot, "newChip", TextUtils.formatChipsWithDot(iab.chip))
        } else {
            priceCampaignRoot = packageRoot.findActor<Group>("priceCampaign")
            priceCampaignRoot.isVisible = true

            GdxUtils.findAndSetLabelText(priceCampaignRoot, "oldPrice", CanakUtils.getOldPriceFrom(iab), true)
            GdxUtils.findAndSetLabelText(priceCampaignRoot, "newChip", TextUtils.formatChipsWithDot(iab.chip))
        }

    }

}
