package com.misaza.lovelyreader.tre.bean;

/**
 * Envelope of every answer of the app's server: statusCode (SUCCESS when the call did its job), msg
 * to show on failure, data the call's result.
 */
public class ResponseBean<T> {

    public static final int SUCCESS = 0;

    private int statusCode;
    private String msg;
    private T data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
