/*
 * Ad backend implementation that only keeps the HTTP client, session logger and logger passed to
 * its injected constructor. It declares no methods of its own beyond satisfying the empty
 * backend-service interface.
 */
package net.renroria.mobile.android.admob;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public class AdmobBackendServiceImpl implements AdmobBackendService {

    HttpRequestInterface httpRequestInterface;
    SessionLogger sessionLogger;
    Logger logger;
    private final String DAILY_LIMIT_EXCEEDED = "DAILY_LIMIT_EXCEEDED";

    /**
     * The injection framework calls this constructor, and each collaborator is stored as given, so
     * a null argument stays null in its field.
     */
    @Inject
    public AdmobBackendServiceImpl(SessionLogger sessionLogger, Logger logger, HttpRequestInterface httpRequestInterface) {
        this.httpRequestInterface = httpRequestInterface;
        this.sessionLogger = sessionLogger;
        this.logger = logger;
    }

}
