/*
 * Receives either the parsed campaign status or the error that stopped the query.
 */
package net.renroria.mobile.android.inappbilling.campaignstatus;

public interface CampaignStatusListener {

    void onSuccess(CampaignStatus campaignStatusResponse);

    void onError(Throwable error);
}
