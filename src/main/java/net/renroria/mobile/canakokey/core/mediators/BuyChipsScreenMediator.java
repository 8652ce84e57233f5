/*
 * Mediates the chip-purchase screen. On construction it preselects the first in-app purchase item
 * in the model. It builds the BUY_CHIPS screen through the screen factory, and on each
 * partner-update bus event it asks that screen to recompute which partner buttons are visible.
 */
package net.renroria.mobile.canakokey.core.mediators;

import com.squareup.otto.Subscribe;

import java.util.Map;

import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.canakokey.core.CanakOkey;
import net.renroria.mobile.canakokey.core.model.event.PartnerUpdatedEvent;
import net.renroria.mobile.canakokey.core.screens.BuyChipsScreen;
import net.renroria.mobile.canakokey.core.screens.RootScreen;

public class BuyChipsScreenMediator extends RootMediator {

    public BuyChipsScreenMediator(CanakOkey game) {
        super(game);
        // The null and empty checks leave the selection unchanged when no purchase items are
        // loaded, so get(0) is never called on an empty list.
        if (game.getPurchaseItems() != null && !game.getPurchaseItems().isEmpty()) {
            game.getCanakOkeyModel().setSelectedInAppBillingItem((IabItem) game.getPurchaseItems().get(0));
        }
    }

    public RootScreen createScreen(Map<String, Object> parameters) {
        screen = game.getScreenFactory().createScreen(CanakOkey.ScreenType.BUY_CHIPS, game, this, parameters);
        return screen;
    }

    @Override
    public void onScreenShow() {
        super.onScreenShow();
    }

    /**
     * This is delivered by the Otto bus. The cast expects screen to have been set by createScreen
     * to a BuyChipsScreen.
     */
    @Subscribe
    public void onPartnerUpdatedEvent(PartnerUpdatedEvent event) {
        ((BuyChipsScreen) screen).preparePartnerButtonsVisibility();
    }
}
