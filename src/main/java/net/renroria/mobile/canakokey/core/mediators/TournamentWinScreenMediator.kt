/*
 * Mediates the tournament win screen. claimPrize logs an analytics event and asks the server for
 * the prize. The state update that comes back is stored on the user model before processUpdateFlow
 * decides what to show. A completed tournament clears the tournament state, leaves the room and
 * returns to the menu. Otherwise the screen redraws its actors, and while a prize is still waiting
 * to be claimed, a win event is logged.
 */
package net.renroria.mobile.canakokey.core.mediators

import com.squareup.otto.Subscribe

import net.renroria.mobile.android.net.protocol.RequestHolder
import net.renroria.mobile.android.net.protocol.ResponseHolder
import net.renroria.mobile.canakokey.core.CanakOkey
import net.renroria.mobile.canakokey.core.net.request.LeaveRoomRequest
import net.renroria.mobile.canakokey.core.net.request.TournamentClaimPrizeRequest
import net.renroria.mobile.canakokey.core.net.response.TournamentUpdateStateResponse
import net.renroria.mobile.canakokey.core.screens.RootScreen
import net.renroria.mobile.canakokey.core.screens.TournamentWinScreen

class TournamentWinScreenMediator(game: CanakOkey) : RootMediator(game) {
    override fun createScreen(parameters: Map<String, *>): RootScreen {
        screen = game.screenFactory.createScreen(CanakOkey.ScreenType.TOURNAMENT_WIN, game, this, parameters)
        return screen
    }

    /**
     * The analytics event is sent before the request is posted, so it is recorded whatever the
     * server answers.
     */
    fun claimPrize() {
        game.kontagentHelper.sendTournamentRewardClaimEvent(game.tournamentMainModel)
        game.postToGlobalBus(RequestHolder(TournamentClaimPrizeRequest()))
    }

    /**
     * Only type 5005 is handled here, and its response is cast to TournamentUpdateStateResponse.
     */
    @Subscribe
    fun onServerResponseReceived(responseHolder: ResponseHolder) {
        val response = responseHolder.response
        when (response.type) {
            5005 -> handleTournamentUpdateResponse(response as TournamentUpdateStateResponse)
        }
    }

    /**
     * Stores the new model first because processUpdateFlow reads the state back from the user
     * model.
     */
    private fun handleTournamentUpdateResponse(tournamentUpdateStateResponse: TournamentUpdateStateResponse) {
        game.userModel.setTournamentUserModel(tournamentUpdateStateResponse.tournamentUserModel)
        processUpdateFlow()
    }

    /**
     * Public, so code outside this class can run the same check. It reads tournamentUserModel,
     * which must be set at this point.
     */
    fun processUpdateFlow() {
        if (game.userModel.tournamentUserModel.isCompleted) {
            game.userModel.setTournamentUserModel(null)
            game.postToGlobalBus(RequestHolder(LeaveRoomRequest()))
            game.switchScreen(CanakOkey.ScreenType.MENU)
        } else {
            (screen as TournamentWinScreen).updateActors()

            // This branch logs a win event on every update in which a claim is still pending.
            if (game.userModel.tournamentUserModel.isNeedToClaim)
                game.kontagentHelper.sendTournamentWinEvent(game.tournamentMainModel)
        }
    }

}
