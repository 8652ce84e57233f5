/*
 * Declares billing setup from a JSON item string with a parser and container listener, and
 * purchase of a product with extra purchase data.
 */
package net.renroria.mobile.android.inappbilling;

import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.newbilling.IabManager;

public interface IabInterface {
    public void initializePurchaseService(String jsonItems, IabManager.PaymentItemParser paymentItemParser,
                                          IabManager.PaymentItemContainerListener paymentContainerListener);

    void purchase(String productId, PurchaseBundle extraInfo);
}
