// Stand-in for the Amazon In-App Purchasing SDK: the store's response listener.
package com.amazon.device.iap;

public interface PurchasingListener {
}
