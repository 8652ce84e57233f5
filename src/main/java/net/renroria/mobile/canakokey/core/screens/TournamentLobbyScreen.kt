/*
 * Builds and runs the tournament lobby. On construction it fills the prize, step, life and
 * next-step views from the user's tournament state and the tournament main model. It also
 * stretches the belt, starts a countdown and looping animations, and starts a periodic ping. Each
 * show() refreshes the footer, next-step label, lives and focused step, then jumps to the lose
 * screen if tournament offers are waiting. The next-step button requests matchmaking and the back
 * button requests leaving, both through the lobby mediator. dispose() cancels both named timers.
 */
package net.renroria.mobile.canakokey.core.screens

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.Actions.delay
import com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn
import com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut
import com.badlogic.gdx.scenes.scene2d.actions.Actions.forever
import com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel
import com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo
import com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence
import com.badlogic.gdx.scenes.scene2d.actions.Actions.show
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import java.util.concurrent.TimeUnit
import net.renroria.libgdx.stagebuilder.core.AbstractGame
import net.renroria.libgdx.stagebuilder.core.util.GdxUtils
import net.renroria.mobile.android.util.TextUtils
import net.renroria.mobile.android.util.timer.SimpleTimerTask
import net.renroria.mobile.canakokey.core.CanakOkey
import net.renroria.mobile.canakokey.core.extensions.removeClickListeners
import net.renroria.mobile.canakokey.core.mediators.RootMediator
import net.renroria.mobile.canakokey.core.mediators.TournamentLobbyScreenMediator
import net.renroria.mobile.canakokey.core.models.TournamentUserModel
import net.renroria.mobile.canakokey.core.widgets.DynamicTournamentLifeWidget
import net.renroria.mobile.canakokey.core.widgets.DynamicTournamentStepWidget
import net.renroria.mobile.canakokey.core.widgets.TournamentFooter

class TournamentLobbyScreen(game: AbstractGame, mediator: RootMediator?, parameters: Map<String, Any>?) : RootScreen(game, mediator, parameters) {
    /**
     * Assigned in populateActors, which runs from init, so it is set before show() reaches
     * updateUIElements.
     */
    private lateinit var stepWidget: DynamicTournamentStepWidget
    private lateinit var stepLifeWidget: DynamicTournamentLifeWidget

    init {
        // Must come first: it assigns the lateinit widgets that show() later reads through
        // updateUIElements.
        populateActors();
        startTournamentPingEventTimer();
    }

    override fun show() {
        super.show();

        updatePlayerInfoWidget();
        updateUIElements();
        // Runs after the refresh. A non-null, non-empty offer list sends the player straight to
        // TOURNAMENT_LOSE.
        processOfferFlow();
    }

    override fun dispose() {
        super.dispose();
        cancelTournamentPingEventTimer();
        // Cancels the lobby countdown scheduled by name in populateActors.
        game.timerManager.cancel("tournamentLobbyTimer")
    }

    private fun processOfferFlow() {
        val tournamentOffers = game.userModel.tournamentOfferModelList;
        if (tournamentOffers != null && !tournamentOffers.isEmpty()) {
            game.switchScreen(CanakOkey.ScreenType.TOURNAMENT_LOSE);
        }
    }

