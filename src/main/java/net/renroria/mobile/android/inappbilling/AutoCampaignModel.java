package net.renroria.mobile.android.inappbilling;

import net.renroria.mobile.android.newbilling.IabItem;

/**
 * This class designed to use for holding auto campaign items.
 */
public class AutoCampaignModel {
    /**
     * Immutable holder. The references are stored exactly as passed, and no getter changes them.
     */
    private final IabItem iabItem;
    private final CampaignModel campaignModel;
    private final int abTestGroup;

    /**
     * Data structure to hold objects related with auto campaign.
     * @param iabItem represents item data.
     * @param campaignModel represents campaign data.
     * @param abTestGroup represents which group user falls into.
     */
    public AutoCampaignModel(IabItem iabItem, CampaignModel campaignModel, int abTestGroup) {
        // None of the arguments is checked for null, so the getters return whatever was passed.
        this.iabItem = iabItem;
        this.campaignModel = campaignModel;
        this.abTestGroup = abTestGroup;
    }

    /**
     * Use this method if you want to get current IabItem information.
     * @return returns IabItem data that current user has.
     */
    public IabItem getIabItem() {
        return iabItem;
    }

    /**
     * Use this method if you want to get current CampaignModel information.
     * @return returns CampaignModel that user has.
     */
    public CampaignModel getCampaignModel() {
        return campaignModel;
    }

    /**
     * Use this method if you want to get current ab test group.
     * @return returns ab test group id of current user.
     */
    public int getAbTestGroup() {
        return abTestGroup;
    }
}
