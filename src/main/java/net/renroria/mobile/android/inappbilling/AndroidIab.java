/*
 * Drives in-app purchases through an IabManager and turns each store result into a
 * PurchaseVerificationEvent on the Otto bus. The host calls onCreate to supply the activity, then
 * initializePurchaseService, which binds the billing service, fetches items from the given URL
 * into the cached inventory list and, once that succeeds, runs a retry pass over items the store
 * reports as owned. New purchases and retried owned items both go through the purchase verifier;
 * on verification success or failure the item is consumed and an event posted, while on error only
 * the event is posted. The inventory list is shared state that the lookups, the retry pass and
 * both query methods read or append to.
 */
package net.renroria.mobile.android.inappbilling;

import android.app.Activity;
import android.content.Intent;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.inappbilling.events.PurchaseFailureEvent;
import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.newbilling.IabFailure;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.newbilling.OwnedItem;
import net.renroria.mobile.android.newbilling.SkuItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android In App Billing implementation
 */
public class AndroidIab extends AndroidIabBase {

    /**
     * Cache of the items received from either query method. Items are appended, never merged, so a
     * sku fetched twice appears twice and lookups return the first copy. Only
     * initializePurchaseService clears it.
     */
    private List<IabItem> inventory = new ArrayList<IabItem>();
    /**
     * Owned items that the retry pass matched to non-consumable inventory items; they are
     * collected here and are neither verified nor consumed.
     */
    private List<OwnedItem> nonConsumableItems = new ArrayList<OwnedItem>();

    /**
     * Market passed to IabManager; no code here reassigns it, so it stays GOOGLE.
     */
    private IabFactoryInterface.MarketType marketType = IabFactoryInterface.MarketType.GOOGLE;
    private IabManager manager;
    /**
     * This value and decodeOffset are handed unchanged to IabManager when the service is
     * initialized; this class does not read them itself.
     */
    private String publicRsaKey;
    private int decodeOffset;
    private PurchaseVerifierInterface purchaseVerifierInterface;
    private ApplicationBuildInterface buildInterface;
    private HttpRequestInterface httpInterface;
    private TaskExecutorInterface taskExecutor;
    private PreferencesInterface preferences;

    public AndroidIab(Bus bus, Logger logger, String publicRsaKey, int decodeOffset, PurchaseVerifierInterface purchaseVerifierInterface,
                      SessionLogger sessionLogger, ApplicationBuildInterface buildInterface, HttpRequestInterface httpInterface,
                      TaskExecutorInterface taskExecutor, PreferencesInterface preferences) {
        super(bus, logger);

        this.publicRsaKey = publicRsaKey;
        this.decodeOffset = decodeOffset;
        this.purchaseVerifierInterface = purchaseVerifierInterface;
        // sessionLogger is a base-class field that the base constructor leaves unset, so it must
        // be assigned here before any log call, since those calls write to it.
        this.sessionLogger = sessionLogger;
        this.buildInterface = buildInterface;
        this.httpInterface = httpInterface;
        this.taskExecutor = taskExecutor;
        this.preferences = preferences;
    }

