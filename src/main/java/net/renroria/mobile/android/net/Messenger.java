/*
 * Bridges an event bus and two transports. Bus RequestHolder messages are serialized, optionally
 * encrypted and sent over the socket NetworkInterface, while HttpRequestHolder messages go to the
 * HTTP interface. Socket messages, HTTP responses and failures, and connection changes come back
 * through the listener callbacks and are re-posted on the bus as holder or event objects. No bus
 * request reaches this class until connect or registerBusListener has registered it. The
 * firstConnect, disconnectedManual and secure flags decide which connection event is posted and
 * whether payloads pass through cryptInterface.
 */
package net.renroria.mobile.android.net;

import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import net.renroria.mobile.android.common.model.Pair;
import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.HttpRequestFailureEvent;
import net.renroria.mobile.android.net.protocol.HttpRequestHolder;
import net.renroria.mobile.android.net.protocol.HttpResponse;
import net.renroria.mobile.android.net.protocol.HttpResponseHolder;
import net.renroria.mobile.android.net.protocol.MessageFactoryInterface;
import net.renroria.mobile.android.net.protocol.PingInterface;
import net.renroria.mobile.android.net.protocol.RequestHolder;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.ResponseHolder;
import net.renroria.mobile.android.net.protocol.UndefinedResponse;

public class Messenger implements HttpRequestInterface.HttpRequestListener, NetworkInterfaceListener {

    @Inject public Bus bus;
    @Inject public Logger log;
    @Inject public SessionLogger sessionLogger;
    @Inject public NetworkInterface networkInterface;
    @Inject public HttpRequestInterface httpInterface;
    @Inject public MessageFactoryInterface messageFactory;
    @Inject public CryptInterface cryptInterface;

    /**
     * Cleared on the first disconnect, so every connection after that is reported as a reconnect.
     */
    private boolean firstConnect = true;

    /**
     * Stops repeated connect calls from registering this object with the bus a second time.
     */
    private boolean registeredToBus = false;

    /**
     * Set by disconnect() and cleared in connected(), so the next disconnected callback reports a
     * manual disconnect.
     */
    private boolean disconnectedManual = false;

    /**
     * When true, outgoing messages are encrypted to Base64 and incoming ones are decrypted through
     * cryptInterface.
     */
    private boolean secure = false;
    /**
     * Pause in milliseconds after a failed host/port pair. Any value of 0 or below, including this
     * -1, skips the pause.
     */
    private long connectPairFailBufferTime = -1;

