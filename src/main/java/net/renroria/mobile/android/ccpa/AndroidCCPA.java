/*
 * Answers privacy-option questions from remote experiment variables and from a per-player opt-out
 * cache. initialize stores the experiment source and the pin-service details, and copies the
 * current opted_out value into the cache for the player it is given. updateConfig supplies the
 * config whose player id shouldBlock and goToServicePage use. shouldShowCCPAOption answers false
 * before initialize, shouldBlock answers false before updateConfig, and goToServicePage does
 * nothing until both have run.
 */
package net.renroria.mobile.android.ccpa;

import net.renroria.mobile.android.ccpa.cache.ICCPACache;
import net.renroria.mobile.android.common.util.AndroidUtilsInterface;
import net.renroria.mobile.android.eos.EOSConfig;
import net.renroria.mobile.android.eos.IEOS;
import net.renroria.mobile.android.gdpr.pin.GDPRPinInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.util.http.HttpParametersUtils;

import java.util.Collections;

/**
 * The "ccpa" experiment decides: "show_option" offers the option, "opted_out" is the player's
 * choice and "service_url" its page, opened with a fresh pin.
 */
public class AndroidCCPA implements ICCPA {
    private static final String EXPERIMENT = "ccpa";

    private final ICCPACache cache;
    private final GDPRPinInterface pin;
    private final AndroidUtilsInterface utils;
    private final Logger logger;
    private EOSConfig config;
    private IEOS eos;
    private String pinServiceUrl;
    private String appId;
    private String authToken;

    public AndroidCCPA(ICCPACache cache, GDPRPinInterface pin, AndroidUtilsInterface utils, Logger logger) {
        this.cache = cache;
        this.pin = pin;
        this.utils = utils;
        this.logger = logger;
    }

    @Override
    public void updateConfig(EOSConfig config) {
        this.config = config;
    }

    @Override
    public void initialize(IEOS eos, String zyngaId, String pinServiceUrl, String appId, String authToken) {
        this.eos = eos;
        this.pinServiceUrl = pinServiceUrl;
        this.appId = appId;
        this.authToken = authToken;
        // Only the exact string "1" counts as opted out. Any other value, null included, stores
        // false and so replaces an earlier true for this player.
        cache.setOptedOut(zyngaId, "1".equals(eos.getVariable(EXPERIMENT, "opted_out")));
    }

    @Override
    public boolean shouldShowCCPAOption(String zyngaId) {
        return eos != null && "1".equals(eos.getVariable(EXPERIMENT, "show_option"));
    }

    @Override
    public boolean isPlayerOptedOut(String zyngaId) {
        return cache.isOptedOut(zyngaId);
    }

    @Override
    public boolean shouldBlock() {
        // Uses the player id from the last config passed to updateConfig rather than an argument.
        return config != null && cache.isOptedOut(config.zyngaId);
    }

    @Override
    public void goToServicePage() {
        if (eos == null || config == null) {
            return;
        }
        // The url is read now, before the pin request starts, so the page opened is the one
        // current at call time.
        final String serviceUrl = eos.getVariable(EXPERIMENT, "service_url");
        pin.generatePin(pinServiceUrl, appId, config.zyngaId, authToken, new GDPRPinInterface.PinListener() {
            @Override
            public void onPinGenerated(String generatedPin) {
                // HttpParametersUtils combines the service url with a single "pin" parameter set
                // to the new pin, and the result opens in a browser.
                utils.openBrowserWithUrl(HttpParametersUtils.bindUrlWithParameters(serviceUrl, Collections.singletonMap("pin", generatedPin)));
            }

            @Override
            public void onPinFailed() {
                // Without a pin no page opens; the failure is only logged as a warning.
                logger.w("CCPA page needs a pin, and none came");
            }
        });
    }
}
