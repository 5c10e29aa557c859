/*
 * Sends JSON POST requests off the main thread and reports back on it. send posts onStart to the
 * main looper. A pooled worker then opens the connection, writes the content and reads the answer,
 * and results and failures are posted back through the same main-thread handler. All requests
 * share the singleton's executor.
 */
package com.jalnoto.trecorelib.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParseException;
import com.jalnoto.trecorelib.http.callback.ObjectCallback;
import com.jalnoto.trecorelib.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts an entity's JSON content to its address on a worker thread and hands the answer to the
 * callback on the main thread: onStart, then onResponse (which parses and calls onSuccess), or
 * onFailure with the HTTP status (-1 when no answer came) and a message.
 */
public class RequestSender {

    public static final String TAG = "RequestSender";

    private static final RequestSender INSTANCE = new RequestSender();

    /**
     * Daemon threads do not keep the process alive; the cached pool reuses idle threads and grows
     * for parallel requests.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    public static RequestSender get() {
        return INSTANCE;
    }

    public void send(final RequestEntity entity, final ObjectCallback<?> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // onStart is queued before the worker starts, so on the main thread it runs ahead of any
        // result posted later.
        handler.post(callback::onStart);
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(entity.getUrl()).openConnection();
                // Connect and read each give up after 15 seconds; the timeout surfaces as an
                // IOException, handled below.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // A null content is sent as an empty body.
                String content = entity.getContent() == null ? "" : entity.getContent();
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(content.getBytes("utf-8"));
                }
                final int code = connection.getResponseCode();
                // Any status other than 200, including other 2xx codes, is reported as a failure
                // with that code.
                if (code != HttpURLConnection.HTTP_OK) {
                    handler.post(() -> callback.onFailure(code, "http status code : " + code));
                    return;
                }
                // The body is read on the worker; only the parsing happens on the main thread.
                final String body = read(connection.getInputStream());
                handler.post(() -> {
                    try {
                        callback.onResponse(code, body);
                    } catch (JsonParseException e) {
                        LogUtils.e(TAG, "cannot read answer of " + entity.getUrl() + " : " + body + " : " + e);
                        callback.onFailure(code, "数据解析失败");
                    }
                });
            } catch (IOException e) {
                LogUtils.e(TAG, "request failed : " + entity.getUrl() + " : " + e);
                // -1 marks a request that got no HTTP answer, such as a timeout or a refused
                // connection.
                handler.post(() -> callback.onFailure(-1, "网络连接失败"));
            } finally {
                if (connection != null) {
                    // The finally block runs on every path, including the early return on a bad
                    // status.
                    connection.disconnect();
                }
            }
        });
    }

    private static String read(InputStream is) throws IOException {
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Bytes are gathered before decoding, so a multi-byte UTF-8 character split across two
            // reads stays intact.
            return out.toString("utf-8");
        }
    }
}
