/*
 * Drives the tournament matchmaking screen from server responses that arrive on the event bus.
 * onServerResponseReceived routes each response by its type code to one handler, and that handler
 * shows an error popup, goes back to the previous screen, switches to the play screen or reveals
 * the opponents that were found. Opponents are revealed on a timer registered under
 * MATCHMAKING_TIMER_KEY, and each tick reads the opponent list that the match-found handler has
 * already filtered. The handlers read screen, which createScreen sets, and cast it to
 * TournamentMatchmakingScreen when they need its own methods.
 */
package net.renroria.mobile.canakokey.core.mediators

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.squareup.otto.Subscribe

import java.util.HashMap
import java.util.concurrent.TimeUnit

import net.renroria.mobile.android.net.protocol.RequestHolder
import net.renroria.mobile.android.net.protocol.ResponseHolder
import net.renroria.mobile.android.util.timer.SimpleTimerTask
import net.renroria.mobile.canakokey.core.CanakOkey
import net.renroria.mobile.canakokey.core.net.request.LeaveRoomRequest
import net.renroria.mobile.canakokey.core.net.request.LeaveTournamentMatchmakingRequest
import net.renroria.mobile.canakokey.core.net.response.JoinTableResponse
import net.renroria.mobile.canakokey.core.net.response.LeaveTournamentMatchmakingResponse
import net.renroria.mobile.canakokey.core.net.response.TournamentMatchFoundResponse
import net.renroria.mobile.canakokey.core.net.response.TournamentMatchmakingResponse
import net.renroria.mobile.canakokey.core.screens.RootScreen
import net.renroria.mobile.canakokey.core.screens.TournamentMatchmakingScreen

class TournamentMatchmakingScreenMediator(game: CanakOkey) : RootMediator(game) {

    /**
     * Builds the screen through the game's screen factory and stores it in screen for the handlers
     * below to use.
     */
    override fun createScreen(parameters: Map<String, *>): RootScreen {
        screen = game.screenFactory.createScreen(CanakOkey.ScreenType.TOURNAMENT_MATCHMAKING, game, this, parameters)
        return screen
    }

    /**
     * Otto calls this for each posted ResponseHolder. Type codes other than these four fall
     * through the when and are ignored. Each cast assumes the type code matches the response
     * class.
     */
    @Subscribe
    fun onServerResponseReceived(responseHolder: ResponseHolder) {
        val response = responseHolder.response
        when (response.type) {
            5001 -> handleMatchmakingResponse(response as TournamentMatchmakingResponse)
            5002 -> handleLeaveTournamentMatchmakingResponse(response as LeaveTournamentMatchmakingResponse)
            2001 -> handleJoinTournamentTableResponse(response as JoinTableResponse)
            5008 -> handleMatchFoundResponse(response as TournamentMatchFoundResponse)
        }
    }

    private fun handleMatchFoundResponse(response: TournamentMatchFoundResponse) {
        // A failed match-found response does nothing here.
        if (response.isSuccess) {
            // The timer task captures this counter, so its value carries over from one tick to the
            // next.
            var playerNo = 0

            (screen as TournamentMatchmakingScreen).hideCancelButton()

            // the local player is not shown as an opponent
            for (i in response.opponentList.size - 1 downTo 0) {
                // Walking the list from the end means removeAt(i) never shifts an index that is
                // still to be checked. For example, [A, me, B] becomes [A, B]. The opponent id is
                // converted to a string before it is compared with the local user id.
                if (response.opponentList[i].userId.toString() == game.userModel.userId) {
                    response.opponentList.removeAt(i)
                }
            }

            // Each tick increments playerNo and reveals opponentList[playerNo - 1]. With two
            // opponents left, tick 1 shows index 0. Tick 2 shows index 1 and then stops the dot
            // animation on the leave button.
            game.timerManager
                    .schedule(MATCHMAKING_TIMER, TimeUnit.SECONDS, 2, object : SimpleTimerTask() {
                        override fun update(v: Float) {
                            playerNo++
                            (screen as TournamentMatchmakingScreen)
                                    .startOpponentFoundAnimation(playerNo, response.opponentList[playerNo - 1])

                            if (playerNo == response.opponentList.size)
                                (screen as TournamentMatchmakingScreen).stopDotAnimationOnLeaveButton()
                        }

                        // Nothing happens when the timer completes.
                        override fun completed() {

                        }
                    }, MATCHMAKING_TIMER_KEY)
        }
    }

