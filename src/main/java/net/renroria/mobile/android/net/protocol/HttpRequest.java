/*
 * An HTTP request is described as a snapshot of its method, URL, parameters, headers and flags,
 * taken from a builder. A caller creates a builder with a method and URL, chains calls to add
 * parameters and headers and to switch on logging, then calls build(), and the constructor copies
 * every builder field into the request. The parameter and header maps start as one shared
 * immutable empty map and become a fresh HashMap on the first add. The request keeps the builder's
 * map objects rather than copies, so further adds through the builder after build() also change
 * the built request.
 */
package net.renroria.mobile.android.net.protocol;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    protected Method method;
    protected int requestCode;
    protected String url;
    protected Map<String, String> content;
    protected Map<String, String> headers;
    protected boolean isLoggingEnabled;
    protected boolean isSessionLoggingEnabled;
    protected boolean isPurchaseSessionLoggingEnabled;
    /**
     * Both mandatory flags default to true here and in the builder, and only
     * ignoreMandatoryParameters() and ignoreMandatoryHeaders() turn them off.
     */
    protected boolean parametersMandatory = true;
    protected boolean headersMandatory = true;
    protected HttpResponseHandler responseHandler;
    private Object payload;
    protected boolean fireAndForget;

    /**
     * Every field, including method and url, is taken from the builder by plain assignment, so the
     * content and headers maps are the builder's own objects.
     */
    protected HttpRequest(HttpRequestBuilder builder) {
        this.requestCode = builder.requestCode;
        this.content = builder.content;
        this.headers = builder.headers;
        this.isLoggingEnabled = builder.isLoggingEnabled;
        this.isSessionLoggingEnabled = builder.isSessionLoggingEnabled;
        this.isPurchaseSessionLoggingEnabled = builder.isPurchaseSessionLoggingEnabled;
        this.method = builder.method;
        this.responseHandler = builder.responseHandler;
        this.url = builder.url;
        this.payload = builder.payload;
        this.parametersMandatory = builder.parametersMandatory;
        this.fireAndForget = builder.fireAndForget;
        this.headersMandatory = builder.headersMandatory;
    }

    public Method getMethod() {
        return method;
    }

    public boolean isLoggingEnabled() {
        return isLoggingEnabled;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getContent() {
        return content;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }


    public boolean isSessionLoggingEnabled() {
        return isSessionLoggingEnabled;
    }

    public boolean isPurchaseSessionLoggingEnabled() {
        return isPurchaseSessionLoggingEnabled;
    }

    public HttpResponseHandler getResponseHandler() {
        return responseHandler;
    }

    /**
     * Same empty-check swap as the builder's addParameter: an empty map, such as the immutable
     * default, is replaced before the put, while a non-empty map is written to in place.
     */
    public void addParameter(String key, String value) {
        if (content.isEmpty()) {
            content = new HashMap<String, String>();
        }
        content.put(key, value);
    }

    public Object getPayload() {
        return payload;
    }

    public boolean isParametersMandatory() {
        return parametersMandatory;
    }

    public boolean isHeadersMandatory() {
        return headersMandatory;
    }

    /**
     * Abstract only to force a subclass per method; build() here still returns a plain HttpRequest
     * unless a subclass overrides it.
     */
    public static abstract class HttpRequestBuilder {

        private final Method method;
        private final String url;
        private int requestCode;
        /**
         * Collections.emptyMap() is immutable, so these defaults must be replaced before any put;
         * the add methods do this when the map is empty.
         */
        private Map<String, String> content = Collections.emptyMap();
        private Map<String, String> headers = Collections.emptyMap();
        private boolean isLoggingEnabled = false;
        private boolean isSessionLoggingEnabled = false;
        private boolean isPurchaseSessionLoggingEnabled = false;
        private HttpResponseHandler responseHandler;
        private Object payload;
        private boolean parametersMandatory = true;
        private boolean fireAndForget;
        private boolean headersMandatory = true;

        public HttpRequestBuilder(Method method, String url) {
            this.method = method;
            this.url = url;
        }

        /**
         * The given map becomes the parameter map as is; if it is non-empty, addParameter will put
         * into that same object.
         */
        public HttpRequestBuilder(Method method, String url, Map<String, String> content) {
            this.method = method;
            this.url = url;
            this.content = content;
        }

        public HttpRequestBuilder enableLogging() {
            this.isLoggingEnabled = true;
            return this;
        }

        public HttpRequestBuilder enableSessionLogging() {
            this.isSessionLoggingEnabled = true;
            return this;
        }

        public HttpRequestBuilder enablePurchaseSessionLogging() {
            this.isPurchaseSessionLoggingEnabled = true;
            return this;
        }

        /**
         * A repeated key overwrites its earlier value, since HashMap keeps one value per key; for
         * example, adding "page"="1" then "page"="2" leaves only "2".
         */
        public HttpRequestBuilder addParameter(String key, String value) {
            if (content.isEmpty()) {
                content = new HashMap<String, String>();
            }
            content.put(key, value);
            return this;
        }

        /**
         * Headers follow the same rule as parameters: the first add swaps the shared empty map for
         * a new HashMap, and a duplicate name keeps the last value.
         */
        public HttpRequestBuilder addHeader(String key, String value) {
            if (headers.isEmpty()) {
                headers = new HashMap<String, String>();
            }
            headers.put(key, value);
            return this;
        }

        /**
         * Clears the flag the request reports through isParametersMandatory(); the builder does
         * nothing else with it.
         */
        public HttpRequestBuilder ignoreMandatoryParameters() {
            this.parametersMandatory = false;
            return this;
        }

        public HttpRequestBuilder ignoreMandatoryHeaders() {
            this.headersMandatory = false;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }

    public enum Method {
        GET, POST,;
    }

}
