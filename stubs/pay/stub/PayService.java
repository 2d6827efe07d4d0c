/*
 * Stands in for the payment SDKs and services the app pays through (Alipay's PayTask, WeChat Pay's
 * IWXAPI/PayReq and the services behind them). No payment can be made here, so every order comes
 * back UNPAID; only test code may set paidForTests to make the next orders come back PAID.
 */
package pay.stub;

public class PayService {
    public static final int UNPAID = 0, PAID = 1;
    /** Set only by tests; nothing in the app sets it. */
    public static volatile boolean paidForTests;

    /** Pays an order through a channel ("alipay", "wxpay"); blocking, so call it off the UI thread. */
    public static int pay(String channel, String orderSn, String subject, int fee) {
        return paidForTests ? PAID : UNPAID;
    }
}
