/*
 * Shows the result after a lost tournament game and decides, each time it is shown, how to handle
 * the user's remaining lives. createScreen stores a typed reference in loseScreen, and every
 * handler uses it. An offer response (type 5004) closes the loading widget and popup, sets
 * ignoreUpdate, and goes back on success. That flag makes the next initializeScreen skip its life
 * handling once. A state update (type 5005) asks the screen whether the user's tournament is
 * completed or finished and leaves it if so.
 */
package net.renroria.mobile.canakokey.core.mediators

import com.squareup.otto.Subscribe

import net.renroria.mobile.android.net.protocol.ResponseHolder
import net.renroria.mobile.canakokey.core.CanakOkey
import net.renroria.mobile.canakokey.core.model.event.UserInfoChangedEvent
import net.renroria.mobile.canakokey.core.net.response.TournamentOfferUserResponse
import net.renroria.mobile.canakokey.core.screens.RootScreen
import net.renroria.mobile.canakokey.core.screens.TournamentLoseScreen

class TournamentLoseScreenMediator(game: CanakOkey) : RootMediator(game) {
    // skips the next screen initialization after an offer response
    private var ignoreUpdate: Boolean = false
    /**
     * Set in createScreen. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var loseScreen: TournamentLoseScreen

    override fun createScreen(parameters: Map<String, Any>): RootScreen {
        screen =  game.screenFactory.createScreen(CanakOkey.ScreenType.TOURNAMENT_LOSE, game, this, parameters)
        loseScreen = screen as TournamentLoseScreen
        return screen
    }

    override fun onScreenShow() {
        super.onScreenShow()
        initializeScreen()
    }

    @Subscribe
    public fun onServerResponseReceived(responseHolder: ResponseHolder) {
        val response = responseHolder.response
        when(response.type) {
            // tournament offer and tournament state update responses
            5004 -> handleOfferUserResponse(response as TournamentOfferUserResponse)
            5005 -> handleTournamentUpdateResponse()
        }
    }

    private fun handleTournamentUpdateResponse() {
        if(loseScreen.isUserTournamentCompletedOrFinished()) {
            loseScreen.leaveTournament()
        }
    }

    private fun handleOfferUserResponse(response: TournamentOfferUserResponse) {
        loseScreen.dismissLoadingWidget()
        loseScreen.hideOfferPopup()
        // Set even when the offer fails, so the next show after any offer response skips
        // initialization.
        ignoreUpdate = true
        if(response.isSuccess) {
            game.backToPreviousScreen()
        }
    }

    private fun initializeScreen() {
        if(ignoreUpdate) {
            ignoreUpdate = false
        } else {
            val tournamentUserModel = game.getUserModel().tournamentUserModel
            // Checked first: no lives, completed and at least one win sends the user to the menu.
            // For example, 0 lives, completed, 3 wins goes to MENU. 0 lives, completed, 0 wins
            // falls through to consumeLife(0).
            if(tournamentUserModel.remainingLifeCount == 0 && tournamentUserModel.isCompleted && tournamentUserModel.currentWinCount != 0) {
                game.switchScreen(CanakOkey.ScreenType.MENU)
            } else if(tournamentUserModel.remainingLifeCount > 0) {
                // With lives left, for example 2, the screen receives that count. A negative count
                // matches no branch and leaves the screen unchanged.
                loseScreen.consumeLife(tournamentUserModel.remainingLifeCount)
            } else if(tournamentUserModel.remainingLifeCount == 0) {
                loseScreen.consumeLife(0)
            }
        }
    }

    @Subscribe
    public fun onUserInfoChanged(event: UserInfoChangedEvent) {
        // Runs on every user-info change, regardless of ignoreUpdate.
        loseScreen.updateUserState()
    }
}
