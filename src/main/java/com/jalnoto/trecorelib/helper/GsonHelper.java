package com.jalnoto.trecorelib.helper;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson for turning beans into JSON and answers back into beans.
 */
public class GsonHelper {

    private static final GsonHelper INSTANCE = new GsonHelper();

    private final Gson gson = new Gson();

    public static GsonHelper get() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
