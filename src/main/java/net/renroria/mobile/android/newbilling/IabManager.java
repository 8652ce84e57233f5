/*
 * Wraps a bound Google Play billing service (IInAppBillingService) to check billing support, query
 * product details, start purchases and check their results, consume and list owned items, and
 * fetch a product list from a server over HTTP. bindBillingService must be called first: once
 * connected, billingService and isInitialized are set and checkBillingSupport runs the IN_APP
 * check and then the SUBS check through taskExecutor, setting supportStatus. supportStatus later
 * decides which SKUs fetchLocalIabItems sends for each purchase type. purchaseItem registers a
 * listener per SKU in purchaseListeners, and onActivityResult finds it again through the productId
 * in the returned purchase data, falling back to a default listener that posts a failure event on
 * the Otto bus. The URL form of queryInventory chains an HTTP fetch, JSON parsing, a store detail
 * query and a merge into the parsed container.
 */
package net.renroria.mobile.android.newbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.inappbilling.AndroidIabBase;
import net.renroria.mobile.android.inappbilling.IabFactoryInterface;
import net.renroria.mobile.android.inappbilling.PaymentItemContainer;
import net.renroria.mobile.android.inappbilling.PaymentItemContainerInterface;
import net.renroria.mobile.android.inappbilling.PaymentItemParserImpl;
import net.renroria.mobile.android.inappbilling.PaymentType;
import net.renroria.mobile.android.inappbilling.PurchaseType;
import net.renroria.mobile.android.inappbilling.events.PurchaseFailureEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the main interface of Android In-App Billing plugin
 * It adapts In-App Billing API for use
 */
@SuppressWarnings({"OverlyComplexClass", "unchecked"})
public class IabManager {

    private Logger logger;

    /**
     * Interface for billing services.
     */
    private IInAppBillingService billingService;
    // Null until bindBillingService runs; dispose checks it before unbinding.
    private ServiceConnection serviceConnection;

    // The constructor's activity is used for package names, purchase intents and unbinding in
    // dispose, while bindBillingService binds through its own activity argument.
    private Activity activity;
    // One listener per SKU: registering a second purchase of the same SKU replaces the first.
    // Entries are added in purchaseItem and removed by purchaseFailed or
    // unregisterPurchaseItemListener.
    private Map<String, PurchaseItemListener> purchaseListeners = new ConcurrentHashMap<>();
    // Used by onActivityResult whenever no registered listener matches the returned productId; its
    // success callback does nothing and its failure callback posts an event on the bus.
    private PurchaseItemListener defaultPurchaseItemListener = null;
    // Passed to startIntentSenderForResult and exposed by getPurchaseIntentRequestCode so the host
    // activity can recognise the purchase result and forward it to onActivityResult.
    private int purchaseIntentRequestCode = 104051;
    // Decides in extractSku whether item JSON is read through "android_id" or "amazon_id".
    private IabFactoryInterface.MarketType marketType;
    // Set true as soon as the service connects, before the support checks finish; set false on
    // disconnect, bind failure, an unsupported IN_APP check, or dispose. queryInventory,
    // purchaseItem and queryOwnedItems refuse to work while it is false.
    private boolean isInitialized = false;

    private HttpRequestInterface httpInterface;
    private SessionLogger sessionLogger;
    private AndroidIabBase initializer;
    // Used by fetchAndParseIabItems when the caller passes a null parser.
    private PaymentItemParser defaultUrlPaymentParser;
    // Held in encoded form; onActivityResult decodes it with decodeOffset on every verified
    // purchase.
    private String publicRsaKey;
    private int decodeOffset;
    private final Bus bus;
    private TaskExecutorInterface taskExecutor;
    public static final PaymentItemParserImpl DEFAULT_PAYMENT_PARSER = new PaymentItemParserImpl();

    /**
     * Google has support for both InApp and Subscription purchase.
     * The default value for support status is "NotChecked".
     * To find out If user's device supports for Google Billing API, two steps are followed.
     * 1. Query InApp support. If supported set support status to OnlyInAppSupported.
     * 2. Query Subscription support. If supported set support status to BothSupported. Otherwise status remains as
     * OnlyInAppSupported.
     */
    private enum PurchaseTypeStatus {
        NotChecked(0),
        Checking(1),
        NotSupported(2),
        OnlyInAppSupported(3),
        BothSupported(4);

        /**
         * Support checks compare these ints, so NotChecked, Checking and NotSupported all count as
         * neither in-app nor subscription support.
         */
        private int value;

        PurchaseTypeStatus(int value) {
            this.value = value;
        }

        /**
         * True for OnlyInAppSupported and BothSupported; fetchLocalIabItems uses it to admit
         * consumable SKUs to the IN_APP query.
         */
        public boolean isInAppSupported() {
            return value == OnlyInAppSupported.value || value == BothSupported.value;
        }

        /**
         * Only BothSupported admits SKUs to the SUBS query.
         */
        public boolean isSubsSupported() {
            return value == BothSupported.value;
        }
    }

    // Stays NotChecked until a service connection starts checkBillingSupport; with NotChecked,
    // fetchLocalIabItems drops every SKU.
    private PurchaseTypeStatus supportStatus = PurchaseTypeStatus.NotChecked;

