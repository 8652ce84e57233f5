package net.renroria.mobile.android.net;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.util.http.HttpParametersUtils;

/**
 * Adds what every request of this client carries: the app version code as the "version"
 * parameter, as the login sends it, and the headers saved so far (the login's web token).
 */
public class HttpRequestHelper {

    private final Logger log;
    private final ApplicationBuildInterface buildInterface;
    private final Map<String, String> mandatoryHeaders = new ConcurrentHashMap<String, String>();

    public HttpRequestHelper(Logger log, ApplicationBuildInterface buildInterface) {
        this.log = log;
        this.buildInterface = buildInterface;
    }

    private Map<String, String> getMandatoryParameters() {
        return Collections.singletonMap("version", String.valueOf(buildInterface.getAppVersionCode()));
    }

    /**
     * Used for POST and upload bodies, which carry the parameters whatever isParametersMandatory
     * says; only the GET path asks it.
     */
    public void addMandatoryClientParameters(HttpRequest request) {
        for (Map.Entry<String, String> parameter : getMandatoryParameters().entrySet()) {
            request.addParameter(parameter.getKey(), parameter.getValue());
        }
    }

    public String addMandatoryClientParameters(String url) {
        return HttpParametersUtils.bindUrlWithParameters(url, getMandatoryParameters());
    }

    public void addMandatoryClientHeaders(HttpRequest request, com.squareup.okhttp.Request.Builder requestBuilder) {
        if (request.isHeadersMandatory()) {
            for (Map.Entry<String, String> header : mandatoryHeaders.entrySet()) {
                requestBuilder.header(header.getKey(), header.getValue());
            }
        }
    }

    public void saveMandatoryClientHeader(String key, String value) {
        log.d("Mandatory header saved: " + key);
        mandatoryHeaders.put(key, value);
    }
}
