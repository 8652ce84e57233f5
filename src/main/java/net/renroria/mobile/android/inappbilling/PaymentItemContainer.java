/*
 * Holds in-app items in up to four groups: a default list, plus optional chip offer, Sunday offer
 * and auto campaign, all set once through the nested Builder. A null offer or campaign field means
 * that group is absent, and every accessor checks this through the has* methods before touching
 * it. The three collection methods flatten the groups in one fixed order: default, chip offer,
 * Sunday offer, auto campaign. mergeIabItems passes each held item, with the caller's list, to
 * PaymentItemUtil.mergeIabItem. toJsonObject writes each present group under the same top-level
 * keys the parser checks.
 */
package net.renroria.mobile.android.inappbilling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.renroria.mobile.android.inappbilling.util.PaymentItemUtil;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.SkuItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentItemContainer implements PaymentItemContainerInterface {

    /**
     * Starts as an immutable empty list, so the loops below need no null check unless the Builder
     * is handed null.
     */
    private List<IabItem> defaultItemList = Collections.emptyList();
    /**
     * Null when the payment JSON had no chip offer; hasChipOffer reports this.
     */
    private ChipOfferContainer chipOfferContainer;
    /**
     * Reuses ChipOfferContainer, but only the first item of its list is listed or merged, while
     * toJsonObject writes all of its items.
     */
    private ChipOfferContainer sundayOfferContainer;
    /**
     * Null when there is no auto campaign; when present it carries one item, a campaign model and
     * an A/B test group.
     */
    private AutoCampaignModel autoCampaignModel;

    public List<IabItem> getDefaultIabItems() {
        return defaultItemList;
    }

    public boolean hasChipOffer() {
        return chipOfferContainer != null;
    }

    public boolean hasAutoCampaign() {
        return autoCampaignModel != null;
    }

    public boolean hasSundayOffer() {
        return sundayOfferContainer != null;
    }

    /**
     * The first item's campaign stands for the whole list: true only for a non-empty list whose
     * first campaign is anything but "DEFAULT", null included. For example, first campaign "X"
     * gives true, and an empty list gives false.
     */
    public boolean hasDefaultCampaign() {
        return defaultItemList != null && defaultItemList.size() > 0 ?
                !"DEFAULT".equals(defaultItemList.get(0).getCampaign()) :
                false;
    }

    /**
     * An item with both a discount and a chip campaign counts once. For example, the items
     * [discount, plain, discount plus chip campaign] give 2.
     */
    public int getDefaultCampaignedItemCount() {
        int defaultCampaignedItemCount = 0;
        for (IabItem iabItem : defaultItemList) {
            if (iabItem.hasDiscount() || iabItem.hasChipCampaign()) {
                defaultCampaignedItemCount++;
            }
        }
        return defaultCampaignedItemCount;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list; toJsonObject calls it only after
     * hasDefaultCampaign has confirmed the list is non-empty.
     */
    public String getDefaultCampaignName() {
        return defaultItemList.get(0).getCampaign();
    }

    /**
     * Duplicate SKUs across groups are kept, one entry per item, in the container's fixed group
     * order.
     */
    @Override
    public List<SkuItem> getAllIabItemsAsSkuItems() {
        List<SkuItem> skuItemList = new ArrayList<>();
        for (IabItem iabItem : defaultItemList) {
            skuItemList.add(new SkuItem(iabItem.getSku(), iabItem.getChip()));
        }
        if (hasChipOffer()) {
            for (IabItem iabItem : chipOfferContainer.getPaymentItemList()) {
                skuItemList.add(new SkuItem(iabItem.getSku(), iabItem.getChip()));
            }
        }
        if (hasSundayOffer()) {
            // get(0) throws if the Sunday offer list is empty; any later items in it are left out.
            IabItem sundayOfferItem = sundayOfferContainer.getPaymentItemList().get(0);
            skuItemList.add(new SkuItem(sundayOfferItem.getSku(), sundayOfferItem.getChip()));
        }
        if (hasAutoCampaign()) {
            skuItemList.add(new SkuItem(autoCampaignModel.getIabItem().getSku(), autoCampaignModel.getIabItem().getChip()));
        }
        return skuItemList;
    }

    /**
     * The HashSet collapses a SKU that appears in more than one group into one entry and keeps no
     * order.
     */
    @Override
    public Set<String> getAllIabItemsAsSkuStringSet() {
        Set<String> skuItemList = new HashSet<>();
        for (IabItem iabItem : defaultItemList) {
            skuItemList.add(iabItem.getSku());
        }
        if (hasChipOffer()) {
            for (IabItem iabItem : chipOfferContainer.getPaymentItemList()) {
                skuItemList.add(iabItem.getSku());
            }
        }
        if (hasSundayOffer()) {
            skuItemList.add(sundayOfferContainer.getPaymentItemList().get(0).getSku());
        }
        if (hasAutoCampaign()) {
            skuItemList.add(autoCampaignModel.getIabItem().getSku());
        }
        return skuItemList;
    }

    /**
     * Returns the held item objects themselves, not copies, in the same order as
     * getAllIabItemsAsSkuItems.
     */
    @Override
    public List<IabItem> getAllItemsAsIabItems() {
        List<IabItem> skuItemList = new ArrayList<>();
        skuItemList.addAll(defaultItemList);
        if (hasChipOffer()) {
            skuItemList.addAll(chipOfferContainer.getPaymentItemList());
        }
        if (hasSundayOffer()) {
            skuItemList.add(sundayOfferContainer.getPaymentItemList().get(0));
        }
        if (hasAutoCampaign()) {
            skuItemList.add(autoCampaignModel.getIabItem());
        }
        return skuItemList;
    }

    /**
     * The merge order differs from the listing order: the auto campaign item is merged before the
     * Sunday offer item.
     */
    @Override
    public void mergeIabItems(List<IabItem> iabItems) {
        mergeDefaultPaymentItems(iabItems);
        mergeChipOfferItems(iabItems);
        mergeAutoCampaignItem(iabItems);
        mergeSundayOfferItems(iabItems);
    }

    /**
     * Only the first Sunday offer item is merged, matching the listing methods.
     */
    private void mergeSundayOfferItems(List<IabItem> iabItemsToMerge) {
        if (hasSundayOffer()) {
            PaymentItemUtil.mergeIabItem(iabItemsToMerge, sundayOfferContainer.getPaymentItemList().get(0));
        }
    }

    private void mergeAutoCampaignItem(List<IabItem> iabItemsToMerge) {
        if (hasAutoCampaign()) {
            PaymentItemUtil.mergeIabItem(iabItemsToMerge, autoCampaignModel.getIabItem());
        }
    }

    private void mergeChipOfferItems(List<IabItem> iabItemsToMerge) {
        if (hasChipOffer()) {
            for (IabItem iabItem : chipOfferContainer.getPaymentItemList()) {
                PaymentItemUtil.mergeIabItem(iabItemsToMerge, iabItem);
            }
        }
    }

    private void mergeDefaultPaymentItems(List<IabItem> iabItemsToMerge) {
        for (IabItem iabItem : defaultItemList) {
            PaymentItemUtil.mergeIabItem(iabItemsToMerge, iabItem);
        }
    }

    public AutoCampaignModel getAutoCampaignModel() {
        return autoCampaignModel;
    }

    public ChipOfferContainer getChipOfferContainer() {
        return chipOfferContainer;
    }

    /**
     * "DEFAULT" is always written, as an empty array when there are no default items. The A/B
     * group is taken from the chip offer if present, otherwise from the auto campaign, and the key
     * is left out when the chosen value is -1. For example, chip group 2 with auto group 5 writes
     * 2, and a chip group of -1 writes no key even if the auto group is 5.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject paymentItemContainerJson = new JSONObject();

        // Sections are written in sequence, so an exception drops every key after the failing one.
        try {
            JSONArray defaultItems = new JSONArray();
            for (IabItem iabItem : defaultItemList) {
                defaultItems.put(iabItem.toJsonObject());
            }
            paymentItemContainerJson.put("DEFAULT", defaultItems);

            int abTestGroup;
            if (hasChipOffer()) {
                abTestGroup = chipOfferContainer.getAbTestGroup();
            } else if (hasAutoCampaign()) {
                abTestGroup = autoCampaignModel.getAbTestGroup();
            } else {
                abTestGroup = -1;
            }
            if (abTestGroup != -1) {
                paymentItemContainerJson.put("abTestGroup", abTestGroup);
            }

            if (hasChipOffer()) {
                fillOfferJson(paymentItemContainerJson, chipOfferContainer, "CHIP_OFFER");
            }

            if (hasSundayOffer()) {
                fillOfferJson(paymentItemContainerJson, sundayOfferContainer, "SUNDAY_OFFER");
            }

            // The auto campaign is written as one "product" object plus one "campaign" object, not
            // as an array.
            if (hasAutoCampaign()) {
                JSONObject autoCampaignObject = new JSONObject();
                autoCampaignObject.put("product", autoCampaignModel.getIabItem().toJsonObject());
                autoCampaignObject.put("campaign", autoCampaignModel.getCampaignModel().toJsonObject());
                paymentItemContainerJson.put("AUTO_CAMPAIGN", autoCampaignObject);
            }

            // The campaign summary is written only when the first default item names a
            // non-"DEFAULT" campaign, so getDefaultCampaignName cannot hit an empty list here.
            if (hasDefaultCampaign()) {
                JSONObject defaultCampaignObject = new JSONObject();
                defaultCampaignObject.put("campaignedItemCount", getDefaultCampaignedItemCount());
                defaultCampaignObject.put("campaignName", getDefaultCampaignName());
                paymentItemContainerJson.put("CAMPAIGN", defaultCampaignObject);
            }
        } catch (Exception e) {
            //if an exception occurs, the json object filled so far is returned.
        }
        return paymentItemContainerJson;
    }

    /**
     * Shared by the chip and Sunday offers; it writes every item in the list, then the threshold
     * and countdown. A JSONException goes up to toJsonObject's catch.
     */
    private void fillOfferJson(JSONObject paymentItemContainerJson, ChipOfferContainer offerContainer, String key) throws JSONException {
        JSONObject chipOfferObject = new JSONObject();
        JSONArray chipOfferItems = new JSONArray();
        for (IabItem iabItem : offerContainer.getPaymentItemList()) {
            chipOfferItems.put(iabItem.toJsonObject());
        }
        chipOfferObject.put("products", chipOfferItems);
        chipOfferObject.put("threshold", offerContainer.getThreshold());
        chipOfferObject.put("countDown", offerContainer.getCountDown());
        paymentItemContainerJson.put(key, chipOfferObject);
    }

    /**
     * Fields never set keep their defaults, an empty list and nulls, so build yields a container
     * with only the groups that were supplied.
     */
    public static class Builder {
        private List<IabItem> defaultItemList = Collections.emptyList();
        private ChipOfferContainer chipOfferContainer;
        private ChipOfferContainer sundayOfferContainer;
        private AutoCampaignModel autoCampaignModel;

        /**
         * The list is stored as given, not copied. It must be non-null, because the container
         * iterates it without a null check; only hasDefaultCampaign tests for null.
         */
        public Builder defaultItemList(List<IabItem> paymentItemMap) {
            this.defaultItemList = paymentItemMap;
            return this;
        }

        public Builder chipOfferContainer(ChipOfferContainer chipOfferContainer) {
            this.chipOfferContainer = chipOfferContainer;
            return this;
        }

        public Builder sundayOfferContainer(ChipOfferContainer sundayOfferContainer) {
            this.sundayOfferContainer = sundayOfferContainer;
            return this;
        }

        public Builder autoCampaignModel(AutoCampaignModel autoCampaignModel) {
            this.autoCampaignModel = autoCampaignModel;
            return this;
        }

        /**
         * Copies references only, so the container shares the list and offer objects passed to the
         * Builder.
         */
        public PaymentItemContainer build() {
            PaymentItemContainer paymentItemContainer = new PaymentItemContainer();
            paymentItemContainer.defaultItemList = this.defaultItemList;
            paymentItemContainer.chipOfferContainer = this.chipOfferContainer;
            paymentItemContainer.autoCampaignModel = this.autoCampaignModel;
            paymentItemContainer.sundayOfferContainer = this.sundayOfferContainer;
            return paymentItemContainer;
        }
    }
}
