package com.misaza.lovelyreader.tre.util;

import com.jalnoto.trecorelib.http.RequestSender;
import com.jalnoto.trecorelib.util.ToastUtils;
import com.misaza.lovelyreader.tre.bean.api.ApiRequest;
import com.misaza.lovelyreader.tre.bean.api.CommonParam;
import com.misaza.lovelyreader.tre.helper.UrlConfig;
import com.misaza.lovelyreader.tre.http.MyRequestEntity;
import com.misaza.lovelyreader.tre.http.RequestCallback;

/**
 * Fetches a temp token from the server, for the calls made before or without a login (SMS, member
 * list, order).
 */
public class TokenUtils {

    public interface TokenCallBack {
        void onSuccess(String tempToken);
    }

    /**
     * The callback runs on the main thread once the server has given a token; a failed fetch shows
     * its message and the callback is not called.
     */
    public static void getTempToken(final TokenCallBack callBack) {
        MyRequestEntity entity = new MyRequestEntity(UrlConfig.apiTempToken);
        entity.setContentWithHeader(ApiRequest.getContent(new CommonParam()));
        RequestSender.get().send(entity, new RequestCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String tempToken) {
                callBack.onSuccess(tempToken);
            }

            @Override
            public void onFailure(int statusCode, String statusMessage) {
                ToastUtils.show(statusMessage);
            }
        });
    }
}
