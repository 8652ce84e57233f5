/*
 * Forwards attribution events to the Adjust SDK and keeps a preference flag for each event token
 * that may go out only once per install. initialize starts the SDK in the sandbox or production
 * environment and stores the context that gdprForgetMe later passes on. After that, the host
 * Activity forwards onResume and onPause. Every event built here carries a device_id callback
 * parameter taken from the uuid source, and it also carries user_id when a user id is given.
 */
package net.renroria.mobile.android.apptracking;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;

import java.util.Map;

import net.renroria.mobile.android.common.uuid.UUIdInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;

public class AdjustAndroid implements AdjustInterface {

    /**
     * The event token is appended to this prefix to form the preference key, so the token "abc"
     * uses the key "ADJUST_EVENT_SENT_abc". Equal tokens share one flag, whichever method set it.
     */
    private static final String SENT_ONCE_KEY_PREFIX = "ADJUST_EVENT_SENT_";

    private final Logger logger;
    private final PreferencesInterface preferences;
    private final UUIdInterface uuid;
    /**
     * Null until initialize runs. gdprForgetMe passes it to Adjust as it is.
     */
    private Context context;

    public AdjustAndroid(Logger logger, PreferencesInterface preferences, UUIdInterface uuid) {
        this.logger = logger;
        this.preferences = preferences;
        this.uuid = uuid;
    }

    /**
     * Must be called before any event is sent; the Activity forwards onResume and onPause.
     */
    public void initialize(Context context, String appToken, boolean isDebug) {
        this.context = context;
        // isDebug true selects Adjust's sandbox environment; false selects production.
        Adjust.onCreate(new AdjustConfig(context, appToken,
                isDebug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION));
    }

    public void onResume() {
        Adjust.onResume();
    }

    public void onPause() {
        Adjust.onPause();
    }

    @Override
    public void sendEvent(String userId, EventType eventType, String eventToken) {
        sendEvent(userId, eventType, eventToken, null, null);
    }

    @Override
    public void sendEvent(String userId, EventType eventType, String eventToken, Map<String, String> partnerParameters, Map<String, String> callbackParameters) {
        // For FIRST_GAME_END the flag is checked and set before anything is tracked. The first
        // call with a given token sets the flag and goes on, and every later call with that token
        // returns here. GENERIC events skip the check and are tracked every time.
        if (eventType == EventType.FIRST_GAME_END && !markSentOnce(eventToken)) {
            return;
        }
        AdjustEvent event = createEvent(userId, eventToken);
        // A null map is skipped, so the three-argument overload, which passes two nulls, adds no
        // partner or callback parameters.
        if (partnerParameters != null) {
            for (Map.Entry<String, String> entry : partnerParameters.entrySet()) {
                event.addPartnerParameter(entry.getKey(), entry.getValue());
            }
        }
        if (callbackParameters != null) {
            for (Map.Entry<String, String> entry : callbackParameters.entrySet()) {
                event.addCallbackParameter(entry.getKey(), entry.getValue());
            }
        }
        Adjust.trackEvent(event);
    }

    @Override
    public void sendPurchaseEvent(String userId, String revenueEventToken, String firstPurchaseEventToken, double revenue, String currency) {
        // The revenue event is tracked on every call, before the first-purchase check. The first
        // purchase therefore sends two events that carry the same revenue and currency.
        AdjustEvent revenueEvent = createEvent(userId, revenueEventToken);
        revenueEvent.setRevenue(revenue, currency);
        Adjust.trackEvent(revenueEvent);

        if (markSentOnce(firstPurchaseEventToken)) {
            AdjustEvent firstPurchaseEvent = createEvent(userId, firstPurchaseEventToken);
            firstPurchaseEvent.setRevenue(revenue, currency);
            Adjust.trackEvent(firstPurchaseEvent);
        }
    }

    @Override
    public void addAdjustCallbackParameters(String userId, String zyngaId) {
        Adjust.addSessionCallbackParameter("user_id", userId);
        Adjust.addSessionCallbackParameter("zid", zyngaId);
    }

    @Override
    public String getAdjustId() {
        return Adjust.getAdid();
    }

    @Override
    public void gdprForgetMe() {
        Adjust.gdprForgetMe(context);
    }

    /**
     * True the first time it is asked for a token, false ever after.
     */
    private boolean markSentOnce(String eventToken) {
        // A key that is not stored reads as false, so a fresh install answers true on the first
        // call. Setting the flag right away makes each later call with that token answer false.
        if (preferences.getBoolean(SENT_ONCE_KEY_PREFIX + eventToken, false)) {
            return false;
        }
        preferences.putBoolean(SENT_ONCE_KEY_PREFIX + eventToken, true);
        return true;
    }

    private AdjustEvent createEvent(String userId, String eventToken) {
        // Every event is logged at debug level with its token before it is built, revenue events
        // included.
        logger.d("Adjust event : " + eventToken);
        AdjustEvent event = new AdjustEvent(eventToken);
        // A null userId only leaves out user_id. device_id is added in every case.
        if (userId != null) {
            event.addCallbackParameter("user_id", userId);
        }
        event.addCallbackParameter("device_id", uuid.getDeviceIdentifier());
        return event;
    }

}
