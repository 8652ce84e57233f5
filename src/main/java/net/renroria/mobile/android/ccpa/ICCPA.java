package net.renroria.mobile.android.ccpa;

import net.renroria.mobile.android.eos.EOSConfig;
import net.renroria.mobile.android.eos.IEOS;

/**
 * The "do not sell my data" option: whether it is offered, the player's choice, and its page.
 */
public interface ICCPA {

    void updateConfig(EOSConfig config);

    void initialize(IEOS eos, String zyngaId, String pinServiceUrl, String appId, String authToken);

    boolean shouldShowCCPAOption(String zyngaId);

    boolean isPlayerOptedOut(String zyngaId);

    /**
     * @return true when the current player opted out, so data sharing must stay off
     */
    boolean shouldBlock();

    void goToServicePage();
}
