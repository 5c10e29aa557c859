// Stand-in for the WeChat open SDK's SendAuth: Resp is the reply to a sign-in, carrying its auth code.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
