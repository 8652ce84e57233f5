/*
 * Lets the campaign manager treat each offer popup alike: its popup, its campaign type and an
 * after-dismiss callback.
 */
package net.renroria.mobile.canakokey.core.popups;

import net.renroria.mobile.canakokey.core.util.CampaignManager;
import net.renroria.mobile.core.ui.popup.Popup;

public interface ICampaign {
    Runnable getAfterDismissDelegate();

    Popup getPopup();

    CampaignManager.CampaignType getType();
}
