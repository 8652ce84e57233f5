/*
 * Turns payment JSON into a PaymentItemContainer by reading the DEFAULT item list, then the
 * optional AUTO_CAMPAIGN, CHIP_OFFER and SUNDAY_OFFER sections, each fed into the container's
 * Builder. Parsing is best-effort, so a failure keeps whatever sections were set before it.
 */
package net.renroria.mobile.android.inappbilling;

import net.renroria.mobile.android.inappbilling.util.PaymentItemUtil;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONObject;

public class PaymentItemParserImpl implements IabManager.PaymentItemParser<PaymentItemContainer> {

    @Override
    public PaymentItemContainer parsePayment(JSONObject paymentJson) throws Exception {
        PaymentItemContainer.Builder paymentItemBuilder = new PaymentItemContainer.Builder();
        try {
            // DEFAULT is parsed first. If it fails, no other section is read and the container
            // keeps an empty default list.
            paymentItemBuilder.defaultItemList(PaymentItemUtil.generateIabItemList(paymentJson, "DEFAULT"));
            if (paymentJson.has("AUTO_CAMPAIGN")) {
                JSONObject autoCampaignJson = paymentJson.getJSONObject("AUTO_CAMPAIGN");
                // Only the first entry of "products" is used, and both the item and its campaign
                // model are built from that same object.
                JSONObject jsonObject = autoCampaignJson.getJSONArray("products").getJSONObject(0);
                IabItem iabItem = PaymentItemUtil.generateIabItem(jsonObject);
                CampaignModel campaignModel = PaymentItemUtil.generateCampaignModel(jsonObject);
                int abTestGroup = JsonUtil.getInt(autoCampaignJson, "ab_test_group", 0);
                paymentItemBuilder.autoCampaignModel(new AutoCampaignModel(iabItem, campaignModel, abTestGroup));
            }
            // The chip and Sunday offers are built by the same helper and differ only in their
            // key.
            if(paymentJson.has("CHIP_OFFER")) {
                ChipOfferContainer offerContainer = PaymentItemUtil.prepareOfferContainer(paymentJson, "CHIP_OFFER");
                paymentItemBuilder.chipOfferContainer(offerContainer);
            }
            if(paymentJson.has("SUNDAY_OFFER")) {
                ChipOfferContainer offerContainer = PaymentItemUtil.prepareOfferContainer(paymentJson, "SUNDAY_OFFER");
                paymentItemBuilder.sundayOfferContainer(offerContainer);
            }

        } catch (Exception e) {
            //if an exception occurs, the items parsed so far are returned
        }
        // Always reached, because the catch swallows every exception from the parsing steps above.
        return paymentItemBuilder.build();
    }
}
