/*
 * Forwards login, game, install and purchase milestones to the injected AdjustInterface tracker,
 * each under its own fixed event token. Every send method and addCallbackParameters checks the
 * disabled flag first. Once gdprForgetMe has run, they all become no-ops for the rest of this
 * object's life; getAdjustId ignores the flag.
 */
package net.renroria.mobile.canakokey.core.util;

import java.util.HashMap;
import java.util.Map;

import net.renroria.mobile.android.apptracking.AdjustInterface;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;

public class AdjustHelper {
    private AdjustInterface adjust;
    /**
     * Starts false and is set only by gdprForgetMe; nothing clears it again.
     */
    private boolean disabled;

    public AdjustHelper(AdjustInterface adjust) {
        this.adjust = adjust;
    }

    public void sendFirstGameEndEvent(String userId) {
        if (!disabled) {
            adjust.sendEvent(userId, AdjustInterface.EventType.FIRST_GAME_END, "3gwd1n");
        }
    }

    public void sendFirstPurchaseEvent(PurchaseVerificationEvent purchaseVerificationEvent) {
        if (!disabled) {
            // Only events that succeeded or were already verified are reported; user id, price and
            // currency all come from the success event's purchase bundle.
            if (purchaseVerificationEvent.isSuccessOrAlreadyVerified()) {
                PurchaseBundle bundle = purchaseVerificationEvent.getPurchaseSuccessEvent().getPurchaseBundle();
                String userId = ModelUtils.readUidFromPurchaseBundle(bundle);
                // Stays 0 when the market price is missing or not numeric, so the purchase is
                // still sent, with a zero amount.
                double total = 0;
                try {
                    total = Double.parseDouble(ModelUtils.readMarketPriceFromPurchaseBundle(bundle));
                } catch (Exception ignored) {
                }
                String currency = ModelUtils.readCurrencyCodeFromPurchaseBundle(bundle);
                adjust.sendPurchaseEvent(userId, "uvgk1m", "cabn3p", total, currency);
            }
        }
    }

    public void sendLevelThreeReachedEvent(String userId) {
        if (!disabled) {
            adjust.sendEvent(userId, AdjustInterface.EventType.GENERIC, "mepejr");
        }
    }

    public void sendFacebookLoginEvent(String userId) {
        if (!disabled) {
            adjust.sendEvent(userId, AdjustInterface.EventType.GENERIC, "6oc971");
        }
    }

    public void sendGuestLoginEvent(String userId) {
        if (!disabled) {
            adjust.sendEvent(userId, AdjustInterface.EventType.GENERIC, "hz6gbw");
        }
    }

    public void sendPostInstallEvent() {
        if (!disabled) {
            // An empty map and a null user id are passed, so this event carries no user or extra
            // callback data.
            Map<String, String> callbackParams = new HashMap<>();
            adjust.sendEvent(null, AdjustInterface.EventType.GENERIC, "m7dvg6", null, callbackParams);
        }
    }

    public void addCallbackParameters(String userId, String zyngaId) {
        if (!disabled) {
            adjust.addAdjustCallbackParameters(userId, zyngaId);
        }
    }

    public String getAdjustId() {
        return adjust.getAdjustId();
    }

    public void gdprForgetMe() {
        // The forget request reaches the tracker before the flag is set; from then on the send
        // methods drop their calls.
        adjust.gdprForgetMe();
        disabled = true;
    }
}