    /**
     * Returns at once; connecting happens on a background thread. If every pair fails, a
     * ConnectionEvent carrying the last IOException is posted.
     */
    public void connect(final List<Pair<String, Integer>> hostPortPairs) {
        registerBusListener();
        if (networkInterface.getState() == NetworkInterface.State.CONNECTED) {
            log("Already connected. Not renewing connection.");
        } else {
            Thread connecting = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        connectWithRetry(hostPortPairs);
                    } catch (IOException exc) {
                        ConnectionEvent connectionEvent = new ConnectionEvent();
                        connectionEvent.setFailedToConnect(exc);
                        bus.post(connectionEvent);
                    }
                }
            });
            connecting.setName("Connect Thread");
            connecting.start();
        }
    }

    /**
     * Pairs are tried in list order. With [(a,80),(b,81)], if a fails and b connects, it returns
     * normally; if both fail, b's exception is thrown. The pause also follows the last failed
     * pair. An empty list throws nothing, so no failure event is posted.
     */
    private void connectWithRetry(List<Pair<String, Integer>> hostPortPairs) throws IOException {
        IOException thrownException = null;
        for (Pair<String, Integer> hostPortPair : hostPortPairs) {
            try {
                String host = hostPortPair.left;
                int port = hostPortPair.right;
                log("Trying to connect " + host + " : " + port);
                networkInterface.connect(this, host, port);
                return;
            } catch (IOException connectExc) {
                log("Failed to connect. Caused by " + connectExc.toString());
                thrownException = connectExc;
            }
            if (connectPairFailBufferTime > 0) {
                try {
                    // An interrupt is swallowed, and the loop goes on to the next pair.
                    Thread.sleep(connectPairFailBufferTime);
                } catch (InterruptedException e) {
                    // Do nothing
                }
            }
        }
        if (thrownException != null) {
            throw thrownException;
        }
    }

    public void registerBusListener() {
        if (!registeredToBus) {
            bus.register(this);
            registeredToBus = true;
        }
    }

    public void disconnect() {
        // Set before disconnecting so that a disconnected callback fired during
        // networkInterface.disconnect already sees it.
        disconnectedManual = true;
        networkInterface.disconnect();
    }

    @Subscribe
    public void onNewRequest(RequestHolder requestHolder) {
        // Logs the plain text before encryption. If encryption fails, the message is dropped after
        // being logged and is never sent.
        final String message = requestHolder.getRequest().serialize();
        log.d("Message sent. " + message);
        sessionLogger.append("REQ : " + message);
        String requestStr = message;
        if (secure) {
            try {
                requestStr = cryptInterface.encryptBase64(requestStr);
            } catch (Exception e) {
                log.e("Cannot encrypt message : " + message, e);
                return;
            }
        }
        networkInterface.send(requestStr);
    }

    @Subscribe
    public void onNewHttpRequest(HttpRequestHolder httpRequestHolder) {
        // Passes this object as the listener, so results return through onHttpResponse and
        // onHttpFailure.
        httpInterface.send(httpRequestHolder.getRequest(), this);
    }

    @Override
    public void messageReceived(String response) {
        String responseStr = null;
        if (secure) {
            try {
                // If decryption fails, responseStr stays null and is still handed to
                // createResponse. The raw text goes to the session log.
                responseStr = cryptInterface.decryptBase64(response);
            } catch (Exception e) {
                String logMessage = "Socket Error: Cannot decrypt message: " + response;
                log.e(logMessage, e);
                sessionLogger.append(logMessage);
            }
        } else {
            responseStr = response;
        }
        log.d("Message received '" + responseStr + "'");
        Response parsedResponse = messageFactory.createResponse(responseStr);
        // The raw message is written to the session log only when parsing produced an
        // UndefinedResponse that carries an exception.
        if (parsedResponse instanceof UndefinedResponse) {
            if (((UndefinedResponse) parsedResponse).getException() != null) {
                sessionLogger.append("Socket Error: Raw: '" + response + "'");
            }
        }
        // Every message is posted, including undefined ones.
        bus.post(new ResponseHolder(parsedResponse));
    }

    @Override
    public void onHttpResponse(final HttpRequest request, final int responseCode, final String responseText) {
        HttpResponse httpResponse = messageFactory.createHttpResponse(request, responseCode, responseText);
        bus.post(new HttpResponseHolder(httpResponse));
    }

    @Override
    public void onHttpFailure(HttpRequest request, Throwable error) {
        bus.post(new HttpRequestFailureEvent(request, error));
    }

    @Override
    public void connected(String host, int port) {
        disconnectedManual = false;
        log.d("Connection established.");
        ConnectionEvent connectionEvent = new ConnectionEvent();
        // Because firstConnect is cleared on disconnect, this is true only until the first
        // connection has been lost.
        if (isFirstConnect()) {
            connectionEvent.setConnected(host, port);
        } else {
            connectionEvent.setReconnected(host, port);
        }
        bus.post(connectionEvent);
    }

    @Override
    public void disconnected(boolean isSocketTimeout) {
        firstConnect = false;
        log.d("Connection lost.");
        ConnectionEvent connectionEvent = new ConnectionEvent();

        if (isDisconnectedManual()) {
            connectionEvent.setManualDisconnected();
        } else if (isSocketTimeout) {
            connectionEvent.setSocketTimeoutDisconnected();
        } else {
            connectionEvent.setDisconnected();
        }
        bus.post(connectionEvent);
    }

    /**
     * Otto calls this producer when a ConnectionEvent subscriber registers, so that subscriber
     * sees the current state at once. Host and port are null and 0 because the state holds no
     * address. If the interface is null or the state is unmatched, the event has no state set.
     */
    @Produce
    public ConnectionEvent connectionState() {
        ConnectionEvent event = new ConnectionEvent();
        if (networkInterface != null) {
            switch (networkInterface.getState()) {
                case CONNECTED:
                    event.setConnected(null, 0);
                    break;
                case RECONNECTED:
                    event.setReconnected(null, 0);
                    break;
                case CONNECTING:
                    event.setConnecting();
                    break;
                case DISCONNECTED:
                    event.setDisconnected();
                    break;
                case INITIAL:
                    event.setInitial();
                    break;
                case FAILED_TO_CONNECT:
                    event.setFailedToConnect(null);
                    break;
            }
        }
        return event;
    }

    @Override
    public void slowConnection() {
        log.w("SLOW CONNECTION");
        bus.post(new SlowConnectionEvent());
    }

    @Override
    public void exception(String message) {
        log.e(message);
        sessionLogger.append(message);
    }

    public NetworkInterface.State getState() {
        return networkInterface.getState();
    }

    /**
     * Passed straight to the network interface.
     */
    public void setPingInterface(PingInterface pingInterface) {
        networkInterface.setPingInterface(pingInterface);
    }

    public boolean isFirstConnect() {
        return firstConnect;
    }

    public boolean isDisconnectedManual() {
        return disconnectedManual;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    /**
     * Writes each message to both the debug log and the session log.
     */
    private void log(String message) {
        log.d(message);
        sessionLogger.append(message);
    }
}
