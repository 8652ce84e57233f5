package net.renroria.mobile.canakokey.core.campaigns

/**
 * The state before a purchase made from a campaign.
 *
 * @property triggeredFrom the type that triggered the purchase.
 * @property analyticsId an identifier for analytics.
 */
internal class PurchaseState(
    val triggeredFrom: CampaignType,
    private val chipsBeforePurchase: Long,
    private val analyticsId: String) {

    /**
     * Two states are equal only if all three fields match, and hashCode uses the same fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PurchaseState) return false
        if (triggeredFrom != other.triggeredFrom) return false
        if (chipsBeforePurchase != other.chipsBeforePurchase) return false
        if (analyticsId != other.analyticsId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = triggeredFrom.hashCode()
        result = 31 * result + chipsBeforePurchase.hashCode()
        result = 31 * result + analyticsId.hashCode()
        return result
    }

    override fun toString(): String =
            "PurchaseState(triggeredFrom=$triggeredFrom, " +
                    "chipsBeforePurchase=$chipsBeforePurchase, " +
                    "analyticsId=$analyticsId)"
}
