package net.renroria.mobile.android.ccpa.cache;

/**
 * Whether a player opted out of the sale of their data.
 */
public interface ICCPACache {

    boolean isOptedOut(String zyngaId);

    void setOptedOut(String zyngaId, boolean optedOut);
}
