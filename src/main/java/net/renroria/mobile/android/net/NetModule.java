/*
 * Builds the networking objects: a Messenger whose seven dependencies are assigned straight into
 * its fields, and the HttpRequestInterface backed by HttpRequestImpl. Both methods are marked
 * @Singleton. The Messenger takes an HttpRequestInterface as a parameter, so the two objects are
 * linked only through whoever calls these methods.
 */
package net.renroria.mobile.android.net;

import com.squareup.otto.Bus;

import javax.inject.Singleton;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.MessageFactoryInterface;

public class NetModule {

    @Singleton
    public Messenger provideMessenger(Bus bus, Logger log, SessionLogger sessionLogger, NetworkInterface networkInterface,
            HttpRequestInterface httpInterface, MessageFactoryInterface messageFactory, CryptInterface cryptInterface) {
        // Messenger is created empty and then filled field by field. A dependency added to
        // Messenger therefore needs both a parameter here and an assignment, or it stays null.
        Messenger messenger = new Messenger();
        messenger.bus = bus;
        messenger.log = log;
        messenger.sessionLogger = sessionLogger;
        messenger.networkInterface = networkInterface;
        messenger.httpInterface = httpInterface;
        messenger.messageFactory = messageFactory;
        messenger.cryptInterface = cryptInterface;
        return messenger;
    }

    @Singleton
    public HttpRequestInterface provideHttpRequestInterface(SessionLogger sessionLogger, Logger log, HttpRequestHelper httpRequestHelper,
            TaskExecutorInterface taskExecutor) {
        return new HttpRequestImpl(sessionLogger, log, httpRequestHelper, taskExecutor);
    }
}
