/*
 * Keeps opt-out flags in memory, keyed by player id, so they last only as long as this object
 * does. Both methods are synchronized on the instance. An id that was never set reads as not opted
 * out.
 */
package net.renroria.mobile.android.ccpa.cache;

import net.renroria.mobile.android.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class AndroidCCPACache implements ICCPACache {
    private final Logger logger;
    private final Map<String, Boolean> optedOut = new HashMap<String, Boolean>();

    public AndroidCCPACache(Logger logger) {
        this.logger = logger;
    }

    @Override
    public synchronized boolean isOptedOut(String zyngaId) {
        Boolean value = optedOut.get(zyngaId);
        return value != null && value;
    }

    @Override
    public synchronized void setOptedOut(String zyngaId, boolean value) {
        logger.d("CCPA opted out " + zyngaId + " : " + value);
        optedOut.put(zyngaId, value);
    }
}
