/*
 * Shows the tournament loss screen. During construction it lays out the belt, the loss text, the
 * hearts and the step widget, and it builds a hidden offer popup. consumeLife then runs a timed
 * animation of the title, the belt, the hearts, the step widget and the lost heart, which flies
 * away. When the left wing's action ends, the screen leaves the tournament, shows the life offers
 * or goes back to the previous screen. Buying an offer either posts a request straight away or
 * stores the offer in tempOfferModel and opens the chip shop; updateUserState retries that stored
 * offer.
 */
package net.renroria.mobile.canakokey.core.screens

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.Actions.delay
import com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn
import com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut
import com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy
import com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel
import com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy
import com.badlogic.gdx.scenes.scene2d.actions.Actions.run
import com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

import java.util.ArrayList
import java.util.HashMap

import net.renroria.libgdx.stagebuilder.core.AbstractGame
import net.renroria.mobile.android.net.protocol.RequestHolder
import net.renroria.mobile.canakokey.core.CanakOkey
import net.renroria.mobile.canakokey.core.extensions.setActions
import net.renroria.mobile.canakokey.core.mediators.RootMediator
import net.renroria.mobile.canakokey.core.models.TournamentOfferModel
import net.renroria.mobile.canakokey.core.models.TournamentUserModel
import net.renroria.mobile.canakokey.core.net.request.LeaveRoomRequest
import net.renroria.mobile.canakokey.core.net.request.TournamentOfferUserRequest
import net.renroria.mobile.canakokey.core.particles.ParticleFactory
import net.renroria.mobile.canakokey.core.util.KontagentHelper
import net.renroria.mobile.canakokey.core.widgets.DynamicTournamentStepWidget
import net.renroria.mobile.core.ui.widget.ScissorWidget
import net.renroria.mobile.core.ui.widget.ScissorWidgetAnimator

class TournamentLoseScreen(game: AbstractGame, mediator: RootMediator?, parameters: Map<String, Any>?) : RootScreen(game, mediator, parameters) {

    /**
     * Created in populateActors during init, so it is set from the end of construction on.
     */
    private var tournamentOfferPopup: TournamentOfferPopup? = null
    private val particleActor: ParticleFactory.ParticleActor
    /**
     * Offer the user could not afford. It is set before switching to the chip shop and read back
     * by updateUserState.
     */
    private var tempOfferModel: TournamentOfferModel? = null
    private lateinit var stepWidget: DynamicTournamentStepWidget

    init {
        // This screen owns the particle actor and releases it in dispose after the superclass is
        // disposed.
        this.particleActor = ParticleFactory.getParticleEffectActor("confetti.p")
        this.addActor(particleActor)
        populateActors()
    }

    override fun dispose() {
        super.dispose()
        particleActor.dispose()
    }

    override fun show() {
        super.show()
        processOfferPopup()
    }

    private fun populateActors() {
        // Stretch the belt across the whole screen, beyond the game area
        val originalX = findActor("belt").x
        // Moves the belt left by the game area's offset and widens it by twice the gap on each
        // side. For example, with the belt at x 20, a game area at x 50 and a screen width of
        // 1000, x becomes -30 and the width becomes 1000 + (−20 + 50) × 2 = 1060.
        findActor("belt").x = findActor("belt").x - stageBuilder.resolutionHelper.gameAreaPosition.x
        findActor("belt").width = stageBuilder.resolutionHelper.screenWidth + (-originalX + stageBuilder.resolutionHelper.gameAreaPosition.x) * 2

        val loseInfoText = findLabel("loseInfoText")
        // Passes the step the user lost at, one past the win count; two wins gives step 3.
        loseInfoText.setText(game.localizationManager.getString("tournament_lose_text", game.userModel.tournamentUserModel.currentWinCount + 1))

        val lifeCount = game.userModel.tournamentUserModel.remainingLifeCount
        // Each heart is visible when the remaining life count reaches its index. A count of 1
        // shows heart0 and heart1, and any non-negative count shows heart0.
        findImage("heart0Image").isVisible = lifeCount >= 0
        findImage("heart1Image").isVisible = lifeCount >= 1
        findImage("heart2Image").isVisible = lifeCount >= 2

        this.stepWidget = findActor("stepWidget") as DynamicTournamentStepWidget
        // The step widget is sized to the tournament's required wins and the user's type, then
        // focused on the current win count.
        this.stepWidget.initialize(game.tournamentMainModel.requiredWinCount, game.userModel.tournamentUserModel.type)
        this.stepWidget.focus(game.userModel.tournamentUserModel.currentWinCount, false)

        val popupGroup = this.stageBuilder.buildGroup("popup/tournamentOfferPopup.xml")
        tournamentOfferPopup = TournamentOfferPopup(popupGroup)
        // Added to the root now; showOfferPopup later removes and re-adds it.
        this.root.addActor(tournamentOfferPopup!!.popup)
    }

