/*
 * POST request whose builder copies in a jsonMedia flag. The builder re-declares the inherited
 * fluent setters to return its own type, so chained calls can still reach jsonMedia() and build().
 */
package net.renroria.mobile.android.net.protocol;

import org.json.JSONObject;

import java.util.Map;

/**
 * The content is sent as a form, or as one JSON object when the builder asked for JSON media.
 */
public class HttpPostRequest extends HttpRequest {

    private final boolean jsonMedia;

    /**
     * Private, so instances come only from HttpPostRequestBuilder.build().
     */
    private HttpPostRequest(HttpPostRequestBuilder builder) {
        super(builder);
        this.jsonMedia = builder.jsonMedia;
    }

    public boolean isJsonMedia() {
        return jsonMedia;
    }

    /**
     * Turns the inherited content map into one JSON object string, e.g. key a with value 1 gives
     * {"a":"1"}. It does not look at jsonMedia itself.
     */
    public String getContentData() {
        return new JSONObject(content).toString();
    }

    public static class HttpPostRequestBuilder extends HttpRequestBuilder {

        private boolean jsonMedia;

        public HttpPostRequestBuilder(String url, Map<String, String> content) {
            super(HttpRequest.Method.POST, url, content);
        }

        public HttpPostRequestBuilder(String url) {
            super(HttpRequest.Method.POST, url);
        }

        public HttpPostRequestBuilder jsonMedia() {
            this.jsonMedia = true;
            return this;
        }

        /**
         * Narrows the return type so new HttpPostRequestBuilder(url).addParameter(k,
         * v).jsonMedia() compiles.
         */
        @Override
        public HttpPostRequestBuilder addParameter(String key, String value) {
            super.addParameter(key, value);
            return this;
        }

        public HttpPostRequestBuilder enableLogging() {
            super.enableLogging();
            return this;
        }

        public HttpPostRequestBuilder enableSessionLogging() {
            super.enableSessionLogging();
            return this;
        }

        public HttpPostRequestBuilder enablePurchaseSessionLogging() {
            super.enablePurchaseSessionLogging();
            return this;
        }

        @Override
        public HttpPostRequest build() {
            return new HttpPostRequest(this);
        }
    }
}
