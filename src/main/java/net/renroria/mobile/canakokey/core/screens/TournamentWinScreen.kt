/*
 * Builds the tournament result screen from the stage layout and plays one of two timed scene2d
 * action choreographies, chosen once by tournamentUserModel.isNeedToClaim. The claim path animates
 * a prize reveal: confetti, crown and a collect button whose click calls the mediator's
 * claimPrize. The step path animates progress to the next round and a continue button. show()
 * hands control to TournamentWinScreenMediator.processUpdateFlow. The public updateActors swaps
 * the prize and next-round groups by the same flag. Every animation method reads the user model at
 * call time, so that model must be set before the screen is constructed.
 */
package net.renroria.mobile.canakokey.core.screens

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.Actions.*
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

import net.renroria.libgdx.stagebuilder.core.AbstractGame
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils
import net.renroria.mobile.android.net.protocol.RequestHolder
import net.renroria.mobile.android.util.TextUtils
import net.renroria.mobile.canakokey.core.CanakOkey
import net.renroria.mobile.canakokey.core.extensions.hideAndDisable
import net.renroria.mobile.canakokey.core.extensions.removeClickListeners
import net.renroria.mobile.canakokey.core.extensions.setActions
import net.renroria.mobile.canakokey.core.extensions.showAndEnable
import net.renroria.mobile.canakokey.core.mediators.RootMediator
import net.renroria.mobile.canakokey.core.mediators.TournamentWinScreenMediator
import net.renroria.mobile.canakokey.core.models.TournamentUserModel
import net.renroria.mobile.canakokey.core.net.request.LeaveRoomRequest
import net.renroria.mobile.canakokey.core.particles.ParticleFactory
import net.renroria.mobile.canakokey.core.widgets.DynamicTournamentStepWidget
import net.renroria.mobile.core.ui.widget.ScissorWidget
import net.renroria.mobile.core.ui.widget.ScissorWidgetAnimator
import net.renroria.mobile.core.ui.widget.SequentialImage

