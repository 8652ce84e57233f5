/*
 * Connects the app's billing layer to the Amazon in-app purchasing service and registers itself as
 * that service's purchase listener. Calls must come in order. onCreate builds the receipt-file
 * store, then initializePurchaseService fetches the item catalog, adds SKUs from saved receipt
 * files, registers this listener and requests user data. purchase puts the SKU into a
 * PurchaseBundle, keeps it as the current bundle and writes it to a file before asking Amazon to
 * buy. queryInventory sends a SKU set to the product-data request, and both helpers log to the
 * logger and to the session purchase log.
 */
package net.renroria.mobile.android.inappbilling.amazon;

import android.app.Activity;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.inappbilling.AndroidIabBase;
import net.renroria.mobile.android.inappbilling.IabFactoryInterface;
import net.renroria.mobile.android.inappbilling.PaymentItemContainerInterface;
import net.renroria.mobile.android.inappbilling.PaymentType;
import net.renroria.mobile.android.inappbilling.events.PurchaseFailureEvent;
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

public class AmazonIab extends AndroidIabBase implements PurchasingListener {

    private ApplicationBuildInterface buildInterface;
    private PurchaseVerifierInterface purchaseVerifierInterface;
    private HttpRequestInterface httpInterface;
    private Files fileModule;
    private IReceiptFiles receiptFiles;

    private IabManager iabManager;
    /**
     * Catalog SKUs plus SKUs recovered from receipt files; replaced with the catalog's set each
     * time parsing succeeds.
     */
    private Set<String> productSkus;
    private Map<String, IabItem> cachedIabItems;
    private List<OwnedItem> entitledItems;
    /**
     * Bundle of the latest purchase call, set before its file is written, so it is updated even if
     * the write then fails.
     */
    private PurchaseBundle currentBundle;
    private IabFactoryInterface.MarketType marketType;
    private AmazonBillingUtil amazonBillingUtil;
    private PaymentItemContainerInterface paymentItemContainerModel;
    private IabManager.PaymentItemContainerListener paymentItemContainerListener;
    private IabManager.QueryInventoryListener queryInventoryListener;
    private TaskExecutorInterface taskExecutor;

    public AmazonIab(Bus bus, Logger logger, PurchaseVerifierInterface purchaseVerifierInterface,
                     ApplicationBuildInterface buildInterface, HttpRequestInterface httpInterface, SessionLogger sessionLogger,
                     Files fileModule, TaskExecutorInterface taskExecutor) {
        super(bus, logger);

        this.productSkus = new HashSet<String>();
        this.cachedIabItems = new ConcurrentHashMap<String, IabItem>();
        this.entitledItems = new ArrayList<OwnedItem>();
        this.marketType = IabFactoryInterface.MarketType.AMAZON;

        this.buildInterface = buildInterface;
        this.purchaseVerifierInterface = purchaseVerifierInterface;
        this.httpInterface = httpInterface;
        this.sessionLogger = sessionLogger;
        this.fileModule = fileModule;
        this.taskExecutor = taskExecutor;
        amazonBillingUtil = new AmazonBillingUtil(logger);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // The store needs the package name and is only created here, so purchase is refused and
        // receipt SKUs are not merged until onCreate has run.
        receiptFiles = new ReceiptFiles(buildInterface.getPackageName(), logger, fileModule, sessionLogger);
    }

    @Override
    public void purchase(String sku, PurchaseBundle bundle) {
        // Without a receipt store the bundle cannot be saved, so the purchase is rejected and a
        // failure is posted on the bus instead.
        if(receiptFiles == null) {
            String message = "Receipt files is null. Purchase not allowed for item " + sku;
            debug(message);
            bus.post(PurchaseVerificationEvent.unsuccessfulPurchase(new PurchaseFailureEvent(message, PaymentType.AMAZON_STORE), false));
        } else {
            try {
                debug("Purchasing itemId " + sku);
                // The returned bundle may be a new object when the caller passed null, so the
                // reassignment matters for the lines below.
                bundle = preparePurchaseBundle(sku, bundle);
                currentBundle = bundle;

                String bundleFile = receiptFiles.writeBundleFile(bundle);
                // Amazon is only asked to buy once the bundle has been saved; a failed write is
                // just logged and no failure event is posted.
                if (bundleFile != null) {
                    PurchasingService.purchase(sku);
                } else {
                    debug("Purchase not allowed. Cause : Failed to save bundle file.");
                }
            } catch (Exception e) {
                warn("Purchase failed for item " + sku, e);
            }
        }
    }

