/*
 * Parses a server JSON payload into GDPRData, a player state and an enabled flag, then answers
 * whether the player is suspended, pending deletion, or either. buildFromJson is the only place
 * state is set; the three query methods only read it.
 */
package net.renroria.mobile.canakokey.core.model;

import net.renroria.mobile.android.gdpr.model.GDPRData;
import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONObject;

public class GDPRModel {

    public GDPRData gdprData;
    public boolean enabled;
    enum State {
        Normal,ToBeDeleted,Suspended
    }
    private State state = State.Normal;

    public static GDPRModel buildFromJson(JSONObject jsonObject) {
        GDPRModel gdprModel = new GDPRModel();
        try {
            // A missing nested object or any other thrown error, including an out-of-range
            // current_status, is swallowed by the catch below, so fields assigned before the
            // failure stay set and state stays Normal.
            JSONObject zyngaObject = jsonObject.getJSONObject("zynga");
            JSONObject gdprObject = jsonObject.getJSONObject("gdpr");
            gdprModel.gdprData = new GDPRData(
                    String.valueOf(JsonUtil.getLong(zyngaObject, "app_id", 0)),
                    String.valueOf(JsonUtil.getLong(zyngaObject, "zid", 0)),
                    JsonUtil.getString(zyngaObject, "ztoken", ""),
                    JsonUtil.getString(zyngaObject, "cs_site_url", ""),
                    JsonUtil.getString(zyngaObject, "privacy_site_url", ""),
                    JsonUtil.getString(gdprObject, "popup_url", ""),
                    JsonUtil.getString(zyngaObject, "pin_generate_url", "")
            );
            // current_status is read as the enum ordinal: 0 Normal, 1 ToBeDeleted, 2 Suspended;
            // e.g. 2 makes isPlayerBlocked return true.
            gdprModel.state = State.values()[JsonUtil.getInt(gdprObject, "current_status", 0)];
            gdprModel.enabled = JsonUtil.getBoolean(gdprObject, "enabled",false);
        } catch(Exception ignored) {
        }
        return gdprModel;
    }

    public boolean isPlayerSuspended() {
        return this.state == State.Suspended;
    }

    public boolean isPlayerToBeDeleted() {
        return this.state == State.ToBeDeleted;
    }

    public boolean isPlayerBlocked() {
        return isPlayerSuspended() || isPlayerToBeDeleted();
    }
}
