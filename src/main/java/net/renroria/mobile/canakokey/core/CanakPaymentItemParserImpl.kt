/*
 * Turns the payment JSON into a CanakPaymentItemContainer. parseJson builds the standard container
 * from the DEFAULT items and the optional AUTO_CAMPAIGN, CHIP_OFFER and SUNDAY_OFFER sections.
 * parsePayment wraps that container and then reads the diamond list.
 */
package net.renroria.mobile.canakokey.core

import net.renroria.mobile.android.inappbilling.AutoCampaignModel
import net.renroria.mobile.android.inappbilling.ChipOfferContainer
import net.renroria.mobile.android.inappbilling.PaymentItemContainer
import net.renroria.mobile.android.inappbilling.util.PaymentItemUtil
import net.renroria.mobile.android.newbilling.IabManager
import net.renroria.mobile.android.util.JsonUtil

import org.json.JSONObject

class CanakPaymentItemParserImpl : IabManager.PaymentItemParser<CanakPaymentItemContainer> {

    private fun parseJson(paymentJson: JSONObject?): PaymentItemContainer {
        val builder = PaymentItemContainer.Builder()
        // Any exception inside this block is swallowed, so build() returns whatever sections were
        // set before the failure. For example, a malformed AUTO_CAMPAIGN keeps the DEFAULT items
        // but skips both offer sections.
        try {
            val defaultItems = PaymentItemUtil.generateIabItemList(paymentJson, "DEFAULT")
            builder.defaultItemList(defaultItems)

            if (paymentJson!!.has("AUTO_CAMPAIGN")) {
                val autoCampaignJson = paymentJson.getJSONObject("AUTO_CAMPAIGN")
                // Only the first entry of the products array is used; an empty array throws and
                // ends parsing through the catch below.
                val productJson = autoCampaignJson.getJSONArray("products").getJSONObject(0)

                val iabItem = PaymentItemUtil.generateIabItem(productJson)
                val campaignModel = PaymentItemUtil.generateCampaignModel(productJson)
                val abTestGroup = JsonUtil.getInt(autoCampaignJson, "ab_test_group", 0)
                builder.autoCampaignModel(AutoCampaignModel(iabItem, campaignModel, abTestGroup))
            }

            if (paymentJson.has("CHIP_OFFER")) {
                val container: ChipOfferContainer = PaymentItemUtil.prepareOfferContainer(paymentJson, "CHIP_OFFER")
                builder.chipOfferContainer(container)
            }

            if (paymentJson.has("SUNDAY_OFFER")) {
                val container: ChipOfferContainer = PaymentItemUtil.prepareOfferContainer(paymentJson, "SUNDAY_OFFER")
                builder.sundayOfferContainer(container)
            }
        } catch (e: Exception) {

        }

        return builder.build()
    }

    @Throws(Exception::class)
    override fun parsePayment(paymentJson: JSONObject?): CanakPaymentItemContainer {
        // Diamonds are parsed outside parseJson's catch, so their errors, including a null payload
        // hitting !!, propagate to the caller as @Throws declares.
        val container = CanakPaymentItemContainer(parseJson(paymentJson))
        container.parseDiamonds(paymentJson)
        return container
    }

}
