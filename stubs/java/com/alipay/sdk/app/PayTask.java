package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's payment task (com.alipay.sdk). The payment service never takes
 * money: every order is kept in lastOrder and answered unpaid (resultStatus 4000).
 */
public class PayTask {
    /** The last order string handed to payV2. */
    public static volatile String lastOrder;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        lastOrder = orderInfo;
        Map<String, String> result = new HashMap<>();
        // Always 4000, unlike the real payment's outcome.
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "unpaid");
        return result;
    }
}
