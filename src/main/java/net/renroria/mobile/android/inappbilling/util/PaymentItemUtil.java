/*
 * Turns the server's payment-list JSON into billing model objects. generateIabItemList walks the
 * "products" array under a root key chosen by the caller and builds one IabItem per entry through
 * generateIabItem. prepareOfferContainer reuses that list and adds the offer rules from the same
 * root object. generateCampaignModel reads a nested "campaign" object, and mergeIabItem copies
 * store-side text and price data onto a server-built item that has the same SKU.
 */
package net.renroria.mobile.android.inappbilling.util;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.inappbilling.CampaignModel;
import net.renroria.mobile.android.inappbilling.ChipOfferContainer;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentItemUtil {
    /**
     * Throws if the root key or its "products" array is absent; an empty array yields an empty
     * list, and items keep the array's order.
     */
    public static List<IabItem> generateIabItemList(JSONObject paymentList, String rootKey) throws Exception {
        List<IabItem> iabItemList = new ArrayList<IabItem>();
        JSONArray defaultPaymentItemsJson = paymentList.getJSONObject(rootKey).getJSONArray("products");
        for (int i = 0; i < defaultPaymentItemsJson.length(); i++) {
            JSONObject paymentObject = defaultPaymentItemsJson.getJSONObject(i);

            IabItem iabItem = generateIabItem(paymentObject);
            iabItemList.add(iabItem);
        }
        return iabItemList;
    }

    public static IabItem generateIabItem(JSONObject productJson) throws JSONException {
        IabItem iabItem = new IabItem();
        iabItem.setSku(JsonUtil.getString(productJson, "id", ""));
        iabItem.setTitle(JsonUtil.getString(productJson, "title", ""));
        iabItem.setDescription(JsonUtil.getString(productJson, "description", ""));
        iabItem.setDiscountPercentage(JsonUtil.getFloat(productJson, "discount", 0));
        // The discount flag is derived, not read: a "discount" of 15 gives true, while 0 or a
        // negative value gives false.
        iabItem.setDiscount(iabItem.getDiscountPercentage() > 0);
        iabItem.setChip(JsonUtil.getLong(productJson, "interval", 0));
        iabItem.setDiscountChip(JsonUtil.getLong(productJson, "old_interval", 0));
        // Likewise, an item counts as a chip campaign only when its "old_interval" is above zero.
        iabItem.setChipCampaign(iabItem.getDiscountChip() > 0);
        iabItem.setCampaign(JsonUtil.getString(productJson, "campaign", ""));
        return iabItem;
    }

    public static CampaignModel generateCampaignModel(JSONObject productJson) throws JSONException {
        // getJSONObject throws JSONException when "campaign" is missing or is not an object.
        JSONObject campaignJson = productJson.getJSONObject("campaign");
        CampaignModel campaignModel = new CampaignModel();
        campaignModel.setId(JsonUtil.getString(campaignJson, "id", ""));
        campaignModel.setGameId(JsonUtil.getString(campaignJson, "game_id", ""));
        campaignModel.setGroupId(JsonUtil.getString(campaignJson, "group_id", ""));
        campaignModel.setProductId(JsonUtil.getString(campaignJson, "product_id", ""));
        campaignModel.setCountdown(JsonUtil.getLong(campaignJson, "countdown", 0));
        campaignModel.setFullTime(JsonUtil.getLong(campaignJson, "full_time", 0));

        return campaignModel;
    }


    /**
     * Builds the item list first, then reads the same root object again for its required "rules"
     * object; threshold and count_down come from the rules, while ab_test_group sits on the root
     * object itself.
     */
    public static ChipOfferContainer prepareOfferContainer(JSONObject paymentList, String rootKey) throws Exception {
        List<IabItem> chipOfferItems = generateIabItemList(paymentList, rootKey);
        // The same list reference goes into the container, so the container holds the items in
        // whatever order this call leaves them.
        IabManager.sortIabItems(chipOfferItems);

        JSONObject chipOfferJson = paymentList.getJSONObject(rootKey);
        JSONObject rulesObject = chipOfferJson.getJSONObject("rules");
        long threshold = JsonUtil.getLong(rulesObject, "threshold", 0);
        long countDown = JsonUtil.getLong(rulesObject, "count_down", 0);
        int abTestGroup = JsonUtil.getInt(chipOfferJson, "ab_test_group", 0);
        return new ChipOfferContainer(chipOfferItems, threshold, abTestGroup, countDown);

    }

    /**
     * Only the first item with a matching SKU is used because the loop breaks there, and an item
     * with no match is left untouched. The target item's SKU must be non-null because equals is
     * called on it. Discount, chip and campaign fields from the server keep their values.
     */
    public static void mergeIabItem(List<IabItem> iabItemsToMerge, IabItem iabItem) {
        for (IabItem localIabItem : iabItemsToMerge) {
            if (iabItem.getSku().equals(localIabItem.getSku())) {
                iabItem.setTitle(localIabItem.getTitle());
                iabItem.setDescription(localIabItem.getDescription());
                iabItem.setMarketPrice(localIabItem.getMarketPrice());
                iabItem.setCurrencyCode(localIabItem.getCurrencyCode());
                iabItem.setPriceAmountMicros(localIabItem.getPriceAmountMicros());
                iabItem.setPriceAmountActual(localIabItem.getPriceAmountActual());
                break;
            }
        }
    }
}
