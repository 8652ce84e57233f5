/*
 * Shows the tournament rules. It fills the third rule from the tournament model before the screen
 * appears, and points the back button at the previous screen. It refreshes the footer both at
 * construction and on every show.
 */
package net.renroria.mobile.canakokey.core.screens

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

import net.renroria.libgdx.stagebuilder.core.AbstractGame
import net.renroria.mobile.canakokey.core.extensions.removeClickListeners
import net.renroria.mobile.canakokey.core.mediators.RootMediator
import net.renroria.mobile.canakokey.core.widgets.TournamentFooter

class TournamentRulesScreen(game: AbstractGame, mediator: RootMediator?, parameters: Map<String, Any>?) : RootScreen(game, mediator, parameters) {

    init {
        populateActors()
    }

    override fun show() {
        super.show()
        updatePlayerInfoWidget()
    }

    override fun preShow() {
        super.preShow()
        val stepCount = game.tournamentMainModel.requiredWinCount
        val lifeCount = game.tournamentMainModel.initLifeCount
        // Losses allowed are one fewer than the starting lives, e.g. 3 lives gives 2.
        val maxLoseBeforeLoseTheGame = lifeCount - 1

        val ruleLabel = findLabel("rule3")
        // The format arguments are required wins, allowed losses and starting lives, in that
        // order.
        ruleLabel.setText(game.localizationManager.getString("rule_3", stepCount, maxLoseBeforeLoseTheGame, lifeCount))

    }


    private fun populateActors() {
        updatePlayerInfoWidget()
    }

    fun updatePlayerInfoWidget() {
        // The cast throws if the "footer" actor is not a TournamentFooter.
        val footer = findActor<Actor>("footer") as TournamentFooter
        val backButton = findButton("backButton")
        // This runs at construction and on every show, so old listeners are cleared to keep one
        // click from navigating back more than once.
        backButton.removeClickListeners()
        backButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                game.backToPreviousScreen()
            }
        })
        footer.updateItems(game)
    }

}
