/*
 * Second step of a password reset. It checks the new password and its repeat, then posts the
 * password together with the phone and code that the launching intent carries from
 * ForgetPswOneFragment. On a succeed == 1 reply it finishes its own screen and also closes
 * ForgetPswOneActivity through AppManager, so the user does not return to the first step.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.ForgetPswOneActivity;
import com.velnofen.xinmai.app.AppManager;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.StringUtils;

import org.apache.http.Header;

/**
 * 忘记密码重置密码
 */
public class ForgetPswTwoFragment extends BaseFragment {
    private EditText password;
    private EditText password_again;
    /**
     * Trimmed new password, set by getInput and sent by loadDataChange.
     */
    private String psw_new;

    @Override
    protected int setContentView() {
        return R.layout.forgetpsw_two;
    }

    @Override
    protected void initView() {
        addOnClickListener(R.id.yes);
        initBack();
        initHeaderTitle(getResources().getString(R.string.forget_psw));
        password = (EditText) findViewById(R.id.password);
        password_again = (EditText) findViewById(R.id.password_again);
        super.initView();
    }

    //判断输入是否为空，并取到输入框中的值
    private boolean getInput() {
        // The checks run in order and only the first failure is toasted: empty password, fewer
        // than 6 characters after trimming, empty repeat, then mismatch. Both fields are trimmed,
        // so " abc12 " counts as 5 characters and is rejected.
        psw_new = password.getText().toString().trim();
        String psw_new_again = password_again.getText().toString().trim();
        if (StringUtils.isEmptyAll(psw_new)) {
            AppToast.toastShortMessage(mContext, getString(R.string.m_psd));
        } else if (psw_new.length() < 6) {
            AppToast.toastShortMessage(mContext, getString(R.string.m_psd_lighet));
        } else if (StringUtils.isEmptyAll(psw_new_again)) {
            AppToast.toastShortMessage(mContext, getString(R.string.m_psd_again));
        } else if (!psw_new.equals(psw_new_again)) {
            AppToast.toastShortMessage(mContext, getString(R.string.m_psd_no));
        } else {
            return true;
        }
        return false;
    }

    //提交新密码
    private void loadDataChange() {
        // The code is not checked on this device, so a wrong code only shows up as the server's
        // error_desc.
        RequestParams params = new RequestParams();
        params.put("mobile", getIntent().getStringExtra("phone"));
        params.put("code", getIntent().getStringExtra("code"));
        params.put("password", psw_new);
        HttpUtil.post(NetRequestConstant.FORGET_PASSWORD, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                // The wildcard type is enough because only the status part of the reply is read.
                TypeToken<MessageBean<?>> dataToken = new TypeToken<MessageBean<?>>() {
                };
                MessageBean<?> dataPackage = GSONUtils.fromJson(data, dataToken);
                if (dataPackage.status.succeed == 1) {
                    AppToast.toastShortMessage(mContext, "密码重置成功，请重新登录");
                    // Closes this screen first, then the first step's activity.
                    finish();
                    AppManager.getAppManager().finishActivity(ForgetPswOneActivity.class);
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

    @Override
    public void onClick(View v) {
        // Only the confirm button sends a request, and only after getInput passes.
        if (v.getId() == R.id.yes && getInput())
            loadDataChange();
        super.onClick(v);
    }
}
