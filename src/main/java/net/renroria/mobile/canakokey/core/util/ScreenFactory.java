/*
 * Builds a new RootScreen subclass for each CanakOkey.ScreenType, passing the same game, mediator
 * and parameter map to every constructor. Nothing is cached, so each call yields a fresh screen
 * instance. It is the implementation of ScreenFactoryInterface, so callers can depend on that
 * interface instead.
 */
package net.renroria.mobile.canakokey.core.util;

import java.util.Map;

import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.mediators.RootMediator;
import net.renroria.mobile.canakokey.core.screens.BoardScreen;
import net.renroria.mobile.canakokey.core.screens.BuyChipsScreen;
import net.renroria.mobile.canakokey.core.screens.CreateTableScreen;
import net.renroria.mobile.canakokey.core.screens.IntroScreen;
import net.renroria.mobile.canakokey.core.screens.LobbyScreen;
import net.renroria.mobile.canakokey.core.screens.LoyaltyScreen;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;
import net.renroria.mobile.canakokey.core.screens.ProfileScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;
import net.renroria.mobile.canakokey.core.screens.Top25Screen;
import net.renroria.mobile.canakokey.core.screens.TournamentEnterScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentLobbyScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentLoseScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentMatchmakingScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentRulesScreen;
import net.renroria.mobile.canakokey.core.screens.TournamentWinScreen;

public class ScreenFactory implements ScreenFactoryInterface {

    @Override
    public RootScreen createScreen(CanakOkey.ScreenType screenType, CanakOkey game, RootMediator mediator, Map<String, Object> parameters) {
        // Each case assigns a different concrete screen, and the switch picks exactly one by the
        // enum value.
        RootScreen screen;
        switch (screenType) {
            case LOBBY:
                screen = new LobbyScreen(game, mediator, parameters);
                break;
            case INTRO:
                screen = new IntroScreen(game, mediator, parameters);
                break;
            case MENU:
                screen = new MenuScreen(game, mediator, parameters);
                break;
            case CREATE_TABLE:
                screen = new CreateTableScreen(game, mediator, parameters);
                break;
            // PLAY maps to BoardScreen, the class NotificationManager checks for board-specific
            // popups.
            case PLAY:
                screen = new BoardScreen(game, mediator, parameters);
                break;
            case BUY_CHIPS:
                screen = new BuyChipsScreen(game, mediator, parameters);
                break;
            case TOP25:
                screen = new Top25Screen(game, mediator, parameters);
                break;
            case PROFILE:
                screen = new ProfileScreen(game, mediator, parameters);
                break;
            // The PLUS type is served by LoyaltyScreen.
            case PLUS:
                screen = new LoyaltyScreen(game, mediator, parameters);
                break;
            case TOURNAMENT_RULES:
                screen = new TournamentRulesScreen(game, mediator, parameters);
                break;
            case TOURNAMENT_WIN:
                screen = new TournamentWinScreen(game, mediator, parameters);
                break;
            case TOURNAMENT_ENTER:
                screen = new TournamentEnterScreen(game, mediator, parameters);
                break;
            case TOURNAMENT_LOBBY:
                screen = new TournamentLobbyScreen(game, mediator, parameters);
                break;
            case TOURNAMENT_MATCHMAKING:
                screen = new TournamentMatchmakingScreen(game, mediator, parameters);
                break;
            case TOURNAMENT_LOSE:
                screen = new TournamentLoseScreen(game, mediator, parameters);
                break;
            default:
                // A ScreenType without a case here yields null rather than an exception. Callers
                // must handle null when new types are added to the enum but not to this switch.
                screen = null;
        }
        return screen;
    }
}