    /**
     * Puts the SKU under PB_SKU, overwriting any earlier value. A null bundle gets a fresh map, so
     * purchase("chips_100", null) yields bundle data {PB_SKU=chips_100}; a non-null bundle has its
     * own map changed in place.
     */
    private PurchaseBundle preparePurchaseBundle(String sku, PurchaseBundle bundle) {
        if (bundle == null) {
            Map<String, String> bundleData = new HashMap<String, String>();
            bundleData.put("PB_SKU", sku);
            bundle = new PurchaseBundle(bundleData);
        } else {
            bundle.getBundleData().put("PB_SKU", sku);
        }
        return bundle;
    }

    @Override
    public IabItem getCachedItemDetails(String sku) {
        // Returns null for a SKU that has no cached entry.
        return cachedIabItems.get(sku);
    }

    @Override
    public void initializePurchaseService(final String skuFetchUrl, final IabManager.PaymentItemParser paymentItemParser, final IabManager.PaymentItemContainerListener paymentItemContainerListener) {
        this.paymentItemContainerListener = paymentItemContainerListener;
        // A new manager is built on every call, using the activity stored by onCreate, so onCreate
        // must come first.
        iabManager = IabManager.amazonIabManager(this, this.activity, this.logger, this.bus, this.httpInterface, this.sessionLogger, this.taskExecutor);
        productSkus.clear();

        iabManager.fetchAndParseIabItems(skuFetchUrl, paymentItemParser, new IabManager.ParseIabItemListener() {
            @Override
            public void onSuccess(PaymentItemContainerInterface paymentItemContainer) {
                AmazonIab.this.paymentItemContainerModel = paymentItemContainer;
                // The catalog set is assigned first, so the receipt-file SKUs added next are kept
                // rather than overwritten.
                productSkus = paymentItemContainerModel.getAllIabItemsAsSkuStringSet();

                updateProductSkusWithRetryFiles();

                // The listener is registered before getUserData so the user-data response is
                // delivered to this object.
                PurchasingService.registerListener(activity, AmazonIab.this);
                PurchasingService.getUserData();
            }

            @Override
            public void onFailed(IabFailure failure) {
                // On a catalog failure the Amazon listener is never registered and no user data is
                // requested.
                AmazonIab.this.paymentItemContainerListener.onFailure(failure);
            }
        });
    }

    private void updateProductSkusWithRetryFiles() {
        if(receiptFiles != null) {
            productSkus.addAll(receiptFiles.getSkuSet());
        }
    }

    @Override
    public void queryInventory(final List<SkuItem> skuItems, IabManager.QueryInventoryListener queryInventoryListener) {
        // A null or empty list fails at once, and the previous inventory listener stays in place.
        if (skuItems == null || skuItems.isEmpty()) {
            queryInventoryListener.onFailure(IabFailure.emptySkuList("Sku list is empty."));
            return;
        }
        // Only the latest listener is kept, so overlapping queries share whichever listener came
        // last.
        this.queryInventoryListener = queryInventoryListener;

        // Collecting into a set makes duplicate SKUs count once in the product-data request.
        Set<String> skuItemsString = new HashSet<String>();
        for (SkuItem skuItem : skuItems) {
            skuItemsString.add(skuItem.getSku());
        }
        PurchasingService.getProductData(skuItemsString);
    }

    private void debug(String message) {
        // The "Amazon-IAP " prefix goes only to the logger; the session log gets the bare message.
        logger.d("Amazon-IAP " + message);
        sessionLogger.appendPurchaseLog(message);
    }

    private void warn(String message, Throwable throwable) {
        logger.w("Amazon-IAP " + message, throwable);
        // The session log gets the full stack trace text, while the logger receives the throwable
        // itself.
        sessionLogger.appendPurchaseLog(message + " " + Utils.getStackTrace(throwable));
    }
}
