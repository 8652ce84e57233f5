/*
 * Keeps one TCP connection at a time, shared by the caller of connect, one reader thread per
 * socket and an optional ping timer. connect swaps the new socket, writer and listener in under
 * the instance lock, reports connected, then starts the reader and the pings. Each reader forwards
 * messages until its stream ends; then, if its socket is still current, it clears that shared
 * state and reports disconnected. send, disconnect and startPing take the same lock, so they see a
 * matching socket and writer. A PingInterface set after connect sets the read timeout and starts
 * the timer only at the next connect.
 */
package net.renroria.mobile.android.net;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.PingInterface;

/**
 * TCP connection to the game server. Messages are UTF-8 text, one a line. Each connection has a
 * reader thread, and a ping timer while a PingInterface is set; a server that stays silent for
 * READ_TIMEOUT then counts as gone.
 */
public class SocketImpl implements NetworkInterface {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int CONNECT_TIMEOUT = 10000;
    /**
     * Twenty seconds is four ping intervals, so a read timeout means several pings in a row got no
     * answer.
     */
    private static final int READ_TIMEOUT = 20000;
    private static final long PING_INTERVAL = 5000;
    /**
     * Measured from the most recent ping: a ping sent at 10000 ms and answered at 13500 ms gives
     * 3500, which is above 3000, so slowConnection is reported.
     */
    private static final long SLOW_PING_TIME = 3000;

    private final Logger log;
    private volatile State state = State.INITIAL;
    /**
     * Only the first successful connect of this object reports CONNECTED; later ones report
     * RECONNECTED.
     */
    private boolean connectedBefore = false;
    private volatile PingInterface pingInterface;
    private NetworkInterfaceListener listener;
    private Socket socket;
    private Writer writer;
    private Timer pingTimer;
    private volatile long pingSentAt;

    public SocketImpl(Logger log) {
        this.log = log;
    }

    @Override
    public void connect(final NetworkInterfaceListener listener, String host, int port) throws IOException {
        state = State.CONNECTING;
        final Socket newSocket = new Socket();
        try {
            newSocket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            // Without pings a quiet server is normal, so 0 lets reads block with no timeout.
            newSocket.setSoTimeout(pingInterface != null ? READ_TIMEOUT : 0);
            synchronized (this) {
                if (socket != null) {
                    // The old reader sees that it was replaced and reports nothing.
                    socket.close();
                }
                socket = newSocket;
                writer = new BufferedWriter(new OutputStreamWriter(newSocket.getOutputStream(), UTF8));
                this.listener = listener;
            }
        } catch (IOException e) {
            newSocket.close();
            state = State.FAILED_TO_CONNECT;
            throw e;
        }
        // The state is set before the listener hears connected and before the reader starts, so a
        // DISCONNECTED written by that reader cannot be overwritten here.
        state = connectedBefore ? State.RECONNECTED : State.CONNECTED;
        connectedBefore = true;
        listener.connected(host, port);

        // The reader gets this socket and listener as captured values, so a later connect that
        // replaces the fields does not redirect its callbacks.
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(newSocket, listener);
            }
        }, "Socket Reader");
        reader.setDaemon(true);
        reader.start();
        startPing();
    }

    private void read(Socket readSocket, NetworkInterfaceListener listener) {
        boolean isSocketTimeout = false;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(readSocket.getInputStream(), UTF8));
            String line;
            while ((line = reader.readLine()) != null) {
                // Drops carriage returns and NULs, so "{..}\r" from a CRLF server arrives as
                // "{..}"; lines that end up empty are skipped.
                String message = line.replace("\r", "").replace("\0", "");
                if (message.isEmpty()) {
                    continue;
                }
                PingInterface ping = pingInterface;
                if (ping != null && ping.isPingResponse(message)) {
                    if (System.currentTimeMillis() - pingSentAt > SLOW_PING_TIME) {
                        listener.slowConnection();
                    }
                    continue;
                }
                // A handler failure is reported through exception and reading goes on, so one bad
                // message does not end the connection.
                try {
                    listener.messageReceived(message);
                } catch (RuntimeException e) {
                    listener.exception("Socket Error: Message handling failed: " + e);
                }
            }
        } catch (SocketTimeoutException e) {
            isSocketTimeout = true;
        } catch (IOException e) {
            // Closed by disconnect() or dropped by the network.
        }
        synchronized (this) {
            try {
                readSocket.close();
            } catch (IOException e) {
                // Already closed.
            }
            // The newer connection owns socket, writer and the ping timer, so they are left
            // untouched here.
            if (readSocket != socket) {
                return;
            }
            socket = null;
            writer = null;
            if (pingTimer != null) {
                pingTimer.cancel();
                pingTimer = null;
            }
            state = State.DISCONNECTED;
        }
        log.d("Socket closed." + (isSocketTimeout ? " Read timed out." : ""));
        // Called outside the lock, so send, connect and disconnect on other threads are not held
        // up while the listener runs.
        listener.disconnected(isSocketTimeout);
    }

    private synchronized void startPing() {
        final PingInterface ping = pingInterface;
        if (ping == null || socket == null) {
            return;
        }
        if (pingTimer != null) {
            pingTimer.cancel();
        }
        // Daemon timer: the first ping goes after one interval, then one every five seconds until
        // the reader's cleanup or the next startPing cancels it.
        pingTimer = new Timer("Socket Ping", true);
        pingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                pingSentAt = System.currentTimeMillis();
                send(ping.getPingMessage());
            }
        }, PING_INTERVAL, PING_INTERVAL);
    }

    @Override
    public synchronized void send(String message) {
        // Before the first connect and after the reader's cleanup there is no writer; the message
        // is dropped, not queued.
        if (writer == null) {
            log.d("Not connected. Message dropped: " + message);
            return;
        }
        try {
            writer.write(message);
            writer.write('\n');
            writer.flush();
        } catch (IOException e) {
            listener.exception("Socket Error: Cannot send message: " + e);
        }
    }

    @Override
    public synchronized void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // The reader reports the disconnect either way.
            }
        }
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public void setPingInterface(PingInterface pingInterface) {
        this.pingInterface = pingInterface;
    }
}
