/*
 * An event reporting the device id, its id type, the ad-tracking limit flag, a version string and
 * a debug flag as JSON.
 */
package net.renroria.mobile.android.ztrack.event;

import org.json.JSONException;
import org.json.JSONObject;

public class AssociateDeviceEvent implements IZtrackEvent {
    private final boolean adTrackingLimited;
    private final String deviceId;
    private final DeviceIdType idType;
    private final String version;
    private final boolean isDebug;

    public AssociateDeviceEvent(boolean adTrackingLimited, String deviceId, DeviceIdType idType,
                                String version, boolean isDebug) {
        this.adTrackingLimited = adTrackingLimited;
        this.deviceId = deviceId;
        this.idType = idType;
        this.version = version;
        this.isDebug = isDebug;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // The booleans become JSON true or false, the id type becomes its enum constant name, and
        // a null version leaves the "version" key out.
        return new JSONObject()
                .put("type", "associate_device")
                .put("limit_ad_tracking", adTrackingLimited)
                .put("id", deviceId)
                .put("id_type", idType.name())
                .put("version", version)
                .put("debug", isDebug);
    }
}
