/*
 * Starts a WeChat Pay request from the fields returned by the server's order answer. It copies
 * them unchanged into a PayReq and sends it through a WeChat API object created for the given app
 * id.
 */
package com.misaza.lovelyreader.tre.helper;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付帮助类
 */
public class WxHelper {

    /**
     * 用服务端下单返回的参数唤起微信支付
     */
    public static void wechatPay(Activity activity, String appId, String partnerId, String prepayId, String packageValue,
                                 String nonceStr, String timeStamp, String sign, String signType) {
        // The third argument turns off the SDK's signature check for this API object.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        req.signType = signType;
        api.sendReq(req);
    }
}
