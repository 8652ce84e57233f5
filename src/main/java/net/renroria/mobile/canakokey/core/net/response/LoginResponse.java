/*
 * Keeps the raw login reply JSON as received, without parsing it, for callers to read through
 * getJson; resetJson drops the reference so later reads get null.
 */
package net.renroria.mobile.canakokey.core.net.response;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONObject;

public class LoginResponse extends Response {

    private JSONObject json;

    @Override
	public void deserialize(JSONObject json) {
		this.json = json;
    }

    @Override
    public int getType() {
	    return 1000;
    }

    public JSONObject getJson() {
        return json;
    }

    public void resetJson(){
        json = null;
    }
}
