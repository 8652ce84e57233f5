/*
 * Creates the tournament rules screen and refreshes its player info widget each time a
 * UserInfoChangedEvent arrives on the bus. Only the arrival of the event matters, because its
 * contents are never read.
 */
package net.renroria.mobile.canakokey.core.mediators

import com.squareup.otto.Subscribe

import net.renroria.mobile.canakokey.core.CanakOkey
import net.renroria.mobile.canakokey.core.model.event.UserInfoChangedEvent
import net.renroria.mobile.canakokey.core.screens.RootScreen
import net.renroria.mobile.canakokey.core.screens.TournamentRulesScreen

class TournamentRulesScreenMediator(game: CanakOkey) : RootMediator(game) {

    override fun createScreen(parameters: Map<String, *>): RootScreen {
        screen = game.screenFactory.createScreen(CanakOkey.ScreenType.TOURNAMENT_RULES, game, this, parameters)
        return screen
    }

    /**
     * Casts screen, so createScreen must have run before any event arrives.
     */
    @Subscribe
    fun onUserInfoChanged(@Suppress("unused") event: UserInfoChangedEvent) {
        (screen as TournamentRulesScreen).updatePlayerInfoWidget()
    }
}
