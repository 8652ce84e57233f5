package net.renroria.mobile.android.ztrack.sender;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import net.renroria.mobile.android.ztrack.db.IZyngaDB;
import net.renroria.mobile.android.ztrack.device.IDeviceData;
import net.renroria.mobile.android.ztrack.http.HttpModule;
import net.renroria.mobile.android.ztrack.model.ZTrackAuthModel;

public class EventSender implements IEventSender {
    private static final int BATCH_SIZE = 50;

    private final HttpModule httpModule;
    private final IDeviceData deviceData;
    private IZyngaDB db;

    public EventSender(HttpModule httpModule, IDeviceData deviceData) {
        this.httpModule = httpModule;
        this.deviceData = deviceData;
    }

    @Override
    public void setZyngaDB(IZyngaDB db) {
        this.db = db;
    }

    /**
     * Posts the oldest stored events in one batch for the signed-in user. A 2xx answer means they
     * arrived and a 4xx that they were refused, and a retry would be refused too: both remove them
     * from the store. With any other answer, or none, they stay for the next try. Returns whether
     * they arrived.
     */
    @Override
    public boolean sendEvents(ZTrackAuthModel authModel, String sessionId) throws JSONException {
        Map<Long, String> records = db.getRecords(BATCH_SIZE);
        if (records.isEmpty()) {
            return true;
        }
        JSONArray events = new JSONArray();
        for (String record : records.values()) {
            events.put(new JSONObject(record));
        }
        JSONObject body = new JSONObject()
                .put("app_id", authModel.appId)
                .put("token", authModel.appToken)
                .put("account_id", authModel.accountId)
                .put("uid", authModel.userId)
                .put("network", authModel.socialNetworkType.name())
                .put("session_id", sessionId)
                .put("device_id", deviceData.getDeviceId())
                .put("events", events);
        int code = httpModule.post(body.toString());
        if (code >= 200 && code < 500) {
            db.deleteRecords(records.keySet());
        }
        return code >= 200 && code < 300;
    }
}
