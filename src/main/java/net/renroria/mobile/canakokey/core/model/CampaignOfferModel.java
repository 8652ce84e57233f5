package net.renroria.mobile.canakokey.core.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.renroria.mobile.android.newbilling.IabItem;

/**
 * Keeps only campaign items, meaning items with a non-null, non-empty campaign other than
 * "DEFAULT". Input order is kept.
 */
public class CampaignOfferModel {

    private final List<IabItem> paymentItemList = new ArrayList<IabItem>();

    public CampaignOfferModel(List<IabItem> iabItems) {
        for (IabItem iabItem : iabItems) {
            // This is the same filter as in hasCampaignItems, so the two must change together.
            if (iabItem.getCampaign() != null && !iabItem.getCampaign().isEmpty() && !"DEFAULT".equals(iabItem.getCampaign())) {
                paymentItemList.add(iabItem);
            }
        }
    }

    /**
     * Check if there at least is one campaign item in the list
     * @param iabItemList iabItemList
     * @return TRUE if contains a campaign item otherwise FALSE
     */
    public static boolean hasCampaignItems(List<IabItem> iabItemList) {
        for (IabItem iabItem : iabItemList) {
            if (iabItem.getCampaign() != null && !iabItem.getCampaign().isEmpty() && !"DEFAULT".equals(iabItem.getCampaign())) {
                return true;
            }
        }
        return false;
    }

    public List<IabItem> getPaymentItemList() {
        // Returns the internal list, not a copy, so changes made by a caller change this model.
        return paymentItemList == null ? Collections.<IabItem>emptyList() : paymentItemList;
    }
}
