/*
 * Supplies the service endpoint strings the app calls, picking a development host or a production
 * host from one mode flag. Every endpoint getter checks isTestServer() on each call, so switching
 * with testServer() or productionServer() affects later calls, not strings already handed out. A
 * new instance starts in production mode because the flag defaults to false. Some returned strings
 * still hold %s placeholders or end in "?" or "/" for the caller to complete. The special campaign
 * URL lives in a static field, so it is shared by every instance.
 */
package net.renroria.mobile.canakokey.core.configuration;

public class Configuration {

    /**
     * Static, so a value set through any instance is seen by all of them; it stays null until
     * setSpecialCampaignUrl is called.
     */
    private static String SPECIAL_CAMPAIGN_URL = null;
    /**
     * Only productionServer() and testServer() change this flag, and it starts false, so endpoints
     * resolve to production hosts by default.
     */
    private boolean isTestServer;
    private String key = "YOUR_KEY";

    public void productionServer() {
        isTestServer = false;
    }

    public void testServer() {
        isTestServer = true;
    }

    public String getKey() {
        return key;
    }

    /**
     * The host is chosen first and udid is then put into the single %s, so udid "abc" gives a
     * string ending in "uid=abc"; a null udid is formatted as the text "null".
     */
    public String getSkuFetchUrl(String udid) {
        return String.format(isTestServer() ? "http://dev.service.example/npe/mobile_products.php?client_os=android&uid=%s" : "https://service.example/npe/mobile_products.php?client_os=android&uid=%s", udid);
    }

    public String getLoginServiceUrl() {
        return isTestServer() ? "http://dev.service.example/mobile_login.php" : "https://service.example/mobile_login.php";
    }

    public String getScreenShotUploadUrl() {
        return isTestServer() ? "http://dev.service.example/image.php" : "https://service.example/image.php";
    }

    public boolean isTestServer() {
        return isTestServer;
    }

    public String getPartnerCheckUrl() {
        return isTestServer() ? "http://dev.service.example/get_partner_event_data.php" : "https://service.example/get_partner_event_data.php";
    }

    public String getLoyaltyServiceInfoUrl() {
        return isTestServer() ? "http://dev.service.example/loyalty/service.php" : "https://service.example/loyalty/service.php";
    }

    public String getPayerQueryServiceUrl() {
        return isTestServer() ? "http://dev.service.example/isUserPaid.php" : "https://service.example/isUserPaid.php";
    }

    public String getCampaignStatusServiceUrl() {
        return isTestServer() ? "http://dev.service.example/npe/campaign_status.php" : "https://service.example/npe/campaign_status.php";
    }

    public String getAdmobServiceUrl() {
        return isTestServer() ? "http://dev.service.example/admob_ads.php" : "https://service.example/admob_ads.php";
    }

    public String getFeedbackUrl() {
        return isTestServer() ? "http://dev.service.example/bugReport.php" : "https://service.example/bugReport.php";
    }

    public String getPaymentInfoUrl() {
        return isTestServer() ? "http://dev.service.example/payment_info.php" : "https://service.example/payment_info.php";
    }

    public String getSaveGoogleIdServiceUrl() {
        return isTestServer() ? "http://dev.service.example/device_information.php?action=save_google_id" : "https://service.example/device_information.php?action=save_google_id";
    }

    public String getUserInfoByDeviceIdServiceUrl() {
        return isTestServer() ? "http://dev.service.example/get_user_info_by_device_id.php?client_os=android" : "https://service.example/get_user_info_by_device_id.php?client_os=android";
    }

    public String getByGoogleIdServiceUrl() {
        return isTestServer() ? "http://dev.service.example/device_information.php?action=get_by_google_id" : "https://service.example/device_information.php?action=get_by_google_id";
    }

    /**
     * The string ends with "?" so the caller can append its own query parameters directly.
     */
    public String getTosPpUrl() {
        return isTestServer() ? "http://dev.service.example/legal_redirect.php?" : "https://service.example/legal_redirect.php?";
    }

    public String getTop25Url() {
        return isTestServer() ? "http://dev.service.example/top25Chips.php" : "https://service.example/top25Chips.php";
    }

    /**
     * The trailing "/" lets the caller append a screenshot file name.
     */
    public String getFeedbackScreenshotViewUrl() {
        return isTestServer() ? "http://dev.service.example/scr/" : "https://service.example/scr/";
    }

    public String getFraudCheckUrl() {
        return isTestServer() ? "http://dev.service.example/fraud_check.php" : "https://service.example/fraud_check.php";
    }

    /**
     * Unlike getSkuFetchUrl, nothing is formatted here: the caller must fill the three %s slots
     * with uid, time and hash, in that order.
     */
    public String getAppRatingUrl() {
        return isTestServer() ? "http://dev.service.example/iphoneRate.php?uid=%s&time=%s&hash=%s&type=1" : "https://service.example/iphoneRate.php?uid=%s&time=%s&hash=%s&type=1";
    }

    public String getComplaintMessageUrl() {
        return isTestServer() ? "http://dev.service.example/profileReport.php" : "https://service.example/profileReport.php";
    }

    /**
     * Writes the static field, so the change is visible through every Configuration instance.
     */
    public void setSpecialCampaignUrl(String url) {
        SPECIAL_CAMPAIGN_URL = url;
    }

    /**
     * Returns null until a value has been set.
     */
    public String getSpecialCampaignUrl() {
        return SPECIAL_CAMPAIGN_URL;
    }

    public String getPepsiDeepLinkUrl() {
        return isTestServer() ? "http://dev.service.example/pepsi/api.php" : "https://service.example/pepsi/api.php";
    }

}
