/*
 * Adds a DIAMONDS item list to a billing item container and hands every other query to a wrapped
 * default container. parseDiamonds fills the list from JSON. The overrides that combine items
 * (serializing, merging, and listing IAB items, SKU items or SKU strings) take the default
 * container's result first and add the diamonds after it. parseDiamonds must have set the list
 * before any of these overrides run.
 */
package net.renroria.mobile.canakokey.core

import net.renroria.mobile.android.inappbilling.AutoCampaignModel
import net.renroria.mobile.android.inappbilling.ChipOfferContainer
import net.renroria.mobile.android.inappbilling.PaymentItemContainer
import net.renroria.mobile.android.inappbilling.util.PaymentItemUtil
import net.renroria.mobile.android.newbilling.IabItem
import net.renroria.mobile.android.newbilling.SkuItem

import org.json.JSONArray
import org.json.JSONObject

class CanakPaymentItemContainer(private val defaultContainer: PaymentItemContainer) : PaymentItemContainer(){

    companion object {
        val DIAMONDS_KEY = "DIAMONDS"
    }

    /**
     * Lateinit and assigned only when the JSON has a DIAMONDS key; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var diamonds: List<@JvmSuppressWildcards IabItem>

    @Throws(Exception::class)
    fun parseDiamonds(jsonObject: JSONObject?){
        // A null argument throws NullPointerException here through !!.
        if (jsonObject!!.has(CanakPaymentItemContainer.DIAMONDS_KEY)){
            val list = PaymentItemUtil.generateIabItemList(jsonObject, CanakPaymentItemContainer.DIAMONDS_KEY)
            diamonds = list
        }
    }

    override fun toJsonObject(): JSONObject {
        val jsonObject = defaultContainer.toJsonObject()
        val jsonArray = JSONArray()
        // An empty list still writes DIAMONDS as an empty array, so the key is always present in
        // the output.
        if (!diamonds.isEmpty()) {
            for (item in diamonds) {
                jsonArray.put(item.toJsonObject())
            }
        }
        jsonObject.put(CanakPaymentItemContainer.DIAMONDS_KEY, jsonArray)
        return jsonObject
    }

    override fun mergeIabItems(items: List<IabItem>?) {
        defaultContainer.mergeIabItems(items)

        // Each diamond is merged into the incoming items after the default container has merged
        // its own.
        for (item in diamonds){
            PaymentItemUtil.mergeIabItem(items, item)
        }
    }

    override fun getAllItemsAsIabItems(): List<IabItem> {
        val itemList = defaultContainer.allItemsAsIabItems
        itemList.addAll(diamonds)
        return itemList
    }

    override fun getAllIabItemsAsSkuItems(): List<SkuItem> {
        val skuItemList = defaultContainer.allIabItemsAsSkuItems
        for (item in diamonds){
            skuItemList.add(SkuItem(item.sku, item.chip))
        }

        return skuItemList
    }

    override fun getAllIabItemsAsSkuStringSet(): MutableSet<String> {
        val skuStringSet = defaultContainer.allIabItemsAsSkuStringSet
        for (item in diamonds){
            skuStringSet.add(item.sku)
        }

        return skuStringSet
    }

    override fun getDefaultIabItems(): List<IabItem> {
        return defaultContainer.defaultIabItems
    }

    override fun getAutoCampaignModel(): AutoCampaignModel? {
        return defaultContainer.autoCampaignModel
    }

    override fun getChipOfferContainer(): ChipOfferContainer? {
        return defaultContainer.chipOfferContainer
    }
}
