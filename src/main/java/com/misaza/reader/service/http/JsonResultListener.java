package com.misaza.reader.service.http;

import com.app.base.service.business.BusinessJsonResultListener;
import com.app.base.service.business.Error;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.java.common.http.HttpConnectionResult;
import com.java.common.http.ResultListener;

import java.nio.charset.StandardCharsets;

/**
 * Reads a server answer as a JSON object for a business listener; an answer that is not a JSON
 * object is reported as a data error.
 */
public class JsonResultListener implements ResultListener {

    private final BusinessJsonResultListener businessJsonResultListener;

    public JsonResultListener(BusinessJsonResultListener businessJsonResultListener) {
        this.businessJsonResultListener = businessJsonResultListener;
    }

    @Override
    public void OnSuccess(byte[] result) {
        // Some callers send without a listener (a push whose answer nobody reads).
        if (businessJsonResultListener == null) {
            return;
        }
        String text = new String(result, StandardCharsets.UTF_8);
        JsonObject jsonObject;
        try {
            jsonObject = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            businessJsonResultListener.OnFail(new Error(0, Error.TYPE_DATA, text));
            return;
        }
        businessJsonResultListener.OnSuccess(jsonObject);
    }

    @Override
    public void OnFail(HttpConnectionResult result) {
        if (businessJsonResultListener == null) {
            return;
        }
        businessJsonResultListener.OnFail(new Error(result.statusCode, Error.TYPE_HTTP, result.message));
    }
}
