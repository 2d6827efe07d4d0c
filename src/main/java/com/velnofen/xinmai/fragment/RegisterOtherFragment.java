/*
 * Lets a user who already holds a member token bind a mobile number: a code button checks that the
 * number is free and requests an SMS code, and a login button sends the number and code to bind
 * it. Clicks enter through onClick, which validates input with getInput before any request, so
 * phone_text is set before loadDataThisPhone or loadDataregister read it. A successful bind saves
 * the updated user to shared preferences and calls loginIM. A broadcast receiver registered during
 * initView then waits for the IM result to set the push alias and close the screen. onDestroy
 * cancels the countdown timer and unregisters that receiver.
 */
package com.velnofen.xinmai.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.XieYiActivity;
import com.velnofen.xinmai.bean.Code;
import com.velnofen.xinmai.bean.Is_Register;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.User;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PixelUtil;
import com.velnofen.xinmai.util.StringUtils;
import com.velnofen.xinmai.util.Utils;

import java.util.Set;

import org.apache.http.Header;

public class RegisterOtherFragment extends BaseFragment {
    @Bind(R.id.have_code)
    Button have_code;
    @Bind(R.id.phone)
    EditText phone;
    @Bind(R.id.login)
    Button login;
    @Bind(R.id.phone_code)
    EditText phone_code;
    private String phone_text;
    /**
     * User passed in the intent extra "user_other"; its member_token authorises the bind request,
     * and it becomes the stored user after success.
     */
    private User userinfo;
    private BroadcastReceiver receiver_im;

    /**
     * Verification code copied from phone_code just before loadDataregister runs.
     */
    private String code;

    @Override
    protected int setContentView() {
        return R.layout.register_other;
    }

    @Override
    protected void initView() {
        initBack();
        initHeaderTitle(getResources().getString(R.string.register_other));
        userinfo = (User) getIntent().getSerializableExtra("user_other");
        // The xieyi view has no bound field but is still routed to onClick.
        addOnClickListener(R.id.have_code, R.id.login, R.id.xieyi);
        super.initView();
        // find registers the IM broadcast receiver here, so it is already listening before any
        // bind can call loginIM.
        find();
    }

    private void find() {
        ImReturn();
    }

    @Override
    public void onDestroy() {
        // Stops pending ticks so the timer does not touch have_code after the view is gone.
        timer_yes.cancel();
        // receiver_im is null only if initView never ran.
        if (receiver_im != null) {
            mContext.unregisterReceiver(receiver_im);
        }
        super.onDestroy();
    }

