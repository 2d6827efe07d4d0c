/*
 * Runs PayActivity's payment flow for Alipay, supplying only its own layout, header title and the
 * channel value "alipay".
 */
package com.velnofen.xinmai.alipay;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.PayActivity;

/**
 * 支付宝支付，流程同微信支付
 */
public class PayDemoActivity extends PayActivity {

    @Override
    protected int layout() {
        return R.layout.pay_external;
    }

    @Override
    protected String title() {
        return "支付宝支付";
    }

    @Override
    protected String channel() {
        return "alipay";
    }
}
