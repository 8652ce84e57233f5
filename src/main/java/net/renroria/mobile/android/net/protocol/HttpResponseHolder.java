package net.renroria.mobile.android.net.protocol;

/**
 * Bus event carrying the answer to a request sent through HttpRequestHolder.
 */
public class HttpResponseHolder {

    private final HttpResponse response;

    public HttpResponseHolder(HttpResponse response) {
        this.response = response;
    }
}
