package com.misaza.lovelyreader.tre.http;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoto.trecorelib.http.RequestEntity;
import com.jalnoto.trecorelib.util.UserUtils;

/**
 * A request to the app's server. Its content is {"header":{...},"body":<param JSON>}; the header
 * carries the login token while logged in (UserUtils) and the temp token when one is given.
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
        if (UserUtils.checkLoginStatus()) {
            header.addProperty("token", UserUtils.getToken());
        }
        if (tempToken != null) {
            header.addProperty("tempToken", tempToken);
        }
        JsonObject request = new JsonObject();
        request.add("header", header);
        request.add("body", JsonParser.parseString(content));
        setContent(request.toString());
    }
}
