/*
 * Runs a registration screen that validates nickname, password, repeated password and phone,
 * checks with the server whether the phone is already registered, requests an SMS code, and then
 * registers. All clicks go through onClick. The code button runs getInput and then
 * loadDataThisPhone, which calls loadDataSms only when is_register is 0; a successful SMS reply
 * starts timer_yes to lock the button for 60 seconds. The register button runs getInput, reads the
 * code and calls loadDataregister. On success, loadDataregister stores the user JSON, state 1 and
 * the password in the "XinMai" preferences, opens UserCenterActivity, and closes this screen and
 * LoginActivity.
 */
package com.velnofen.xinmai.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.LoginActivity;
import com.velnofen.xinmai.activity.UserCenterActivity;
import com.velnofen.xinmai.activity.XieYiActivity;
import com.velnofen.xinmai.app.AppManager;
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

import org.apache.http.Header;

public class RegisterFragment extends BaseFragment {
    @Bind(R.id.login)
    Button login;
    @Bind(R.id.password_again)
    EditText password_again;
    @Bind(R.id.name)
    EditText name;
    @Bind(R.id.phone_code)
    EditText phone_code;
    @Bind(R.id.phone)
    EditText phone;
    @Bind(R.id.have_code)
    Button have_code;
    @Bind(R.id.password)
    EditText password;
    /**
     * Filled by getInput and read by loadDataThisPhone and loadDataregister, so getInput must
     * succeed before either request is sent.
     */
    private String phone_text;
    private String nickName;
    private String password_text;
    private String password_text_again;
    /**
     * Set in onClick from phone_code just before loadDataregister sends it.
     */
    private String code;


    @Override
    protected int setContentView() {
        return R.layout.register;
    }

    @Override
    protected void initView() {
        // Header setup runs before super.initView; addOnClickListener routes the code button,
        // register button and R.id.xieyi to onClick.
        initBack();
        initHeaderTitle(getResources().getString(R.string.register));
        addOnClickListener(R.id.have_code, R.id.login, R.id.xieyi);
        super.initView();

        find();
    }

    private void find(){

    }
    @Override
    public void onDestroy() {
        // Stops timer_yes so its callbacks no longer change have_code after the fragment is
        // destroyed.
        timer_yes.cancel();
        super.onDestroy();
    }
    /**
     * Reads and trims all four inputs into the fields, then checks them in a fixed order. Only the
     * first failure shows a toast and returns false, so an empty nickname together with a bad
     * phone reports only the nickname message. The method returns true only when every check
     * passes.
     */
    private boolean getInput() {
        phone_text = phone.getText().toString().trim();
        nickName = name.getText().toString().trim();
        password_text = password.getText().toString().trim();
        password_text_again = password_again.getText().toString().trim();
        boolean isVerify = false;
        if (StringUtils.isEmptyAll(nickName)) {
            AppToast.toastShortMessage(mContext, getString(R.string.m_name));
        } else if (StringUtils.isEmptyAll(password_text)) {
            AppToast.toastShortMessage(mContext, getString(R.string.m_psd));
        } else if (password.length() < 6) {
            AppToast.toastShortMessage(mContext,
                    getString(R.string.m_psd_lighet));
        } else if (StringUtils.isEmptyAll(password_text_again)) {
            AppToast.toastShortMessage(mContext, getString(R.string.m_psd_again));
        } else if (StringUtils.isEmptyAll(phone_text)) {
            AppToast.toastShortMessage(mContext, getString(R.string.m_phone));
        } else if (!Utils.isMobilePhone(phone_text)) {
            AppToast.toastShortMessage(mContext, getString(R.string.m_phone_no));
        }

        else if (!password_text.equals(password_text_again)) {
            AppToast.toastShortMessage(mContext, getString(R.string.m_psd_no));
        } else {
            isVerify = true;
        }
        return isVerify;
    }

