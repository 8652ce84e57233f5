/*
 * Contract for an in-app item holder: list its items as SKU items, SKU strings or items, merge a
 * given item list, and serialize itself to JSON.
 */
package net.renroria.mobile.android.inappbilling;

import java.util.List;
import java.util.Set;

import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.SkuItem;

import org.json.JSONObject;

public interface PaymentItemContainerInterface {
    List<SkuItem> getAllIabItemsAsSkuItems();
    Set<String> getAllIabItemsAsSkuStringSet();
    List<IabItem> getAllItemsAsIabItems();
    void mergeIabItems(List<IabItem> iabItems);
    JSONObject toJsonObject();
}
