package net.renroria.mobile.android.apptracking;

import java.util.Map;

/**
 * Sends attribution events to Adjust. Event tokens come from the Adjust dashboard.
 */
public interface AdjustInterface {

    enum EventType {
        /**
         * Sent at most once per install.
         */
        FIRST_GAME_END,
        GENERIC
    }

    void sendEvent(String userId, EventType eventType, String eventToken);

    /**
     * Null parameter maps add nothing.
     */
    void sendEvent(String userId, EventType eventType, String eventToken, Map<String, String> partnerParameters, Map<String, String> callbackParameters);

    /**
     * Tracks the revenue with revenueEventToken on every purchase, and firstPurchaseEventToken on
     * the install's first purchase only.
     */
    void sendPurchaseEvent(String userId, String revenueEventToken, String firstPurchaseEventToken, double revenue, String currency);

    void addAdjustCallbackParameters(String userId, String zyngaId);

    String getAdjustId();

    /**
     * Asks Adjust to erase this device's data and stop tracking it.
     */
    void gdprForgetMe();
}
