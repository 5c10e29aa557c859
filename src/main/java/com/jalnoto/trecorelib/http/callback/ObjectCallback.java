package com.jalnoto.trecorelib.http.callback;

import com.jalnoto.trecorelib.helper.GsonHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of RequestSender, called on the main thread. The answer is read as T, the type argument
 * of the caller's anonymous subclass, e.g. new ObjectCallback&lt;ResponseBean&lt;UserInfoBean&gt;&gt;() {...}.
 */
public abstract class ObjectCallback<T> {

    public abstract void onStart();

    public abstract void onSuccess(int statusCode, T object);

    public abstract void onFailure(int statusCode, String statusMessage);

    /**
     * The type argument the direct subclass gives to its superclass.
     */
    protected Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * Reads the body as T and reports it; a subclass may unwrap the body first.
     */
    public void onResponse(int httpCode, String body) {
        T object = GsonHelper.get().fromJson(body, getType());
        onSuccess(httpCode, object);
    }
}
