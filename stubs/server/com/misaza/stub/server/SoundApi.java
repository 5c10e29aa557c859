/*
 * Stand-in for the sound files of the app's and the translate server (UrlConfig's
 * *_TRANSLATE_DEFAULT addresses, the translate answer's src_tts/dst_tts): every /sound/<word>.mp3
 * answers a short plain tone as a WAV file, a sound a player can open.
 */
package com.misaza.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

final class SoundApi implements HttpHandler {

    private static final int RATE = 8000;

    /** The address of a text's sound on the server that got this exchange. */
    static String address(HttpExchange exchange, String text) throws IOException {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/sound/"
                + URLEncoder.encode(text, "UTF-8").replace("+", "%20") + ".mp3";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int samples = RATE * 2 / 5;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / RATE)));
        }
        StubServer.log("sound " + exchange.getRequestURI().getPath());
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, wav.capacity());
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(wav.array());
        }
    }
}