    /**
     * Only posts the request. The screen is left later, when the matching response reaches
     * handleLeaveTournamentMatchmakingResponse.
     */
    fun sendLeaveTournamentMatchmakingRequest() {
        game.postToGlobalBus(RequestHolder(LeaveTournamentMatchmakingRequest()))
    }

    /**
     * On failure this handler leaves the loading widget and the current screen as they are.
     */
    private fun handleLeaveTournamentMatchmakingResponse(leaveTournamentMatchmakingResponse: LeaveTournamentMatchmakingResponse) {
        if (leaveTournamentMatchmakingResponse.isSuccess) {
            screen.dismissLoadingWidget()
            game.backToPreviousScreen()
        }
    }

    /**
     * Hides every popup before switching so that none of them remains over the play screen. The
     * switch passes COMING_FROM and replaceScreen entries as parameters.
     */
    private fun handleJoinTournamentTableResponse(joinTableResponse: JoinTableResponse) {
        if (joinTableResponse.isSuccess) {
            screen.popupManager.hideAll()
            val params = HashMap<String, Any>()
            params.put("COMING_FROM", "COMING_FROM_TOURNAMENT")
            params.put("replaceScreen", "replaceScreen")
            game.switchScreen(CanakOkey.ScreenType.PLAY, params)
        }
    }

    private fun handleMatchmakingResponse(response: TournamentMatchmakingResponse) {

        // The message is chosen from the error code before isSuccess is checked. Any code other
        // than the three known ones gets a fixed literal message.
        val errorMessage: String
        if (response.errorCode == TournamentMatchmakingResponse.ErrorCode.CANT_FIND_OPPONENT)
            errorMessage = game.localizationManager.getString("tournament_not_found_opponent")
        else if (response.errorCode == TournamentMatchmakingResponse.ErrorCode.TOURNAMENT_INACTIVE)
            errorMessage = game.localizationManager.getString("tournament_inactive_error")
        else if (response.errorCode == TournamentMatchmakingResponse.ErrorCode.ZERO_REMAINING_LIFE)
            errorMessage = game.localizationManager.getString("tournament_insufficient_live")
        else
            errorMessage = "Bir sorun olustu"

        // Only a failure shows a popup. A successful matchmaking response changes nothing here.
        if (!response.isSuccess) {
            screen.showInfoPopup(game.localizationManager.getString("plusSoz"), errorMessage,
                    object : ClickListener() {
                        override fun clicked(event: InputEvent?, x: Float, y: Float) {
                            // When the popup is clicked and the tournament is active, the game
                            // returns to the previous screen. Otherwise it clears the tournament
                            // user model, leaves the room and opens the menu, the same exit that
                            // TournamentWinScreenMediator.processUpdateFlow takes for a completed
                            // tournament.
                            if (game.isTournamentActive) {
                                game.backToPreviousScreen()
                            } else {
                                game.userModel.setTournamentUserModel(null)
                                game.postToGlobalBus(RequestHolder(LeaveRoomRequest()))
                                game.switchScreen(CanakOkey.ScreenType.MENU)
                            }
                        }
                    })
        }

    }

    /**
     * MATCHMAKING_TIMER_KEY identifies the reveal timer's registration. MATCHMAKING_TIMER is the
     * first value passed to schedule, which is given TimeUnit.SECONDS.
     */
    companion object {
        val MATCHMAKING_TIMER_KEY = "matchmakingTimer"
        val MATCHMAKING_TIMER: Long = 7
    }
}
