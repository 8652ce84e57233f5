/*
 * Drives the tournament lobby. Matchmaking and leave requests go out on the global bus, and server
 * responses come back through onServerResponseReceived, which dispatches by type code to the leave
 * (1002), table-join (2001) and state-update (5005) handlers. A successful table join, or a true
 * RECONNECTED parameter, moves to the PLAY screen. A completed tournament clears the user's
 * tournament model and goes back, a win switches to the win screen, and any other update refreshes
 * the lobby UI. Each time the lobby is shown, onScreenShow resets the game's switch flag and then
 * checks for a reconnect.
 */
package net.renroria.mobile.canakokey.core.mediators

import com.squareup.otto.Subscribe

import net.renroria.mobile.android.net.protocol.RequestHolder
import net.renroria.mobile.android.net.protocol.ResponseHolder
import net.renroria.mobile.canakokey.core.CanakOkey
import net.renroria.mobile.canakokey.core.model.event.UserInfoChangedEvent
import net.renroria.mobile.canakokey.core.net.request.JoinTournamentMatchmakingRequest
import net.renroria.mobile.canakokey.core.net.request.LeaveRoomRequest
import net.renroria.mobile.canakokey.core.net.response.JoinTableResponse
import net.renroria.mobile.canakokey.core.net.response.LeaveRoomResponse
import net.renroria.mobile.canakokey.core.net.response.TournamentUpdateStateResponse
import net.renroria.mobile.canakokey.core.screens.RootScreen
import net.renroria.mobile.canakokey.core.screens.TournamentLobbyScreen

class TournamentLobbyScreenMediator(game: CanakOkey) : RootMediator(game) {
    override fun createScreen(parameters: Map<String, Any>): RootScreen {
        screen = game.screenFactory.createScreen(CanakOkey.ScreenType.TOURNAMENT_LOBBY, game, this, parameters)
        return screen
    }
    
    override fun onScreenShow() {
        super.onScreenShow()
        // Clears the game-wide flag whenever the lobby becomes visible, so the flag is false once
        // this screen is showing.
        if(game.isShouldSwitchTournamentLobbyScreen) {
            game.isShouldSwitchTournamentLobbyScreen = false
        }
        switchGameScreenIfNecessary()
    }
    
    private fun switchGameScreenIfNecessary() {
        // The parameters may be null, and the key must be present and hold true. For example,
        // RECONNECTED=false leaves the lobby in place. The value must be a Boolean for the cast to
        // succeed.
        val parameters: Map<String, Any>? = screen.parameters
        if(parameters != null && parameters.containsKey("RECONNECTED")) {
            if(parameters.get("RECONNECTED") as Boolean) {
                // All lobby parameters, RECONNECTED included, are copied into a fresh map for
                // PLAY. The lobby's own map is then cleared, so a later show finds no key and does
                // not switch again.
                val playScreenParameters: HashMap<String, Any> = HashMap<String, Any>()
                playScreenParameters.putAll(screen.parameters)
                game.switchScreen(CanakOkey.ScreenType.PLAY, playScreenParameters)
                screen.parameters.clear()
            }
        }
    }

    @Subscribe
    public fun onServerResponseReceived(responseHolder: ResponseHolder) {
        val response = responseHolder.response
        when(response.type) {
            // leave room, join table and tournament state update responses
            1002 -> handleLeaveTournamentResponse(response as LeaveRoomResponse)
            2001 -> handleJoinTournamentTableResponse(response as JoinTableResponse)
            5005 -> handleTournamentUpdateResponse(response as TournamentUpdateStateResponse)
        }
    }

    private fun handleTournamentUpdateResponse(response: TournamentUpdateStateResponse) {
        // Completion takes priority over winning. A completed update clears the tournament model
        // and goes back without consulting isWinner.
        if(response.isCompleted) {
            game.userModel.setTournamentUserModel(null)
            game.backToPreviousScreen()
        } else {
            // The model is stored before either branch, so both the win screen and the refreshed
            // lobby read the new state.
            game.userModel.tournamentUserModel = response.tournamentUserModel
            if(response.isWinner) {
                game.switchToTournamentWinScreen()
            } else {
                (screen as TournamentLobbyScreen).updateUIElements()
            }
        }
    }

    private fun handleJoinTournamentTableResponse(joinTableResponse: JoinTableResponse) {
        if (joinTableResponse.isSuccess) {
            val parameters = HashMap<String, Any>()
            // Marks where the PLAY screen was opened from. Unlike the reconnect path, no lobby
            // parameters are carried over.
            parameters["COMING_FROM"] = "COMING_FROM_TOURNAMENT"
            game.switchScreen(CanakOkey.ScreenType.PLAY, parameters)
        }
    }

    public fun sendJoinTournamentMatchmakingRequest() {
        game.postToGlobalBus(RequestHolder(JoinTournamentMatchmakingRequest()))
    }

    public fun leaveTournamentRequest() {
        game.postToGlobalBus(RequestHolder(LeaveRoomRequest()))
    }

    private fun handleLeaveTournamentResponse(leaveRoomResponse: LeaveRoomResponse) {
        // A failed leave keeps the lobby on screen.
        if (leaveRoomResponse.isSuccess) {
            game.backToPreviousScreen()
        }
    }

    @Subscribe
    public fun onUserInfoChanged(event: UserInfoChangedEvent) {
        (screen as TournamentLobbyScreen).updatePlayerInfoWidget()
    }
}
