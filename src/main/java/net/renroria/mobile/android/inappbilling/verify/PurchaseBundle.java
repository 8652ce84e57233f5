/*
 * Holds string key/value data attached to a purchase, such as the user id and test-server flag
 * that the verifier reads, plus a retry flag. toJson and fromJson convert only the map, so the
 * retry flag does not survive a round trip: a bundle rebuilt with fromJson always starts with
 * isRetryPurchase false.
 */
package net.renroria.mobile.android.inappbilling.verify;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseBundle {
    private Map<String, String> bundleData = new HashMap<String, String>();
    private boolean isRetryPurchase = false;

    public PurchaseBundle() {
        bundleData = new HashMap<String, String>();
    }

    public PurchaseBundle(Map<String, String> map) {
        setBundleData(map);
    }

    /**
     * A null map is replaced with an empty one, so the getters and toJson never see null. A
     * non-null map is kept by reference, so later changes the caller makes to it show through.
     */
    public void setBundleData(Map<String, String> bundleData) {
        this.bundleData = bundleData;
        if (this.bundleData == null) {
            this.bundleData = new HashMap<String, String>();
        }
    }

    public Map<String, String> getBundleData() {
        return bundleData;
    }

    public String toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (String key: bundleData.keySet()) {
            jsonObject.put(key, bundleData.get(key));
        }
        return jsonObject.toString();
    }

    /**
     * Every value is read with getString, and text that is not a valid JSON object makes the
     * JSONObject constructor throw JSONException.
     */
    public static PurchaseBundle fromJson(String purchaseBundleJsonText) throws JSONException {
        Map<String, String> bundleData = new HashMap<String, String>();

        JSONObject jsonObject = new JSONObject(purchaseBundleJsonText);

        Iterator keysIterator = jsonObject.keys();
        while (keysIterator.hasNext()) {
            String key = (String) keysIterator.next();
            String value = jsonObject.getString(key);
            bundleData.put(key, value);
        }
        return new PurchaseBundle(bundleData);
    }

    public boolean isRetryPurchase() {
        return isRetryPurchase;
    }

    public void setRetryPurchase(boolean isRetryPurchase) {
        this.isRetryPurchase = isRetryPurchase;
    }

    @Override
    public String toString() {
        String text;
        try {
            text = "PurchaseBundle{" +
                    "bundleData=" + toJson() +
                    ", isRetryPurchase=" + isRetryPurchase +
                    '}';
        } catch (JSONException e) {
            // If serialization fails, the exception message stands in for the map, so toString
            // does not pass on the JSONException.
            text = "PurchaseBundle{" +
                    "bundleData=" + e.getMessage() +
                    ", isRetryPurchase=" + isRetryPurchase +
                    '}';
        }
        return text;
    }

    /**
     * Returns null for an absent key, as HashMap does.
     */
    public String getBundleData(String key) {
        return bundleData.get(key);
    }
}
