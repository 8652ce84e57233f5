/*
 * Contract for the HTTP layer: post, get and send are asynchronous and report through
 * HttpRequestListener, while upload and download return their results directly.
 */
package net.renroria.mobile.android.net;

import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.HttpUploadFileRequest;

public interface HttpRequestInterface {

    void post(final HttpPostRequest request, final HttpRequestListener requestListener);

    void get(final HttpGetRequest request, final HttpRequestListener requestListener);

    void send(final HttpRequest request, final HttpRequestListener requestListener);

    boolean upload(HttpUploadFileRequest request);

    byte[] download(final String imageUrl);

    void addMandatoryHeader(String key, String value);

    /**
     * onHttpResponse carries any status code together with the body text. onHttpFailure carries
     * the transport error.
     */
    public interface HttpRequestListener {
        void onHttpResponse(final HttpRequest request, final int responseCode, final String responseText);
        void onHttpFailure(final HttpRequest request, final Throwable error);
    }
}