    private fun processOfferPopup() {
        // When the parameters contain this key, show does not touch the popup, and offers appear
        // only after the wing animation.
        if (!this.parameters.containsKey("comingFromBoardScreen")) {
            // If the popup is already open, for example on returning from the chip shop, its timer
            // resumes instead of the popup being rebuilt.
            if (this.tournamentOfferPopup != null && tournamentOfferPopup!!.isShow()) {
                tournamentOfferPopup!!.continueTimer()
                return
            }

            // Shows the popup only for a non-null, non-empty offer list.
            if (game.userModel.tournamentOfferModelList != null && !game.userModel.tournamentOfferModelList.isEmpty()) {
                val offerList = game.userModel.tournamentOfferModelList
                showOfferPopup(offerList)
            }
        }
    }

    private fun showOfferPopup(offerList: ArrayList<TournamentOfferModel>) {
        // Removing and re-adding puts the popup last among the root's children, so it draws above
        // actors added after it.
        stage.root.removeActor(tournamentOfferPopup?.popup)
        stage.root.addActor(tournamentOfferPopup?.popup)
        this.game.kontagentHelper.sendTournamentShownOfferPopupEvent(this.game.tournamentMainModel, offerList)
        tournamentOfferPopup?.show(offerList, object : TournamentOfferPopup.OfferPopupListener {
            override fun closed() {
                displayTournamentOfferLastPopup()
            }

            override fun buyOffer(offerModel: TournamentOfferModel) {
                // The offer list is cleared before the purchase flow, so the later check in
                // flapWings finds it empty.
                game.userModel.tournamentOfferModelList.clear()
                processBuyOfferFlow(offerModel)
            }

            override fun timeUp() {
                game.userModel.tournamentOfferModelList.clear()
                // Posts a zero-life request with the flag set to true, the same request the
                // last-chance OK button sends.
                val tournamentOfferUserRequest = TournamentOfferUserRequest(0, true, game.tournamentMainModel.roomId)
                game.postToGlobalBus(RequestHolder(tournamentOfferUserRequest))
                tournamentOfferPopup?.hide()
            }

        }, game.timerManager, game.localizationManager, game.tournamentMainModel.initLifeCount)
    }

    fun processBuyOfferFlow(offerModel: TournamentOfferModel) {
        // With enough funds, this sends the analytics event, posts the offer's life count with the
        // flag set to false and shows loading. Without enough funds, it keeps the offer and opens
        // the chip shop with the offer under "tournamentOffer".
        if (isEnoughFee(offerModel)) {
            this.game.kontagentHelper.sendTournamentBuyLifeEvent(this.game.tournamentMainModel, offerModel)
            tempOfferModel = null
            val lifeCount = offerModel.lifeCount
            val tournamentOfferUserRequest = TournamentOfferUserRequest(lifeCount, false, game.tournamentMainModel.roomId)
            game.postToGlobalBus(RequestHolder(tournamentOfferUserRequest))
            displayLoadingWidget()
        } else {
            tempOfferModel = offerModel
            val parameters = HashMap<String, Any>()
            parameters.put("tournamentOffer", offerModel)
            this.game.switchToBuyChipsScreen(KontagentHelper.PurchaseFrom.TOURNAMENT_OFFER_POPUP, parameters)
        }

    }

    private fun isEnoughFee(selectedOfferModel: TournamentOfferModel?): Boolean {
        // Compares the price with diamonds or chips according to the payment type; a price of 50
        // against 40 diamonds gives false. A null offer or any other payment type also gives
        // false.
        return if (selectedOfferModel?.paymentType == TournamentUserModel.PaymentType.DIAMOND) {
            game.userModel.diamonds >= selectedOfferModel!!.price
        } else if (selectedOfferModel?.paymentType == TournamentUserModel.PaymentType.CHIP) {
            game.userModel.chips >= selectedOfferModel!!.price
        } else {
            false
        }
    }

    fun updateUserState() {
        // Retries the purchase of the remembered offer once, then clears it.
        if (tempOfferModel != null) {
            processBuyOfferFlow(tempOfferModel!!)
            tempOfferModel = null
        }
    }

