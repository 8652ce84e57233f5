package net.renroria.mobile.android.inappbilling.amazon;

import net.renroria.mobile.android.log.Logger;

/**
 * Helpers of the Amazon store flow; it logs through the given logger.
 */
public class AmazonBillingUtil {
    private final Logger logger;

    public AmazonBillingUtil(Logger logger) {
        this.logger = logger;
    }
}
