/*
 * Snapshot of one backend ad-eligibility reply, parsed once in the constructor and read-only
 * afterward. Each field is read through JsonUtil with a fallback value passed in, so missing keys
 * do not stop construction.
 */
package net.renroria.mobile.canakokey.core.video;

import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONObject;

public class AdmobDataModel {

    private String id;
    private String token;
    private String timestamp;
    private long cooldownTime;
    private int remaining;
    private int reward;

    public AdmobDataModel(JSONObject jsonObject) {
        // Kept as text because it is appended to the verify URL; with no id in the reply it
        // becomes "0", which the verify step treats as no id.
        this.id = String.valueOf(JsonUtil.getInt(jsonObject, "id", 0));
        this.remaining = JsonUtil.getInt(jsonObject, "remaining", 0);
        this.token = JsonUtil.getString(jsonObject, "token", "");
        // Stored as a decimal string because it is sent back unchanged as a form field during
        // verification.
        this.timestamp = String.valueOf(JsonUtil.getLong(jsonObject, "created_at", 0));
        this.reward = JsonUtil.getInt(jsonObject, "prize", 0);
        // A positive value makes requestAd report a cooldown even when views remain.
        this.cooldownTime = JsonUtil.getLong(jsonObject, "waiting_time", 0);
    }

    public int getRemainingView() {
        return this.remaining;
    }

    public int getReward() {
        return this.reward;
    }

    public String getToken() {
        return this.token;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getId() {
        return this.id;
    }

    public long getCooldownTime() {
        return this.cooldownTime;
    }
}