    /**
     * Runs for 60 seconds in 1-second ticks and is started only by a successful SMS send; while it
     * runs, have_code is unclickable, so the same number cannot request another code.
     */
    CountDownTimer timer_yes = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds, e.g. 59500 ms left shows 59.
            have_code.setText(millisUntilFinished / 1000 + "秒后重新发送");
            have_code.setClickable(false);
            have_code.setBackgroundResource(R.drawable.shape_gray);
            // Padding is set again after setBackgroundResource because a new background drawable
            // can replace the view's padding.
            have_code.setPadding(PixelUtil.dp2px(10f), PixelUtil.dp2px(8f), PixelUtil.dp2px(10f), PixelUtil.dp2px(8f));//还原文字边距

        }

        @Override
        public void onFinish() {
            have_code.setClickable(true);
            have_code.setBackgroundResource(R.drawable.shape_yellow);// 还原背景色
            have_code.setText(getResources().getString(R.string.identifying));// 修改文字.
            have_code.setPadding(PixelUtil.dp2px(10f), PixelUtil.dp2px(8f), PixelUtil.dp2px(10f), PixelUtil.dp2px(8f));//还原文字边距

        }
    };

    /**
     * Trims the number and stores it in phone_text, then rejects empty or non-mobile input with a
     * toast; returns true only when both checks pass.
     */
    private boolean getInput() {
        phone_text = phone.getText().toString().trim();
        if (StringUtils.isEmptyAll(phone_text)) {
            AppToast.toastShortMessage(mContext, getString(R.string.m_phone));
            return false;
        }
        if (!Utils.isMobilePhone(phone_text)) {
            AppToast.toastShortMessage(mContext, getString(R.string.m_phone_no));
            return false;
        }
        return true;
    }

    /**
     * Asks the server to send a code to the number; the countdown starts only when status.succeed
     * is 1, and any other status shows nothing.
     */
    private void loadDataSms() {
        RequestParams params = new RequestParams();
        params.put("mobile", phone.getText().toString().trim());
        HttpUtil.post(NetRequestConstant.SEND_SMS, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<Code>> type = new TypeToken<MessageBean<Code>>() {
                };
                MessageBean<Code> dataPackage = GSONUtils.fromJson(data, type);
                if (dataPackage.status.succeed == 1) {
                    timer_yes.start();
                    AppToast.toastShortMessage(mContext, "验证码发送成功");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, data, throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }

        });
    }

    private void loadDataregister() {
        RequestParams params = new RequestParams();
        // All three values must already be set: code and phone_text by onClick, member_token by
        // initView.
        params.put("code", code);
        params.put("mobile", phone_text);
        params.put("member_token", userinfo.member_token);
        HttpUtil.post(NetRequestConstant.BIND_MOBILE, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<?>> type = new TypeToken<MessageBean<?>>() {
                };
                MessageBean<?> dataPackage = GSONUtils.fromJson(data, type);
                if (dataPackage.status.succeed == 1) {
                    // The bound number becomes member_name before the user object replaces the
                    // shared user and is written out.
                    userinfo.member_name = phone_text;
                    user = userinfo;
                    SharedPreferences preferences = mContext.getSharedPreferences("XinMai", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("user", GSONUtils.toJson(user));
                    // state 2 is stored alongside the user JSON; commit writes synchronously
                    // before the dialog and IM login begin.
                    editor.putInt("state", 2);
                    editor.commit();
                    AppToast.toastShortMessage(mContext, "绑定成功");
                    // The dialog stays up until the IM receiver gets an ok broadcast and dismisses
                    // it.
                    dialog.show();
                    loginIM();
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.status.error_desc);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, data, throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }

        });
    }

    /**
     * Listens for the com.velnofen.xinmai.Im action; only a type extra of ok acts, and any other
     * value is ignored, leaving the dialog shown.
     */
    private void ImReturn() {
        receiver_im = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String type = intent.getStringExtra("type");
                if ("ok".equals(type)) {
                    // The alias is the current user's member_id turned into a string; the outcome
                    // arrives asynchronously in mTagsCallback.
                    JPushInterface.setAlias(mContext, "" + getUser().member_id, mTagsCallback);
                    finish();
                    dialog.dismiss();
                }
            }
        };
        IntentFilter filter = new IntentFilter("com.velnofen.xinmai.Im");
        mContext.registerReceiver(receiver_im, filter);
    }

    /**
     * Only logs the alias result: 0 at info level, the 6002 timeout at info level, and every other
     * code at error level; nothing retries.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("jpush", logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("jpush", logs);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("jpush", logs);
            }
        }

    };

    /**
     * 查询是否注册
     */
    private void loadDataThisPhone() {
        // A response with is_register 0 leads to loadDataSms; any other value, or a failed status,
        // ends with a toast and no SMS.
        RequestParams params = new RequestParams();
        params.put("mobile", phone_text);
        HttpUtil.post(NetRequestConstant.IS_REGISTER, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<Is_Register>> type = new TypeToken<MessageBean<Is_Register>>() {
                };
                MessageBean<Is_Register> isRegister = GSONUtils.fromJson(data, type);
                if (isRegister.status.succeed == 1) {
                    if (isRegister.data.is_register == 0) {
                        loadDataSms();
                    } else {
                        AppToast.toastShortMessage(mContext, "该手机号已被注册，请重新填写手机号！");
                    }
                } else {
                    AppToast.toastShortMessage(mContext, isRegister.status.error_desc);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, data, throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }

        });
    }

    /**
     * Login validates the number first and then requires a non-empty code, so a bind request never
     * goes out without both.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.have_code:
                if (getInput()) {
                    loadDataThisPhone();
                }
                break;
            case R.id.login:
                if (getInput()) {
                    if (!StringUtils.isEmptyAll(phone_code.getText().toString().trim())) {
                        code = phone_code.getText().toString().trim();
                        loadDataregister();
                    } else {
                        AppToast.toastShortMessage(mContext, getString(R.string.m_code));
                    }
                }
                break;
            case R.id.xieyi:
                intent.setClass(mContext, XieYiActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Every click, whether handled here or not, is also passed to BaseFragment.onClick.
        super.onClick(v);
    }


}
