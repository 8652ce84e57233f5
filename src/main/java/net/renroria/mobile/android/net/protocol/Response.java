package net.renroria.mobile.android.net.protocol;

import org.json.JSONObject;

/**
 * A message from the game server. getType() is its command code; data keeps the raw JSON the
 * message factory parsed.
 */
public abstract class Response {

    protected boolean success = true;
    private JSONObject data;

    public abstract int getType();

    public abstract void deserialize(JSONObject json);

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return getType() + " " + data;
    }
}
