/*
 * Builds a tournament entry screen with a gold tier and a silver tier. It fills in prices, prizes
 * and rules text from game.tournamentMainModel, starts looping light, crown, twinkle and heartbeat
 * animations, and routes join taps to the screen's mediator. Construction populates the actors and
 * attaches the listeners once. show() refreshes the footer, may slide in a tip, and starts the
 * button heartbeats. A repeating timer, registered under TOURNAMENT_ENTER_TIMER, refreshes the
 * countdown label and is cancelled on dispose and before each reschedule.
 */
package net.renroria.mobile.canakokey.core.screens

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import net.renroria.libgdx.stagebuilder.core.AbstractGame
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils
import net.renroria.mobile.android.util.TextUtils
import net.renroria.mobile.android.util.timer.SimpleTimerTask
import net.renroria.mobile.canakokey.core.extensions.removeClickListeners
import net.renroria.mobile.canakokey.core.extensions.setActions
import net.renroria.mobile.canakokey.core.mediators.RootMediator
import net.renroria.mobile.canakokey.core.mediators.TournamentEnterScreenMediator
import net.renroria.mobile.canakokey.core.widgets.TournamentFooter
import java.util.concurrent.TimeUnit

class TournamentEnterScreen(game: AbstractGame, mediator: RootMediator,
                            parameters: MutableMap<String, Any?>) : RootScreen(game, mediator, parameters) {

    /**
     * populateActors and initializeButtonListeners both read the model's canJoin flags here, so a
     * change to those flags after construction does not rebuild the overlays or listeners.
     */
    init {
        populateActors()
        initializeButtonListeners()
    }

    /**
     * The heartbeats start on every show, unlike the light and twinkle loops, which populateActors
     * adds once at construction.
     */
    override fun show() {
        super.show()
        updatePlayerInfoWidget()
        showEnterNotification()
        startHeartbeatAnimationsForEnterButtons()
    }

    /**
     * Cancelling the named timer stops its task from writing to the countdown label after the
     * screen is gone.
     */
    override fun dispose() {
        super.dispose()
        game.timerManager.cancel(TOURNAMENT_ENTER_TIMER)
    }

    /**
     * Does nothing when superParameters is null or lacks "autoEnterKey". "autoEnterSilver" joins
     * silver, "autoEnterGold" joins gold, and any other value joins neither. The key is removed in
     * every case, so a second call cannot join twice.
     */
    fun ifNecessaryAutoEnterToTournament() {
        val parameters: MutableMap<String, String>? = superParameters
        if (parameters != null && parameters.containsKey("autoEnterKey")) {
            val autoEnterKey: String? = parameters["autoEnterKey"] as String?
            val isAutoEnterForSilver = (autoEnterKey == "autoEnterSilver")
            val isAutoEnterForGold = (autoEnterKey == "autoEnterGold")
            if (isAutoEnterForSilver) {
                getTournamentEnterMediator().joinSilverTournament()
            } else if (isAutoEnterForGold) {
                getTournamentEnterMediator().joinGoldTournament()
            }
            parameters.remove("autoEnterKey")
        }
    }

    /**
     * Returns early unless the screen parameters carry "tournamentTipKey" and the stored
     * preference of that name is still false. Otherwise it slides the tip area in from above. It
     * slides it back out on a tap or after MOVE_UP_TIP_DELAY seconds.
     */
    private fun showEnterNotification() {
        if (!this.parameters.containsKey("tournamentTipKey"))
            return

        if (game.preferences.getBoolean("tournamentTipKey", false))
            return

        val notifBg = findActor("notifBg")
        notifBg.width = game.resolutionHelper.screenWidth.toFloat()

        val notifArea = findActor("notifArea")
        notifArea.isVisible = true

        // The start y and the moveUp target are the same point, just above the visible area.
        // moveDown sets the area's top edge at the screen top. For example, with screenHeight 800,
        // gameAreaPosition.y 40 and height 100, the area starts at 840, drops to 660 and returns
        // to 840. The x of -gameAreaPosition.x lines it up with the screen's left edge.
        notifArea.y = game.resolutionHelper.screenHeight +
                game.resolutionHelper.gameAreaPosition.y

        val moveUp = Actions.moveTo(-game.resolutionHelper.gameAreaPosition.x,
                game.resolutionHelper.gameAreaPosition.y +
                        game.resolutionHelper.screenHeight,
                0.5f,
                Interpolation.pow2In)

        val moveDown = Actions.moveTo(-game.resolutionHelper.gameAreaPosition.x,
                game.resolutionHelper.screenHeight -
                        game.resolutionHelper.gameAreaPosition.y -
                        notifArea.height,
                0.5f,
                Interpolation.pow2Out)

        notifArea.setActions(moveDown)
        // Clearing old click listeners first keeps repeated calls from stacking handlers that
        // would each run moveUp.
        notifArea.removeClickListeners()
        notifArea.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                notifArea.setActions(moveUp)
            }
        })

        // hide the tip again after a while if it was not tapped
        game.timerManager.schedule(MOVE_UP_TIP_DELAY, TimeUnit.SECONDS,
                object : SimpleTimerTask() {
                    // The per-tick callback is empty because the task is used only for its
                    // completion.
                    override fun update(delta: Float) {
                    }

                    override fun completed() {
                        notifArea.setActions(moveUp)
                    }
                })

        // Both margins of notifText equal its x. With a background width of 1280 and x 40, the
        // text width becomes 1200. notifGLText is then centred on the background.
        findLabel("notifText").width = notifBg.width - findLabel("notifText").x * 2
        findLabel("notifGLText").x = (notifBg.width - findLabel("notifGLText").width) / 2
        // The flag is written only after the tip is set up. Later shows then return at the
        // preference check for as long as the preference persists.
        game.preferences.putBoolean("tournamentTipKey", true)

    }

    /**
     * Origins are centred so the 1.08 scale grows from the middle. Each beat is four 0.5 s scale
     * steps, which makes two pulses in 2 s. The 2 s delay equals one beat. Gold pulses and then
     * rests, while silver rests and then pulses, so within each 4 s cycle the two buttons
     * alternate.
     */
    private fun startHeartbeatAnimationsForEnterButtons() {
        val joinGoldTournamentButton = findActor("joinGoldTournamentButton")
        val joinSilverTournamentButton = findActor("joinSilverTournamentButton")
        val duration = 0.5f
        val delay = 4.0f * duration
        val scale = 1.08f
        joinSilverTournamentButton.setOrigin(Align.center)
        joinGoldTournamentButton.setOrigin(Align.center)

        val heartBeatGoldAction = Actions.forever(Actions.sequence(
                Actions.scaleTo(scale, scale, duration), Actions.scaleTo(1f, 1f, duration),
                Actions.scaleTo(scale, scale, duration), Actions.scaleTo(1f, 1f, duration),
                Actions.delay(delay)))
        joinGoldTournamentButton.setActions(heartBeatGoldAction)

        val heartBeatSilverAction = Actions.forever(Actions.sequence(
                Actions.delay(delay), //wait for gold heartbeat
                Actions.scaleTo(scale, scale, duration), Actions.scaleTo(1f, 1f, duration),
                Actions.scaleTo(scale, scale, duration), Actions.scaleTo(1f, 1f, duration)))
        joinSilverTournamentButton.setActions(heartBeatSilverAction)
    }

    /**
     * Gold prices and prizes come from the diamond fields, and silver prices and prizes come from
     * the chip fields. Both are formatted with TextUtils.formatChipsWithDot.
     */
    private fun populateActors() {
        val tournamentMainModel = game.tournamentMainModel
        findTextButton("joinGoldTournamentPrice").
                setText(TextUtils.formatChipsWithDot(tournamentMainModel.entryFeeDiamonds))
        findTextButton("joinSilverTournamentPrice").
                setText(TextUtils.formatChipsWithDot(tournamentMainModel.entryFeeChips))

        val silverPrizeLabel = findLabel("silverPrizeText")
        silverPrizeLabel.setText(game.localizationManager
                .getString("tournament_prize_text", 
                        TextUtils.formatChipsWithDot(tournamentMainModel.prizeChips)))
        GdxUtils.autoScaleLabel(silverPrizeLabel)

        val goldPrizeLabel = findLabel("goldPrizeText")
        goldPrizeLabel.setText(game.localizationManager
                .getString("tournament_prize_text",
                        TextUtils.formatChipsWithDot(tournamentMainModel.prizeDiamonds)))
        GdxUtils.autoScaleLabel(goldPrizeLabel)

        findTextButton("joinSilverTournamentPrice").
                setText(TextUtils.formatChipsWithDot(tournamentMainModel.entryFeeChips))

        // Both tiers show the same localized rules text, built from initLifeCount and
        // requiredWinCount.
        val goldText = findLabel("goldText")
        goldText.setText(game.localizationManager
                .getString("tournament_enter_info_text",
                        tournamentMainModel.initLifeCount,
                        tournamentMainModel.requiredWinCount))
        val silverText = findLabel("silverText")
        silverText.setText(game.localizationManager
                .getString("tournament_enter_info_text",
                        tournamentMainModel.initLifeCount,
                        tournamentMainModel.requiredWinCount))
        GdxUtils.autoScaleLabel(goldText)
        GdxUtils.autoScaleLabel(silverText)

        updatePlayerInfoWidget()
        // A rotateBy of -360 turns the light one full circle clockwise every LIGHT_ANIM_DURATION
        // seconds, around its centre, for as long as the actor lives.
        findActor("silverLight").setOrigin(Align.center)
        findActor("silverLight").addAction(
                Actions.forever(Actions.rotateBy(-360f, LIGHT_ANIM_DURATION)))

        findActor("goldLight").setOrigin(Align.center)
        findActor("goldLight").addAction(
                Actions.forever(Actions.rotateBy(-360f, LIGHT_ANIM_DURATION)))

        // addActorBefore puts the built crown animation just before the placeholder in root's
        // child order, so it is drawn beneath it.
        val goldCrown: Actor = findActor("goldCrownAnim")
        root.addActorBefore(goldCrown, buildGoldCrownAnimation(findActor("goldCrownAnim")as Group))

        val silverCrown: Actor = findActor("silverCrownAnim")
        root.addActorBefore(silverCrown, buildSilverCrownAnimation(findActor("silverCrownAnim")as Group))

        buildTwinkles()

        // The label is filled at once so the countdown appears before the first tick. Cancelling
        // first keeps a rebuild from running two tasks under the same name.
        setRemainingTimeLabel(game.tournamentMainModel.remainingTime.toInt())
        game.timerManager.cancel(TOURNAMENT_ENTER_TIMER)
        game.timerManager.schedule(tournamentMainModel.remainingTime, TimeUnit.SECONDS, 1,
                object : SimpleTimerTask() {
                    override fun update(v: Float){
                        // Each tick reads remainingTime from the model rather than from the timer.
                        // While the tournament is inactive, the label keeps its last value.
                        if (game.isTournamentActive) {
                            setRemainingTimeLabel(game.tournamentMainModel.remainingTime.toInt())
                        }
                    }
                    override fun completed(){}

                }, TOURNAMENT_ENTER_TIMER)


        // Only one tier can be disabled here. When both flags are false, only gold is handled. The
        // overlay spans half the stage width at full height: the left half for gold, shifted by
        // -gameAreaPosition.x, or the right half for silver. The belt icon is hidden, and the
        // prize label is centred on the belt and shows the coming-soon text.
        if (!game.tournamentMainModel.canJoinGoldTournament) {
            val tournamentDisable = findImage("tournamentDisable")
            tournamentDisable.width = stage.width / 2
            tournamentDisable.height = stage.height
            tournamentDisable.x = -stageBuilder.resolutionHelper.gameAreaPosition.x
            tournamentDisable.y = 0f
            val goldBeltIcon = findImage("goldBeltIcon")
            goldBeltIcon.isVisible = false
            val goldBelt = findImage("goldBelt")
            goldPrizeLabel.x = goldBelt.x + (goldBelt.width - goldPrizeLabel.width) / 2
            goldPrizeLabel.setText(game.localizationManager.getString("tournament_remaining_time_coming_soon"))
        } else if (!game.tournamentMainModel.canJoinSilverTournament) {
            val tournamentDisable = findImage("tournamentDisable")
            tournamentDisable.width = stage.width / 2
            tournamentDisable.height = stage.height
            tournamentDisable.x = stage.width / 2 - stageBuilder.resolutionHelper.gameAreaPosition.x
            tournamentDisable.y = 0f
            val silverBeltIcon = findImage("silverBeltIcon")
            silverBeltIcon.isVisible = false
            val silverBelt = findImage("silverBelt")
            silverPrizeLabel.x = silverBelt.x + (silverBelt.width - silverPrizeLabel.width) / 2
            silverPrizeLabel.setText(game.localizationManager.getString("tournament_remaining_time_coming_soon"))
        }

    }

    /**
     * Listeners go on the "...ButtonBg" text buttons, while the heartbeat scales the "...Button"
     * actors. A tier that cannot be joined gets no click handler from this method.
     */
    private fun initializeButtonListeners() {
        if (game.tournamentMainModel.canJoinGoldTournament) {
            val joinGoldTournamentButton: TextButton = findTextButton("joinGoldTournamentButtonBg")
            joinGoldTournamentButton.removeClickListeners()
            joinGoldTournamentButton.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    getTournamentEnterMediator().joinGoldTournament()
                }
            })
        }
        if (game.tournamentMainModel.canJoinSilverTournament) {
            val joinButton: TextButton = findTextButton("joinSilverTournamentButtonBg")
            joinButton.removeClickListeners()
            joinButton.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    getTournamentEnterMediator().joinSilverTournament()
                }
            })
        }
    }

    /**
     * The cast throws ClassCastException if the screen was built with any other RootMediator type.
     */
    private fun getTournamentEnterMediator(): TournamentEnterScreenMediator =
            this.mediator as TournamentEnterScreenMediator

    /**
     * The label is looked up inside the "timer" group on every call. The whole seconds are
     * formatted with TextUtils.formatSeconds.
     */
    private fun setRemainingTimeLabel(remainingTime : Int) {
        val timerGroup = findActor("timer") as Group
        val timerLabel = timerGroup.findActor("mainTimerText") as Label
        timerLabel.setText(TextUtils.formatSeconds(remainingTime))
    }

    /**
     * Each twinkle spins one full turn per second: the "1" twinkles counter-clockwise and the "2"
     * twinkles clockwise. A fade loop runs in parallel with the spin. The fade loop is 4.4 s: two
     * 2 s fades plus two 0.2 s pauses. Its leading delay repeats every cycle, so gold1, silver1,
     * gold2 and silver2 loop every 4.4, 4.9, 6.8 and 7.3 s, and they drift out of step instead of
     * blinking together.
     */
    private fun buildTwinkles() {
        val goldTwinkle1: Actor = findActor("goldTwinkle1")
        val goldTwinkle2: Actor = findActor("goldTwinkle2")
        val silverTwinkle1: Actor = findActor("silverTwinkle1")
        val silverTwinkle2: Actor = findActor("silverTwinkle2")
        goldTwinkle1.setOrigin(Align.center)
        goldTwinkle2.setOrigin(Align.center)
        silverTwinkle1.setOrigin(Align.center)
        silverTwinkle2.setOrigin(Align.center)

        val twinkleRotationDuration = 1f
        val fadeDuration = 2f
        goldTwinkle1.addAction(Actions.forever(Actions.parallel(
                Actions.forever(Actions.rotateBy(360f, twinkleRotationDuration)),
                Actions.forever(Actions.sequence(
                        Actions.show(),
                        Actions.fadeOut(fadeDuration), Actions.delay(.2f), Actions.fadeIn(fadeDuration), Actions.delay(.2f)

                ))
        )))

        goldTwinkle2.addAction(Actions.forever(Actions.parallel(
                Actions.forever(Actions.rotateBy(-360f, twinkleRotationDuration)),
                Actions.forever(Actions.sequence(Actions.show(),
                        Actions.delay(2.4f),
                        Actions.fadeOut(fadeDuration), Actions.delay(.2f), Actions.fadeIn(fadeDuration), Actions.delay(.2f)
                ))
        )))

        silverTwinkle1.addAction(Actions.forever(Actions.parallel(
                Actions.forever(Actions.rotateBy(360f, twinkleRotationDuration)),
                Actions.forever(Actions.sequence(
                        Actions.show(), Actions.delay(.5f),
                        Actions.fadeOut(fadeDuration), Actions.delay(.2f), Actions.fadeIn(fadeDuration), Actions.delay(.2f)

                ))
        )))

        silverTwinkle2.addAction(Actions.forever(Actions.parallel(
                Actions.forever(Actions.rotateBy(-360f, twinkleRotationDuration)),
                Actions.forever(Actions.sequence(
                        Actions.show(),
                        Actions.delay(2.9f),
                        Actions.fadeOut(fadeDuration), Actions.delay(.2f), Actions.fadeIn(fadeDuration), Actions.delay(.2f)
                ))
        )))
    }

    /**
     * Also called from show(), so the footer reflects the player's current values each time the
     * screen appears.
     */
    fun updatePlayerInfoWidget() {
        val footer: TournamentFooter = findActor("footer") as TournamentFooter
        footer.updateItems(game)
    }

    companion object {
        /**
         * The same name is used to schedule the countdown task and to cancel it, both in
         * populateActors and in dispose. LIGHT_ANIM_DURATION is seconds per light rotation, and
         * MOVE_UP_TIP_DELAY is seconds before the tip slides back.
         */
        const val TOURNAMENT_ENTER_TIMER = "tournamentEnterTimer"
        const val LIGHT_ANIM_DURATION: Float = 13f
        const val MOVE_UP_TIP_DELAY: Long = 15
    }
}
