/*
 * Mutable holder of the game server connection state, with one setter per state. Host and port are
 * written only on connect and reconnect, and no other setter clears them, so after a drop they
 * still name the last connection. A new event starts in INITIAL, with a null host and port 0.
 */
package net.renroria.mobile.android.net;

import java.io.IOException;

/**
 * Bus event telling the state of the game server connection.
 */
public class ConnectionEvent {

    private NetworkInterface.State state = NetworkInterface.State.INITIAL;
    private String connectedHost;
    private int connectedPort;

    public void setConnected(String host, int port) {
        state = NetworkInterface.State.CONNECTED;
        connectedHost = host;
        connectedPort = port;
    }

    public void setReconnected(String host, int port) {
        state = NetworkInterface.State.RECONNECTED;
        connectedHost = host;
        connectedPort = port;
    }

    public void setConnecting() {
        state = NetworkInterface.State.CONNECTING;
    }

    public void setDisconnected() {
        state = NetworkInterface.State.DISCONNECTED;
    }

    /**
     * A read timeout is an unexpected drop too, so listeners see it as DISCONNECTED.
     */
    public void setSocketTimeoutDisconnected() {
        state = NetworkInterface.State.DISCONNECTED;
    }

    public void setManualDisconnected() {
        state = NetworkInterface.State.MANUAL_DISCONNECTED;
    }

    public void setInitial() {
        state = NetworkInterface.State.INITIAL;
    }

    public void setFailedToConnect(IOException exception) {
        state = NetworkInterface.State.FAILED_TO_CONNECT;
    }

    public NetworkInterface.State getState() {
        return state;
    }

    public String getConnectedHost() {
        return connectedHost;
    }

    public int getConnectedPort() {
        return connectedPort;
    }
}