    // Blocks re-sending the verification code for 60 seconds, showing the remaining time
    CountDownTimer timer_yes = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows 59; every tick also keeps the
            // button unclickable and gray.
            have_code.setText(millisUntilFinished / 1000 + "秒后重新发送");
            have_code.setClickable(false);
            have_code.setBackgroundResource(R.drawable.shape_gray);
            // Padding is set again after setBackgroundResource because setting a background
            // drawable can replace the view's padding.
            have_code.setPadding(PixelUtil.dp2px(10), PixelUtil.dp2px(8), PixelUtil.dp2px(10), PixelUtil.dp2px(8));
        }

        @Override
        public void onFinish() {
            // After the full 60 s, restores the clickable yellow button and its normal label.
            have_code.setClickable(true);
            have_code.setBackgroundResource(R.drawable.shape_yellow);
            have_code.setText(getResources().getString(R.string.identifying));
            have_code.setPadding(PixelUtil.dp2px(10), PixelUtil.dp2px(8), PixelUtil.dp2px(10), PixelUtil.dp2px(8));
        }
    };



    private void loadDataSms() {
        RequestParams params = new RequestParams();
        // Reads the phone widget directly, not phone_text.
        params.put("mobile", phone.getText().toString().trim());

        HttpUtil.post(NetRequestConstant.SEND_SMS, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        LogUtil.i(TAG, responseString);
                        final TypeToken<MessageBean<Code>> typeToken = new TypeToken<MessageBean<Code>>() {
                        };
                        MessageBean<Code> messageBean = GSONUtils.fromJson(
                                responseString, typeToken);
                        // Only status.succeed == 1 starts the countdown; any other status shows
                        // nothing and leaves the button clickable.
                        if (messageBean.status.succeed == 1) {
                            timer_yes.start();
                            AppToast.toastShortMessage(mContext, "验证码发送成功");

                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        LogUtil.e(TAG, responseString, throwable);

                        AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
                    }
                });
    }

    private void loadDataregister() {
        RequestParams params = new RequestParams();
        // Sends the values from the last successful getInput plus code; the nickname is passed
        // through mask before it is sent.
        params.put("name", mask(nickName));
        params.put("password", password_text);
        params.put("code", code);
        params.put("mobile", phone_text);

        HttpUtil.post(NetRequestConstant.REGISTER, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        LogUtil.i(TAG, responseString);
                        final TypeToken<MessageBean<User>> typeToken = new TypeToken<MessageBean<User>>() {
                        };
                        MessageBean<User> messageBean = GSONUtils.fromJson(
                                responseString, typeToken);
                        if (messageBean.status.succeed == 1) {
                            // Keeps the returned user in the inherited user field as well as in
                            // preferences.
                            user = messageBean.data;
                            SharedPreferences sp = mContext
                                    .getSharedPreferences("XinMai", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("user", GSONUtils.toJson(user));
                            editor.putInt("state", 1);
                            editor.putString("password", password_text);
                            // commit writes synchronously, so the login state is stored before
                            // UserCenterActivity starts.
                            editor.commit();

                       Intent intent=new Intent();
                            intent.setClass(mContext,UserCenterActivity.class);
                            mContext.startActivity(intent);
                            loginIM();
                            // Closes this screen, and through AppManager also LoginActivity, so
                            // going back from the user center does not return to either.
                            finish();//销毁此Activity
                            AppManager.getAppManager().finishActivity(LoginActivity.class);
                        }else {
                            // A server rejection shows the server's own error_desc.
                            AppToast.toastShortMessage(mContext,messageBean.status.error_desc);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        LogUtil.e(TAG, responseString, throwable);

                        AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        Intent intent=new Intent();
        // Both buttons validate first; the register button additionally requires a non-empty code,
        // otherwise it shows the m_code toast.
        switch (view.getId()) {
            case R.id.have_code:
                if (getInput())
                    loadDataThisPhone();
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
                intent.setClass(mContext,XieYiActivity.class);
                startActivity(intent);
                break;


        }
// Runs for every click, after the switch has handled the known ids.
super.onClick(view);
    }

    /**
     * First step of getting a code: asks whether phone_text is already registered.
     */
    private void loadDataThisPhone() {
        RequestParams params = new RequestParams();
        params.put("mobile", phone_text);

        HttpUtil.post(NetRequestConstant.IS_REGISTER, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        LogUtil.i(TAG, responseString);
                        final TypeToken<MessageBean<Is_Register>> typeToken = new TypeToken<MessageBean<Is_Register>>() {
                        };
                        MessageBean<Is_Register> messageBean = GSONUtils.fromJson(
                                responseString, typeToken);
                        if (messageBean.status.succeed == 1) {
                            // is_register 0 means the number is free, so the SMS request follows;
                            // any other value shows the already-registered toast and sends no
                            // code.
                            if (messageBean.data.is_register == 0) {
                                loadDataSms();

                            } else {
                                AppToast.toastShortMessage(mContext, "该手机号已被注册，请重新填写手机号！");


                            }

                        }else {
                            AppToast.toastShortMessage(mContext,messageBean.status.error_desc);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        // Network failure is handled like the other two requests: it logs the
                        // response and shows a generic connection toast.
                        LogUtil.e(TAG, responseString, throwable);

                        AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
                    }
                });
    }
}
