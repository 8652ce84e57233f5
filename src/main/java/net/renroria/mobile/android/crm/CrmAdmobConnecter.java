/*
 * Holds an injected HTTP interface and logger, plus two endpoint strings that differ only in host;
 * no method here uses them.
 */
package net.renroria.mobile.android.crm;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public class CrmAdmobConnecter {

    private final HttpRequestInterface httpInterface;
    private Logger logger;

    private String URL = "https://ab-api.example/api/v1/?jsonrpc=2.0&method=AB.getTests&id=0";
    private String TEST_URL = "https://ab-dev.example/api/v1/?jsonrpc=2.0&method=AB.getTests&id=0";

    /**
     * The constructor is marked for injection, so the paired adapter creates instances through it.
     */
    @Inject
    public CrmAdmobConnecter(HttpRequestInterface httpInterface, Logger logger) {
        this.httpInterface = httpInterface;
        this.logger = logger;
    }



}
