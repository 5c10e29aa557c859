// Stand-in for the WeChat open SDK's WXAPIFactory: makes an IWXAPI that reads a sign-in reply from an intent's extras.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            /**
             * A reply is the extras "errCode" (int) and, on success, "code" (the auth code); it
             * reaches the handler as a SendAuth.Resp.
             */
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("errCode", 0);
                resp.code = intent.getStringExtra("code");
                handler.onResp(resp);
                return true;
            }

            /** There is no WeChat here to take a request: a payment is never made, the order stays unpaid. */
            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