    /**
     * Constructor for IabManager. After creating it call <i>bindBillingService</i>. You can call isInitialized
     * method to find out if we are initialized. IabManager should be
     * initialized before calling any other method.
     *
     * @param initializer      Implementation class of AndroidIabBase to initialize this manager class.
     * @param activity         Activity used to bind the billing service and start purchase intents.
     * @param publicRsaKeyHash Encoded RSA public key used to verify purchases. It is decoded with decodeOffset
     *                         before verification.
     * @param decodeOffset     decodeOffset for decoding public RSA key.
     * @param logger           Android and console logger.
     * @param marketType       Amazon or android.
     **/
    public IabManager(
            AndroidIabBase initializer,
            Activity activity,
            String publicRsaKeyHash,
            int decodeOffset,
            Logger logger,
            Bus bus,
            IabFactoryInterface.MarketType marketType,
            HttpRequestInterface httpRequestImpl,
            SessionLogger sessionLogger,
            TaskExecutorInterface taskExecutor) {
        this.initializer = initializer;
        this.activity = activity;
        this.logger = logger;
        this.publicRsaKey = publicRsaKeyHash;
        this.decodeOffset = decodeOffset;
        this.bus = bus;
        this.marketType = marketType;
        this.httpInterface = httpRequestImpl;
        this.sessionLogger = sessionLogger;
        this.taskExecutor = taskExecutor;

        // A success reaching this listener is ignored because it matched no registered SKU; a
        // failure is turned into a PurchaseVerificationEvent so the bus still learns of it.
        defaultPurchaseItemListener = new PurchaseItemListener() {
            @Override
            public void onSuccess(String sku, String purchaseData, String dataSignature, int responseCode) {
                // Nothing to do.
            }

            @Override
            public void onFailure(String errorMessage, int responseCode) {
                PurchaseFailureEvent purchaseFailureEvent =
                        new PurchaseFailureEvent(errorMessage, PaymentType.PLAY_STORE, responseCode);
                IabManager.this.bus.post(PurchaseVerificationEvent.unsuccessfulPurchase(purchaseFailureEvent, false));
            }
        };

        // The default parser reads the "products" object and builds a PaymentItemContainer through
        // parsePaymentJson.
        this.defaultUrlPaymentParser = new DefaultUrlPaymentItemParser();

        logger.d("IabManager instance created.");
    }

    /**
     * Creates an IabManager for the Amazon market without a public RSA key.
     */

    public static final IabManager amazonIabManager(AndroidIabBase initializer,
                                                    Activity activity, Logger logger, Bus bus,
                                                    HttpRequestInterface httpRequestImpl,
                                                    SessionLogger sessionLogger,
                                                    TaskExecutorInterface taskExecutor) {
        // Passes "NA" as the key and 0 as the offset; AMAZON makes extractSku read "amazon_id".
        return new IabManager(initializer, activity, "NA", 0, logger, bus, IabFactoryInterface.MarketType.AMAZON,
                httpRequestImpl, sessionLogger, taskExecutor);
    }

    /**
     * Binds to googleplay billing services.
     */

