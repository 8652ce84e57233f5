package net.renroria.mobile.android.net.protocol;

/**
 * Bus event that asks Messenger to send the request it holds.
 */
public class RequestHolder {

    private final Request request;

    public RequestHolder(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }
}
