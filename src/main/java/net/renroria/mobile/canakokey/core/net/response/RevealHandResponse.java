/*
 * Carries no payload; deserialize ignores the JSON entirely and leaves all inherited state
 * untouched.
 */
package net.renroria.mobile.canakokey.core.net.response;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONObject;

public class RevealHandResponse extends Response {

	@Override
	public void deserialize(JSONObject jsonObject) {
	}

	@Override
	public int getType() {
		return 2015;
	}
}
