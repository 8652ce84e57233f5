/*
 * Second implementation of the backend-service interface. Its injected constructor receives a
 * preferences store as well as the HTTP client and both loggers, and keeps them in fields. The
 * class also declares preference key names and a day length as instance fields.
 */
package net.renroria.mobile.android.admob;

import javax.inject.Inject;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public class AdmobBackendServiceLegacyImpl implements AdmobBackendService {

    HttpRequestInterface httpRequest;
    SessionLogger sessionLogger;
    Logger logger;
    PreferencesInterface preferences;
    private String ADMOB_DAY_OF_START_KEY = "ADMOB_DAY_OF_START_KEY";
    private String ADMOB_BLOCK_AD_REQUEST_KEY = "ADMOB_BLOCK_AD_REQUEST_KEY";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds. The int product fits in int range before it
     * is widened to long.
     */
    private long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;
    private String DAILY_LIMIT_EXCEEDED = "DAILY_LIMIT_EXCEEDED";


    @Inject
    public AdmobBackendServiceLegacyImpl(SessionLogger sessionLogger, Logger logger, HttpRequestInterface httpRequestInterface, PreferencesInterface preferencesInterface) {
        this.httpRequest = httpRequestInterface;
        this.sessionLogger = sessionLogger;
        this.logger = logger;
        this.preferences = preferencesInterface;
    }

}
