/*
 * Shows an order's name, number and price taken from the launching intent. Tapping pay runs
 * PayService.pay off the main thread, then reports the outcome by broadcast and closes the screen.
 * layout, title and channel are protected hooks, so a subclass can reuse this flow with another
 * layout, header or payment channel.
 */
package com.velnofen.xinmai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnofen.xinmai.R;

import pay.stub.PayService;

/**
 * 微信支付：付款后广播 com.velnofen.xinmai.pay（type 1 已付款，其它失败）后关闭；入账由充值页通知服务器（pay_return）
 */
public class PayActivity extends BaseActivity {

    private String order_sn, goods_name;
    private int order_fee;

    protected int layout() {
        return R.layout.pay;
    }

    protected String title() {
        return "微信支付";
    }

    protected String channel() {
        return "wxpay";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        initBack();
        initHeaderTitle(title());
        order_sn = getIntent().getStringExtra("order_sn");
        goods_name = getIntent().getStringExtra("goods_name");
        // A missing order_fee extra is shown and paid as 0.
        order_fee = getIntent().getIntExtra("order_fee", 0);
        ((TextView) findViewById(R.id.product_subject)).setText(goods_name);
        ((TextView) findViewById(R.id.product_details)).setText("订单号：" + order_sn);
        ((TextView) findViewById(R.id.product_price)).setText(order_fee + "元");
        addOnClickListener(R.id.pay);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay) {
            // Disabling the button stops a second tap from starting a second payment while the
            // first is still running.
            v.setEnabled(false);
            dialog.show();
            new Thread(new Runnable() { // 支付不能在主线程
                @Override
                public void run() {
                    final int result = PayService.pay(channel(), order_sn, goods_name, order_fee);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any result other than PayService.PAID is reported as type 0.
                            done(result == PayService.PAID ? 1 : 0);
                        }
                    });
                }
            }).start();
        }
        super.onClick(v);
    }

    private void done(int type) {
        // The dialog is dismissed, then the broadcast is sent, then the screen finishes, whatever
        // the payment result was.
        dialog.dismiss();
        sendBroadcast(new Intent("com.velnofen.xinmai.pay").putExtra("type", type));
        finish();
    }
}
