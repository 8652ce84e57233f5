package net.renroria.mobile.android.net;

/**
 * Callbacks of a NetworkInterface. They run on the connection's own threads.
 */
public interface NetworkInterfaceListener {

    void messageReceived(String message);

    void connected(String host, int port);

    void disconnected(boolean isSocketTimeout);

    void slowConnection();

    void exception(String message);
}
