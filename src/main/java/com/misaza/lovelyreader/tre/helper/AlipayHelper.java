package com.misaza.lovelyreader.tre.helper;

import android.app.Activity;

import com.jalnoto.trecorelib.event.PaySuccess;
import com.jalnoto.trecorelib.util.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 支付宝支付帮助类
 * <p>
 * Stands in for the Alipay SDK's payment, which Maven Central does not serve: it takes no money,
 * so the order stays unpaid and PaySuccess is not posted. Only test code sets {@link #paid}, which
 * stands for a completed payment.
 */
public class AlipayHelper {

    /**
     * Set only by tests.
     */
    public static boolean paid;

    public static void pay(Activity activity, String orderInfo) {
        if (paid) {
            EventBus.getDefault().post(new PaySuccess());
        } else {
            ToastUtils.show("支付未完成");
        }
    }
}
