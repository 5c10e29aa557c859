/*
 * Starts a JDK HttpServer on a free loopback port before each test and stops it after. Its handler
 * records the request body and Content-Type, and the shared callback records the response body or
 * the failure. The test checks three calls in turn: a 200, a 404 and a refused connection.
 */
package com.java.common.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The POST path the reader's task service takes (HttpService.loadDataByHttPost), against a local
 * server.
 */
public class HttpURLConnectionServiceTest {

    private HttpServer server;
    /**
     * Asserts read these fields right after loadDataByHttPost returns, so the test expects the
     * handler and callback to have run by then.
     */
    private String received;
    private String contentType;
    private String body;
    private HttpConnectionResult failure;

    /**
     * Shared by all three calls; the listener only ever sets body and failure, so the test resets
     * them by hand between calls.
     */
    private final DefaultHttpCallBack callBack = new DefaultHttpCallBack(new ResultListener() {
        @Override
        public void OnSuccess(byte[] result) {
            body = new String(result);
        }

        @Override
        public void OnFail(HttpConnectionResult result) {
            failure = result;
        }
    });

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; url() reads the chosen one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                received = read(exchange.getRequestBody());
                contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                boolean ok = exchange.getRequestURI().getPath().equals("/ok");
                // Only /ok answers 200, with 3000 padded letters in JSON so a long body must
                // arrive whole; any other path answers 404.
                byte[] answer = (ok ? "{\"data\":\"" + pad(3000) + "\"}" : "missing").getBytes();
                exchange.sendResponseHeaders(ok ? 200 : 404, answer.length);
                OutputStream os = exchange.getResponseBody();
                os.write(answer);
                os.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void postDeliversWholeBodyOrReportsFailure() throws IOException {
        new HttpService().loadDataByHttPost(new Parameter(url("/ok"), "q=词&to=en&"), callBack);
        // The handler decodes UTF-8, so this match shows the non-ASCII character went out as
        // UTF-8.
        assertEquals("q=词&to=en&", received);
        assertEquals("application/x-www-form-urlencoded; charset=utf-8", contentType);
        assertEquals("{\"data\":\"" + pad(3000) + "\"}", body);
        assertNull(failure);

        body = null;
        new HttpService().loadDataByHttPost(new Parameter(url("/gone"), "a=1&"), callBack);
        assertNull(body);
        // A 404 reaches OnFail as status code 1, with the status named in the message.
        assertEquals(1, failure.statusCode);
        assertTrue(failure.message, failure.message.contains("404"));

        failure = null;
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int closedPort = socket.getLocalPort();
        socket.close();
        new HttpService().loadDataByHttPost(new Parameter("http://127.0.0.1:" + closedPort + "/ok", "a=1&"), callBack);
        assertNull(body);
        // The freed port most likely has no listener, and the refused connection reports status
        // code 9.
        assertEquals(9, failure.statusCode);
    }

    private static String pad(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Cycles a to z; for example i = 27 gives 27 % 26 = 1, which is 'b'.
            sb.append((char) ('a' + i % 26));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        // Decodes once at the end, so a multi-byte character split across 512-byte reads stays
        // whole.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
