package net.renroria.mobile.canakokey.core.campaigns

/**
 * A backend query which controls availability of some campaigns.
 */
interface CampaignBackendQuery {

    /**
     * AbstractCampaign treats a missing query as available.
     */
    fun isAvailable(): Boolean
}
