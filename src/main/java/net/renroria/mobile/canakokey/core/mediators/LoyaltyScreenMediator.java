/*
 * Mediates the loyalty screen, which is built through the screen factory under the PLUS screen
 * type. It keeps a LoyaltyScreen-typed reference and the parameters the screen was created with,
 * and showing it only runs the base behaviour.
 */
package net.renroria.mobile.canakokey.core.mediators;

import java.util.Map;

import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.screens.LoyaltyScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;

public class LoyaltyScreenMediator extends RootMediator{

    private LoyaltyScreen loyaltyScreen;
    private Map<String, Object> parameters;

    public LoyaltyScreenMediator(CanakOkey game) {
        super(game);
    }

    public RootScreen createScreen(Map<String, Object> parameters) {
        screen = game.getScreenFactory().createScreen(CanakOkey.ScreenType.PLUS, game, this, parameters);
        // The cast assumes the factory returns a LoyaltyScreen for PLUS.
        loyaltyScreen = (LoyaltyScreen)screen;
        this.parameters = parameters;
        return screen;
    }

    @Override
    public void onScreenShow() {
        super.onScreenShow();
    }
}
