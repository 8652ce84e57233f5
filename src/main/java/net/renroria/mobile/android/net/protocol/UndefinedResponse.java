package net.renroria.mobile.android.net.protocol;

import org.json.JSONObject;

/**
 * A message with an unknown command, or one that could not be parsed; the exception then tells why.
 */
public class UndefinedResponse extends Response {

    private Exception exception;

    public UndefinedResponse() {
    }

    public UndefinedResponse(Exception exception) {
        this.exception = exception;
    }

    @Override
    public int getType() {
        return -1;
    }

    @Override
    public void deserialize(JSONObject json) {
    }

    public Exception getException() {
        return exception;
    }
}
