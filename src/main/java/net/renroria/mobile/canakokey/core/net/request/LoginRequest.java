/*
 * Builds the login message, command 1000, from device, user, version, login-hash and locale
 * strings filled in by the static factory createLoginRequest; an instance made with the implicit
 * constructor serializes with those keys absent.
 */
package net.renroria.mobile.canakokey.core.net.request;

import net.renroria.mobile.android.net.protocol.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends Request {

    private String deviceId;
    private String version;
    private String deviceType;
    private String userId;
    private String loginHash;
    private String locale;

    /**
     * The parameter id is stored as userId and sent as "uid"; mind the argument order, which
     * differs from the field order.
     */
    public static LoginRequest createLoginRequest(String deviceId, String id, String deviceType, String version, String loginHash, String locale) {
        LoginRequest loginRequest = new LoginRequest();

        loginRequest.deviceId    = deviceId;
        loginRequest.userId     = id;
        loginRequest.deviceType = deviceType;
        loginRequest.version    = version;
        loginRequest.loginHash  = loginHash;
        loginRequest.locale = locale;

        return loginRequest;
    }

    @Override
    public String serialize() {
        JSONObject json = new JSONObject();

        try {
            json.put("uid", this.userId);
            json.put("command", 1000);
            json.put("vers", this.version);
            json.put("locale", this.locale);
            json.put("deviceType", this.deviceType);
            // deviceId is added only when non-null; the other values are put unconditionally, and
            // org.json drops any key whose value is null.
            if(deviceId != null){
                json.put("deviceId", this.deviceId);
            }
            json.put("secret", this.loginHash);
        } catch (JSONException e) {
            // nothing to do
        }
        return json.toString();
    }
}
