/*
 * Base for the app's fragments. On attach it stores the activity and creates a loading dialog;
 * onCreateView inflates the subclass's layout, binds ButterKnife to it and then calls initView, so
 * initView can use bound views. Most helpers forward to BaseActivity's static methods with the
 * stored activity or the root view, so fragments share the activity's header, back, user storage
 * and input handling. login replays the saved credentials to the server and, on success, saves the
 * returned user and logs in to IM.
 */
package com.velnofen.xinmai.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.xinmai.activity.BaseActivity;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.User;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.LogUtil;

import org.apache.http.Header;

/**
 * Fragment 基类：子类给出布局 setContentView() 并在 initView() 中初始化（视图已绑定）
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * The simple name of the concrete subclass, used as the log tag.
     */
    protected String TAG = getClass().getSimpleName();
    protected Activity mContext;
    protected LayoutInflater mInflater;
    /**
     * Screen width in pixels, read in onCreateView from the activity's display metrics.
     */
    protected int mScreenWidth;
    /**
     * Cached by getUser and replaced by login on success.
     */
    protected User user;
    /**
     * Created in onAttach, so it exists before any view code runs.
     */
    protected Dialog dialog;
    /**
     * Set in onCreateView; findViewById and the header and click helpers search under it, so they
     * only work after the view is created.
     */
    private View root;

    protected abstract int setContentView();

    protected void initView() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        dialog = BaseActivity.loadingDialog(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Passing false attaches nothing here; the returned root is added to the container by the
        // fragment machinery.
        root = inflater.inflate(setContentView(), container, false);
        // Binding must come before initView, which relies on the bound views.
        ButterKnife.bind(this, root);
        initView();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding drops the view references when the view is destroyed, since the fragment
        // itself may live on.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
    }

    /** 由所在页面转来的按键，返回 true 表示已处理 */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // By default no key is handled here.
        return false;
    }

    public View findViewById(int id) {
        return root.findViewById(id);
    }

    public Intent getIntent() {
        return mContext.getIntent();
    }

    public void finish() {
        mContext.finish();
    }

    public User getUser() {
        // Reads the stored user afresh on each call and also keeps it in the user field.
        return user = BaseActivity.readUser(mContext);
    }

    public Integer getLogin() {
        return BaseActivity.readLogin(mContext);
    }

    public void initBack() {
        BaseActivity.initBack(root, mContext);
    }

    public void initHeaderTitle(String title) {
        BaseActivity.initHeaderTitle(root, title);
    }

    public void addOnClickListener(int... ids) {
        BaseActivity.addOnClickListener(root, this, ids);
    }

    public void setListViewHeightBasedOnChildren(ListView listView) {
        BaseActivity.setListViewHeightBasedOnChildren(listView);
    }

    public void hideSoftInputView() {
        BaseActivity.hideSoftInput(mContext);
    }

    public String mask(String s) {
        return BaseActivity.mask(mContext, s);
    }

    public void load_out(Context c) {
        BaseActivity.load_out(c);
    }

    public void loginIM() {
        BaseActivity.loginIM(mContext);
    }

    /** 用保存的账号密码重新登录，再登录 IM */
    public void login() {
        RequestParams params = new RequestParams();
        // Logs in with the saved password and the stored user's name; getUser here also refreshes
        // the user field.
        params.put("password", BaseActivity.readPass(mContext));
        params.put("username", getUser().member_name);
        HttpUtil.post(NetRequestConstant.LOGIN, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                MessageBean<User> bean = GSONUtils.fromJson(data, new TypeToken<MessageBean<User>>() {
                });
                if (bean.status.succeed == 1) {
                    user = bean.data;
                    // The returned user is saved with the value 1 and committed before loginIM
                    // runs.
                    BaseActivity.saveUser(mContext, user, 1).commit();
                    loginIM();
                } else {
                    // The server's error text is shown as it is.
                    AppToast.toastShortMessage(mContext, bean.status.error_desc);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable e) {
                LogUtil.e(TAG, data, e);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }
        });
    }
}
