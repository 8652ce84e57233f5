/*
 * Turns the app's request objects into OkHttp calls and runs them on one shared client. For post,
 * get and send, a Request is built with the helper's mandatory client headers followed by the
 * request's own headers. sendHttpRequest then enqueues it and reports either the body text or the
 * IOException to the listener. upload and download instead run synchronously on the calling thread
 * and return a boolean or a byte array. The client is configured once in the constructor, with
 * millisecond timeouts and a dispatcher backed by the task executor's ExecutorService.
 */
package net.renroria.mobile.android.net;

import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.HttpUploadFileRequest;
import net.renroria.mobile.android.util.http.HttpParametersUtils;

public class HttpRequestImpl implements HttpRequestInterface {

    private static final HttpRequestListener DUMMY_HTTP_LISTENER = new HttpRequestListener() {
        @Override
        public void onHttpResponse(HttpRequest request, int responseCode, final String responseText) {
        }

        @Override
        public void onHttpFailure(HttpRequest request, Throwable error) {
        }
    };

    private OkHttpClient httpClient;
    private SessionLogger sessionLogger;
    private Logger logger;
    private HttpRequestHelper httpRequestHelper;

    /**
     * Timeouts are in milliseconds. The client is built here because every request method uses
     * httpClient directly.
     */
    public HttpRequestImpl(SessionLogger sessionLogger, final Logger logger, final HttpRequestHelper httpRequestHelper,
            final TaskExecutorInterface taskExecutor, final long connectionTimeout, final long readTimeout) {
        this.sessionLogger = sessionLogger;
        this.logger = logger;
        this.httpRequestHelper = httpRequestHelper;
        initializeOkHttpClient(taskExecutor, connectionTimeout, readTimeout);
    }

    public HttpRequestImpl(final SessionLogger sessionLogger, final Logger logger, final HttpRequestHelper httpRequestHelper,
            final TaskExecutorInterface taskExecutor) {
        // Defaults both the connect and read timeouts to 10000 ms, i.e. 10 seconds.
        this(sessionLogger, logger, httpRequestHelper, taskExecutor, 10000, 10000);
    }

