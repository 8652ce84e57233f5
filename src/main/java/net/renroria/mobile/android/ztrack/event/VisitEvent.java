/*
 * Visit event: JSON with type "visit" and the app version given at construction. A null version
 * leaves app_version out.
 */
package net.renroria.mobile.android.ztrack.event;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitEvent implements IZtrackEvent {
    private final String appVersion;

    public VisitEvent(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", "visit").put("app_version", appVersion);
    }
}
