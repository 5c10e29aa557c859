/*
 * Stand-in for the mark server (setting reader.mark) that StressHttpService calls: it stores the
 * marks pushed to /reader/bookmark/pushMark_new.shtml, in memory, and returns them from
 * fetch_new.shtml (one book) and fetch_batch_allbooks.shtml (all books) when changed after
 * lastUpdateTimes. Requests are the unencoded form "k=v&k=v&"; answers are {"data":[mark, ...]}.
 */
package com.misaza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

class MarkApi implements HttpHandler {

    private final Map<Long, JsonObject> marks = new LinkedHashMap<>();
    private long nextId = 1;
    private long lastTime;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(StubServer.read(exchange));
        JsonObject answer = new JsonObject();
        synchronized (this) {
            answer.add("data", call(path.substring(path.lastIndexOf('/') + 1), form));
        }
        StubServer.log(path + " user " + form.get("userId") + " -> " + answer);
        StubServer.answer(exchange, 200, answer.toString());
    }

    private JsonElement call(String command, Map<String, String> form) {
        String userId = form.get("userId");
        String bookId = form.get("bookId");
        JsonArray data = new JsonArray();
        if (userId == null) {
            return JsonNull.INSTANCE;
        }
        if ("pushMark_new.shtml".equals(command)) {
            JsonArray pushed;
            if (bookId == null) {
                return JsonNull.INSTANCE;
            }
            try {
                pushed = JsonParser.parseString(form.get("marks")).getAsJsonArray();
            } catch (RuntimeException e) {
                return JsonNull.INSTANCE;
            }
            for (JsonElement element : pushed) {
                JsonObject mark = element.getAsJsonObject();
                long id = mark.has("id") ? mark.get("id").getAsLong() : -1;
                JsonObject stored = marks.get(id);
                if (stored == null || !userId.equals(stored.get("userID").getAsString())) {
                    id = nextId++;
                }
                mark.addProperty("id", id);
                mark.addProperty("userID", userId);
                mark.addProperty("bookID", bookId);
                mark.addProperty("updateTime", lastTime = Math.max(lastTime + 1, System.currentTimeMillis()));
                marks.put(id, mark);
                data.add(mark);
            }
            return data;
        }
        boolean allBooks = "fetch_batch_allbooks.shtml".equals(command);
        if (!allBooks && !"fetch_new.shtml".equals(command)) {
            return JsonNull.INSTANCE;
        }
        long since = parseLong(form.get("lastUpdateTimes"));
        for (JsonObject mark : marks.values()) {
            if (mark.get("userID").getAsString().equals(userId) && mark.get("updateTime").getAsLong() > since
                    && (allBooks || String.valueOf(bookId).equals(mark.get("bookID").getAsString()))) {
                data.add(mark);
            }
        }
        return data;
    }

    /**
     * The client writes values unencoded, so a piece belongs to the value before it unless it
     * begins with "name=" and that value (the marks' JSON) is whole.
     */
    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        String key = null;
        String[] pieces = body.split("&", -1);
        for (int i = 0; i < pieces.length; i++) {
            String piece = pieces[i];
            if (piece.matches("(?s)[A-Za-z_]\\w*=.*") && (key == null || isWhole(form.get(key)))) {
                key = piece.substring(0, piece.indexOf('='));
                form.put(key, piece.substring(key.length() + 1));
            } else if (key != null && (i < pieces.length - 1 || !piece.isEmpty())) {
                form.put(key, form.get(key) + "&" + piece);
            }
        }
        return form;
    }

    /** A value not opened by [ or { is whole; a JSON one when its brackets outside strings close. */
    private static boolean isWhole(String value) {
        if (value.isEmpty() || value.charAt(0) != '[' && value.charAt(0) != '{') {
            return true;
        }
        int depth = 0;
        boolean inString = false;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (inString && c == '\\') {
                i++;
            } else if (c == '"') {
                inString = !inString;
            } else if (!inString && (c == '[' || c == '{')) {
                depth++;
            } else if (!inString && (c == ']' || c == '}')) {
                depth--;
            }
        }
        return depth == 0 && !inString;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