    private void initializeOkHttpClient(TaskExecutorInterface taskExecutor, long connectionTimeout, long readTimeout) {
        httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(connectionTimeout, TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
        // Enqueued calls run on the injected executor service, so the listener callbacks in
        // sendHttpRequest fire on those threads, not on the caller's.
        httpClient.setDispatcher(new Dispatcher(taskExecutor.getExecutorService()));
    }

    /**
     * Form-encodes each map entry in the map's iteration order, so {"a":"1","b":"2"} can become
     * a=1&b=2. An empty map yields null, which prepareUploadRequest uses to skip the form part.
     */
    private static final RequestBody createEncodedBody(Map<String, String> postData) {
        RequestBody postBody = null;
        if (postData.isEmpty() == false) {
            FormEncodingBuilder builder = new FormEncodingBuilder();
            for (String key : postData.keySet()) {
                builder.add(key, postData.get(key));
            }
            postBody = builder.build();
        }
        return postBody;
    }

    /**
     * Uses addHeader, so a key that is already on the builder, such as one of the mandatory
     * headers, gets an extra value rather than being replaced.
     */
    private static final void addHeaderParameters(HttpRequest request, Request.Builder requestBuilder) {
        for (String key : request.getHeaders().keySet()) {
            requestBuilder.addHeader(key, request.getHeaders().get(key));
        }
    }

    @Override
    public void post(final HttpPostRequest request, final HttpRequestListener requestListener) {
        RequestBody postBody = createPostBody(request);
        final com.squareup.okhttp.Request.Builder requestBuilder = new Request.Builder().url(request.getUrl()).post(postBody);
        // Mandatory client headers go on first, then the request's own headers.
        httpRequestHelper.addMandatoryClientHeaders(request, requestBuilder);
        addHeaderParameters(request, requestBuilder);
        Request httpRequest = requestBuilder.build();
        sendHttpRequest(request, requestListener, httpRequest);
    }

    /**
     * addMandatoryClientParameters runs before either body source is read, so anything it adds to
     * the request is visible to getContent or getContentData.
     */
    private RequestBody createPostBody(final HttpPostRequest request) {
        httpRequestHelper.addMandatoryClientParameters(request);
        final RequestBody postBody;
        if(request.isJsonMedia()) {
            // With no charset in the media type, OkHttp encodes the string as UTF-8 and adds
            // charset=utf-8 to the content type.
            postBody = RequestBody.create(MediaType.parse("application/json"), request.getContentData());
        }
        else {
            postBody = createEncodedBody(request.getContent());
        }

        return postBody;
    }

    @Override
    public void get(HttpGetRequest request, HttpRequestListener requestListener) {
        Request httpRequest = prepareGetRequest(request);
        sendHttpRequest(request, requestListener, httpRequest);
    }

    private Request prepareGetRequest(final HttpGetRequest request) {
        // The request's content map becomes query parameters. Mandatory client parameters are
        // appended only when the request asks for them.
        String url = HttpParametersUtils.bindUrlWithParameters(request.getUrl(), request.getContent());
        if(request.isParametersMandatory()) {
            // The helper returns a new URL string rather than changing the request, so the result
            // must be reassigned.
            url = httpRequestHelper.addMandatoryClientParameters(url);
        }

        final com.squareup.okhttp.Request.Builder requestBuilder = new Request.Builder().url(url);
        httpRequestHelper.addMandatoryClientHeaders(request, requestBuilder);
        addHeaderParameters(request, requestBuilder);
        return requestBuilder.build();
    }

    @Override
    public void send(HttpRequest request, HttpRequestListener requestListener) {
        // Dispatches on the method alone: any non-GET request is cast to HttpPostRequest, so a
        // non-GET request of another type throws ClassCastException here.
        if(request.getMethod() == HttpRequest.Method.GET) {
            HttpGetRequest httpGetRequest = (HttpGetRequest) request;
            get(httpGetRequest, requestListener);
        }
        else {
            HttpPostRequest httpPostRequest = (HttpPostRequest) request;
            post(httpPostRequest, requestListener);
        }
    }

    /**
     * Blocks the calling thread until the whole response has arrived and its body has been read.
     */
    @Override
    public boolean upload(final HttpUploadFileRequest request) {
        boolean isSuccessful = false;
        final Request httpRequest = prepareUploadRequest(request);
        try {
            Response response = httpClient.newCall(httpRequest).execute();
            // Reading the body consumes it. If that read throws, isSuccessful stays false even
            // when the status was 2xx. A non-2xx response still has its body logged and returns
            // false.
            logger.d("ScreenshotUtils Upload Response : " + response.body().string());
            isSuccessful = response.isSuccessful();
        } catch (IOException e) {
            logger.e("Error occurred while uploading screenshot : " + e);
        }
        return isSuccessful;
    }

    /**
     * Builds a multipart form whose file part is named by getFileParameterName. That part uses the
     * file's own name as the filename and getFileType as its content type. The encoded form
     * parameters, when there are any, follow as one extra part.
     */
    private Request prepareUploadRequest(final HttpUploadFileRequest request) {
        httpRequestHelper.addMandatoryClientParameters(request);
        final RequestBody postParameterRequestBody = createEncodedBody(request.getContent());
        // MediaType.parse returns null for a string it cannot parse, and the file part is then
        // sent without a content type.
        final MediaType mediaType = MediaType.parse(request.getFileType());

        final MultipartBuilder multipartBuilder = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart(
                        request.getFileParameterName(),
                        request.getFile().getName(),
                        RequestBody.create(mediaType, request.getFile())
                );
        if(postParameterRequestBody != null) {
            multipartBuilder.addPart(postParameterRequestBody);
        }
        final RequestBody formRequestBody = multipartBuilder.build();
        final Request.Builder requestBuilder = new Request.Builder()
                .url(request.getUrl())
                .post(formRequestBody);
        httpRequestHelper.addMandatoryClientHeaders(request, requestBuilder);
        addHeaderParameters(request, requestBuilder);
        return requestBuilder.build();
    }

    /**
     * Synchronous plain GET: no mandatory headers or parameters are added. Returns the full body
     * on a 2xx status and null on any other status or an IOException.
     */
    @Override
    public byte[] download(String url) {
        byte[] resultBytes = null;
        final com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder().url(url).build();
        try {
            com.squareup.okhttp.Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                resultBytes = response.body().bytes();
            } else {
                // Closing the unread body releases the connection back to the client's pool.
                response.body().close();
            }
        } catch (IOException e) {
            // Silently handled since the result bytes are already null.
        }
        return resultBytes;
    }

    @Override
    public void addMandatoryHeader(String key, String value) {
        // The helper is shared by every request built here, so the header applies to each request
        // built after this call.
        httpRequestHelper.saveMandatoryClientHeader(key, value);
    }

    /**
     * Returns at once. Later, one of the two callbacks runs on a dispatcher thread.
     */
    private void sendHttpRequest(final HttpRequest request, final HttpRequestListener requestListener, Request httpRequest) {
        httpClient.newCall(httpRequest).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request httpRequest, IOException e) {
                // Only transport errors arrive here. HTTP error statuses still come through
                // onResponse.
                requestListener.onHttpFailure(request, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String responseString = response.body().string();
                logRequest(responseString, request);
                // The status code is passed through unchecked, so the listener receives 4xx and
                // 5xx replies as ordinary responses.
                requestListener.onHttpResponse(request, response.code(), responseString);
            }
        });
    }

    /**
     * The three flags are independent, so one response can be written to the debug log, the
     * session log and the purchase log.
     */
    private void logRequest(String responseString, HttpRequest request) throws IOException {
        if(request.isLoggingEnabled()) {
            logger.d("HTTP RESP: " + responseString);
        }
        if(request.isSessionLoggingEnabled()) {
            sessionLogger.append("HTTP RESP: " + responseString);
        }
        if(request.isPurchaseSessionLoggingEnabled()) {
            sessionLogger.appendPurchaseLog("HTTP RESP: " + responseString);
        }
    }
}
