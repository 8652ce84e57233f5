// Stand-in for the Amazon In-App Purchasing SDK: no store is reached, so no response ever arrives and nothing is bought.
package com.amazon.device.iap;

import android.content.Context;

import java.util.Set;

public final class PurchasingService {

    public static void registerListener(Context context, PurchasingListener listener) {
    }

    public static void getUserData() {
    }

    public static void getProductData(Set<String> skus) {
    }

    public static void purchase(String sku) {
    }
}
