package net.renroria.mobile.android.inappbilling.amazon;

import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;

import java.util.Set;

/**
 * Purchase bundles saved before a store purchase, one file a sku, so an interrupted purchase can
 * be verified later.
 */
public interface IReceiptFiles {

    /**
     * @return the saved file's path, or null when it could not be saved
     */
    String writeBundleFile(PurchaseBundle bundle);

    /**
     * @return the skus that have a saved bundle
     */
    Set<String> getSkuSet();
}
