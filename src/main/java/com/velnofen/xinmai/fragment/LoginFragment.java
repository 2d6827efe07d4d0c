/*
 * Login screen with phone-and-password login and QQ or Wechat login through ShareSDK, plus links
 * to registration and password reset. Both login paths post to the server and, on success, go
 * through saveUser. saveUser stores the user with BaseActivity.saveUser, logs in to IM and sets
 * the JPush alias to the member id. A third-party account whose member_name is not a mobile number
 * goes to RegisterOtherActivity instead, to bind a phone. Platform callbacks switch to the UI
 * thread with runOnUiThread before they show toasts or send requests.
 */
package com.velnofen.xinmai.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.BaseActivity;
import com.velnofen.xinmai.activity.ForgetPswOneActivity;
import com.velnofen.xinmai.activity.RegisterActivity;
import com.velnofen.xinmai.activity.RegisterOtherActivity;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.User;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.StringUtils;
import com.velnofen.xinmai.util.Utils;

import java.util.HashMap;
import java.util.Set;

import org.apache.http.Header;

/**
 * 登录：手机号密码登录，QQ、微信第三方登录
 */
public class LoginFragment extends BaseFragment {
    private EditText phone;
    private EditText password;
    /**
     * Trimmed credentials from the latest getInput call. password_text is also stored locally by
     * saveUser after a password login.
     */
    private String phone_text;
    private String password_text;

    @Override
    protected int setContentView() {
        return R.layout.login;
    }

    @Override
    protected void initView() {
        initBack();
        initHeaderTitle(getResources().getString(R.string.login));
        addOnClickListener(R.id.login, R.id.register, R.id.forget_psw, R.id.qq, R.id.weixin);
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        super.initView();
    }

    /**
     * Only emptiness is checked, first the phone and then the password. The phone format is not
     * checked here, so any non-empty username is sent.
     */
    private boolean getInput() {
        phone_text = phone.getText().toString().trim();
        password_text = password.getText().toString().trim();
        if (StringUtils.isEmptyAll(phone_text)) {
            AppToast.toastShortMessage(mContext, getString(R.string.m_phone));
        } else if (StringUtils.isEmptyAll(password_text)) {
            AppToast.toastShortMessage(mContext, getString(R.string.m_psd));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click, although only the register and forget-password cases use
        // it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.login:
                if (getInput())
                    loadDataLogin();
                break;
            case R.id.register:
                intent.setClass(mContext, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forget_psw:
                intent.setClass(mContext, ForgetPswOneActivity.class);
                startActivity(intent);
                break;
            case R.id.qq:
                // The QQ and Wechat buttons differ only in the platform name, which is also sent
                // to the server as "type".
                otherLogin(QQ.NAME);
                break;
            case R.id.weixin:
                otherLogin(Wechat.NAME);
                break;
        }
        super.onClick(v);
    }

    /**
     * 保存登录用户，state：1 密码登录，2 第三方登录
     */
    private void saveUser(User data, int state) {
        // The user field is not declared in this class; it is replaced before it is saved.
        user = data;
        // BaseActivity.saveUser returns an editor that is committed here. State 1 (password login)
        // also adds the typed password first, and state 2 (third-party login) stores none.
        SharedPreferences.Editor editor = BaseActivity.saveUser(mContext, user, state);
        if (state == 1)
            editor.putString("password", password_text);
        editor.commit();
        // IM login and the JPush alias come after commit, so the stored user is already in place.
        // The alias is the member id as a string.
        loginIM();
        JPushInterface.setAlias(mContext, "" + user.member_id, mTagsCallback);
    }

    private void loadDataLogin() {
        RequestParams params = new RequestParams();
        params.put("username", phone_text);
        params.put("password", password_text);
        HttpUtil.post(NetRequestConstant.LOGIN, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, "login response status " + statusCode);
                TypeToken<MessageBean<User>> typeToken = new TypeToken<MessageBean<User>>() {
                };
                MessageBean<User> dataPackage = GSONUtils.fromJson(data, typeToken);
                if (dataPackage.status.succeed == 1) {
                    // Saves with state 1 and then closes the login screen.
                    saveUser(dataPackage.data, 1);
                    finish();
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
     * 第三方授权，取得平台用户后登录服务器
     */
    private void otherLogin(final String type) {
        // The listener is set before authorize() starts the platform's authorization, so it is in
        // place to receive the outcome.
        Platform platform = ShareSDK.getPlatform(type);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform p, int action, HashMap<String, Object> res) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDataOther(type, p.getDb().getUserId(), p.getDb().getUserName(), p.getDb().getUserIcon());
                    }
                });
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                LogUtil.e(TAG, type, t);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppToast.toastShortMessage(mContext, getString(R.string.login_error_login_failed));
                    }
                });
            }

            @Override
            public void onCancel(Platform p, int action) {
            }
        });
        platform.authorize();
    }

    /**
     * type is the platform name and openid is the platform user id. On succeed == 1 the returned
     * member is either logged in or sent on to bind a phone, and the login screen finishes in both
     * cases.
     */
    private void loadDataOther(String type, String openid, String name, String avatar) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("openid", openid);
        params.put("name", name);
        params.put("avatar", avatar);
        HttpUtil.post(NetRequestConstant.OTHER_LOGIN, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, "other_login response status " + statusCode);
                TypeToken<MessageBean<User>> typeToken = new TypeToken<MessageBean<User>>() {
                };
                MessageBean<User> dataPackage = GSONUtils.fromJson(data, typeToken);
                if (dataPackage.status.succeed == 1) {
                    // 用户名即手机号，不是手机号说明还未绑定手机
                    if (Utils.isMobilePhone(dataPackage.data.member_name)) {
                        saveUser(dataPackage.data, 2);
                    } else {
                        Intent intent = new Intent(mContext, RegisterOtherActivity.class);
                        // The whole User goes in as the "user_other" extra, so User must be
                        // Serializable or Parcelable for putExtra to accept it.
                        intent.putExtra("user_other", dataPackage.data);
                        startActivity(intent);
                    }
                    finish();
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
     * Receives the JPush alias result. Only the code is logged, and nothing is retried.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            Log.i("jpush", "set alias result " + code);
        }
    };
}
