/*
 * An event linking an adjust id to the device id, its id type, the OS, the device and the app
 * version, serialized as one JSON object.
 */
package net.renroria.mobile.android.ztrack.event;

import org.json.JSONException;
import org.json.JSONObject;

public class AssociateAdjustEvent implements IZtrackEvent {
    private final String adjustId;
    private final String deviceId;
    /**
     * Written by its enum constant name.
     */
    private final DeviceIdType idType;
    private final String operatingSystem;
    private final String brandAndModel;
    private final String appVersion;

    public AssociateAdjustEvent(String adjustId, String deviceId, DeviceIdType idType,
                                String operatingSystem, String brandAndModel, String appVersion) {
        this.adjustId = adjustId;
        this.deviceId = deviceId;
        this.idType = idType;
        this.operatingSystem = operatingSystem;
        this.brandAndModel = brandAndModel;
        this.appVersion = appVersion;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // With org.json, put with a null value removes the key, so a null field is left out of the
        // JSON rather than written as null.
        return new JSONObject()
                .put("type", "associate_adjust")
                .put("adjust_id", adjustId)
                .put("id", deviceId)
                .put("id_type", idType.name())
                .put("os", operatingSystem)
                .put("device", brandAndModel)
                .put("app_version", appVersion);
    }
}
