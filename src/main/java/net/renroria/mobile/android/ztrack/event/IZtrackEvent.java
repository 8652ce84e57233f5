package net.renroria.mobile.android.ztrack.event;

import org.json.JSONException;
import org.json.JSONObject;

public interface IZtrackEvent {

    /**
     * The event as it is stored and sent; "type" names the kind of event.
     */
    JSONObject toJson() throws JSONException;

    enum DeviceIdType {
        AndroidId, AdvertisementId
    }

    enum SocialNetworkType {
        Guest, Facebook
    }
}
