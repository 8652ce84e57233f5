/*
 * Holds campaign fields for one item and serialises them into a JSONObject under fixed key names;
 * only countdown and fullTime can be read back one by one.
 */
package net.renroria.mobile.android.inappbilling;

import org.json.JSONObject;

/**
 * Represents the campaign data for a particular iab item.
 */
public class CampaignModel {

    private String id;
    private String productId;
    private String campaign;
    private String groupId;
    private String gameId;
    private long countdown;
    private long fullTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public long getFullTime() {
        return fullTime;
    }

    public void setFullTime(long fullTime) {
        this.fullTime = fullTime;
    }

    /**
     * Returns the data contained within this model in a {@link JSONObject}
     * @return a {@link JSONObject} containing data
     */
    public JSONObject toJsonObject() {

        // With org.json, putting a null value removes the key, so unset string fields are missing
        // from the result rather than present as null. countdown and fullTime are always written,
        // as 0 when unset. Any exception is swallowed and the keys written so far are returned.
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("id", id);
            jsonResult.put("gameId", gameId);
            jsonResult.put("productId", productId);
            jsonResult.put("groupId", groupId);
            jsonResult.put("countdown", countdown);
            jsonResult.put("fullTime", fullTime);
            jsonResult.put("campaign", campaign);
        } catch (Exception e) {
            // do nothing
        }
        return jsonResult;
    }
}
