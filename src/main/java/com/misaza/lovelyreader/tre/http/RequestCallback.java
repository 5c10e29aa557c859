package com.misaza.lovelyreader.tre.http;

import com.google.gson.reflect.TypeToken;
import com.jalnoto.trecorelib.helper.GsonHelper;
import com.jalnoto.trecorelib.http.callback.ObjectCallback;
import com.misaza.lovelyreader.tre.bean.ResponseBean;

/**
 * Callback of a call to the app's server. The answer's envelope is unwrapped: a SUCCESS status
 * gives onSuccess(statusCode, data), any other status onFailure(statusCode, msg).
 */
public abstract class RequestCallback<T> extends ObjectCallback<T> {

    @Override
    public void onResponse(int httpCode, String body) {
        ResponseBean<T> response = GsonHelper.get().fromJson(body, TypeToken.getParameterized(ResponseBean.class, getType()).getType());
        if (response.getStatusCode() == ResponseBean.SUCCESS) {
            onSuccess(response.getStatusCode(), response.getData());
        } else {
            onFailure(response.getStatusCode(), response.getMsg());
        }
    }
}
