// Stand-in for the Alipay SDK's PayTask, which no registry serves: it takes no money and answers
// every payment unpaid (resultStatus 6001, the user left the payment). Only test code sets paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * Set only by tests: stands for a payment the user completed.
     */
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    /**
     * Called off the UI thread, as the SDK asks.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        return result;
    }
}
