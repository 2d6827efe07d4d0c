/*
 * Splash screen that restores a saved session before opening the main screen. onCreate posts
 * mRunnable at once, and it reads the stored state: 1 triggers a full HTTP login followed by the
 * audio/video SDK login, 2 triggers only the SDK login, and 0 does neither. Separately,
 * mMainRunnable is scheduled 2000 ms later to open FragmentMainActivity and finish, and the
 * lifecycle callbacks cancel and repost it. Session data lives in the private XinMai preferences
 * under the keys user, state and password, which login rewrites on both success and rejection.
 */
package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.constant.NetRequestConstant;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.User;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.LogUtil;
import com.tencent.avsdk.QavsdkApplication;
import com.tencent.avsdk.UserInfo;
import com.tencent.avsdk.control.QavsdkControl;

import java.util.Set;

import org.apache.http.Header;

/**
 * 欢迎页面
 */
public class IndexActivity extends Activity {

    private Context mContext = this;

    public final String TAG = "IndexActivity";

    private User user;
    private String pass;

    /**
     * Created on the main thread, so both runnables run there and may start activities.
     */
    public Handler mHandler = new Handler();

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            if (getLogin() == 1) {
                login();
            }else if (getLogin() == 2){
                loginIM();
            }
        }
    };

    private Runnable mMainRunnable;

    private int loginState = 0;

    /**
     * Reads preferences only while user is null; later calls return the cached object even if
     * preferences change, until user is reassigned.
     */
    public User getUser_2() {
        if (user == null) {
            SharedPreferences sp = mContext.getSharedPreferences("XinMai", Context.MODE_PRIVATE);
            String data = sp.getString("user", null);
            user = GSONUtils.fromJson(data, User.class);
        }
        return user;
    }
    /**
     * Re-reads preferences on every call and defaults to 0 when nothing is stored; mRunnable may
     * call it twice.
     */
    public Integer getLogin() {
        SharedPreferences sp = mContext.getSharedPreferences("XinMai", Context.MODE_PRIVATE);
        loginState = sp.getInt("state",0);
        return loginState;
    }
    /**
     * Reloads from preferences while pass is null or empty, so a stored empty string makes every
     * call read again.
     */
    public String getPass(){
        if ("".equals(pass) || pass == null) {
            SharedPreferences sp = mContext.getSharedPreferences("XinMai", Context.MODE_PRIVATE);
            pass = sp.getString("password", "");
        }
        return pass;
    }

    /**
     * Posts the stored username and password. Success refreshes the cached user and sets state 1,
     * while rejection clears them and opens LoginActivity.
     */
    public void login(){
        RequestParams params = new RequestParams();
        params.put("password",getPass());
        params.put("username",getUser_2().member_name);

        HttpUtil.post(NetRequestConstant.LOGIN, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // 响应中含有用户签名，只记录状态码
                LogUtil.i(TAG, "login response status " + statusCode);

                TypeToken<MessageBean<User>> typeToken = new TypeToken<MessageBean<User>>() {
                };
                MessageBean<User> dataPackage = GSONUtils.fromJson(response, typeToken);
                if (dataPackage.status.succeed == 1) {
                    // Replaces the cached user with the server's copy, so getUser_2 returns this
                    // new object from here on.
                    user = dataPackage.data;
                    user.password = getUser_2().password;
                    SharedPreferences sp = mContext.getSharedPreferences("XinMai", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("user", GSONUtils.toJson(user));
                    editor.putInt("state",1);
                    editor.putString("password",getPass());
                    editor.commit();
                    // loginIM takes the signature from the freshly assigned user, so it must run
                    // after the reassignment above.
                    loginIM();
                    // The push alias is member_id turned into a string, which links this device to
                    // the account.
                    JPushInterface.setAlias(mContext,""+getUser_2().member_id,mTagsCallback);
                } else {
                    AppToast.toastShortMessage(mContext, "账户已过期，请重新登录");
                    JPushInterface.setAlias(mContext,"0",mTagsCallback);//别名设为"0"，使后台消息推送无法找到该用户
                    user = null;
                    SharedPreferences sp = mContext.getSharedPreferences("XinMai", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("user", GSONUtils.toJson(user));
                    // State 0 means the next launch attempts no login at all.
                    editor.putInt("state",0);
                    editor.commit();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    String errorResponse, Throwable e) {
                LogUtil.e(TAG, errorResponse, e);
                // Only a toast is shown; stored state is untouched, so the next launch tries
                // again.
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }
        });
    }
     /**
      * Builds the shared self user info, using a 86- prefix on member_name, and starts the SDK
      * context only when the stored signature is non-empty; the return code is kept in
      * mLoginErrorCode.
      */
     public void loginIM()
    {
        String strUserSig;
        BaseActivity.mSelfUserInfo =new UserInfo( "86-"+ getUser_2().member_name, getUser_2().member_nicname);
        BaseActivity.mSelfUserInfo.setUsersig(getUser_2().user_sig);
        UserInfo mSelfUserInfo = BaseActivity.mSelfUserInfo;
        String uid = mSelfUserInfo.getUserPhone();
        mQavsdkApplication = (QavsdkApplication) this.getApplication();
        mQavsdkControl = mQavsdkApplication.getQavsdkControl();

        if (!mSelfUserInfo.getUsersig().equals("")) {
            strUserSig = mSelfUserInfo.getUsersig();
            mLoginErrorCode = mQavsdkControl.startContext(uid, strUserSig);
            Log.e(TAG,"startContext mLoginErrorCode   "+mLoginErrorCode);
            if (mLoginErrorCode == 0) {//返回0连接成功
                Log.e(TAG,"startContext mLoginErrorCode   "+mLoginErrorCode);
                Log.d("IM登陆", "IM登陆成功");
            }
        }
    }

    private QavsdkControl mQavsdkControl;
    private QavsdkApplication mQavsdkApplication;
    private int mLoginErrorCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.index);

        // Posted rather than called directly, so the login starts after onCreate has returned.
        mHandler.post(mRunnable);


        mMainRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(IndexActivity.this, FragmentMainActivity.class);
                        IndexActivity.this.startActivity(intent);
                        IndexActivity.this.finish();
                    }
                };
        // The main screen opens after 2 s whether or not the login request has finished.
        mHandler.postDelayed(mMainRunnable, 2000);
    }

    // 离开欢迎页（返回键、登录页盖住、切到后台）时不再打开主界面，回来时再打开
    @Override
    public void onBackPressed() {
        mHandler.removeCallbacks(mMainRunnable);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        mHandler.removeCallbacks(mMainRunnable);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reposted with no delay, so coming back to this screen goes straight on to the main
        // screen.
        mHandler.post(mMainRunnable);
    }

    @Override
    public void onDestroy() {
        // Removes mRunnable in case it is still queued when the activity is destroyed.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Push library lifecycle hook, paired with the one in onPause.
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    /**
     * 别名的回调接口
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        //code为调用别名接口后的返回码。值为0代表成功，其余失败。
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("jpush", logs);
                    break;

                // A timeout is only logged; nothing here retries the alias call.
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
}
