/* Stand-in for the China UMS unified pay SDK, which no registry serves: a payment request. */
package com.chinaums.pppay.unify;

/**
 * A payment request: the channel ("01" WeChat, "04" Alipay mini program, ...) and the order data
 * the server prepared for it.
 */
public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
