package net.renroria.mobile.android.net.protocol;

/**
 * Bus event carrying one response received from the game server.
 */
public class ResponseHolder {

    private final Response response;

    public ResponseHolder(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
