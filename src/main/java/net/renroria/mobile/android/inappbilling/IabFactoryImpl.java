/*
 * Holds the shared services that the billing implementations need and picks one per market in
 * create. The AMAZON market gets AmazonIab, built with the file module. Any other value, GOOGLE or
 * null included, gets AndroidIab, built with the preferences and with the public RSA key and
 * decode offset. Those two create arguments therefore have no effect for AMAZON.
 */
package net.renroria.mobile.android.inappbilling;

import com.squareup.otto.Bus;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.inappbilling.amazon.AmazonIab;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public class IabFactoryImpl implements IabFactoryInterface {
    private final Bus bus;
    private final Logger logger;
    private final PurchaseVerifierInterface purchaseVerifierInterface;
    private final SessionLogger sessionLogger;
    private final ApplicationBuildInterface buildInterface;
    private final HttpRequestInterface httpInterface;
    private final Files fileModule;
    private final TaskExecutorInterface taskExecutor;
    private final PreferencesInterface preferences;

    public IabFactoryImpl(Bus bus, Logger logger, PurchaseVerifierInterface purchaseVerifierInterface, SessionLogger sessionLogger,
                          ApplicationBuildInterface buildInterface, HttpRequestInterface httpInterface, Files fileModule,
                          TaskExecutorInterface taskExecutor, PreferencesInterface preferences) {
        this.bus = bus;
        this.logger = logger;
        this.purchaseVerifierInterface = purchaseVerifierInterface;
        this.sessionLogger = sessionLogger;
        this.buildInterface = buildInterface;
        this.httpInterface = httpInterface;
        this.fileModule = fileModule;
        this.taskExecutor = taskExecutor;
        this.preferences = preferences;
    }

    @Override
    public IabInterface create(MarketType marketType, String publicRsaKey, int decodeOffset) {
        // Enum constants are compared by identity here; a null marketType fails the test and falls
        // through to the AndroidIab branch.
        if (marketType == MarketType.AMAZON) {
            return new AmazonIab(bus, logger, purchaseVerifierInterface, buildInterface, httpInterface, sessionLogger, fileModule, taskExecutor);
        }
        // Each call builds a new implementation from the same stored dependencies; the factory
        // keeps no reference to what it returns.
        return new AndroidIab(bus, logger, publicRsaKey, decodeOffset, purchaseVerifierInterface, sessionLogger, buildInterface,
                httpInterface, taskExecutor, preferences);
    }
}
