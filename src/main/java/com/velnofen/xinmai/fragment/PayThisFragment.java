/*
 * Screen for recharging coins. The user picks a preset amount or types one, chooses one of two
 * payment options and pays. The preset group and the text watcher both write the amount into
 * pirce, and pay_now reads it back from there. Pay posts the order, builds the pay_return URL from
 * the returned order number and opens the payment activity. A receiver registered in initView
 * later calls PayReturn, which requests that stored URL, so PayReturn depends on an earlier
 * successful Pay.
 */
package com.velnofen.xinmai.fragment;

import com.velnofen.xinmai.constant.NetRequestConstant;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.PayActivity;
import com.velnofen.xinmai.alipay.PayDemoActivity;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.OrderPay;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.StringUtils;
import com.velnofen.xinmai.widget.NestRadioGroup;

import org.apache.http.Header;

public class PayThisFragment extends BaseFragment {
    @Bind(R.id.radio_6)
    EditText radio_6;
    @Bind(R.id.first)
    NestRadioGroup first;
    @Bind(R.id.tengpay)
    CheckBox tengpay;
    @Bind(R.id.radio_5)
    RadioButton radio_5;
    @Bind(R.id.radio_1)
    RadioButton radio_1;
    @Bind(R.id.pirce)
    TextView pirce;
    @Bind(R.id.ailipay)
    CheckBox ailipay;
    @Bind(R.id.edit_layout)
    LinearLayout edit_layout;
    @Bind(R.id.radio_3)
    RadioButton radio_3;
    @Bind(R.id.radio_4)
    RadioButton radio_4;
    @Bind(R.id.radio_2)
    RadioButton radio_2;
    /**
     * The five preset buttons, filled by find(); radio_6 is an EditText and is not part of this
     * array.
     */
    private RadioButton[] radio_money;

    /**
     * Assigned only when Pay succeeds, and read by PayReturn; each later successful Pay replaces
     * it.
     */
    private String pay_return;
    /**
     * Kept in a field so onDestroyView can unregister the same instance that pay() registered.
     */
    private BroadcastReceiver receiver;

    @Override
    protected int setContentView() {
        return R.layout.pay_main;
    }

    @Override
    protected void initView() {
        initBack();
        initHeaderTitle(getString(R.string.pay));
        addOnClickListener(R.id.radio_6, R.id.pay_now, R.id.alipay_layout, R.id.teng_layout);
        // find must run before the user can edit radio_6, because the watcher it installs calls
        // cleanall, which walks radio_money.
        find();
        setRadiogroup();
        pay();
        super.initView();
    }

