package com.misaza.lovelyreader.tre.http;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoto.trecorelib.http.RequestEntity;

/**
 * A request to the app's server. Its content is {"header":{...},"body":<param JSON>}; the header
 * carries the temp token when one is given.
 */
public class MyRequestEntity extends RequestEntity {

    public MyRequestEntity(String url) {
        super(url);
    }

    public void setContentWithHeader(String content) {
        setContentWithHeader(content, null);
    }

    public void setContentWithHeader(String content, String tempToken) {
        JsonObject header = new JsonObject();
        if (tempToken != null) {
            header.addProperty("tempToken", tempToken);
        }
        JsonObject request = new JsonObject();
        request.add("header", header);
        request.add("body", JsonParser.parseString(content));
        setContent(request.toString());
    }
}
