package net.renroria.mobile.android.net.protocol;

/**
 * Bus event for a request sent through HttpRequestHolder that got no answer at all.
 */
public class HttpRequestFailureEvent {

    private final HttpRequest request;
    private final Throwable error;

    public HttpRequestFailureEvent(HttpRequest request, Throwable error) {
        this.request = request;
        this.error = error;
    }
}
