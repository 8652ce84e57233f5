/*
 * Callback for a buy button press, given the billing item that was chosen.
 */
package net.renroria.mobile.canakokey.core.util;

import net.renroria.mobile.android.newbilling.IabItem;

public interface BuyButtonListener {
    void onClick(IabItem item);
}
