/*
 * Receives WeChat SDK callbacks. onCreate builds an IWXAPI with APP_WX_ID and hands it the
 * launching intent, and the SDK delivers the result through onResp. onResp branches on the
 * response's error code. It shows a long toast for denial, cancellation or any other non-success
 * code, and every branch finishes the activity.
 */
package com.misaza.lovelyreader.wxapi;

import static com.misaza.lovelyreader.tre.wifi.Constants.APP_WX_ID;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The third argument of createWXAPI turns the SDK's signature check off.
        IWXAPI api = WXAPIFactory.createWXAPI(this, APP_WX_ID, false);
        // Dispatches the intent's payload to onReq or onResp on this activity, since it is passed
        // as the handler.
        api.handleIntent(getIntent(), this);
    }
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    protected void a(Intent intent) {
        super.a(intent);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //回调接口 在这里设定finish()或者自行一些Toast提示
        String result = "";
        switch (baseResp.errCode) {
            // Success casts the response to SendAuth.Resp, so this branch expects an auth
            // response; any other response type with ERR_OK would throw ClassCastException here.
            case BaseResp.ErrCode.ERR_OK:
                //取得向微信服务器索取的code
                String mcode  = ((SendAuth.Resp) baseResp).code;
                finish();
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝登录 finish退出
                result = "发送被拒绝";
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                finish();
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL://取消登陆 finish退出
                result = "发送取消";
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                finish();
                break;

            default:
                result = "发送返回";
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                finish();
                break;

        }
    }
}
