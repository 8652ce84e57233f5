/*
 * Builds a MobileMessageModel from the whole JSON reply and exposes it through the getter.
 */
package net.renroria.mobile.canakokey.core.net.response;

import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.canakokey.core.model.MobileMessageModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileMessageResponse extends Response {
    private MobileMessageModel mobileMessageModel;

    @Override
    public void deserialize(JSONObject json) {
        try {
            // If the builder throws a JSONException, the model keeps its previous value (null on a
            // fresh object) and success is set false; the normal path does not set success here.
            mobileMessageModel = MobileMessageModel.build(json);
        } catch (JSONException e) {
            success = false;
        }
    }

    @Override
    public int getType() {
        return 1985;
    }

    public MobileMessageModel getMobileMessageModel() {
        return mobileMessageModel;
    }
}
