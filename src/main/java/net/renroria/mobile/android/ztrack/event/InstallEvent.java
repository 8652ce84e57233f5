/*
 * Install event: JSON with type "install" and install_time, the long given to the constructor,
 * written as a JSON number.
 */
package net.renroria.mobile.android.ztrack.event;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallEvent implements IZtrackEvent {
    private final long installTime;

    public InstallEvent(long installTime) {
        this.installTime = installTime;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", "install").put("install_time", installTime);
    }
}