class TournamentWinScreen(game: AbstractGame, mediator: RootMediator?, parameters: Map<String, Any>?) :
        RootScreen(game, mediator, parameters) {

    /**
     * Assigned in init and added to the screen there; disposed after super.dispose() in dispose.
     */
    private val particleActor: ParticleFactory.ParticleActor

    init {
        particleActor = ParticleFactory.getParticleEffectActor("confetti.p")
        addActor(particleActor)

        // populateActors reads layout actors and the user model, so it must run after the confetti
        // actor is added.
        populateActors()
    }

    override fun dispose() {
        super.dispose()
        particleActor.dispose()
    }

    /**
     * The base show runs first, then the mediator's update flow is started on every show.
     */
    override fun show() {
        super.show()
        (mediator as TournamentWinScreenMediator).processUpdateFlow()
    }

    private fun populateActors() {
        // Widens the belt chosen by isNeedToClaim. It moves left by the game-area offset and grows
        // by twice (offset - original x). Example: original x 20, offset 100, screen width 1000
        // gives x -80 and width 1000 + 80*2 = 1160.
        val originalX = getBelt().x
        getBelt().x -= stageBuilder.resolutionHelper.gameAreaPosition.x
        getBelt().width = stageBuilder.resolutionHelper.screenWidth + (-originalX + stageBuilder.resolutionHelper.gameAreaPosition.x) * 2

        stepWidget = findActor("stepWidget") as DynamicTournamentStepWidget

        stepWidget.initialize(game.tournamentMainModel.requiredWinCount, game.userModel.tournamentUserModel.type)
        // The widget starts one step behind, without animation; stepWidgetStepAnimation later
        // focuses currentWinCount with animation, so the advance is visible.
        stepWidget.focus(getFocusedStep(), false)

        findLabel("userName").setText(TextUtils.getShortName(game.userModel.name))
        findTextButton("levelStar").setText(game.userModel.level.toString())

        findActor("light").setOrigin(Align.center)
        // The light turns one full clockwise revolution every 13 seconds indefinitely. Later light
        // animations use addAction, so this rotation keeps running alongside them.
        findActor("light").addAction(forever(rotateBy(-360f, 13f)))
        initializeImageFrame()

        val collectChipsButton = root.findActor<Actor>("collectChipsButton")
        // Existing listeners from the layout are removed first, so a click only reaches the
        // listener added here.
        collectChipsButton.removeClickListeners()
        collectChipsButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                (mediator as TournamentWinScreenMediator).claimPrize()
            }
        })

        val continueButton = root.findActor<Actor>("continueButton")
        continueButton.removeClickListeners()
        continueButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                // A finished tournament, or one that is no longer active, clears the user's
                // tournament state, posts a leave-room request and returns to the menu. Otherwise
                // the previous screen is restored.
                if (game.userModel.tournamentUserModel.isCompleted
                        || !game.isTournamentActive) {
                    game.userModel.tournamentUserModel = null
                    game.postToGlobalBus(RequestHolder(LeaveRoomRequest()))
                    game.switchScreen(CanakOkey.ScreenType.MENU)
                } else {
                    game.backToPreviousScreen()
                }
            }
        })
        // Picks the whole choreography once at construction; getBelt, getButton and getBeltGroup
        // test the same flag, so all of them refer to the same path's actors.
        if (game.userModel.tournamentUserModel.isNeedToClaim) {
            startWinAnimations()
        } else {
            startStepAnimations()
        }
    }

    /**
     * Declared after init but lateinit with no initializer, so the assignment made during init is
     * not overwritten when this declaration is reached.
     */
    private lateinit var stepWidget: DynamicTournamentStepWidget

    /**
     * Returns true without acting on the press; this screen's own navigation happens in the
     * continue button listener.
     */
    override fun handleBackButton(): Boolean {
        return true
    }

    private fun getBelt(): Actor = if (game.userModel.tournamentUserModel.isNeedToClaim) findActor("winBelt") else findActor("stepBelt")

    private fun getButton(): Actor = if (game.userModel.tournamentUserModel.isNeedToClaim) findActor("collectChipsButton") else findActor("continueButton")

    /**
     * Chooses between the gold and silver belt labels by isGoldTournament, not by isNeedToClaim.
     */
    private fun getBeltText(): Group = if (game.userModel.tournamentUserModel.isGoldTournament()) findActor("gold") as Group else findActor("silver") as Group

    private fun getBeltGroup(): Group = if (game.userModel.tournamentUserModel.isNeedToClaim) findActor("winBeltGroup") as Group else findActor("stepBeltGroup") as Group

    /**
     * Converts the win count to the widget's step index. For example, 3 wins gives step 2.
     */
    private fun getFocusedStep(): Int {
        return game.userModel.tournamentUserModel.currentWinCount - 1
    }

    private fun initializeImageFrame() {
        val image = findImage("profilePicture")
        // Requests the picture at the image's current size, and passes the image name so the
        // result can be matched back to this actor.
        game.requestProfilePicture(game.userModel.userId, image.width.toInt(), image.height.toInt(), image.name)
        findImage("frameGold").isVisible = game.userModel.tournamentUserModel.isGoldTournament()
        findImage("frameSilver").isVisible = !game.userModel.tournamentUserModel.isGoldTournament()
    }

    /**
     * Public; shows exactly one of the prize group and the next-round group, following
     * isNeedToClaim.
     */
    fun updateActors() {
        val lastWinGroup = findActor("lastWinItems") as Group
        val stepWinGroup = findActor("stepWinItems") as Group

        if (game.userModel.tournamentUserModel.isNeedToClaim) {
            lastWinGroup.showAndEnable()
            stepWinGroup.hideAndDisable()

            if (game.userModel.tournamentUserModel.isGoldTournament()) {
                // Gold tournaments show prizeDiamonds and silver ones show prizeChips. The label
                // is auto-scaled after setText so it fits the new text.
                lastWinGroup.findActor<Label>("prizeGoldText").setText(TextUtils.formatChipsWithDot(game.tournamentMainModel.prizeDiamonds))
                GdxUtils.autoScaleLabel(lastWinGroup.findActor<Label>("prizeGoldText"))
            } else {
                lastWinGroup.findActor<Label>("prizeSilverText").setText(TextUtils.formatChipsWithDot(game.tournamentMainModel.prizeChips))
                GdxUtils.autoScaleLabel(lastWinGroup.findActor<Label>("prizeSilverText"))
            }
        } else {
            lastWinGroup.hideAndDisable()
            stepWinGroup.showAndEnable()
            // Shows the number of the next round. For example, 2 wins gives 3.
            stepWinGroup.findActor<Label>("nextTourText").setText(game.localizationManager.getString("tournament_continue_text", game.userModel.tournamentUserModel.currentWinCount + 1))
        }
    }

    /**
     * All sequences start together; their delays stagger them. The title enters at 2.3 s, wings at
     * 2.5, the step widget and profile at 2.8, the belt and crown at 3.0, the light and belt text
     * at 3.4, and the button at 3.5.
     */
    private fun startWinAnimations() {
        stepWidgetWinAnimation()
        profileWinAnimation()
        titleWinAnimation()
        wingsWinAnimation()
        beltWinAnimation()
        buttonWinAnimation()
        lightWinAnimation()
        crownAnimation()
    }

    /**
     * Staggered by delays: title immediately, wings at 0.2 s, profile at 0.5, belt at 1.0, step
     * widget at 1.5, light at 2.0, button at 2.25.
     */
    private fun startStepAnimations() {
        titleStepAnimation()
        wingsStepAnimation()
        profileStepAnimation()
        beltStepAnimation()
        stepWidgetStepAnimation()
        lightStepAnimation()
        buttonStepAnimation()
    }

    private fun particleAnimation() {
        // Places the confetti at a fixed layout point scaled by the resolution multiplier, then
        // starts emitting.
        particleActor.x = 400f * stageBuilder.resolutionHelper.positionMultiplier
        particleActor.y = 500f * stageBuilder.resolutionHelper.positionMultiplier
        particleActor.startParticles()
    }

    private fun crownAnimation() {
        var crown: SequentialImage
        // The crown style is picked by payment type, unlike the frames and belt text, which use
        // isGoldTournament.
        val isSilver = game.userModel.tournamentUserModel.paymentType == TournamentUserModel.PaymentType.CHIP

        if (isSilver) {
            crown = buildSilverCrownAnimation(findActor("crownAnim") as Group)
        } else {
            crown = buildGoldCrownAnimation(findActor("crownAnim") as Group)
        }
        val multiplier = stageBuilder.resolutionHelper.positionMultiplier
        val moveY = 170 * multiplier
        // The crown is hidden and lifted 170 units (scaled) at once. After 3 s it reappears and
        // drops back to its start over 0.5 s.
        val animation = sequence(Actions.hide(), moveBy(0f, moveY, 0f), delay(3f), Actions.show(), moveBy(0f, -moveY, 0.5f))

        val container: Container<SequentialImage> = Container<SequentialImage>(crown)
        // The crown is wrapped in a transform-enabled Container added to the screen, and the
        // sequence runs on the container.
        container.setTransform(true)
        addActor(container)

        container.setActions(animation)
    }

    private fun stepWidgetWinAnimation() {
        val multiplier = stageBuilder.resolutionHelper.positionMultiplier
        val moveY = 60 * multiplier

        // The widget is raised at once and made visible, and its own win animation starts. After
        // 2.8 s it slides back down over 0.55 s.
        stepWidget.moveBy(0f, moveY)
        stepWidget.isVisible = true
        stepWidget.winAnimation()

        val animation = sequence(delay(2.8f), moveBy(0f, -moveY, 0.55f))
        stepWidget.setActions(animation)
    }

    private fun profileWinAnimation() {
        val profile = findActor("profile")
        val multiplier = stageBuilder.resolutionHelper.positionMultiplier
        val moveY = 40 * multiplier

        // The profile drops 40 units at once and is shown. After 2.8 s it rises only 20, so it
        // rests 20 units below its layout position.
        val animation = sequence(moveBy(0f, -moveY, 0f), Actions.show(), delay(2.8f), moveBy(0f, moveY / 2, 0.55f))

        profile.setActions(animation)
    }

    private fun buttonWinAnimation() {
        val multiplier = stageBuilder.resolutionHelper.positionMultiplier
        val moveY = 100 * multiplier

        // The button starts 100 units below its place and rises back after 3.5 s; the step variant
        // below uses a 2.25 s delay.
        val animation = sequence(moveBy(0f, -moveY, 0f), delay(3.5f), moveBy(0f, moveY, 0.5f))

        getButton().setActions(animation)
    }

    private fun buttonStepAnimation() {
        val multiplier = stageBuilder.resolutionHelper.positionMultiplier
        val moveY = 100 * multiplier
        val animation = sequence(moveBy(0f, -moveY, 0f), delay(2.25f), moveBy(0f, moveY, 0.5f))

        getButton().setActions(animation)
    }

    private fun stepWidgetStepAnimation() {
        val multiplier = stageBuilder.resolutionHelper.positionMultiplier
        val moveY = 100 * multiplier
        // The widget slides in from above after 1.5 s, and only then is the next step focused with
        // animation.
        val animation = sequence(Actions.hide(), moveBy(0f, moveY, 0f), delay(1.5f), Actions.show(), moveBy(0f, -moveY, 0.6f),
                Actions.run(Runnable { stepWidget.focus(game.userModel.tournamentUserModel.currentWinCount, true) }))

        stepWidget.setActions(animation)
    }

    private fun beltStepAnimation() {
        val animation = sequence(Actions.hide(), delay(1f), Actions.run(Runnable {
            // The belt group's bounds are read when the action runs, after the delay. That
            // rectangle is the animator's target, and the group is then made visible directly.
            val targetRect = Rectangle(getBeltGroup().x, getBeltGroup().y, getBeltGroup().width, getBeltGroup().height)
            getBeltGroup().isVisible = true
            // The wrapper is built on the belt group with 0.5 cut on both left and right, and a
            // fill animator lasting 0.5 s.
            val scissorWidget = ScissorWidget.Builder().cutLeft(0.5f).cutRight(0.5f).animator(ScissorWidgetAnimator.Builder().fill().duration(0.5f).targetRect(targetRect).build()).build(getBeltGroup())
            scissorWidget.setOrigin(0.5f, 0.5f)
        }))

        getBeltGroup().addAction(animation)
    }

    private fun beltWinAnimation() {
        // Same reveal as the step belt, but delayed 3 s to match the win timeline.
        val animation = sequence(Actions.hide(), delay(3f), Actions.run(Runnable {
            val targetRect = Rectangle(getBeltGroup().x, getBeltGroup().y, getBeltGroup().width, getBeltGroup().height)
            getBeltGroup().isVisible = true
            val beltScaleAnimator = ScissorWidget.Builder().cutLeft(0.5f).cutRight(0.5f).animator(ScissorWidgetAnimator.Builder().fill().duration(0.5f).targetRect(targetRect).build()).build(getBeltGroup())
            beltScaleAnimator.setOrigin(0.5f, 0.5f)
        }))

        getBeltGroup().addAction(animation)

        //Belt text
        val beltTitleAnimation = sequence(alpha(0f), moveBy(0f, 0f, 0f), Actions.show(), delay(3.4f), alpha(1f, 1f))
        getBeltText().setActions(beltTitleAnimation)

        //Belt icon
        val multiplier = stageBuilder.resolutionHelper.positionMultiplier
        val moveY = 70 * multiplier
        // The icon is raised 70 units and made transparent. Confetti starts at 1 s, and at 3 s the
        // icon fades in while dropping back over 0.3 s.
        val beltChipIconAnimation = sequence(alpha(0f), moveBy(0f, moveY), Actions.show(), delay(1f),
                Actions.run(Runnable { particleAnimation() }), delay(2f),
                parallel(alpha(1f, 0.3f), moveBy(0f, -moveY, 0.3f)))

        findActor("beltIcon").setActions(beltChipIconAnimation)
    }

    private fun lightStepAnimation() {
        val light = findActor("light")

        // Starts invisible at half scale; after 2 s it fades in and grows to full scale over 1 s.
        val animation = sequence(alpha(0f), scaleTo(0.5f, 0.5f), delay(2f), parallel(alpha(1f, 1f), scaleTo(1f, 1f, 1f)))
        light.addAction(animation)
    }

    private fun lightWinAnimation() {
        val light = findActor("light")
        val multiplier = stageBuilder.resolutionHelper.positionMultiplier
        val moveY = 20 * multiplier

        // The light drops 20 units and stays there. It shrinks to half scale at 2.4 s, then fades
        // in and regrows over 1 s from 3.4 s.
        val animation = sequence(alpha(0f), moveBy(0f, -moveY, 0f), delay(2.4f), scaleTo(0.5f, 0.5f), delay(1f), parallel(alpha(1f, 1f), scaleTo(1f, 1f, 1f)))
        light.addAction(animation)
    }

    private fun profileStepAnimation() {
        val profile = findActor("profile")
        val multiplier = stageBuilder.resolutionHelper.positionMultiplier
        val moveY = 30 * multiplier
        // The profile starts transparent and 30 units low; after 0.5 s it rises linearly and fades
        // in over 0.5 s.
        val animation = sequence(alpha(0f), moveBy(0f, -moveY, 0f), delay(0.5f), Actions.show(),
                parallel(moveBy(0f, moveY, 0.5f, Interpolation.linear), alpha(1f, 0.5f)))

        profile.setActions(animation)
    }

    private fun wingsStepAnimation() {
        val leftWing = findActor("leftWing")
        val rightWing = findActor("rightWing")
        // Each wing pivots on its inner bottom corner while rotating back to 0 degrees.
        leftWing.setOrigin(Align.bottomRight)
        rightWing.setOrigin(Align.bottomLeft)
        val multiplier = stageBuilder.resolutionHelper.positionMultiplier
        val moveX = 30 * multiplier

        val leftWingAnimation = sequence(alpha(0f), delay(0.2f), Actions.show(), parallel(rotateTo(0f, 0.35f, Interpolation.linear),
                moveBy(moveX, 0f, 0.3f), alpha(1f, 1f)))
        val rightWingAnimation = sequence(alpha(0f), delay(0.2f), Actions.show(), parallel(rotateTo(0f, 0.35f, Interpolation.linear),
                moveBy(-moveX, 0f, 0.3f), alpha(1f, 1f)))

        // The sequence moving by +moveX goes to the right wing and the one moving by -moveX to the
        // left, so the wings spread apart by 30 units each.
        rightWing.setActions(leftWingAnimation)
        leftWing.setActions(rightWingAnimation)
    }

    private fun titleStepAnimation() {
        // The title fades in while scaling to 1 from its layout scale with a bouncing ease around
        // its centre.
        val titleAnimation = sequence(alpha(0f), Actions.show(), parallel(scaleTo(1f, 1f, 0.5f, Interpolation.BounceOut(2)), alpha(1f, 1f)))
        val title = findActor("title")
        title.setOrigin(Align.center)
        title.setActions(titleAnimation)
    }

    private fun titleWinAnimation() {
        val titleAnimation = sequence(delay(2.3f), alpha(0f), Actions.show(), parallel(scaleTo(1f, 1f, 0.5f, Interpolation.BounceOut(2)), alpha(1f, 1f)))
        val title = findActor("title")
        title.setOrigin(Align.center)
        title.setActions(titleAnimation)
    }

    private fun wingsWinAnimation() {
        val leftWing = findActor("leftWing")
        val rightWing = findActor("rightWing")
        leftWing.setOrigin(Align.bottomRight)
        rightWing.setOrigin(Align.bottomLeft)

        val multiplier = stageBuilder.resolutionHelper.positionMultiplier
        val moveX = 30 * multiplier

        // Same spread as wingsStepAnimation, delayed 2.5 s; the right wing again gets the +moveX
        // sequence.
        val leftWingAnimation = sequence(delay(2.5f), alpha(0f), Actions.show(), parallel(rotateTo(0f, 0.35f, Interpolation.linear),
                moveBy(moveX, 0f, 0.3f), alpha(1f, 1f)))
        val rightWingAnimation = sequence(delay(2.5f), alpha(0f), Actions.show(), parallel(rotateTo(0f, 0.35f, Interpolation.linear),
                moveBy(-moveX, 0f, 0.3f), alpha(1f, 1f)))

        rightWing.setActions(leftWingAnimation)
        leftWing.setActions(rightWingAnimation)
    }

}
