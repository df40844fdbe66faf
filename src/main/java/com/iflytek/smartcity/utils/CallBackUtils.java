/*
 * Declares two callback interfaces: one reports a payment's success or failure with a result
 * string, the other delivers the text when recording finishes.
 */
package com.iflytek.smartcity.utils;

public class CallBackUtils {

    //监听集合
    public interface OnPayCallback {
        /**
         * 支付成功
         *
         * @param result
         */
        void onPaySuccess(String result);

        /**
         * 支付失败
         *
         * @param result
         */
        void onPayError(String result);
    }

    public interface OnRecorderCallback {
        void onRecorderFinished(String text);
    }
}
