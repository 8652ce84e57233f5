package net.renroria.mobile.canakokey.core.campaign;

public interface CampaignInterface {
    /**
     * Opens the HTML campaign page at url.
     */
    public void openCampaignPage(String url);
}
