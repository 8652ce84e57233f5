/*
 * Holds the login's privacy values as public final fields, set once by the constructor.
 * GDPRService reads pinServiceUrl, appId, zyngaId and authToken to ask for a pin, then
 * gdprPortalUrl to build the page it opens.
 */
package net.renroria.mobile.android.gdpr.model;

/**
 * The privacy settings the HTTP login hands out.
 */
public class GDPRData {
    public final String appId;
    public final String zyngaId;
    public final String authToken;
    public final String customerServiceUrl;
    public final String privacyUrl;
    public final String gdprPortalUrl;
    public final String pinServiceUrl;

    public GDPRData(String appId, String zyngaId, String authToken, String customerServiceUrl, String privacyUrl,
                    String gdprPortalUrl, String pinServiceUrl) {
        this.appId = appId;
        this.zyngaId = zyngaId;
        this.authToken = authToken;
        this.customerServiceUrl = customerServiceUrl;
        this.privacyUrl = privacyUrl;
        this.gdprPortalUrl = gdprPortalUrl;
        this.pinServiceUrl = pinServiceUrl;
    }
}
