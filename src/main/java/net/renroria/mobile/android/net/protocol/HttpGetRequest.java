/*
 * An immutable GET request is built through a nested builder that fixes the method to GET and
 * otherwise defers to the base request builder. The builder overrides each logging switch only to
 * return its own type, so chained calls can still end in build() and yield an HttpGetRequest.
 */
package net.renroria.mobile.android.net.protocol;

import java.util.Map;

public class HttpGetRequest extends HttpRequest {

    /**
     * Private, so the nested builder is the only way to create one.
     */
    private HttpGetRequest(HttpRequestBuilder builder) {
        super(builder);
    }

    public static class HttpGetRequestBuilder extends HttpRequestBuilder {

        public HttpGetRequestBuilder(String url, Map<String, String> content) {
            super(HttpRequest.Method.GET, url, content);
        }

        public HttpGetRequestBuilder(String url) {
            super(HttpRequest.Method.GET, url);
        }


        public HttpGetRequestBuilder enableLogging() {
            super.enableLogging();
            return this;
        }

        public HttpGetRequestBuilder enableSessionLogging() {
            super.enableSessionLogging();
            return this;
        }

        public HttpGetRequestBuilder enablePurchaseSessionLogging() {
            super.enablePurchaseSessionLogging();
            return this;
        }

        /**
         * Because this override is virtual, build() yields an HttpGetRequest even after
         * addParameter or addHeader, which return the base builder type.
         */
        @Override
        public HttpGetRequest build() {
            return new HttpGetRequest(this);
        }

    }

}
