/*
 * Asks a campaign host whether a campaign is available, replying through a listener.
 */
package net.renroria.mobile.android.inappbilling.campaignstatus;

public interface CampaignStatusInterface {

    void queryCampaignStatus(CampaignType campaignType, String campaignHost, String uid, CampaignStatusListener listener);

    enum CampaignType {
        CHIP_OFFER
    }
}