    public void bindBillingService(final Activity activity, final InitializeListener initializeListener) {
        logger.d("Creating billing service connection.");

        // Connection callbacks come later from the platform; success is reported only after both
        // support checks, not when bindService returns.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                logger.d("Billing service connection establised");
                billingService = IInAppBillingService.Stub.asInterface(service);
                // isInitialized is true during the support checks; an unsupported IN_APP result
                // sets it back to false.
                isInitialized = true;
                checkBillingSupport(activity, initializeListener);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logger.w("Billing service disconnected");
                sessionLogger.append("Billing service disconnected");
                // After a disconnect, calls through billingService fail with NullPointerException,
                // which the support check reports as a connection error.
                billingService = null;
                isInitialized = false;
            }
        };

        Intent billingBindIntent = getIabIntent();
        PackageManager packageManager = activity.getPackageManager();
        // Asks the package manager whether any service answers the intent, so a device without the
        // store fails at once instead of waiting for a connection that never comes.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(billingBindIntent, 0);

        if (resolveInfos != null && !resolveInfos.isEmpty()) {
            try {
                logger.d("Trying to bind billing service...");
                // BIND_AUTO_CREATE starts the service if needed; the outcome arrives through
                // serviceConnection, not through this call.
                activity.bindService(billingBindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                isInitialized = false;
                // Any exception from binding is reported through initializeListener as a
                // no-account failure, with the exception message appended.
                initializeListener.onFailure(IabFailure.noGoogleAccountAssociated("Can not bind to billing service. " +
                        e.getMessage()));
            }
        } else {
            isInitialized = false;
            // No service resolved: the listener gets a failure synchronously and bindService is
            // not attempted.
            initializeListener.onFailure(IabFailure.noGoogleAccountAssociated("Billing bind intent is empty"));
        }
    }

    /**
     * Returns intent to create a connection with billing services of googleplay.
     */
    private Intent getIabIntent() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to the Play Store package makes it explicit, which Android
        // requires for binding to services from Android 5 on.
        serviceIntent.setPackage("com.android.vending");
        return serviceIntent;
    }

    /**
     * Checks BillingSupport with using googleplay services BillingSupport api.
     * @param activity
     * @param initializeListener
     */
    private void checkBillingSupport(final Activity activity, final InitializeListener initializeListener) {
        // Chains two asynchronous checks: IN_APP first, and only on its success SUBS;
        // initializeListener receives exactly one callback from the chain.
        supportStatus = PurchaseTypeStatus.Checking;

        // Whatever the SUBS result, initialization counts as successful; a SUBS failure just
        // leaves supportStatus at OnlyInAppSupported.
        final InitializeListener subsListener = new InitializeListener() {
            @Override
            public void onSuccess() {
                supportStatus = PurchaseTypeStatus.BothSupported;
                logger.d("V3 Billing for Subscription is supported");
                isInitialized = true;
                initializeListener.onSuccess();
            }

            @Override
            public void onFailure(IabFailure iabFailure) {
                logger.d("V3 Billing for Subscription not supported");
                isInitialized = true;
                initializeListener.onSuccess();
            }
        };

        // IN_APP support is required: its failure sets NotSupported, clears isInitialized and ends
        // the chain with a failure, skipping the SUBS check.
        final InitializeListener inAppListener = new InitializeListener() {
            @Override
            public void onSuccess() {
                supportStatus = PurchaseTypeStatus.OnlyInAppSupported;
                logger.d("V3 Billing for InApp is supported");

                checkBillingSupport(activity, PurchaseType.SUBS, subsListener);
            }

            @Override
            public void onFailure(IabFailure iabFailure) {
                supportStatus = PurchaseTypeStatus.NotSupported;
                logger.d("V3 Billing for InApp not supported");
                isInitialized = false;
                initializeListener.onFailure(IabFailure.noGoogleAccountAssociated("V3 Billing for InApp and " +
                        "Subscription not supported"
                ));
            }
        };

        // Starting point of the chain; the callbacks above run from the executor task.
        checkBillingSupport(activity, PurchaseType.IN_APP, inAppListener);
    }

    /**
     * Checks billing service support for the given purchase type on the task executor.
     *
     * @param activity
     * @param purchaseType
     */
    private void checkBillingSupport(final Activity activity,
                                     final PurchaseType purchaseType,
                                     final InitializeListener initializeListener) {

        // The binder call runs on taskExecutor, so the listener callbacks come from wherever that
        // executor runs its tasks.
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int responseCode = billingService.isBillingSupported(
                            5,
                            activity.getPackageName(),
                            purchaseType.getValue());
                    // Any non-zero response code counts as unsupported for this purchase type.
                    if (responseCode != 0) {
                        initializeListener.onFailure(IabFailure.noGoogleAccountAssociated("V3 Billing for " +
                                purchaseType.getValue() + " not supported"));
                    } else {
                        initializeListener.onSuccess();
                    }
                } catch (RemoteException re) {
                    initializeListener.onFailure(IabFailure.noGoogleAccountAssociated("Remote exception on " +
                            purchaseType.getValue() + " billing support check. " +
                            "Exception : " + re.getMessage()
                    ));
                } catch (NullPointerException npe) {
                    // Reached when billingService is null, for example after
                    // onServiceDisconnected, and reported as a connection error instead of a
                    // missing account.
                    initializeListener.onFailure(IabFailure.googlePlayConnectionError("Null pointer exception " +
                            "happened: " + npe.getMessage()));
                }
            }
        });

    }

    /**
     * Disposes billing services.
     */
    public void dispose() {
        // Skipped when bindBillingService was never called; isInitialized is cleared either way.
        if (serviceConnection != null) {
            activity.unbindService(serviceConnection);
        }
        this.isInitialized = false;
    }

    private void fetchLocalIabItems(final List<SkuItem> skuList, final QueryInventoryListener queryInventoryListener) {
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<IabItem> iabItems = new ArrayList<>(10);
                String failureMessage = "";
                boolean isFailed = false;
                // Both purchase-type keys exist from the start, so the get calls below never
                // return null.
                Map<String, List<SkuItem>> skuListsByPurchaseType = new HashMap<String, List<SkuItem>>() {
                    {
                        put(PurchaseType.IN_APP.getValue(), (List<SkuItem>) new ArrayList<SkuItem>());
                        put(PurchaseType.SUBS.getValue(), (List<SkuItem>) new ArrayList<SkuItem>());
                    }
                };
                // Consumable SKUs go to IN_APP when in-app is supported; every other SKU goes to
                // SUBS only under BothSupported, otherwise it is dropped. With OnlyInAppSupported
                // a non-consumable SKU is not queried at all.
                for (SkuItem skuItem : skuList) {
                    if (supportStatus.isInAppSupported() && skuItem.isConsumable()) {
                        skuListsByPurchaseType.get(PurchaseType.IN_APP.getValue()).add(skuItem);
                    } else if (supportStatus.isSubsSupported()) {
                        skuListsByPurchaseType.get(PurchaseType.SUBS.getValue()).add(skuItem);
                    }
                }

                // HashMap order is not fixed, so the order of IN_APP and SUBS items in the result
                // is not defined.
                for (Map.Entry<String, List<SkuItem>> pair : skuListsByPurchaseType.entrySet()) {

                    int skuLength = pair.getValue().size();
                    // SKU details are queried in chunks of at most 20 items
                    int totalCall = (int) Math.ceil(skuLength / 20.0);
                    // For 45 SKUs, totalCall is ceil(2.25) = 3 and the chunks are [0,20), [20,40)
                    // and [40,45); an empty group gives totalCall 0 and makes no call.
                    for (int counter = 0; counter < totalCall; counter++) {
                        int startIndex = counter * 20;
                        int endIndex;
                        if ((counter + 1) * 20 > skuLength) {
                            endIndex = skuLength;
                        } else {
                            endIndex = (counter + 1) * 20;
                        }
                        // subList is a view of the group's list, read only to build the SKU string
                        // list.
                        List<SkuItem> subSkuList = pair.getValue().subList(startIndex, endIndex);

                        ArrayList<String> skus = new ArrayList<>();
                        for (SkuItem item : subSkuList) {
                            skus.add(item.getSku());
                        }
                        Bundle querySkus = new Bundle();
                        querySkus.putStringArrayList("ITEM_ID_LIST", skus);
                        try {
                            // The purchase type key (IN_APP or SUBS value) selects the kind of
                            // product Google looks up.
                            Bundle skuDetails = billingService.getSkuDetails(5,
                                    activity.getPackageName(), pair.getKey(), querySkus);
                            int response = skuDetails.getInt("RESPONSE_CODE");
                            // A zero RESPONSE_CODE means the DETAILS_LIST entries are JSON
                            // objects, one per found SKU.
                            if (response == 0) {
                                for (String thisResponse : skuDetails.getStringArrayList("DETAILS_LIST")) {
                                    logger.d("Item response from google : " + thisResponse);
                                    // A missing required field throws JSONException here, which
                                    // the catch below turns into a failure for the whole query.
                                    IabItem tmpItem = createIabItemFromGoogleJson(new JSONObject(thisResponse));
                                    iabItems.add(tmpItem);
                                }
                            } else {
                                failureMessage = "Failed to get details. Response code = " + response;
                                isFailed = true;
                                // The first failed chunk stops this group; the outer check then
                                // stops the remaining group, and items already collected are not
                                // passed on.
                                break;
                            }

                        } catch (Exception e) {
                            failureMessage = "Exception caught while querying inventory : " + e.getMessage();
                            isFailed = true;
                            break;
                        }
                    }
                    if (isFailed) {
                        break;
                    }
                }

                // Exactly one of the two listener calls is made, and both tolerate a null
                // listener.
                if (!isFailed) {
                    fireQueryInventoryListenerSuccess(queryInventoryListener, iabItems);
                } else {
                    fireQueryInventoryListenerFailure(queryInventoryListener,
                            IabFailure.googlePlayConnectionError(failureMessage));
                }
            }
        });
    }

    // productId, price, title and description are required and throw JSONException when absent;
    // currency code and micros are copied only when present.
    public static IabItem createIabItemFromGoogleJson(JSONObject jsonObject) throws JSONException {
        IabItem tmpItem = new IabItem();
        tmpItem.setSku(jsonObject.getString("productId"));
        tmpItem.setMarketPrice(jsonObject.getString("price"));
        tmpItem.setTitle(jsonObject.getString("title"));
        tmpItem.setDescription(jsonObject.getString("description"));
        if (jsonObject.has("price_currency_code")) {
            tmpItem.setCurrencyCode(jsonObject.getString("price_currency_code"));
        }
        if (jsonObject.has("price_amount_micros")) {
            String priceAmountMicros = jsonObject.getString("price_amount_micros");
            tmpItem.setPriceAmountMicros(priceAmountMicros);
            // For price_amount_micros "1990000" the actual amount becomes "1.99".
            tmpItem.setPriceAmountActual(calculatePriceAmountActualForGooglePlay(priceAmountMicros));
        }
        return tmpItem;
    }

    // Divides micros by one million as a double: 4990000 gives 4.99, formatted by String.valueOf.
    // A null or non-numeric input throws NumberFormatException.
    private static String calculatePriceAmountActualForGooglePlay(String priceAmountMicros) {
        long mPriceDivisor = 1000000;
        return String.valueOf(Long.parseLong(priceAmountMicros) / (double) mPriceDivisor);
    }

    /**
     * Parses Server Response and fires events with parsed data.
     *
     * @param listener ParseIabItemListener for parsed data
     */
    public void fetchAndParseIabItems(String serverUrl, PaymentItemParser paymentItemContainerParser,
                                      final ParseIabItemListener listener) {
        // The HTTP result goes through the listener passed to fetchJsonObject, so this method
        // returns before any data arrives.
        fetchJsonObject(serverUrl, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest request, int responseCode, String jsonObjectString) {
                try {
                    logger.d("*** Http Response iab : " + jsonObjectString);
                    JSONObject jsonObject = new JSONObject(jsonObjectString);
                    // The initializer receives the raw JSON on success and null on HTTP failure,
                    // before the caller's listener is called.
                    if (initializer != null) {
                        initializer.setSkuFetchUrlResult(jsonObject);
                    }

                    PaymentItemContainerInterface parsedPayment;

                    // A null parser falls back to defaultUrlPaymentParser.
                    if (paymentItemContainerParser == null) {
                        parsedPayment = defaultUrlPaymentParser.parsePayment(jsonObject);
                    } else {
                        parsedPayment = paymentItemContainerParser.parsePayment(jsonObject);
                    }
                    listener.onSuccess(parsedPayment);
                } catch (final Exception e) {
                    logger.e("Cannot parse payment information from service", e);
                    listener.onFailed(IabFailure.paymentJsonParseError(e.getMessage()));
                }
            }

            @Override
            public void onHttpFailure(HttpRequest request, Throwable error) {
                if (initializer != null) {
                    initializer.setSkuFetchUrlResult(null);
                }
                listener.onFailed(IabFailure.serviceUrlConnectionError(error.getMessage()));
            }
        });
    }

    /**
     * Fetches local items from native store with given sku
     *
     * @param skuList                 List of skuItems to query.
     * @param queryInventoryListener  QueryInventoryListener to get results.
     */

    public void queryInventory(final List<SkuItem> skuList,
                               final QueryInventoryListener queryInventoryListener) {
        // Not initialized fails at once without touching the executor; a null listener is
        // tolerated on both paths.
        if (!isInitialized) {
            fireQueryInventoryListenerFailure(queryInventoryListener,
                    IabFailure.iabManagerNotInitialized("IabManager is not initialized"));
        } else {
            fetchLocalIabItems(skuList, queryInventoryListener);
        }

    }

    /**
     * Fetches all IAP items for a url (json). Returns IAP info with live prices.
     *
     * @param serverUrl                    URL to query.
     * @param paymentItemParser            PaymentItemParser to parse response.
     * @param paymentItemContainerListener PaymentItemContainerListener to get fetched items.
     */
    public void queryInventory(String serverUrl, final PaymentItemParser paymentItemParser,
                               final PaymentItemContainerListener paymentItemContainerListener) {
        // Unlike the SKU form, this calls the listener directly, so paymentItemContainerListener
        // must not be null.
        if (!isInitialized) {
            paymentItemContainerListener.onFailure(
                    IabFailure.iabManagerNotInitialized("IabManager is not initialized"));
        } else {
            fetchAndParseIabItems(serverUrl, paymentItemParser, new ParseIabItemListener() {
                @Override
                public void onSuccess(final PaymentItemContainerInterface paymentItemContainer) {
                    // The parsed container supplies the SKUs whose live store details are queried
                    // next.
                    List<SkuItem> skuList = paymentItemContainer.getAllIabItemsAsSkuItems();
                    for (SkuItem skuItem : skuList) {
                        logger.d("Requesting skuItem : " + skuItem);
                    }
                    fetchLocalIabItems(skuList, new QueryInventoryListener() {
                        @Override
                        public void onSuccess(List<IabItem> localIabItems) {
                            logger.d("LocalIABItem size : " + localIabItems.size());

                            for (IabItem item : localIabItems) {
                                // The actual price is recomputed from micros for every returned
                                // item before merging.
                                item.setPriceAmountActual(calculatePriceAmountActualForGooglePlay(item
                                        .getPriceAmountMicros()));
                                logger.d("LocalIABItem : " + item);
                            }

                            // Live store data is merged into the server-parsed container, which is
                            // then handed to the caller.
                            paymentItemContainer.mergeIabItems(localIabItems);

                            paymentItemContainerListener.onSuccess(paymentItemContainer);
                        }

                        @Override
                        public void onFailure(IabFailure failure) {
                            paymentItemContainerListener.onFailure(failure);
                        }
                    });
                }

                @Override
                public void onFailed(IabFailure failure) {
                    paymentItemContainerListener.onFailure(failure);
                }
            });
        }
    }

    // Null-safe dispatch so callers may pass no listener.
    public void fireQueryInventoryListenerSuccess(QueryInventoryListener queryInventoryListener,
                                                  List<IabItem> localIabItems) {
        if (queryInventoryListener != null) {
            queryInventoryListener.onSuccess(localIabItems);
        }
    }

    // Null-safe counterpart for failures.
    public void fireQueryInventoryListenerFailure(QueryInventoryListener queryInventoryListener,
                                                  IabFailure iabFailure) {
        if (queryInventoryListener != null) {
            queryInventoryListener.onFailure(iabFailure);
        }
    }


    /**
     * Requests new intent from google play
     * @param sku
     * @param purchaseItemListener
     */
    public void purchaseItem(String sku, PurchaseItemListener purchaseItemListener, String developerPayload) {
        if (!isInitialized) {
            // -1 marks failures that carry no store response code.
            purchaseFailed(purchaseItemListener, "IabManager is not initialized", -1);
            return;
        }
        try {
            // Registered before the buy intent is requested so onActivityResult can find it by the
            // productId in the returned data.
            registerPurchaseItemListener(sku, purchaseItemListener);
            // The buy intent is always requested with the IN_APP purchase type.
            Bundle buyIntentBundle = billingService.getBuyIntent(
                    5,
                    activity.getPackageName(), sku,
                    PurchaseType.IN_APP.getValue(),
                    developerPayload
            );
            // A missing RESPONSE_CODE counts as 0; an unexpected type throws and lands in the
            // catch below.
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response == 0) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // The store UI result comes back to the host activity with
                // purchaseIntentRequestCode; the host must pass it to onActivityResult.
                activity.startIntentSenderForResult(
                        pendingIntent.getIntentSender(),
                        purchaseIntentRequestCode,
                        new Intent(),
                        0, 0, 0);
            } else {
                String errorMessage = "Failed to get buy intent with response code: " +
                        response;
                // purchaseFailed calls the listener and removes its map entry, so the listener is
                // not left registered after a failed request.
                purchaseFailed(purchaseItemListener, errorMessage, response);
                unregisterPurchaseItemListener(sku);
            }
        } catch (Exception e) {
            String errorMessage = "Exception caught while purchasing " + sku + " : " + e.getMessage();
            purchaseFailed(purchaseItemListener, errorMessage, -1);
            unregisterPurchaseItemListener(sku);
        }

    }

    /**
     * Handles buy intent activity result . returns related purchase data and signature to notify purchase success
     *
     * @param resultCode Result code of activity
     * @param data       intent data to handle
     */
    @SuppressWarnings("deprecation")
    public void onActivityResult(int resultCode, Intent data) {
        // With no intent data there is nothing to find a listener by, so the failure is posted to
        // the bus directly with the activity result code.
        if (data == null) {
            bus.post(new PurchaseFailureEvent("Intent is null", PaymentType.PLAY_STORE, resultCode));
        } else {
            // Resolved before parsing, so even the exception path below reports to the matching
            // listener or the default one.
            PurchaseItemListener purchaseItemListener = getPurchaseItemListener(data);
            try {
                // A missing RESPONSE_CODE extra is treated as 0; missing extras throw, which the
                // catch reports with -1.
                int responseCode = getResponseCodeFromIntent(data);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                // Both the activity result and the store response must signal success; a cancelled
                // flow reaches the else branch.
                if (resultCode == Activity.RESULT_OK && responseCode == 0) {
                    final String keyStringOne = Vigenere.decodeKey(publicRsaKey, decodeOffset);

                    // Only a true result from Security.verifyPurchase, using the key decoded by
                    // Vigenere.decodeKey, leads to onSuccess.
                    if (Security.verifyPurchase(keyStringOne, purchaseData, dataSignature)) {
                        JSONObject purchaseDataJson = new JSONObject(purchaseData);

                        String sku = purchaseDataJson.getString("productId");

                        // The success path does not remove the SKU's entry from purchaseListeners;
                        // it stays until replaced by another purchase of that SKU.
                        purchaseItemListener.onSuccess(sku, purchaseData, dataSignature, responseCode);
                    } else {
                        String errorMessage = "Purchase not verified with RSA key";
                        purchaseFailed(purchaseItemListener, errorMessage, responseCode);
                    }
                } else {
                    String errorMessage = "Purchase error: " + responseCode;
                    purchaseFailed(purchaseItemListener, errorMessage, responseCode);
                }
            } catch (Exception e) {
                String errorMessage = "Exception caught while handling activity result : " + e.getMessage();
                purchaseFailed(purchaseItemListener, errorMessage, -1);
            }
        }

    }


    /**
     * Requests to google play for consume an ownedItem. It is in asynchronous process.
     *
     * @param ownedItem
     */
    public void consumeOwnedItem(final OwnedItem ownedItem) {
        // Fire and forget: the result is only logged, and no callback reports it.
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The purchase token is read from the owned item's purchase JSON; a missing
                    // token throws and is logged below.
                    String purchaseToken = new JSONObject(ownedItem.getData()).getString("purchaseToken");
                    int responseCode = billingService.consumePurchase(
                            5, activity.getPackageName(), purchaseToken);
                    if (responseCode == 0) {
                        logger.d("Consumed! " + String.valueOf(ownedItem));
                        sessionLogger.appendPurchaseLog("Consumed! " + String.valueOf(ownedItem));
                    } else {
                        logger.e("Consume Response " + responseCode + ". Failed to consume " + String.valueOf
                                (ownedItem));
                        sessionLogger.appendPurchaseLog("Consume Response " + responseCode + ". Failed to consume " +
                                String.valueOf(ownedItem));
                    }
                } catch (Exception e) {
                    logger.e("Failed to consume " + String.valueOf(ownedItem), e);
                    sessionLogger.appendPurchaseLog("Failed to consume " + String.valueOf(ownedItem) + " exception " +
                            "message: " + e.getMessage());
                }
            }
        });
    }

    // Non-consumable items are only logged and left owned.
    public void consumeOwnedItem(OwnedItem ownedItem, IabItem iabItem) {
        if (iabItem.isConsumable()) {
            consumeOwnedItem(ownedItem);
        } else {
            logger.d("Non-consumable item : " + iabItem + " will not consumed");
        }
    }

    /**
     * Queries owned items from google play. It is in synchronous process
     *
     * @param purchaseType
     */
    public List<OwnedItem> queryOwnedItems(PurchaseType purchaseType) {
        // Runs the billing call on the caller's thread and never throws: every failure, including
        // not being initialized, returns an empty list.
        try {
            if (!isInitialized) {
                logger.d("queryOwnedItems: IabManager is not isInitialized");
                return Collections.emptyList();
            }

            Bundle ownedItems;

            try {
                // A single call with a null continuation token is made.
                ownedItems = billingService.getPurchases(5, activity.getPackageName(),
                        purchaseType.getValue(), null);
            } catch (RemoteException e) {
                logger.w("queryOwnedItems: failed to fetch owned items", e);
                return Collections.emptyList();
            }

            if (ownedItems != null) {
                List<OwnedItem> ownedItemList = new ArrayList<>();
                int responseCode = getResponseCodeFromBundle(ownedItems);

                if (responseCode == 0) {
                    ArrayList<String> ownedSkus =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseDataList =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatures =
                            ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                    // The three lists are read in parallel by index: SKU, purchase data and
                    // signature of one purchase share the same index.
                    for (int i = 0; i < ownedSkus.size(); ++i) {
                        OwnedItem ownedItem = new OwnedItem(ownedSkus.get(i), purchaseDataList.get(i),
                                signatures.get(i));
                        ownedItemList.add(ownedItem);
                    }
                } else {
                    // A non-zero code returns the still empty list built above.
                    logger.w("queryOwnedItems: response : " + responseCode);
                }

                return ownedItemList;

            } else {
                logger.d("queryOwnedItems: there is not any owned item.");
                return Collections.emptyList();
            }

        } catch (Exception e) {
            // Also catches failures such as missing lists in the bundle or an unexpected
            // response-code type.
            logger.w("queryOwnedItems: failed to fetch owned items", e);
            return Collections.emptyList();

        }
    }

    // A missing RESPONSE_CODE means 0; a Long is narrowed to int; any other type throws
    // RuntimeException, caught by the callers in this class.
    int getResponseCodeFromBundle(Bundle bundle) {
        Object responseCode = bundle.get("RESPONSE_CODE");
        if (responseCode == null) {
            return 0;
        } else if (responseCode instanceof Integer) {
            return (Integer) responseCode;
        } else if (responseCode instanceof Long) {
            return (int) ((Long) responseCode).longValue();
        } else {
            throw new RuntimeException("Unexpected type for bundle response code: "
                    + responseCode.getClass().getName());
        }
    }

    // Same rules as getResponseCodeFromBundle, applied to the intent extras.
    int getResponseCodeFromIntent(Intent intent) {
        Object responseCode = intent.getExtras().get("RESPONSE_CODE");
        if (responseCode == null) {
            return 0;
        } else if (responseCode instanceof Integer) {
            return (Integer) responseCode;
        } else if (responseCode instanceof Long) {
            return (int) ((Long) responseCode).longValue();
        } else {
            throw new RuntimeException("Unexpected type for intent response code: "
                    + responseCode.getClass().getName());
        }

    }


    /**
     * Returns the request code used when starting the purchase intent.
     */
    public int getPurchaseIntentRequestCode() {
        return purchaseIntentRequestCode;
    }

    /**
     * Parses json object to PaymentContainer
     *
     * @param purchaseItemsJson
     * @return
     * @throws JSONException
     */
    private PaymentItemContainer parsePaymentJson(JSONObject purchaseItemsJson) throws JSONException {
        // Each key of the products object is one item; price, price_discount_from, chip_amount and
        // chip_amount_increase_from are required and throw JSONException when missing.
        ArrayList<IabItem> iabItems = new ArrayList<>();
        Iterator<?> itemKeys = purchaseItemsJson.keys();

        while (itemKeys.hasNext()) {
            String key = (String) itemKeys.next();
            JSONObject skuItem = purchaseItemsJson.getJSONObject(key);
            double price = skuItem.getDouble("price");
            double oldPrice = skuItem.getDouble("price_discount_from");
            String sku = extractSku(skuItem);
            int coin = skuItem.getInt("chip_amount");
            int oldCoin = skuItem.getInt("chip_amount_increase_from");
            IabItem addItem = new IabItem("title", "description", "", sku, price, oldPrice, coin, oldCoin, key);
            // Example: price 4.99 with price_discount_from 6.99 marks a discount; 0 means no
            // discount.
            if (oldPrice > 0) {
                addItem.setDiscount(true);
            }
            // Example: chip_amount 1200 with chip_amount_increase_from 1000 marks a chip campaign;
            // an old amount of 0, or equal to the new amount, does not.
            if (oldCoin > 0 && coin != oldCoin) {
                addItem.setChipCampaign(true);
            }
            logger.d("Item added Sku : " + addItem.getSku());
            iabItems.add(addItem);
        }

        // Items are ordered by chip amount, ascending, before being placed in the container.
        sortIabItems(iabItems);

        return new PaymentItemContainer.Builder().defaultItemList(iabItems).build();

    }


    // marketType chooses the field: "amazon_id" for AMAZON, otherwise "android_id"; a missing
    // field throws JSONException.
    private String extractSku(JSONObject skuItem) throws JSONException {
        String skuKey = "android_id";

        if (marketType == IabFactoryInterface.MarketType.AMAZON) {
            skuKey = "amazon_id";
        }
        return skuItem.getString(skuKey);
    }

    /**
     * Parses payment json into a payment item container.
     */

    public interface PaymentItemParser<T extends PaymentItemContainerInterface> {
        /**
         * Implementations may throw any exception; fetchAndParseIabItems turns it into a parse
         * failure.
         */
        T parsePayment(JSONObject jsonObject) throws Exception;
    }

    /**
     * Parser for default payment json
     */
    private class DefaultUrlPaymentItemParser implements PaymentItemParser<PaymentItemContainer> {
        @Override
        public PaymentItemContainer parsePayment(JSONObject jsonObject) throws Exception {
            logger.d("DefaultUrlPaymentItemParser : " + jsonObject);
            JSONObject purchaseItemsJson = jsonObject.getJSONObject("products");
            return IabManager.this.parsePaymentJson(purchaseItemsJson);
        }
    }

    /**
     * InitializeListener
     */
    public interface InitializeListener {
        /**
         * Called once per bindBillingService chain, after both support checks or on the first hard
         * failure.
         */
        void onSuccess();

        void onFailure(IabFailure iabFailure);
    }


    /**
     * Listener for purchase item
     */

    public interface PurchaseItemListener {
        /**
         * Called from onActivityResult after signature verification succeeds.
         */
        void onSuccess(String sku, String data, String signature, int responseCode);

        void onFailure(String errorMessage, int responseCode);
    }


    public interface QueryInventoryListener {
        /**
         * Reached through fireQueryInventoryListenerSuccess and fireQueryInventoryListenerFailure,
         * which skip a null listener.
         */
        void onSuccess(List<IabItem> iabItems);

        void onFailure(IabFailure iabFailure);
    }

    /**
     * Listener for retrieved payment item container
     */

    public interface PaymentItemContainerListener<T extends PaymentItemContainerInterface> {
        /**
         * Is called when iab item container retrieved successfully
         *
         * @param paymentItemContainer
         */
        void onSuccess(T paymentItemContainer);

        void onFailure(IabFailure iabFailure);
    }



    /**
     * Listener for the payment item container parsed from the fetched json.
     */
    public interface ParseIabItemListener {
        /**
         * Used by fetchAndParseIabItems; failures arrive through onFailed, not onFailure.
         */
        void onSuccess(PaymentItemContainerInterface paymentItemContainer);

        void onFailed(IabFailure iabItemsFailure);
    }


    // Builds a GET request and leaves threading and delivery of the callbacks to httpInterface.
    public void fetchJsonObject(String url, HttpRequestInterface.HttpRequestListener listener) {
        logger.d("Fetching Json Object from URL : " + url);
        HttpGetRequest getIabRequest = new HttpGetRequest.HttpGetRequestBuilder(url).build();
        httpInterface.get(getIabRequest, listener);
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    // Reads the purchase JSON from the intent and looks the listener up by its productId.
    private PurchaseItemListener getPurchaseItemListener(Intent data) {
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        logger.d("getPurchaseItemListener purchaseData : " + purchaseData);
        return getPurchaseItemListener(purchaseData);
    }

    // Null or malformed purchase data, or a missing productId, is caught and yields the default
    // listener.
    private PurchaseItemListener getPurchaseItemListener(String purchaseData) {
        try {
            JSONObject purchaseDataJson = new JSONObject(purchaseData);
            String sku = purchaseDataJson.getString("productId");
            PurchaseItemListener purchaseItemListener = purchaseListeners.get(sku);
            logger.d("getPurchaseItemListener SKU : " + sku);

            if (purchaseItemListener != null) {
                return purchaseItemListener;
            }
        } catch (Exception e) {
            logger.w("Failed to get purchase item listener." + e.getMessage(), e);
        }
        return defaultPurchaseItemListener;
    }

    // Notifies the listener first, then removes the first map entry whose value equals it; the
    // default listener is not in the map, so nothing is removed for it.
    private void purchaseFailed(PurchaseItemListener purchaseItemListeners, String errorMessage, int responseCode) {
        purchaseItemListeners.onFailure(errorMessage, responseCode);
        String purchaseListinerKey = null;
        for (Map.Entry<String, PurchaseItemListener> entry : purchaseListeners.entrySet()) {
            if (entry.getValue().equals(purchaseItemListeners)) {
                purchaseListinerKey = entry.getKey();
                break;
            }
        }
        if (purchaseListinerKey != null) {
            unregisterPurchaseItemListener(purchaseListinerKey);
        }
    }

    // put replaces any listener already stored for the same SKU.
    private void registerPurchaseItemListener(String sku, PurchaseItemListener purchaseItemListener) {
        logger.d("Registering purchase listener " + purchaseItemListener + " with key " + sku);
        purchaseListeners.put(sku, purchaseItemListener);
        logger.d("There are " + purchaseListeners.size() + " purchase listeners.");

    }

    // Removing an absent key is only logged at info level.
    private void unregisterPurchaseItemListener(String sku) {
        logger.d("Unregistering purchase listener with key " + sku);
        PurchaseItemListener purchaseItemListener = purchaseListeners.remove(sku);
        if (purchaseItemListener == null) {
            logger.i("Unregister failed, purchase listener not found for key " + sku);
        }
    }


    // List.sort exists from Android N (API 24); older devices use Collections.sort with the same
    // comparator.
    public static void sortIabItems(List<IabItem> iabItems) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            iabItems.sort(getIabComparator());
        } else {
            Collections.sort(iabItems, getIabComparator());
        }
    }

    private static Comparator<IabItem> getIabComparator() {
        return new Comparator<IabItem>() {
            @Override
            public int compare(IabItem iabItem, IabItem t1) {
                // Ascending by chip: an item with 500 chips comes before one with 1200.
                return (int) (iabItem.getChip() - t1.getChip());
            }
        };
    }

    // Null lists make this a no-op; for each SKU item, only the first IabItem with the same SKU
    // gets its chip count from the coin value.
    public static void updateChipsOfIabItems(List<IabItem> iabItems, List<SkuItem> skuItems) {
        if (iabItems == null || skuItems == null) {
            return;
        }
        for (SkuItem skuItem : skuItems) {
            for (IabItem iabItem : iabItems) {
                if (iabItem.getSku().equals(skuItem.getSku())) {
                    iabItem.setChip(skuItem.getCoin());
                    break;
                }
            }
        }
    }

    // Same matching as updateChipsOfIabItems, copying the consumable flag instead; IabItems
    // without a matching SKU keep their current value.
    public static void updateConsumableInfo(List<IabItem> iabItems, List<SkuItem> skuItems) {
        if (iabItems == null || skuItems == null) {
            return;
        }
        for (SkuItem skuItem : skuItems) {
            for (IabItem iabItem : iabItems) {
                if (iabItem.getSku().equals(skuItem.getSku())) {
                    iabItem.setConsumable(skuItem.isConsumable());
                    break;
                }

            }
        }
    }


}
