/*
 * Drives the tournament entry screen. Each join method shows a loading widget, records a join
 * click with its payment type, and posts a JoinTournamentRequest for the current tournament room
 * on the global bus. The server reply comes back through onServerResponseReceived, which passes
 * type 5000 to the join handler. That handler dismisses the loading widget on every call, and on
 * success it stores the returned tournament user model and switches to the tournament lobby. The
 * screen field is assigned in createScreen, and every other method here depends on it.
 */
package net.renroria.mobile.canakokey.core.mediators

import com.squareup.otto.Subscribe

import net.renroria.mobile.android.net.protocol.RequestHolder
import net.renroria.mobile.android.net.protocol.ResponseHolder
import net.renroria.mobile.canakokey.core.CanakOkey
import net.renroria.mobile.canakokey.core.model.event.UserInfoChangedEvent
import net.renroria.mobile.canakokey.core.models.TournamentUserModel
import net.renroria.mobile.canakokey.core.net.request.JoinTournamentRequest
import net.renroria.mobile.canakokey.core.net.response.JoinTournamentResponse
import net.renroria.mobile.canakokey.core.screens.RootScreen
import net.renroria.mobile.canakokey.core.screens.TournamentEnterScreen

class TournamentEnterScreenMediator(game: CanakOkey) : RootMediator(game) {
    override fun createScreen(parameters: Map<String, Any>): RootScreen {
        screen = game.screenFactory.createScreen(CanakOkey.ScreenType.TOURNAMENT_ENTER, game, this, parameters)
        return screen
    }

    public fun joinGoldTournament() {
        screen.displayLoadingWidget()
        // Gold maps to DIAMOND payment. joinSilverTournament differs only in using CHIP.
        val request = JoinTournamentRequest(game.tournamentMainModel.roomId, TournamentUserModel.PaymentType.DIAMOND)
        game.kontagentHelper.sendTournamentJoinClickEvent(TournamentUserModel.PaymentType.DIAMOND, game.tournamentMainModel)
        game.postToGlobalBus(RequestHolder(request))
    }

    public fun joinSilverTournament() {
        screen.displayLoadingWidget()
        val request = JoinTournamentRequest(game.tournamentMainModel.roomId, TournamentUserModel.PaymentType.CHIP)
        game.kontagentHelper.sendTournamentJoinClickEvent(TournamentUserModel.PaymentType.CHIP, game.tournamentMainModel)
        game.postToGlobalBus(RequestHolder(request))
    }

    @Subscribe
    public fun onServerResponseReceived(responseHolder: ResponseHolder) {
        val response = responseHolder.response
        // Responses of any other type are ignored here. The cast assumes that type 5000 always
        // carries a JoinTournamentResponse.
        when(response.type) {
            // join tournament response
            5000 -> handleJoinTournamentResponse(response as JoinTournamentResponse)
        }
    }

    private fun handleJoinTournamentResponse(loginJoinTournamentResponse: JoinTournamentResponse) {
        screen.dismissLoadingWidget()
        // On failure the loading widget is already gone and the entry screen stays where it is.
        if(loginJoinTournamentResponse.isSuccess) {
            game.getUserModel().tournamentUserModel = loginJoinTournamentResponse.tournamentUserModel
            game.kontagentHelper.sendTournamentJoinSuccessEvent(game.tournamentMainModel)
            game.switchScreen(CanakOkey.ScreenType.TOURNAMENT_LOBBY)
        }
    }

    @Subscribe
    public fun onUserInfoChanged(event: UserInfoChangedEvent) {
        (screen as TournamentEnterScreen).updatePlayerInfoWidget()
        (screen as TournamentEnterScreen).ifNecessaryAutoEnterToTournament()
    }
}
