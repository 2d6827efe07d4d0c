package com.velnofen.xinmai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.LogUtil;

import org.apache.http.Header;

import pay.stub.PayService;

/**
 * 微信支付：付款后通知服务器（pay_return），广播 com.velnofen.xinmai.pay（type 1 已付款，其它失败）后关闭
 */
public class PayActivity extends BaseActivity {

    private String TAG = "PayActivity";
    private String order_sn, goods_name, pay_return;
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
        order_fee = getIntent().getIntExtra("order_fee", 0);
        pay_return = getIntent().getStringExtra("pay_return");
        ((TextView) findViewById(R.id.product_subject)).setText(goods_name);
        ((TextView) findViewById(R.id.product_details)).setText("订单号：" + order_sn);
        ((TextView) findViewById(R.id.product_price)).setText(order_fee + "元");
        addOnClickListener(R.id.pay);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay) {
            v.setEnabled(false);
            dialog.show();
            new Thread(new Runnable() { // 支付不能在主线程
                @Override
                public void run() {
                    final int result = PayService.pay(channel(), order_sn, goods_name, order_fee);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            payResult(result == PayService.PAID);
                        }
                    });
                }
            }).start();
        }
        super.onClick(v);
    }

    private void payResult(final boolean paid) {
        if (!paid) {
            done(0);
            return;
        }
        HttpUtil.get(pay_return, new TextHttpResponseHandler() { // 通知服务器入账
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, data, throwable);
            }

            @Override
            public void onFinish() {
                done(1);
            }
        });
    }

    private void done(int type) {
        dialog.dismiss();
        sendBroadcast(new Intent("com.velnofen.xinmai.pay").putExtra("type", type));
        finish();
    }
}
