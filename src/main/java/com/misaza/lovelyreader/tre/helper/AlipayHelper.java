package com.misaza.lovelyreader.tre.helper;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.jalnoto.trecorelib.event.PaySuccess;
import com.jalnoto.trecorelib.util.ToastUtils;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 支付宝支付帮助类
 * <p>
 * Hands the order info to the Alipay SDK's PayTask off the UI thread. On the main thread, a
 * resultStatus of "9000" posts PaySuccess; any other result tells the user the payment is not done.
 */
public class AlipayHelper {

    public static void pay(final Activity activity, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(result.get("resultStatus"))) {
                            EventBus.getDefault().post(new PaySuccess());
                        } else {
                            ToastUtils.show("支付未完成");
                        }
                    }
                });
            }
        }).start();
    }
}
