/*
 * First step of a password reset. It checks the entered phone number, asks the server to text a
 * verification code to it, and passes the number and the typed code on to ForgetPswTwoActivity.
 * Both buttons go through getInput, which refreshes phone_text, so the SMS request and the next
 * screen use the number as checked at that click. A successful SMS reply starts a 60-second
 * CountDownTimer that locks the send button and shows the seconds left, and onDestroy cancels that
 * timer.
 */
package com.velnofen.xinmai.fragment;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.ForgetPswTwoActivity;
import com.velnofen.xinmai.bean.Code;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PixelUtil;
import com.velnofen.xinmai.util.StringUtils;
import com.velnofen.xinmai.util.Utils;

import org.apache.http.Header;

/**
 * 忘记密码填写信息：手机号、验证码
 */
public class ForgetPswOneFragment extends BaseFragment {
    private EditText phone;
    private EditText phone_code;
    private Button have_code;
    /**
     * Trimmed phone number from the latest getInput call, read by loadDataSms and by the intent
     * for the next step.
     */
    private String phone_text;

    @Override
    protected int setContentView() {
        return R.layout.forgetpsw_one;
    }

    @Override
    protected void initView() {
        initBack();
        initHeaderTitle(getResources().getString(R.string.forget_psw));
        addOnClickListener(R.id.have_code, R.id.next);
        phone = (EditText) findViewById(R.id.phone);
        phone_code = (EditText) findViewById(R.id.phone_code);
        have_code = (Button) findViewById(R.id.have_code);
        super.initView();
    }

    @Override
    public void onDestroy() {
        timer_yes.cancel();
        super.onDestroy();
    }

    /**
     * Trims and stores the number first, even when validation then fails. Only the first failing
     * check is toasted (empty, then not a mobile number), and it returns true only when both
     * checks pass.
     */
    private boolean getInput() {
        phone_text = phone.getText().toString().trim();
        if (StringUtils.isEmptyAll(phone_text)) {
            AppToast.toastShortMessage(mContext, getString(R.string.m_phone));
        } else if (!Utils.isMobilePhone(phone_text)) {
            AppToast.toastShortMessage(mContext, getString(R.string.m_phone_no));
        } else {
            return true;
        }
        return false;
    }

    // 60秒内不能重复发送验证码，显示剩余时间
    CountDownTimer timer_yes = new CountDownTimer(60000, 1000) {
        // Runs about once a second during the countdown, and integer division floors the time, so
        // 59,400 ms left shows 59. Padding is set again after setBackgroundResource because
        // changing the background can replace the view's padding with the drawable's own.
        @Override
        public void onTick(long millisUntilFinished) {
            have_code.setText(millisUntilFinished / 1000 + "秒后重新发送");
            have_code.setClickable(false);
            have_code.setBackgroundResource(R.drawable.shape_gray);
            have_code.setPadding(PixelUtil.dp2px(10), PixelUtil.dp2px(8), PixelUtil.dp2px(10), PixelUtil.dp2px(8));
        }

        @Override
        public void onFinish() {
            have_code.setClickable(true);
            have_code.setBackgroundResource(R.drawable.shape_yellow);
            have_code.setText(getResources().getString(R.string.identifying));
            have_code.setPadding(PixelUtil.dp2px(10), PixelUtil.dp2px(8), PixelUtil.dp2px(10), PixelUtil.dp2px(8));
        }
    };

    /**
     * The countdown starts only when the server reports succeed == 1, so a rejected number or a
     * network failure leaves the button usable for another try.
     */
    private void loadDataSms() {
        RequestParams params = new RequestParams();
        params.put("mobile", phone_text);
        HttpUtil.post(NetRequestConstant.SEND_SMS2, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<Code>> typeToken = new TypeToken<MessageBean<Code>>() {
                };
                MessageBean<Code> messageBean = GSONUtils.fromJson(data, typeToken);
                if (messageBean.status.succeed == 1) {
                    timer_yes.start();
                    AppToast.toastShortMessage(mContext, "验证码发送成功");
                } else {
                    // Shows the server's own error description as it is.
                    AppToast.toastShortMessage(mContext, messageBean.status.error_desc);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, data, throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both cases check the phone first. Tapping next does not require that a code was
        // requested on this screen, only that the code field is not empty.
        switch (v.getId()) {
            case R.id.have_code:
                if (getInput())
                    loadDataSms();
                break;
            case R.id.next:
                if (getInput()) {
                    String input = phone_code.getText().toString().trim();
                    if (StringUtils.isEmptyAll(input)) {
                        AppToast.toastShortMessage(mContext, getString(R.string.m_code));
                    } else {
                        // ForgetPswTwoFragment reads these extras back under the same keys "phone"
                        // and "code" and sends them with the new password.
                        Intent intent = new Intent(mContext, ForgetPswTwoActivity.class);
                        intent.putExtra("phone", phone_text);
                        intent.putExtra("code", input);
                        startActivity(intent);
                    }
                }
                break;
        }
        super.onClick(v);
    }
}
