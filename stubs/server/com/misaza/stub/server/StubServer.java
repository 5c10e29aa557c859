/*
 * Stand-in for the app's servers, which can't be had: one HTTP server on 127.0.0.1, on a free port,
 * answering the addresses of the app's server (setting reader.api, AppApi), the mark server
 * (reader.mark, MarkApi) and the translate server (reader.translate, TranslateApi). The start
 * command and the tests that need it start it.
 */
package com.misaza.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class StubServer {

    private static String baseUrl;
    private static AppApi appApi;

    private StubServer() {
    }

    /**
     * Starts the server once per class loader; answers its base address, e.g. http://127.0.0.1:41234.
     */
    public static synchronized String start() {
        if (baseUrl == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                appApi = new AppApi();
                server.createContext("/api/", appApi);
                server.createContext("/api/trans/vip/translate", new TranslateApi());
                server.createContext("/reader/bookmark/", new MarkApi());
                server.createContext("/sound/", new SoundApi());
                server.start();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            log("listening on " + baseUrl);
        }
        return baseUrl;
    }

    /**
     * Starts the server and points the settings reader.api, reader.mark and reader.translate at it.
     * Call it before the classes that read them (UrlConfig, StressHttpService, TranslateService).
     */
    public static String startForSettings() {
        String url = start();
        System.setProperty("reader.api", url);
        System.setProperty("reader.mark", url);
        System.setProperty("reader.translate", url);
        return url;
    }

    /**
     * The SMS code last sent to a phone, as a user would read it from the message; null if none.
     */
    public static String smsCode(String phone) {
        return appApi == null ? null : appApi.smsCode(phone);
    }

    static void log(String message) {
        System.out.println("[stub server] " + message);
    }

    static String read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("utf-8");
        }
    }

    static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
