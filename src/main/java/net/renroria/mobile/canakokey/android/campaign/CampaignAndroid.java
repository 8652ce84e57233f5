/*
 * Opens a campaign page by launching CampaignActivity from a stored Activity, passing the URL as
 * an extra and waiting for a result; initialize must run before openCampaignPage.
 */
package net.renroria.mobile.canakokey.android.campaign;

import android.app.Activity;
import android.content.Intent;

import javax.inject.Inject;

import net.renroria.mobile.canakokey.android.CanakOkeyActivity;
import net.renroria.mobile.canakokey.core.campaign.CampaignInterface;

public class CampaignAndroid implements CampaignInterface {

    private Activity activity;

    @Inject
    public CampaignAndroid() {
    }

    public void initialize(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void openCampaignPage(String url) {
        Intent campaignIntent = new Intent(activity, CampaignActivity.class);
        campaignIntent.putExtra("CAMPAIGN_URL_KEY", url);
        // The result comes back to the activity's onActivityResult under CAMPAIGN_REQUEST_CODE.
        activity.startActivityForResult(campaignIntent, CanakOkeyActivity.CAMPAIGN_REQUEST_CODE);
    }
}
