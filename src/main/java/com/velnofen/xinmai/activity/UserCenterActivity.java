/*
 * Shows the logged-in user's name, avatar, two unread-message counters and coin balance, and sends
 * each menu row to its own screen. Everything is reloaded in onResume, so the values update when
 * the user comes back from a screen that changed them. If no user is stored, the screen closes
 * instead. loadCount serves both counters by taking the endpoint and the TextView to fill, and
 * loadMoney fetches the balance by username.
 */
package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.constant.NetRequestConstant;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.bean.Count;
import com.velnofen.xinmai.bean.GetUserName;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PixelUtil;

import org.apache.http.Header;

/**
 * 个人中心
 */
public class UserCenterActivity extends BaseActivity {
    private static final String TAG = "UserCenterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_center);

        initBack();
        initHeaderTitle("个人中心");
        // All seven rows are handled by onClick below.
        addOnClickListener(R.id.top_layout, R.id.my_follow, R.id.my_maiquan, R.id.my_mes, R.id.my_sy_mes, R.id.my_money, R.id.my_set);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so logging out on another screen closes this one when the user
        // returns.
        if (getUser_2() == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.user_name)).setText(getUser_2().member_nicname);
        // A missing avatar is passed to the loader as an empty string.
        ImageLoader.getInstance().displayImage(getUser_2().member_avatar != null ? getUser_2().member_avatar : "",
                (ImageView) findViewById(R.id.user_img), ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(30)));
        // The instant-message and system-message counts use the same loader with different
        // endpoints.
        loadCount(NetRequestConstant.NOTREAD_IM_MESSAGE_COUNT, (TextView) findViewById(R.id.yuanj_mes));
        loadCount(NetRequestConstant.NOTREAD_MESSAGE_COUNT, (TextView) findViewById(R.id.yuanj_sys));
        loadMoney();
    }

    /**
     * 未读消息数量
     */
    private void loadCount(String url, final TextView num) {
        RequestParams params = new RequestParams();
        // Only the member_token is sent with the count request.
        params.put("member_token", getUser_2().member_token);
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<Count>> token = new TypeToken<MessageBean<Count>>() {
                };
                MessageBean<Count> dataPackage = GSONUtils.fromJson(data, token);
                // A failure status or a missing count is treated as 0. For example, count 3 shows
                // "3" and makes the badge visible, while count 0 hides it.
                int count = dataPackage.status.succeed == 1 && dataPackage.data.count != null ? dataPackage.data.count : 0;
                num.setText("" + count);
                num.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                // On a network failure the badge keeps whatever it showed before.
                LogUtil.e(TAG, data, throwable);
            }
        });
    }

    /**
     * 金币余额
     */
    private void loadMoney() {
        RequestParams params = new RequestParams();
        // The balance is looked up by member_name alone, with no token.
        params.put("username", getUser_2().member_name);
        HttpUtil.post(NetRequestConstant.MEMBER_INFO_BY_NAME, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<GetUserName>> token = new TypeToken<MessageBean<GetUserName>>() {
                };
                MessageBean<GetUserName> dataPackage = GSONUtils.fromJson(data, token);
                // A failure status leaves the old balance text in place.
                if (dataPackage.status.succeed == 1) {
                    ((TextView) findViewById(R.id.user_money)).setText(dataPackage.data.member_points + "金币");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, data, throwable);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The intent starts with no target, so an id not in the switch leaves getComponent null
        // and nothing is started.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_layout:
                intent.setClass(mContext, AccountActivity.class);
                break;
            case R.id.my_follow:
                intent.setClass(mContext, MyFollowActivity.class);
                break;
            case R.id.my_maiquan:
                intent.setClass(mContext, MyMaiquanActivity.class);
                break;
            case R.id.my_mes:
                intent.setClass(mContext, MyMessageActivity.class);
                break;
            case R.id.my_sy_mes:
                intent.setClass(mContext, MySystemMesActivity.class);
                break;
            case R.id.my_money:
                intent.setClass(mContext, PayThisActivity.class);
                break;
            case R.id.my_set:
                intent.setClass(mContext, SettingActivity.class);
                break;
        }
        if (intent.getComponent() != null)
            startActivity(intent);
        // super.onClick runs for every id, after any launch.
        super.onClick(v);
    }
}