    fun hideOfferPopup() {
        this.tournamentOfferPopup?.hide()
    }

    fun displayTournamentOfferLastPopup() {
        val lastChancePopup = this.popupManager.get(this.stage, "popup/lastChanceOfferPopup.xml", true, false, 0)

        // OK hides both popups, clears the offers and posts the zero-life request.
        val okClickListener = object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                popupManager.hideSuddenly(lastChancePopup)
                tournamentOfferPopup?.hide()
                game.userModel.tournamentOfferModelList.clear()
                val tournamentOfferUserRequest = TournamentOfferUserRequest(0, true, game.tournamentMainModel.roomId)
                game.postToGlobalBus(RequestHolder(tournamentOfferUserRequest))
            }
        }

        (lastChancePopup.getActor("infoTitle") as Label).setText(game.localizationManager.getString("tournament_last_chance_title"))
        (lastChancePopup.getActor("infoText") as Label).setText(game.localizationManager.getString("tournament_last_chance_text"))
        lastChancePopup.addClickListener("okButton", okClickListener)
        lastChancePopup.addClickListener("cancelButton", object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                // Cancel closes only the last-chance popup and resumes the offer popup's
                // countdown.
                tournamentOfferPopup!!.continueTimer()
                popupManager.hide(lastChancePopup)
            }
        })

        this.popupManager.show(lastChancePopup)
    }

    fun consumeLife(lifeCount: Int) {
        // Re-add the heart so it is drawn on top of its siblings
        val heartGroup = findActor("heart" + lifeCount)
        val heartsParent = heartGroup.parent
        heartsParent.removeActor(heartGroup)
        heartsParent.addActor(heartGroup)

        startAnimations(lifeCount)
    }

    fun leaveTournament() {
        val parameters = HashMap<String, Any>()
        // A loss with no wins adds a flag for the menu to show its lose popup.
        if (game.userModel.tournamentUserModel.currentWinCount == 0) {
            parameters.put("showLosePopupTournament", "showLosePopupTournament")
        }
        if (game.userModel.tournamentUserModel.remainingLifeCount == 0) {
            this.game.kontagentHelper.sendTournamentLostEvent(this.game.tournamentMainModel)
        }
        // The tournament user is cleared before leaving the room and switching to the menu.
        this.game.userModel.tournamentUserModel = null
        this.game.postToGlobalBus(RequestHolder(LeaveRoomRequest()))
        this.game.switchScreen(CanakOkey.ScreenType.MENU, parameters)

    }

    fun isUserTournamentCompletedOrFinished(): Boolean {
        // Treats a missing user model, a completed tournament or an inactive tournament as
        // finished.
        return (game.userModel.tournamentUserModel == null || game.userModel.tournamentUserModel.isCompleted
                || !game.isTournamentActive)
    }

    override fun handleBackButton(): Boolean {
        // Returning true leaves the back button with no effect on this screen.
        return true
    }

    private fun startAnimations(lifeCount: Int) {
        val titleText = findActor("title")
        // fadeOut(0) sets alpha to zero at once, so the title is shown invisible and then fades in
        // over one second.
        titleText.setActions(sequence(fadeOut(0.0f), Actions.show(), fadeIn(1.0f)))

        val belt = findActor("beltGroup")
        // The animator targets the belt's current bounds over 0.6 s. The belt stays hidden for 0.5
        // s, then is shown and wrapped in a scissor widget that cuts half from the left and half
        // from the right.
        val animator = ScissorWidgetAnimator.Builder()
                .fill()
                .duration(0.6f)
                .targetRect(Rectangle(belt.x, belt.y, belt.width, belt.height))
                .build()
        belt.setActions(sequence(
                Actions.hide(),
                delay(0.5f),
                parallel(
                        Actions.show(),
                        Actions.run { ScissorWidget.Builder().cutLeft(0.5f).cutRight(0.5f).animator(animator).build(belt).setOrigin(0.5f, 0.5f) }
                )
        ))

        findActor("heart0").setOrigin(Align.center)
        findActor("heart1").setOrigin(Align.center)
        findActor("heart2").setOrigin(Align.center)
        var moveX = 0f
        // With fewer than three hearts, they shift right to stay centred. A spacing of 90 between
        // heart0 and heart1 with two lives moves each heart by 45; with three or more lives
        // nothing moves.
        if (game.tournamentMainModel.initLifeCount < 3) {
            moveX = (findActor("heart1").x - findActor("heart0").x) / game.tournamentMainModel.initLifeCount
        }

        var delay = 1.3f
        // Hearts appear one after another at 1.3, 1.5 and 1.7 s, each scaling from 0 to 1 over 0.3
        // s.
        for (i in 0..game.tournamentMainModel.initLifeCount - 1) {
            val actor = findActor("heart$i")
            if (actor != null) {
                actor.x += moveX
                actor.setActions(sequence(delay(delay), Actions.scaleTo(0.0f, 0.0f), Actions.show(), Actions.scaleTo(1.0f, 1.0f, 0.3f)))
                delay += 0.2f
            }
        }

        val stepWidget = findActor("stepWidget")

        // The "fly" group inside the lost heart is the part that flies away; its "angel" group is
        // made visible for the wings.
        val lifeEgg = (findActor("heart$lifeCount") as Group).findActor("fly") as Group
        val lifeAngel = (findActor("heart$lifeCount") as Group).findActor("angel") as Group
        lifeAngel.isVisible = true
        stepWidget.setOrigin(Align.center)
        // After one second, the step widget drops by half its height at once, then fades in over
        // 0.35 s while rising back over 0.5 s.
        stepWidget.setActions(sequence(
                delay(1f),
                Actions.fadeOut(0.0f),
                parallel(
                        moveBy(0f, -stepWidget.height / 2),
                        Actions.show(), fadeIn(0.35f),
                        moveBy(0f, stepWidget.height / 2, 0.5f)
                )
        ))

        // At 2.5 s the flying part dips 40 units with a circular ease, then rises 600 units over
        // one second.
        val circleOutAction = sequence(delay(2.5f), moveBy(0.0f, -40.0f, 0.5f, Interpolation.circleOut))
        val topAction = sequence(moveBy(0.0f, 600f, 1f, Interpolation.linear))
        lifeEgg.setActions(sequence(circleOutAction, topAction))

        flapWings(lifeCount)

        // Uses the field set in populateActors, not the local stepWidget found above.
        this.stepWidget.beatLoseAnimation()
    }

    private fun flapWings(lifeCount: Int) {
        val minusLifeActor = findActor("heart" + lifeCount + "Minus")
        // The heart's minus marker is shown at the start of the animation.
        minusLifeActor.isVisible = true
        val angelActor = findActor("heart$lifeCount") as Group
        val angel = angelActor.findActor("angel") as Group
        val rightWing = angel!!.findActor("rightWing") as Image
        val leftWing = angel.findActor("leftWing") as Image

        // Each wing pivots on its inner bottom corner, so the opposite rotations mirror each
        // other.
        rightWing.setOrigin(Align.bottomLeft)
        leftWing.setOrigin(Align.bottomRight)

        val positionMultiplier = this.stageBuilder.resolutionHelper.positionMultiplier
        // At 2.5 s the wings rotate 50 degrees in opposite directions over 0.5 s. They then turn
        // 180 degrees and shift 10 × positionMultiplier toward each other in 0.2 s, matching the
        // 2.5 s dip of the flying part.
        val circleOutActionBottomRight = sequence(delay(2.5f), rotateBy(50.0f, 0.5f))
        val circleOutActionBottomLeft = sequence(delay(2.5f), rotateBy(-50.0f, 0.5f))
        val circleOutActionTopRight = sequence(parallel(rotateBy(-180.0f, 0.2f), moveBy(-10 * positionMultiplier, 0.2f)))
        val circleOutActionTopLeft = sequence(parallel(rotateBy(180.0f, 0.2f), moveBy(10 * positionMultiplier, 0.2f)))

        val bottomRightAction = sequence(circleOutActionBottomRight, circleOutActionTopRight)
        rightWing.setActions(bottomRightAction)

        // After the wings flap, either leave the tournament, offer more lives or go back
        val bottomLeftAction = sequence(circleOutActionBottomLeft, circleOutActionTopLeft, delay(2.0f), Actions.run {
            // A finished tournament leaves first; otherwise pending offers are shown, and with
            // none the screen goes back.
            if (isUserTournamentCompletedOrFinished()) {
                leaveTournament()
            } else if (!game.userModel.tournamentOfferModelList.isEmpty()) {
                showOfferPopup(this.game.userModel.tournamentOfferModelList)
            } else {
                game.backToPreviousScreen()
            }
        })
        leftWing.setActions(bottomLeftAction)
    }
}
