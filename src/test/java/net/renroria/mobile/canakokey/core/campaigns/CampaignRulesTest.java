/*
 * Covers when the two campaign kinds count as expired and whether the backend reports them as
 * available. A SpecialOffer takes its backend availability from the supplier passed to its
 * constructor. An AutoCampaign takes its expiry from the countdown of its CampaignModel.
 */
package net.renroria.mobile.canakokey.core.campaigns;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import net.renroria.mobile.android.inappbilling.AutoCampaignModel;
import net.renroria.mobile.android.inappbilling.CampaignModel;
import net.renroria.mobile.android.inappbilling.ChipOfferContainer;
import net.renroria.mobile.android.newbilling.IabItem;

import org.junit.Test;

public class CampaignRulesTest {

    @Test
    public void aSpecialOfferExpiresOnlyAfterItWasShownAndFollowsItsBackendQuery() {
        SpecialOffer offer = new SpecialOffer("offer", new ChipOfferContainer(Collections.<IabItem>emptyList(), 0, 0, 0), () -> false);
        // Setting an expiry date alone does not expire the offer, so isExpired stays false until
        // the offer has been shown.
        offer.setExpiryDate(1);
        assertFalse(offer.isExpired());
        assertFalse(offer.isAvailableInBackend());
        // The same offer built with a supplier that returns true reports itself available, so
        // availability follows the supplier and not the offer's own state.
        assertTrue(new SpecialOffer("offer", new ChipOfferContainer(Collections.<IabItem>emptyList(), 0, 0, 0), () -> true).isAvailableInBackend());
    }

    @Test
    public void anAutoCampaignRunsForItsCountdown() {
        CampaignModel running = new CampaignModel();
        running.setCountdown(60);
        // A countdown of 60 keeps the campaign running. The campaign on the next line gets a
        // CampaignModel with no countdown set and reports itself expired at once.
        assertFalse(new AutoCampaign(new AutoCampaignModel(new IabItem(), running, 0)).isExpired());
        assertTrue(new AutoCampaign(new AutoCampaignModel(new IabItem(), new CampaignModel(), 0)).isExpired());
        assertTrue(new AutoCampaign(new AutoCampaignModel(new IabItem(), running, 0)).isAvailableInBackend());
    }
}
