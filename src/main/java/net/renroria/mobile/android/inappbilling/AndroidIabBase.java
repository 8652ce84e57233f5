/*
 * Default IabInterface implementation holding the bus, logger, session logger and activity that
 * platform subclasses share. Its lifecycle hooks do nothing and onActivityResult claims no result,
 * while the purchase, lookup, initialization and query methods throw UnsupportedOperationException
 * until a subclass overrides them. The log helpers write each message both to the logger and to
 * the session purchase log.
 */
package net.renroria.mobile.android.inappbilling;

import android.app.Activity;
import android.content.Intent;

import com.squareup.otto.Bus;

import java.util.List;

import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.newbilling.SkuItem;

import org.json.JSONObject;

/**
 * Android In App Billing implementation
 */
public class AndroidIabBase implements IabInterface {

    protected Activity activity;
    protected Bus bus;
    protected Logger logger;
    /**
     * Not set by this constructor; a subclass must assign it before either log helper runs, or
     * those calls throw NullPointerException.
     */
    protected SessionLogger sessionLogger;
    protected JSONObject skuFetchUrlResult;

    public AndroidIabBase(Bus bus, Logger logger) {
        this.bus = bus;
        this.logger = logger;
    }

    /**
     * activity should be onCreate'd before initializePurchaseService
     *
     * @param activity
     */
    public void onCreate(Activity activity) {
        // Must run before initializePurchaseService, because AndroidIab reads this field when it
        // builds its billing manager.
        this.activity = activity;
    }

    public void onDestroy() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void purchase(final String itemId, final PurchaseBundle purchaseBundle) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    public IabItem getCachedItemDetails(String sku) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    @Override
    public void initializePurchaseService(final String skuFetchUrl, final IabManager.PaymentItemParser paymentParser,
                                          final IabManager.PaymentItemContainerListener queryInventoryListener) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    public void queryInventory(final List<SkuItem> skuList,
                               final IabManager.QueryInventoryListener listener) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    protected void log(String msg) {
        logger.d(msg);
        sessionLogger.appendPurchaseLog(msg);
    }

    /**
     * Only the message text reaches the session log; the throwable goes to the logger alone.
     */
    protected void log(String msg, Throwable t) {
        logger.w(msg, t);
        sessionLogger.appendPurchaseLog(msg);
    }

    public void setSkuFetchUrlResult(JSONObject jsonObject) {
        skuFetchUrlResult = jsonObject;
    }

}
