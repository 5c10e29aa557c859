package com.misaza.lovelyreader.tre.bean.api;

import com.jalnoto.trecorelib.helper.GsonHelper;

/**
 * Turns a request parameter into the JSON content of a request.
 */
public class ApiRequest {

    public static String getContent(Object param) {
        return GsonHelper.get().toJson(param);
    }
}