    /**
     * 支付结果
     */
    private void pay() {

        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // A missing extra reads as -1, so any intent without type 1 shows the failure
                // toast and skips verification.
                if (intent.getIntExtra("type", -1) == 1) {
                    PayReturn();
                } else
                    AppToast.toastShortMessage(mContext, "金币充值失败！");
            }
        };
        // Only intents with this exact action reach the receiver; it is registered on mContext,
        // not the fragment, hence the explicit unregister.
        IntentFilter filter = new IntentFilter("com.velnofen.xinmai.pay");
        mContext.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in pay(), which runs once per initView.
        mContext.unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private void find() {
        radio_money = new RadioButton[]{radio_1, radio_2, radio_3, radio_4, radio_5};
        radio_6.addTextChangedListener(watcher);
    }

    /**
     * Unchecks every preset except the given one, then makes the given one focusable, including in
     * touch mode.
     */
    private void cleanOther(RadioButton radiobutton) {
        for (int i = 0; i < radio_money.length; i++) {
            if (radiobutton != radio_money[i]) {
                radio_money[i].setChecked(false);
            }
        }
        radiobutton.setFocusable(true);
        radiobutton.setFocusableInTouchMode(true);
    }

    private void setRadiogroup() {
        first.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                // Clearing the typed amount fires the watcher, but its empty check skips cleanall,
                // so the preset just chosen stays checked and pirce then takes its amount, for
                // example 100 for radio_3.
                radio_6.setText("");
                // Any id other than the five presets leaves pirce as it was.
                switch (first.getCheckedRadioButtonId()) {
                    case R.id.radio_1:
                        pirce.setText("10");
                        break;
                    case R.id.radio_2:
                        pirce.setText("50");
                        break;
                    case R.id.radio_3:
                        pirce.setText("100");
                        break;
                    case R.id.radio_4:
                        pirce.setText("500");
                        break;
                    case R.id.radio_5:
                        pirce.setText("1000");
                        break;
                }
            }
        });
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the cursor at the end of the text after every edit.
            if (s instanceof Spannable) {
                Spannable spanText = (Spannable) s;
                Selection.setSelection(spanText, s.length());
            }
            // Only non-blank input clears the presets and copies the trimmed text, so typing "25"
            // sets pirce to "25". Deleting back to empty leaves pirce showing its last value.
            if (!StringUtils.isEmptyAll(radio_6.getText().toString().trim())) {
                cleanall();

                pirce.setText(radio_6.getText().toString().trim() + "");
            }
        }
    };
    Handler handler_list = new Handler();

    private void cleanall() {
        for (int i = 0; i < radio_money.length; i++) {
            radio_money[i].setChecked(false);
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.alipay_layout:
                // Each row checks its own box and unchecks the other; tapping the row that is
                // already checked changes nothing.
                if (!ailipay.isChecked()) {
                    ailipay.setChecked(true);
                    tengpay.setChecked(false);
                }
                break;
            case R.id.teng_layout:
                if (!tengpay.isChecked()) {
                    tengpay.setChecked(true);
                    ailipay.setChecked(false);
                }
                break;
            case R.id.pay_now:
                // pirce may hold typed text as entered. "500" passes the range check, "0" and
                // "3500" get the range message, and "12.5" fails parsing and falls to 0.
                if (!StringUtils.isEmptyAll(pirce.getText().toString())) {
                    int i;
                    try {
                        i = Integer.parseInt(pirce.getText().toString());
                    } catch (NumberFormatException e) {
                        i = 0; // not a whole number that fits: the range message below
                    }
                    if (i >= 1 && i <= 3000) {
                        Pay(Integer.valueOf(pirce.getText().toString()));
                    } else {
                        AppToast.toastShortMessage(mContext, "请填写1-3000之间的数字");
                    }
                } else {
                    AppToast.toastShortMessage(mContext, "充值金额不能为空");
                }
                break;
        }
        // The base class sees every click after the cases above.
        super.onClick(v);
    }

    /**
     * Posts the member token and amount; the handler runs when the response arrives, and the
     * checkbox state is read at that moment, not at tap time.
     */
    public void Pay(int money) {
        RequestParams params = new RequestParams();
        params.put("member_token", getUser().member_token);
        params.put("pdr_amount", money);
        HttpUtil.post(NetRequestConstant.RECHARGE_ADD, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<OrderPay>> token = new TypeToken<MessageBean<OrderPay>>() {
                };
                MessageBean<OrderPay> dataPackage = GSONUtils.fromJson(data, token);
                // Only succeed == 1 starts payment. The URL is PAY_RETURN plus the payment code
                // and the returned pdr_sn, for example "...&payment_code=alipay&out_trade_no="
                // followed by that sn.
                if (dataPackage.status.succeed == 1) {
                    pay_return = "";
                    pay_return = NetRequestConstant.PAY_RETURN;
                    Intent intent = new Intent();
                    if (ailipay.isChecked()) {
                        pay_return = pay_return + "&payment_code=alipay&out_trade_no=" + dataPackage.data.pdr_sn;
                        intent.setClass(mContext, PayDemoActivity.class);
                    } else {
                        pay_return = pay_return + "&payment_code=wxpay&out_trade_no=" + dataPackage.data.pdr_sn;
                        intent.setClass(mContext, PayActivity.class);
                    }
                    intent.putExtra("order_sn", dataPackage.data.pdr_sn);
                    intent.putExtra("goods_name", "金币充值");
                    // The same int amount that was sent as pdr_amount.
                    intent.putExtra("order_fee", money);
                    intent.putExtra("pay_return", pay_return);
                    startActivity(intent);
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.status.error_desc);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                AppToast.toastShortMessage(mContext, "网络连接失败");
            }
        });
    }

    /**
     * 充值成功以后
     */
    public void PayReturn() {
        // Uses whatever URL the latest successful Pay stored. The data part is typed as a wildcard
        // because only the status is read.
        String url = pay_return;
        HttpUtil.get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<?>> token = new TypeToken<MessageBean<?>>() {
                };
                MessageBean<?> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.status.succeed == 1) {
                    AppToast.toastShortMessage(mContext, "金币充值成功");
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.status.error_desc);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                AppToast.toastShortMessage(mContext, "网络连接失败");
            }
        });
    }
}
