/*
 * Holds a campaign's availability, retry flag and message, parsed from a JSON response. Keys that
 * are missing keep their defaults of false, false and null.
 */
package net.renroria.mobile.android.inappbilling.campaignstatus;

import org.json.JSONObject;

public class CampaignStatus {

    private boolean isAvailable;
    private String message;
    private boolean shouldRetry;

    public boolean isAvailable() {
        return isAvailable;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CampaignStatus{");
        sb.append("isAvailable=").append(isAvailable);
        sb.append(", message='").append(message).append('\'');
        sb.append(", shouldRetry=").append(shouldRetry);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Fields are read in order, so a value that getBoolean rejects stops parsing there. For
     * example, {"isAvailable":true} gives isAvailable=true, shouldRetry=false, message=null. Only
     * code in this package can call it.
     */
    static CampaignStatus create(String response) {
        CampaignStatus status = new CampaignStatus();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("isAvailable")) {
                status.isAvailable = jsonObject.getBoolean("isAvailable");
            }
            if (jsonObject.has("shouldRetry")) {
                status.shouldRetry = jsonObject.getBoolean("shouldRetry");
            }
            if (jsonObject.has("message")) {
                status.message = jsonObject.getString("message");
            }
        } catch (Exception e) {
            // Invalid JSON leaves the remaining fields at their defaults.
        }
        return status;
    }
}