    /**
     * activity should be onCreate'd before initializePurchaseService
     *
     * @param activity
     */
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }


    /**
     * Method for retry flow. Queries the owned items.
     * Each owned item has the following info :
     * alphanumeric 'sku'
     * raw 'purchase data' in the json format
     * 'signature'
     * Consumable owned items are verified with the purchase details stored in the 'purchase data';
     * non-consumable ones are kept, and owned items that are not in the inventory are queried first.
     * <p/>
     * This method should be called after the inventory is queried, so that owned items can be
     * matched with inventory items.
     */
    private void startRetryProcessForOwnedItems() {
        logger.d("Querying owned items...");
        //noinspection unchecked
        List<OwnedItem> queriedOwnedItems = manager.queryOwnedItems(PurchaseType.IN_APP);
        if (queriedOwnedItems.isEmpty()) {
            logger.d("There is not any owned items.");
        } else {

            // Each owned item is handled inside its own try, so an exception for one item
            // (non-JSON data, a missing developerPayload, a null sku) is logged and the loop moves
            // on to the next.
            for (OwnedItem ownedItem : queriedOwnedItems) {

                try {
                    logger.d("Owned Item : " + ownedItem);
                    IabItem iabItem = findInventoryItem(ownedItem.getSku());
                    logger.d("Inventory Item : " + iabItem);

                    // EMPTY_ITEM means the sku is not in the cache, so its consumability has to be
                    // looked up from the store before anything is decided.
                    if (iabItem.isEmpty()) {
                        startVerificationFlowForNonInventoryItem(ownedItem);
                    } else {
                        if (iabItem.isConsumable()) {
                            startVerificationFlowForOwnedItem(ownedItem);
                        } else {
                            // non-consumable items are only kept, not verified
                            logger.d("Update restorableItems with : " + iabItem);
                            nonConsumableItems.add(ownedItem);
                        }
                    }
                } catch (Exception e) {
                    log("Failed to start verification flow for " + ownedItem, e);
                }

            }

        }
    }

    /**
     * Intended to be called during startRetryProcessForOwnedItems
     * only for owned items whose sku does not match any inventory item.
     * <p/>
     * To learn consumability of the owned item, a sku query is made for the item;
     * if it is consumable, its verification flow is started.
     *
     * @param ownedItem
     */
    private void startVerificationFlowForNonInventoryItem(final OwnedItem ownedItem) {
        // This is a one-item query, and only invetory.get(0) is examined; an empty or
        // non-consumable result leaves the owned item untouched. Because it calls the overriding
        // queryInventory, the returned item is also appended to the cached inventory.
        SkuItem skuItem = new SkuItem(ownedItem.getSku());
        List<SkuItem> skuItems = new ArrayList<SkuItem>(1);
        skuItems.add(skuItem);
        queryInventory(skuItems, new IabManager.QueryInventoryListener() {
            @Override
            public void onSuccess(List<IabItem> invetory) {
                try {
                    if (!invetory.isEmpty()) {
                        IabItem iabItem = invetory.get(0);
                        if (iabItem.isConsumable()) {
                            startVerificationFlowForOwnedItem(ownedItem);
                        }
                    }
                } catch (Exception e) {
                    // The exception from startVerificationFlowForOwnedItem must be caught here
                    // because this callback runs outside the retry loop's try.
                    logger.e("Failed to handle inventory (startVerificationFlowForNonInventoryItem)", e);
                    sessionLogger.appendPurchaseLog("Failed to handle inventory (startVerificationFlowForNonInventoryItem)" + Utils.getStackTrace(e));
                }
            }

            @Override
            public void onFailure(IabFailure failure) {
                String msg = "queryInventory failed (startVerificationFlowForNonInventoryItem) " + failure.getErrorMessage();
                logger.w(msg);
                sessionLogger.appendPurchaseLog(msg);
            }
        });
    }

    /**
     * Tries to find an inventory item for the given sku
     *
     * @param sku
     * @return returns the matching inventory item, or IabItem.EMPTY_ITEM if there is not an inventory match.
     */
    private IabItem findInventoryItem(String sku) {
        // Compares with sku.equals, so a null sku throws instead of returning EMPTY_ITEM; in the
        // retry loop that exception is caught per item.
        for (IabItem iabItem : inventory) {
            if (sku.equals(iabItem.getSku())) {
                return iabItem;
            }
        }

        return IabItem.EMPTY_ITEM;
    }

    private void consumeOwnedItem(final OwnedItem ownedItem) {
        manager.consumeOwnedItem(ownedItem);
    }

    /**
     * Verify the package for the owned item.
     *
     * @param ownedItem
     * @throws Exception
     */
    private void startVerificationFlowForOwnedItem(final OwnedItem ownedItem) throws Exception {
        // The JSONObject constructor and getString throw JSONException when the data is not JSON
        // or has no developerPayload. The exception propagates to the caller, which logs it.
        JSONObject jsonObject = new JSONObject(ownedItem.getData());
        final PurchaseBundle ownedItemPurchaseBundle = PurchaseBundle.fromJson(jsonObject.getString("developerPayload"));
        logger.d("Payload for owned item : " + jsonObject.getString("developerPayload"));
        // Flags the bundle as a retry before it goes into the event. The verification events below
        // are likewise built with true, where startVerificationFlow passes false.
        ownedItemPurchaseBundle.setRetryPurchase(true);

        PurchaseSuccessEvent.PurchaseSuccessEventBuilder purchaseSuccessEventBuilder = new PurchaseSuccessEvent.PurchaseSuccessEventBuilder(ownedItem.getSku(), ownedItem.getSignature(), ownedItemPurchaseBundle);
        purchaseSuccessEventBuilder.json(ownedItem.getData());
        purchaseSuccessEventBuilder.paymentType(PaymentType.PLAY_STORE);
        final PurchaseSuccessEvent purchaseSuccessEvent = purchaseSuccessEventBuilder.build();
        // The order id is read from the same purchase data and is "" when that data carries no
        // orderId.
        purchaseSuccessEvent.getPurchaseBundle().getBundleData().put("PB_ORDER_ID", readOrderIdFromPurchaseDataJson(ownedItem.getData()));
        purchaseVerifierInterface.verify(purchaseSuccessEvent, new PurchaseVerifierInterface.VerificationListener() {
            @Override
            public void onVerificationSuccess(String response) {
                sessionLogger.appendPurchaseLog(ownedItem + " verification success.");
                // Consumed whether verification succeeds or fails; only onError leaves the owned
                // item unconsumed.
                consumeOwnedItem(ownedItem);
                bus.post(PurchaseVerificationEvent.success(purchaseSuccessEvent, true, response));
            }

            @Override
            public void onVerificationFailed(String response) {
                sessionLogger.appendPurchaseLog(ownedItem + " verification failed.");
                consumeOwnedItem(ownedItem);
                bus.post(PurchaseVerificationEvent.failed(purchaseSuccessEvent, true, response));
            }

            @Override
            public void onError(Throwable t, String response) {
                sessionLogger.appendPurchaseLog(ownedItem + " verification error. " + t.getMessage());
                bus.post(PurchaseVerificationEvent.error(purchaseSuccessEvent, t, true, response));
            }
        });
    }

    @Override
    public void onDestroy() {

        // The manager is null until initializePurchaseService runs. It is disposed only once
        // initialized, and the reference is kept afterwards.
        if (manager != null && manager.isInitialized()) {
            manager.dispose();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Returns true only when the request code equals the manager's purchase intent code, so
        // the activity can route other results elsewhere; before initialization it always returns
        // false.
        if (manager != null && manager.getPurchaseIntentRequestCode() == requestCode) {
            manager.onActivityResult(resultCode, intent);
            return true;
        } else {
            return false;
        }
    }

    private void startVerificationFlow(final PurchaseBundle purchaseBundle, final String sku, final String purchaseData, final String dataSignature) {

        // The price comes from the cached inventory. If the sku was never cached, the event
        // carries price "" and the consume calls below receive a null item.
        final IabItem item = getCachedItemDetails(sku);
        logger.d("Cached Inventory item to purchase " + item);
        String price = "";
        if (null != item) {
            price = item.getMarketPrice();
        }

        logger.d("Purchase success. Purchase data : " + purchaseData);

        PurchaseSuccessEvent.PurchaseSuccessEventBuilder purchaseSuccessEventBuilder = new PurchaseSuccessEvent.PurchaseSuccessEventBuilder(sku, dataSignature, purchaseBundle);
        final PurchaseSuccessEvent purchaseSuccessEvent = purchaseSuccessEventBuilder.
                json(purchaseData).
                price(price).
                paymentType(PaymentType.PLAY_STORE).
                build();
        purchaseSuccessEvent.getPurchaseBundle().getBundleData().put("PB_ORDER_ID", readOrderIdFromPurchaseDataJson(purchaseData));
        purchaseVerifierInterface.verify(purchaseSuccessEvent, new PurchaseVerifierInterface.VerificationListener() {
            @Override
            public void onVerificationSuccess(String data) {
                // Consumes an OwnedItem rebuilt from the purchase callback's values together with
                // the cached item, unlike the retry path, which passes only the owned item.
                manager.consumeOwnedItem(new OwnedItem(sku, purchaseData, dataSignature), item);
                bus.post(PurchaseVerificationEvent.success(purchaseSuccessEvent, false, data));
            }

            @Override
            public void onVerificationFailed(String data) {
                manager.consumeOwnedItem(new OwnedItem(sku, purchaseData, dataSignature), item);
                bus.post(PurchaseVerificationEvent.failed(purchaseSuccessEvent, false, data));
            }

            @Override
            public void onError(Throwable e, String data) {
                // On error the purchase is left unconsumed and only the error event is posted.
                bus.post(PurchaseVerificationEvent.error(purchaseSuccessEvent, e, false, data));
            }
        });
    }

    /**
     * Read order id from serialized json object that represents purchase data
     *
     * @param purchaseData string which is expected to be in format of a purchase data, which is generated as a result of a billing operation
     * @return Returns orderId in the parameter string. Returns empty string if there is not any
     */
    private String readOrderIdFromPurchaseDataJson(String purchaseData) {
        // JSONObject.getString throws JSONException for a missing key as well as for malformed
        // text, so both cases keep this initial "". For example, {"orderId":"A1"} yields A1, while
        // {} yields "".
        String orderId = "";
        try {
            JSONObject jsonObject = new JSONObject(purchaseData);
            orderId = jsonObject.getString("orderId");
        } catch (JSONException e) {
            // empty
        }

        return orderId;
    }

    /**
     * @param itemId sku to buy from GooglePlay
     */
    @Override
    public void purchase(final String itemId, final PurchaseBundle purchaseBundle) {
        // Needs the manager created by initializePurchaseService. The bundle is serialised into
        // the developer payload, which the retry path expects to find under developerPayload in
        // the purchase data.
        manager.purchaseItem(itemId, new IabManager.PurchaseItemListener() {
            @Override
            public void onSuccess(final String sku, final String purchaseData, final String dataSignature, final int responseCode) {
                startVerificationFlow(purchaseBundle, sku, purchaseData, dataSignature);
            }

            @Override
            public void onFailure(String reason, final int responseCode) {
                log("Purchase failed. Reason: " + reason + " responseCode : " + responseCode);
                PurchaseFailureEvent purchaseFailureEvent = new PurchaseFailureEvent(reason, PaymentType.PLAY_STORE, responseCode);
                // Store failures skip verification entirely and post an unsuccessfulPurchase event
                // carrying the reason and response code.
                bus.post(PurchaseVerificationEvent.unsuccessfulPurchase(purchaseFailureEvent, false));
            }
        }, getDeveloperPayload(purchaseBundle));
    }

    @Override
    public void queryInventory(final List<SkuItem> skuList, final IabManager.QueryInventoryListener listener) {
        logger.d("Requesting inventory...");
        manager.queryInventory(skuList, new IabManager.QueryInventoryListener() {
            @Override
            public void onSuccess(List<IabItem> inventory) {
                // The three IabManager helpers adjust and sort the received list against skuList
                // before it is cached, so the listener gets the same processed list that is
                // appended to the cache.
                IabManager.updateChipsOfIabItems(inventory, skuList);
                IabManager.sortIabItems(inventory);
                IabManager.updateConsumableInfo(inventory, skuList);
                AndroidIab.this.inventory.addAll(inventory);
                logger.d("Inventory received. There are " + inventory.size() + " items.");
                for (IabItem item : inventory) {
                    logger.d("Inventory item : " + item.getSku() + " : " + item.getDescription() + " : " + item.getMarketPrice() + " : " + item.isConsumable());
                }
                listener.onSuccess(inventory);
            }

            @Override
            public void onFailure(IabFailure failure) {
                log("Failed to query inventory. Reason: " + failure);
                listener.onFailure(failure);
            }
        });
    }


    /**
     * Queries the inventory from the given fetch url, parsed by the given payment parser,
     * and adds the received items to the cached inventory.
     *
     * @param skuFetchUrl
     * @param paymentParser
     * @param paymentItemContainerListener
     */
    private void queryInventory(final String skuFetchUrl, final IabManager.PaymentItemParser paymentParser, final IabManager.PaymentItemContainerListener paymentItemContainerListener) {

        logger.d("Requesting inventory...");
        manager.queryInventory(skuFetchUrl, paymentParser, new IabManager.PaymentItemContainerListener() {

            @Override
            public void onSuccess(PaymentItemContainerInterface container) {
                // Flattens the container into IabItems for the cache; the log below counts the
                // whole cache, not just this batch.
                AndroidIab.this.inventory.addAll(container.getAllItemsAsIabItems());
                logger.d("Inventory received. There are " + inventory.size() + " items.");
                for (IabItem item : inventory) {
                    logger.d("Inventory item : " + item.getSku() + " : " + item.getDescription() + " : " + item.getMarketPrice());
                }
                paymentItemContainerListener.onSuccess(container);
            }

            @Override
            public void onFailure(IabFailure failure) {
                log("Failed to query inventory. Reason: " + failure);
                paymentItemContainerListener.onFailure(failure);
            }
        });
    }


    @Override
    public IabItem getCachedItemDetails(String sku) {
        // Returns null when nothing matches, unlike findInventoryItem, which returns EMPTY_ITEM;
        // startVerificationFlow null-checks the result.
        for (IabItem item : inventory) {
            if (item.getSku().equals(sku)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void initializePurchaseService(final String skuFetchUrl, final IabManager.PaymentItemParser paymentParser,
                                          final IabManager.PaymentItemContainerListener paymentItemContainerListener) {
        // Clearing first discards items from an earlier initialization, because both query methods
        // only append.
        inventory.clear();
        bus.register(this);
        IabManager.InitializeListener listener = new IabManager.InitializeListener() {
            @Override
            public void onSuccess() {
                log("IabManager successfully initialized.");
                // Wrapping the caller's listener makes the owned-items retry run only after the
                // fetched items are in the cache, which findInventoryItem relies on.
                queryInventory(skuFetchUrl, paymentParser, createPaymentItemContainerListener(paymentItemContainerListener));
            }

            @Override
            public void onFailure(IabFailure reason) {
                log("IabManager failed to initialize. Reason: " + reason);
                // A binding failure goes straight to the caller's listener, without the wrapper's
                // null check.
                paymentItemContainerListener.onFailure(reason);
            }
        };
        // Uses the activity set by onCreate, which is null here if onCreate has not run. A new
        // manager replaces the old one on every call.
        manager = new IabManager(this, activity, publicRsaKey, decodeOffset, logger, bus, marketType,
                httpInterface, sessionLogger, taskExecutor);
        manager.bindBillingService(activity, listener);

    }

    private IabManager.PaymentItemContainerListener createPaymentItemContainerListener(final IabManager.PaymentItemContainerListener applicationListener) {

        return new IabManager.PaymentItemContainerListener() {

            @Override
            public void onSuccess(PaymentItemContainerInterface container) {
                // Runs before, and regardless of, the application listener, so the retry pass
                // happens even when the caller passed null.
                startRetryProcessForOwnedItems();
                if (applicationListener != null) {
                    applicationListener.onSuccess(container);
                    sessionLogger.append("Iab Items are ready : " + container.toJsonObject().toString());
                }
            }

            @Override
            public void onFailure(IabFailure reason) {
                // With a null application listener, a failure is neither logged nor reported.
                if (applicationListener != null) {
                    log("Failed to get iab items " + reason);
                    applicationListener.onFailure(reason);
                }
            }
        };
    }

    private String getDeveloperPayload(final PurchaseBundle purchaseBundle) {
        // A null bundle makes toJson throw NullPointerException, which the catch turns into "", as
        // it does any other serialisation error.
        String json = "";
        try {
            json = purchaseBundle.toJson();
        } catch (Exception e) {
            json = "";
        }
        return json;
    }
}
