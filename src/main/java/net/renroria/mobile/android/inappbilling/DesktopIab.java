/*
 * Completes purchases locally without any store. Each purchase immediately posts a success or
 * failure verification event to the bus, depending on a flag. Initialization builds the item
 * container from locally held data instead of a network fetch, and reports the result to the
 * caller's listener.
 */
package net.renroria.mobile.android.inappbilling;

import com.squareup.otto.Bus;

import java.util.List;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.newbilling.IabFailure;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;

import org.json.JSONObject;

/**
 * Desktop In App Billing implementation
 */
public class DesktopIab implements IabInterface {

    private Bus bus;
    private Logger logger;
    private List<IabItem> itemList;
    private JSONObject jsonItemList;
    /**
     * Decides the outcome of every purchase; it defaults to false, so purchases post success.
     */
    private boolean shouldFail = false;
    private HttpRequestInterface httpInterface;
    private ApplicationBuildInterface buildInterface;

    public DesktopIab(Bus bus, Logger logger, HttpRequestInterface httpInterface, ApplicationBuildInterface buildInterface) {
        this.bus = bus;
        this.logger = logger;
        this.httpInterface = httpInterface;
        this.buildInterface = buildInterface;
    }

    @Override
    public void purchase(String itemId, PurchaseBundle purchaseBundle) {
        // A null bundle is replaced so the event builder always receives one. The signature is
        // empty and no purchase data or price is attached.
        if (purchaseBundle == null) {
            purchaseBundle = new PurchaseBundle();
        }

        PurchaseSuccessEvent.PurchaseSuccessEventBuilder purchaseSuccessEventBuilder = new PurchaseSuccessEvent.PurchaseSuccessEventBuilder(itemId, "", purchaseBundle);
        PurchaseSuccessEvent successEvent = purchaseSuccessEventBuilder.paymentType(PaymentType.PLAY_STORE).build();

        if (shouldFail) {
            bus.post(PurchaseVerificationEvent.failed(successEvent, false, ""));
        } else {
            bus.post(PurchaseVerificationEvent.success(successEvent, false, ""));
        }
    }


    @Override
    public void initializePurchaseService(final String skuFetchUrl, final IabManager.PaymentItemParser paymentParser,
                                          final IabManager.PaymentItemContainerListener paymentItemContainerListener) {
        // Three cases: with neither source set, the listener gets an emptySkuList failure;
        // jsonItemList, when set, takes precedence over itemList and is parsed; otherwise itemList
        // becomes the container's default list.
        if (itemList == null && jsonItemList == null) {
            paymentItemContainerListener.onFailure(IabFailure.emptySkuList("Desktop impl : Item list or json item list is null."));
        } else if (jsonItemList != null) {
            try {
                PaymentItemContainerInterface container = paymentParser.parsePayment(jsonItemList);
                // Parsed items replace itemList. The try also covers the listener's onSuccess, so
                // an exception thrown there is reported to the same listener as a parse failure.
                itemList = container.getAllItemsAsIabItems();
                paymentItemContainerListener.onSuccess(container);
            } catch (Exception e) {
                paymentItemContainerListener.onFailure(IabFailure.emptySkuList("Desktop impl : Payment parser can not parse json item list."));
            }
        } else {
            PaymentItemContainer.Builder builder = new PaymentItemContainer.Builder();
            PaymentItemContainer container = builder.defaultItemList(itemList).build();
            paymentItemContainerListener.onSuccess(container);
        }
    }
}
