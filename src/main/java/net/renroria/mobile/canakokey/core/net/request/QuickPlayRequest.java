/*
 * Provides one shared request for command 1022, wrapped in a RequestHolder; the private
 * constructor means instances come only from getInstance.
 */
package net.renroria.mobile.canakokey.core.net.request;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Request;
import net.renroria.mobile.android.net.protocol.RequestHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickPlayRequest extends Request {

    private static RequestHolder INSTANCE;

    private QuickPlayRequest() {
    }

    public static RequestHolder getInstance() {
        // The holder is created on the first call, and the same holder is returned on every later
        // call.
        if (INSTANCE == null) {
            INSTANCE = new RequestHolder(new QuickPlayRequest());
        }
        return INSTANCE;
    }

    @Override
    public String serialize() {

        JSONObject json = new JSONObject();

        try {
            json.put("command", 1022);

        } catch (JSONException e) {
            Gdx.app.log("CanakOkeyPlus", "Failed to create quick play request.", e);
        }
        return json.toString();
    }
}
