/*
 * Android-side ad manager that receives both loggers, a backend service and a timer manager by
 * constructor injection and keeps them in private fields.
 */
package net.renroria.mobile.android.admob;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.util.timer.TimerManager;

public class AdmobManagerAndroid {

    private Logger logger;
    private SessionLogger sessionLogger;
    /**
     * Typed as the interface, so either backend implementation can be supplied here, depending on
     * which one the injector binds.
     */
    private AdmobBackendService admobBackendService;
    private TimerManager timerManager;

    @Inject
    public AdmobManagerAndroid(SessionLogger sessionLogger, Logger logger, AdmobBackendService admobBackendService, TimerManager timerManager) {
        this.logger = logger;
        this.sessionLogger = sessionLogger;
        this.timerManager = timerManager;
        this.admobBackendService = admobBackendService;
    }
}
