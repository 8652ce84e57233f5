package net.renroria.mobile.canakokey.android;

import net.renroria.mobile.canakokey.core.screens.LoyaltyScreen;
import net.renroria.mobile.canakokey.core.screens.MenuScreen;

import java.util.function.BooleanSupplier;

/**
 * What the job tests share: the start, where a guest logs in, takes the daily bonus, closes the Plus club it opens,
 * and is on the menu; and taps on buttons that come in with an animation.
 */
class GuestStart {

    static GameHost menu() {
        GameHost host = new GameHost();
        host.logInAsGuest();
        tapUntil(host, "claimNormal", "the Plus club", () -> host.screen() instanceof LoyaltyScreen);
        tapUntil(host, "close", "the menu", () -> host.screen() instanceof MenuScreen && host.shows("menu_play_now"));
        return host;
    }

    /**
     * Taps the button once a second while it shows, until the condition holds.
     */
    static void tapUntil(GameHost host, String button, String what, BooleanSupplier condition) {
        long[] next = {0};
        host.frameUntil(what, 20000, () -> {
            if (!condition.getAsBoolean() && host.shows(button) && System.currentTimeMillis() > next[0]) {
                next[0] = System.currentTimeMillis() + 1000;
                host.tap(button);
            }
            return condition.getAsBoolean();
        });
    }
}
