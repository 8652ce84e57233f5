package net.renroria.mobile.canakokey.android;

import net.renroria.mobile.canakokey.core.screens.MenuScreen;

/**
 * The start that the job tests share: a guest logs in, takes the daily bonus, closes the Plus club it opens, and is
 * on the menu.
 */
class GuestStart {

    static GameHost menu() {
        GameHost host = new GameHost();
        host.frameUntil("the intro screen", 20000, () -> host.shows("guestLoginButton"));
        host.tap("guestLoginButton");
        host.frameUntil("the daily bonus", 30000, () -> host.screen() instanceof MenuScreen && host.shows("claimNormal"));
        host.tap("claimNormal");
        host.frameUntil("the Plus club", 10000, () -> host.shows("close"));
        host.tap("close");
        host.frameUntil("the menu", 10000, () -> host.screen() instanceof MenuScreen && host.shows("menu_play_now"));
        return host;
    }
}
