/*
 * Base for the app's screens. On create it registers with AppManager and builds a loading dialog
 * and a round progress dialog, and it offers header, click and keyboard helpers. Static helpers
 * keep the login state in the "XinMai" preferences: saveUser writes the user JSON and state,
 * readUser decodes and caches it, and load_out notifies the server and clears it. loginIM builds
 * the IM identity from the stored user and passes the IM login result on as an app broadcast. mask
 * replaces words from a raw word list, loaded once, with asterisks.
 */
package com.velnofen.xinmai.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.avsdk.QavsdkApplication;
import com.tencent.avsdk.UserInfo;
import com.tencent.avsdk.control.QavsdkControl;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.app.AppManager;
import com.velnofen.xinmai.bean.User;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.view.RoundProgressBar;
import com.velnofen.xinmai.widget.MyProgressDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 页面基类：头部栏、加载框、登录状态（SharedPreferences "XinMai"）与 IM 登录
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    /** IM 身份，null 表示 IM 未登录 */
    public static UserInfo mSelfUserInfo;
    /** 已登录用户的缓存，随 "user" 的存储内容更新 */
    protected static User user;
    /**
     * This is the JSON the cached user was decoded from. readUser decodes again only when the
     * stored text differs from it.
     */
    private static String userJson;
    /**
     * Loaded on first use and kept for the process. If reading fails, whatever was read stays and
     * the load is never retried.
     */
    private static List<String> words;

    protected Activity mContext;
    protected Dialog dialog;
    protected MyProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registered here and removed in onDestroy, so AppManager tracks only live screens.
        AppManager.getAppManager().addActivity(this);
        dialog = loadingDialog(this);
        progressDialog = new MyProgressDialog(this);
        // The progress dialog is created and given its round progress bar up front, so subclasses
        // can show it without building it.
        progressDialog.create();
        View v = getLayoutInflater().inflate(R.layout.round_progress_bar, null);
        progressDialog.setContentView(v);
        progressDialog.setRoundProgressBar((RoundProgressBar) v.findViewById(R.id.roundProgressBar));
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Reads the preferences on each call. readUser skips decoding when the stored JSON has not
     * changed.
     */
    public User getUser_2() {
        return readUser(this);
    }

    public Integer getLogin() {
        return readLogin(this);
    }

    /** 头部返回键关闭页面 */
    public void initBack() {
        initBack(getWindow().getDecorView(), this);
    }

    public void initHeaderTitle(String title) {
        initHeaderTitle(getWindow().getDecorView(), title);
    }

    /**
     * Ids not found in the layout are skipped.
     */
    public void addOnClickListener(int... ids) {
        addOnClickListener(getWindow().getDecorView(), this, ids);
    }

    /** root 中头部的返回键关闭页面 a */
    public static void initBack(View root, final Activity a) {
        // Layouts without back_layout get no back handler.
        View back = root.findViewById(R.id.back_layout);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    a.finish();
                }
            });
        }
    }

    public static void initHeaderTitle(View root, String title) {
        TextView t = (TextView) root.findViewById(R.id.header_htv_subtitle);
        if (t != null) {
            t.setText(title);
        }
    }

    public static void addOnClickListener(View root, View.OnClickListener l, int... ids) {
        for (int id : ids) {
            View v = root.findViewById(id);
            if (v != null) {
                v.setOnClickListener(l);
            }
        }
    }

    public void hideSoftInputView() {
        hideSoftInput(this);
    }

    /** 屏蔽敏感词 */
    public String mask(String s) {
        return mask(this, s);
    }

    public static Dialog loadingDialog(Context c) {
        Dialog d = new Dialog(c, R.style.MyDialogStyle);
        d.setContentView(R.layout.loading1);
        return d;
    }

    /** 读取已登录用户，未登录为 null */
    public static User readUser(Context c) {
        String data = prefs(c).getString("user", null);
        // Decoding runs when nothing is cached, when nothing is stored, or when the stored JSON
        // differs from the cached one. With nothing stored, it therefore runs on every call.
        if (user == null || data == null || !data.equals(userJson)) {
            user = GSONUtils.fromJson(data, User.class);
            userJson = data;
        }
        return user;
    }

    /** 0 未登录，1 密码登录，2 快捷登录 */
    public static Integer readLogin(Context c) {
        return prefs(c).getInt("state", 0);
    }

    public static String readPass(Context c) {
        // Returns "" when no password is stored.
        return prefs(c).getString("password", "");
    }

    /** 保存登录用户，state：0 未登录，1 密码登录，2 快捷登录 */
    public static SharedPreferences.Editor saveUser(Context c, User u, int state) {
        // Returns the editor uncommitted. The caller must commit or apply it, as load_out does.
        return prefs(c).edit().putString("user", GSONUtils.toJson(u)).putInt("state", state);
    }

    static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("XinMai", Context.MODE_PRIVATE);
    }

    /** 退出登录：通知服务器并清除本地登录信息 */
    public static void load_out(Context c) {
        // The user is read before clearing so its token can be sent. The logout request runs
        // asynchronously, and local state is cleared at once whatever the server replies.
        User u = readUser(c);
        if (u != null) {
            RequestParams params = new RequestParams();
            params.put("member_token", u.member_token);
            HttpUtil.post(NetRequestConstant.LOGOUT, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String data) {
                    LogUtil.i("load_out", data);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String data, Throwable e) {
                    LogUtil.e("load_out", data, e);
                }
            });
        }
        user = null;
        mSelfUserInfo = null;
        saveUser(c, null, 0).commit();
    }

    /** 登录 IM；成功后发送广播 com.velnofen.xinmai.Im（type=ok） */
    public static void loginIM(Context c) {
        // Needs a stored user. readUser must not return null here, or the next line fails.
        User u = readUser(c);
        mSelfUserInfo = new UserInfo("86-" + u.member_name, u.member_nicname);
        mSelfUserInfo.setUsersig(u.user_sig);
        // The application context is used so the receiver and the control outlive the calling
        // screen. The cast requires the application to be a QavsdkApplication.
        final Context app = c.getApplicationContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One-shot: the receiver unregisters on the first result, success or failure. Only
                // result 0 is forwarded as the "ok" broadcast.
                app.unregisterReceiver(this);
                if (intent.getIntExtra(QavsdkControl.EXTRA_AV_ERROR_RESULT, -1) == 0) {
                    app.sendBroadcast(new Intent("com.velnofen.xinmai.Im").putExtra("type", "ok"));
                }
            }
        };
        // Registered before startContext, so even an immediate login result is caught.
        app.registerReceiver(receiver, new IntentFilter("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE"));
        int ret = ((QavsdkApplication) app).getQavsdkControl()
                .startContext(mSelfUserInfo.getUserPhone(), mSelfUserInfo.getUsersig());
        // When the start call reports an error, the receiver is released at once.
        if (ret != 0) {
            app.unregisterReceiver(receiver);
        }
    }

    public static void hideSoftInput(Activity a) {
        // With no focused view, the keyboard is left as it is.
        View focus = a.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** ScrollView 中的 ListView 按全部子项撑开高度 */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        // Each item is measured with 0, which is MeasureSpec.UNSPECIFIED, and the heights are
        // summed.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers are counted once between each pair of items. For example, 3 items of 40px with
        // a 1px divider give 120 + 2 = 122px.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** 把 R.raw.sensitiveword 中的词（每行一个）换成等长的 * */
    public static String mask(Context c, String s) {
        // Null input passes through as null.
        if (s == null) {
            return null;
        }
        for (String w : words(c)) {
            if (s.contains(w)) {
                // Each word found becomes asterisks of its char length, so a two-character word
                // becomes "**". The words are applied in file order.
                s = s.replace(w, new String(new char[w.length()]).replace('\0', '*'));
            }
        }
        return s;
    }

    /**
     * Synchronized so that concurrent first callers, such as a send thread and the main thread,
     * load the list only once.
     */
    private static synchronized List<String> words(Context c) {
        if (words == null) {
            List<String> list = new ArrayList<String>();
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        c.getResources().openRawResource(R.raw.sensitiveword), "UTF-8"));
                for (String line; (line = br.readLine()) != null; ) {
                    // Blank lines are skipped and entries are trimmed, so stray spaces cannot stop
                    // a match.
                    if (line.trim().length() > 0) {
                        list.add(line.trim());
                    }
                }
                br.close();
            } catch (Exception e) {
                // A read failure keeps the words read before it.
                LogUtil.e("sensitiveword", "", e);
            }
            words = list;
        }
        return words;
    }
}
