package net.renroria.mobile.android.net.protocol;

/**
 * Bus event that asks Messenger to send the HTTP request it holds.
 */
public class HttpRequestHolder {

    private final HttpRequest request;

    public HttpRequestHolder(HttpRequest request) {
        this.request = request;
    }

    public HttpRequest getRequest() {
        return request;
    }
}
