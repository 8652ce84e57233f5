/*
 * Declares a single callback that receives the URL to open for a partner.
 */
package net.renroria.mobile.canakokey.core.partner;

public interface PartnerInterface {
    public void openPartnerActivity(String url);
}
