package net.renroria.mobile.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.common.model.Pair;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.NetworkInterface.State;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.HttpResponse;
import net.renroria.mobile.android.net.protocol.MessageFactoryInterface;
import net.renroria.mobile.android.net.protocol.Request;
import net.renroria.mobile.android.net.protocol.RequestHolder;
import net.renroria.mobile.android.net.protocol.Response;
import net.renroria.mobile.android.net.protocol.ResponseHolder;

import org.json.JSONObject;
import org.junit.Test;

public class MessengerTest {

    /** A do-nothing implementation of an interface: strings "1.0", executors real, the rest zero or null. */
    @SuppressWarnings("unchecked")
    static <T> T quiet(Class<T> type) {
        final ExecutorService executor = Executors.newCachedThreadPool();
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                Class<?> r = method.getReturnType();
                if (r == String.class) return "1.0";
                if (r == ExecutorService.class) return executor;
                if (r == boolean.class) return false;
                return r.isPrimitive() && r != void.class ? 0 : null;
            }
        });
    }

    private final BlockingQueue<ConnectionEvent> states = new LinkedBlockingQueue<ConnectionEvent>();
    private final BlockingQueue<Response> responses = new LinkedBlockingQueue<Response>();

    @Subscribe
    public void onConnection(ConnectionEvent event) {
        states.add(event);
    }

    @Subscribe
    public void onResponse(ResponseHolder holder) {
        responses.add(holder.getResponse());
    }

    private State nextState() throws InterruptedException {
        return states.poll(5, TimeUnit.SECONDS).getState();
    }

    @Test
    public void talksToServerAndReportsConnectionStates() throws Exception {
        Logger log = quiet(Logger.class);
        Messenger messenger = new Messenger();
        messenger.bus = new Bus(ThreadEnforcer.ANY);
        messenger.log = log;
        messenger.sessionLogger = quiet(SessionLogger.class);
        messenger.networkInterface = new SocketImpl(log);
        messenger.messageFactory = new MessageFactoryInterface() {
            @Override
            public Response createResponse(final String message) {
                return new Response() {
                    @Override
                    public int getType() {
                        return Integer.parseInt(message);
                    }

                    @Override
                    public void deserialize(JSONObject json) {
                    }
                };
            }

            @Override
            public HttpResponse createHttpResponse(HttpRequest request, int statusCode, String body) {
                return null;
            }
        };
        messenger.bus.register(this);
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        List<Pair<String, Integer>> hosts = Collections.singletonList(new Pair<String, Integer>("127.0.0.1", server.getLocalPort()));

        messenger.connect(hosts);
        assertEquals(State.INITIAL, nextState());
        Socket client = server.accept();
        ConnectionEvent connected = states.poll(5, TimeUnit.SECONDS);
        assertEquals(State.CONNECTED, connected.getState());
        assertEquals(server.getLocalPort(), connected.getConnectedPort());

        messenger.bus.post(new RequestHolder(new Request() {
            @Override
            public String serialize() {
                return "{\"command\":1000}";
            }
        }));
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
        assertEquals("{\"command\":1000}", in.readLine());

        OutputStream out = client.getOutputStream();
        out.write("\u0000\r\n\n42\r\n7\n".getBytes("UTF-8"));
        out.flush();
        assertEquals(42, responses.poll(5, TimeUnit.SECONDS).getType());
        assertEquals(7, responses.poll(5, TimeUnit.SECONDS).getType());

        client.close();
        assertEquals(State.DISCONNECTED, nextState());
        assertEquals(State.DISCONNECTED, messenger.getState());

        messenger.connect(hosts);
        server.accept();
        assertEquals(State.RECONNECTED, nextState());
        messenger.disconnect();
        assertEquals(State.MANUAL_DISCONNECTED, nextState());

        server.close();
        messenger.connect(hosts);
        assertEquals(State.FAILED_TO_CONNECT, nextState());
        assertNull(responses.poll());
    }
}
