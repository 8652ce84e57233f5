/*
 * Contract for building a RootScreen from a screen type, the game, a mediator and a parameter map.
 */
package net.renroria.mobile.canakokey.core.util;

import java.util.Map;

import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.mediators.RootMediator;
import net.renroria.mobile.canakokey.core.screens.RootScreen;

public interface ScreenFactoryInterface {
    RootScreen createScreen(CanakOkey.ScreenType screenType, CanakOkey game, RootMediator mediator, Map<String, Object> parameters);
}
