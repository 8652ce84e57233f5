/*
 * Runs HttpRequestImpl against a loopback com.sun HttpServer. The handler records each request as
 * a single line holding the method, raw query, the token and h headers, and the body. It always
 * answers "answer", with status 404 for /missing and 200 otherwise. The test class is itself the
 * listener: responses push "code text" into results and failures push the throwable. The tests
 * then poll both queues with timeouts. The remaining collaborators come from MessengerTest.quiet.
 * Covered are GET with mandatory headers, POST and upload forms carrying mandatory parameters, and
 * a transport failure.
 */
package net.renroria.mobile.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.HttpUploadFileRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Robolectric because OkHttp takes the Android platform path when android-all is on the class path. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestImplTest implements HttpRequestInterface.HttpRequestListener {

    private HttpServer server;
    private String url;
    private final BlockingQueue<String> seen = new LinkedBlockingQueue<String>();
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
    private HttpRequestImpl http;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built. The
        // server is bound to loopback only.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Reads the whole body so it can be recorded; a GET leaves it empty.
                for (int b; (b = in.read()) != -1; ) {
                    body.write(b);
                }
                // A missing header or query appears as the text "null" because concatenating a
                // null gives "null".
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " token="
                        + exchange.getRequestHeaders().getFirst("token") + " h=" + exchange.getRequestHeaders().getFirst("h")
                        + " " + body.toString("UTF-8"));
                byte[] answer = "answer".getBytes("UTF-8");
                // The response length is declared as the body's byte count before the body is
                // written.
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                // Closing the response stream completes the exchange.
                out.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        Logger log = MessengerTest.quiet(Logger.class);
        http = new HttpRequestImpl(MessengerTest.quiet(SessionLogger.class), log,
                new HttpRequestHelper(log, MessengerTest.quiet(ApplicationBuildInterface.class)),
                MessengerTest.quiet(TaskExecutorInterface.class));
    }

    @After
    public void tearDown() {
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);
    }

    @Override
    public void onHttpResponse(HttpRequest request, int responseCode, String responseText) {
        // A 404 still arrives here as a response, as the GET test asserts, rather than going to
        // onHttpFailure.
        results.add(responseCode + " " + responseText);
    }

    @Override
    public void onHttpFailure(HttpRequest request, Throwable error) {
        results.add(error);
    }

    /**
     * Waits up to ten seconds and gives null on timeout, which then fails the equality assertion.
     */
    private Object result() throws InterruptedException {
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void getSendsParametersAndMandatoryHeaderOnlyWhenAsked() throws Exception {
        // The mandatory header is added once and then appears on later requests that do not opt
        // out.
        http.addMandatoryHeader("token", "T1");
        http.send(new HttpGetRequest.HttpGetRequestBuilder(url + "/get").addParameter("a", "1").addHeader("h", "v").build(), this);
        assertEquals("200 answer", result());
        String get = seen.poll(5, TimeUnit.SECONDS);
        // The query carries a=1 next to version=0, and both the mandatory token and the
        // per-request h header are sent.
        assertTrue(get, get.startsWith("GET ") && get.contains("a=1") && get.contains("version=0")
                && get.contains("token=T1 h=v"));

        // ignoreMandatoryHeaders leaves token off, so it is recorded as null, while the 404 still
        // comes back as a response.
        http.send(new HttpGetRequest.HttpGetRequestBuilder(url + "/missing").ignoreMandatoryHeaders().build(), this);
        assertEquals("404 answer", result());
        assertTrue(seen.poll(5, TimeUnit.SECONDS).contains("token=null"));
    }

    @Test
    public void postSendsFormWithMandatoryParameters() throws Exception {
        http.send(new HttpPostRequest.HttpPostRequestBuilder(url + "/post").addParameter("x", "y").build(), this);
        assertEquals("200 answer", result());
        String post = seen.poll(5, TimeUnit.SECONDS);
        // A POST has no query and no headers here; its form body holds x=y together with
        // version=0.
        assertTrue(post, post.startsWith("POST null token=null h=null ") && post.contains("x=y")
                && post.contains("version=0"));

        // An upload's form carries the mandatory parameters beside the file.
        File shot = File.createTempFile("shot", ".png");
        // upload returns its result directly to the caller. Its body names the file field Filedata
        // and also carries version=0.
        assertTrue(http.upload(new HttpUploadFileRequest.HttpUploadRequestBuilder(url + "/upload", new HashMap<String, String>())
                .file(shot).fileParameterName("Filedata").fileType("image/png").build()));
        String upload = seen.poll(5, TimeUnit.SECONDS);
        assertTrue(upload, upload.contains("Filedata") && upload.contains("version=0"));
    }

    @Test
    public void transportFailureGoesToOnHttpFailure() throws Exception {
        // Binding a socket and then closing it leaves a port with nothing listening, so the
        // connection attempt fails.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        http.send(new HttpGetRequest.HttpGetRequestBuilder("http://127.0.0.1:" + closed.getLocalPort() + "/").build(), this);
        // The failure reaches onHttpFailure as an IOException, and the server never records a
        // request.
        assertTrue(result() instanceof java.io.IOException);
        assertNull(seen.poll());
    }
}
