package net.renroria.mobile.android.net;

import java.io.IOException;

import net.renroria.mobile.android.net.protocol.PingInterface;

/**
 * A connection to the game server that carries one whole message per send and per
 * messageReceived.
 */
public interface NetworkInterface {

    /**
     * Blocks until the connection is up, then reports connected to the listener; throws if it
     * could not be made.
     */
    void connect(NetworkInterfaceListener listener, String host, int port) throws IOException;

    /**
     * Safe to call from any thread.
     */
    void send(String message);

    /**
     * Closes the connection; the listener then hears disconnected(false) once.
     */
    void disconnect();

    State getState();

    void setPingInterface(PingInterface pingInterface);

    enum State {
        INITIAL, CONNECTING, CONNECTED, RECONNECTED, DISCONNECTED, MANUAL_DISCONNECTED, FAILED_TO_CONNECT
    }
}
