/*
 * Reads which bot joined and at which seat position, setting success from error_code and then
 * requiring both botId and position.
 */
package net.renroria.mobile.canakokey.core.net.response;

import com.badlogic.gdx.Gdx;

import net.renroria.mobile.android.net.protocol.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BotEnteredResponse extends Response {
    private int errorCode;
    private long botId;
    private int position;

    @Override public void deserialize(JSONObject data) {
        try {
            errorCode = data.getInt("error_code");
            success = errorCode == 0;
            // These are read even when error_code is non-zero, so an error reply without botId or
            // position still ends in the catch with success false.
            botId = data.getLong("botId");
            position = data.getInt("position");
        } catch (JSONException e) {
            success = false;
            Gdx.app.log("CanakOkeyPlus", "Failed parse Bot Entered response.", e);
        }
    }

    @Override
    public int getType() {
        return 1986;
    }

    public long getBotId() {
        return botId;
    }

    public int getPosition() {
        return position;
    }
}
