// Stand-in for the WeChat open SDK's IWXAPI: the app's handle on WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    /** Hands a reply carried by the intent to the handler; false when the intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** Hands a request to WeChat; false when WeChat does not take it. */
    boolean sendReq(BaseReq req);
}
