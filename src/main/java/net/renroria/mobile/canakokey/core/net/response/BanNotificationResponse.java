/*
 * Parses a ban notice into its type, reason, optional end time and status, and sets success from
 * error_code; a missing required key makes success false and logs the failure.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BanNotificationResponse extends Response {

    private int errorCode;
    private String banType;
    private String reason;
    private String suspendedTill;
    private int status;

    public BanNotificationResponse() {

    }

    @Override public void deserialize(JSONObject data) {
        try {

            errorCode = data.getInt("error_code");
            success = errorCode == 0;
            // The ban type comes from the top-level messageKey field, not from params.
            banType = data.getString("messageKey");

            JSONObject params = data.getJSONObject("params");
            reason = params.getString("reason");
            // Reset to empty first, so callers get an empty string rather than null when params
            // has no suspend_till.
            suspendedTill = "";
            if (params.has("suspend_till")) {
                suspendedTill = params.getString("suspend_till");
            }

            // Read last, with 0 passed as the fallback for a missing status.
            status = JsonUtil.getInt(data, "status", 0);
        } catch (JSONException e) {
            success = false;
            Gdx.app.log("CanakOkeyPlus", "Failed parse BanNotificationResponse.", e);
        }
    }

    @Override public int getType() {
        return 1984;
    }

    public String getBanType() {
        return banType;
    }

    public String getReason() {
        return reason;
    }

    public String getSuspendedTill() {
        return suspendedTill;
    }

    public int getStatus() {
        return status;
    }
}
