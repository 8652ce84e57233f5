package net.renroria.mobile.canakokey.core.campaigns

/**
 * The types of campaigns available in the game.
 */
enum class CampaignType {

    /**
     * PurchaseState records one of these types as the purchase trigger.
     */
    SPECIAL_OFFER,

    /**
     * A general campaign.
     */
    GENERAL_CAMPAIGN,

    /**
     * An auto campaign.
     */
    AUTO_CAMPAIGN,

    REWARDED_VIDEO
}
