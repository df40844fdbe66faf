/*
 * Stand-in for the China UMS unified pay SDK, which no registry serves. The billing service is not
 * rebuilt: every request is answered as not paid. Nothing here ever reports a payment as done.
 */
package com.chinaums.pppay.unify;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Takes payment requests. With no payment service behind it, each request is logged and answered
 * with a Toast saying the payment was not completed.
 */
public class UnifyPayPlugin {
    private static final String TAG = "UnifyPayPlugin";
    private static UnifyPayPlugin instance;

    private final Context context;

    private UnifyPayPlugin(Context context) {
        this.context = context;
    }

    /** One plugin per process, bound to the application context. */
    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin(context.getApplicationContext());
        }
        return instance;
    }

    /** Answers "not paid". Call on the main thread, as it shows a Toast. */
    public void sendPayRequest(UnifyPayRequest request) {
        Log.w(TAG, "payment not completed, channel " + request.payChannel + ", payData " + request.payData);
        Toast.makeText(context, "支付未完成（渠道 " + request.payChannel + "）", Toast.LENGTH_SHORT).show();
    }
}