    private fun populateActors() {
        val userModel = game.userModel
        val tournamentUserModel = userModel.tournamentUserModel
        val tournamentMainModel = game.tournamentMainModel
        val currentTournamentPaymentType = tournamentUserModel.paymentType
        // CHIP payment means a silver tournament and any other type means gold. That choice picks
        // the visible banner, the prize source (prizeChips or prizeDiamonds) and the crown
        // animation.
        val isSilverTournament = currentTournamentPaymentType == TournamentUserModel.PaymentType.CHIP

        findActor("gold").isVisible = !isSilverTournament
        findActor("silver").isVisible = isSilverTournament

        if (isSilverTournament) {
            findLabel("prizeSilverText").setText(game.localizationManager.getString("tournament_prize_text",
                    TextUtils.formatChipsWithDot(tournamentMainModel.prizeChips)))
            GdxUtils.autoScaleLabel(findLabel("prizeSilverText"))
        } else {
            findLabel("prizeGoldText").setText(game.localizationManager.getString("tournament_prize_text",
                    TextUtils.formatChipsWithDot(tournamentMainModel.prizeDiamonds)))
            GdxUtils.autoScaleLabel(findLabel("prizeGoldText"))
        }

        // Stretch the belt beyond the game area so it spans the full screen width
        val beltActor = findActor("belt")
        val initialBeltActorX = beltActor.x
        // Shifts the belt left by the game area's offset. For example, with x0 = 0 and
        // gameAreaPosition.x = 40, x becomes -40.
        findActor("belt").x -= stageBuilder.resolutionHelper.gameAreaPosition.x
        // Width adds twice the gap between the belt and the screen edge. With screenWidth 1280, x0
        // 0 and offset 40, the width is 1280 + 40 * 2 = 1360, so the belt spans -40 to 1320.
        findActor("belt").width = stageBuilder.resolutionHelper.screenWidth + (-initialBeltActorX + stageBuilder.resolutionHelper.gameAreaPosition.x) * 2

        updatePlayerInfoWidget()

        stepWidget = findActor("stepWidget") as DynamicTournamentStepWidget
        stepWidget.initialize(tournamentMainModel.requiredWinCount, tournamentUserModel.type)

        val stepLifeWidgetGroup = findActor("stepLifeWidget") as Group
        stepLifeWidget = DynamicTournamentLifeWidget(stepLifeWidgetGroup, stageBuilder, tournamentMainModel.initLifeCount)
        stepLifeWidget.updateLife(tournamentUserModel.remainingLifeCount)
        stepWidget.focus(tournamentUserModel.currentWinCount, false)

        val nextStepLabel = findLabel("nextStepText")
        // Shows the step to be played next. After 2 wins the label gets 3.
        nextStepLabel.setText(game.localizationManager.getString("tournament_next_step_button", tournamentUserModel.currentWinCount + 1))

        setRemainingTimeLabel(game.tournamentMainModel.remainingTime.toInt())
        // Clears any countdown left under this name before a new one is scheduled with it.
        game.timerManager.cancel("tournamentLobbyTimer")

        // Runs for remainingTime seconds. Each update re-reads remainingTime from the model
        // instead of counting on its own, and it only writes the label while a tournament is
        // active. completed() is empty, so nothing extra happens when the time runs out.
        game.timerManager.schedule(game.tournamentMainModel.remainingTime, TimeUnit.SECONDS, 1, object : SimpleTimerTask() {
            override fun update(v: Float) {
                if (game.isTournamentActive) {
                    setRemainingTimeLabel(game.tournamentMainModel.remainingTime.toInt())
                }
            }

            override fun completed() {
            }
        }, "tournamentLobbyTimer")

        findActor("light").setOrigin(Align.center)
        findActor("light").addAction(Actions.forever(Actions.rotateBy(-360f, 13f)))

        val nextStepButton = findButton("nextStep")
        // Existing click listeners are dropped first. The new one requests matchmaking and
        // switches screen at once, without waiting for a reply.
        nextStepButton.removeClickListeners()
        nextStepButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                tournamentLobbyMediator.sendJoinTournamentMatchmakingRequest()
                game.switchScreen(CanakOkey.ScreenType.TOURNAMENT_MATCHMAKING)
            }
        })
        startHeartbeatAnimationForButton()

        // The crown animation follows the same silver/gold choice as the banner and prize text.
        if (isSilverTournament) {
            val silverCrownAnim = findActor("silverCrownAnim") as Group

            addActor(buildSilverCrownAnimation(silverCrownAnim))
        } else {
            val goldCrownAnim = findActor("goldCrownAnim") as Group
            addActor(buildGoldCrownAnimation(goldCrownAnim))
        }

        buildTwinkles()
    }

    /**
     * Each cycle is two pulses up to 1.08 scale and back, 0.5 s per step, followed by a 2 s pause,
     * giving a 4 s loop.
     */
    private fun startHeartbeatAnimationForButton() {
        val duration = 0.5f
        val pauseDuration = duration * 4
        val scaleFactor = 1.08f

        findActor("nextStepGroup").setOrigin(Align.center)
        findActor("nextStepGroup").addAction(forever(
                sequence(
                        scaleTo(scaleFactor, scaleFactor, duration),
                        scaleTo(1.0f, 1.0f, duration),
                        scaleTo(scaleFactor, scaleFactor, duration),
                        scaleTo(1.0f, 1.0f, duration),
                        delay(pauseDuration))))
    }


    private fun setRemainingTimeLabel(remainingTime: Int) {
        // The label is looked up inside the "timer" group on every call rather than cached.
        val mainTimer = (findActor("timer") as Group).findActor<Label>("mainTimerText")
        mainTimer.setText(TextUtils.formatSeconds(remainingTime))
    }

    /**
     * Repeats the label, life and focus steps from populateActors. It depends on the widgets
     * already assigned there.
     */
    fun updateUIElements() {
        val userModel = game.userModel

        val nextStepLabel = findLabel("nextStepText")
        nextStepLabel.setText(game.localizationManager.getString("tournament_next_step_button", userModel.tournamentUserModel.currentWinCount + 1))
        stepLifeWidget.updateLife(userModel.tournamentUserModel.remainingLifeCount)
        stepWidget.focus(userModel.tournamentUserModel.currentWinCount, false)
    }

    fun sendLeaveTournamentRequest() {
        // Shows the loading widget, then hands the leave request to the mediator. No screen switch
        // happens here.
        displayLoadingWidget()
        tournamentLobbyMediator.leaveTournamentRequest()

    }

    /**
     * Cast on each access, so the screen's mediator must be a TournamentLobbyScreenMediator or
     * this throws.
     */
    private val tournamentLobbyMediator: TournamentLobbyScreenMediator
        get() = this.mediator as TournamentLobbyScreenMediator

    public override fun handleBackButton(): Boolean {
        // The leave request goes out before the base handler runs, and the base result is returned
        // unchanged.
        sendLeaveTournamentRequest()
        return super.handleBackButton()
    }

    fun updatePlayerInfoWidget() {
        (findActor("footer") as TournamentFooter).updateItems(game)
    }

    /**
     * All four twinkles are animated whether the tournament is gold or silver.
     */
    private fun buildTwinkles() {
        val goldTwinkle1 = findActor("goldTwinkle1")
        val goldTwinkle2 = findActor("goldTwinkle2")
        val silverTwinkle1 = findActor("silverTwinkle1")
        val silverTwinkle2 = findActor("silverTwinkle2")

        goldTwinkle1.setOrigin(Align.center)
        goldTwinkle2.setOrigin(Align.center)
        silverTwinkle1.setOrigin(Align.center)
        silverTwinkle2.setOrigin(Align.center)

        // Each twinkle spins one turn per second, clockwise or counter-clockwise. Its fade loop is
        // 4.4 s: fade out 2, wait 0.2, fade in 2, wait 0.2.
        goldTwinkle1.addAction(forever(parallel(forever(Actions.rotateBy(360f, 1f)), forever(sequence(Actions.show(), fadeOut(2f), delay(0.2f), fadeIn(2f), delay(0.2f))))))
        // The leading delay sits inside the repeated sequence, so it recurs every loop.
        // goldTwinkle2 cycles every 6.8 s, silverTwinkle1 every 4.9 s and silverTwinkle2 every 7.3
        // s.
        goldTwinkle2.addAction(forever(parallel(forever(Actions.rotateBy(-360f, 1f)), forever(sequence(Actions.show(), delay(2.4f), fadeOut(2f), delay(0.2f), fadeIn(2f), delay(0.2f))))))
        silverTwinkle1.addAction(forever(parallel(forever(Actions.rotateBy(360f, 1f)), forever(sequence(Actions.show(), delay(0.5f), fadeOut(2f), delay(0.2f), fadeIn(2f), delay(0.2f))))))
        silverTwinkle2.addAction(forever(parallel(forever(Actions.rotateBy(-360f, 1f)), forever(sequence(Actions.show(), delay(2.9f), fadeOut(2f), delay(0.2f), fadeIn(2f), delay(0.2f))))))
    }

    private fun startTournamentPingEventTimer() {
        // The first ping goes out at once, before the periodic schedule starts.
        game.kontagentHelper.sendTournamentPingEvent(game.tournamentMainModel)
        // Scheduled with Long.MAX_VALUE seconds and a 300-second step, so it keeps going until
        // dispose() cancels it by name. Pings are only sent while the user is in tournament
        // screens.
        game.timerManager.schedule(java.lang.Long.MAX_VALUE, TimeUnit.SECONDS, 300, object : SimpleTimerTask() {
            override fun update(v: Float) {
                if (game.userInTournamentScreens()) {
                    game.kontagentHelper.sendTournamentPingEvent(game.tournamentMainModel)
                }
            }

            override fun completed() {
            }
        }, "TournamentPingTimer")
    }

    private fun cancelTournamentPingEventTimer() {
        game.timerManager.cancel("TournamentPingTimer")
    }

    companion object
}
