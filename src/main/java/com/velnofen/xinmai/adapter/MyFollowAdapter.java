/*
 * Lists the members the user follows, one row per FollowList, and lets each row open that member's
 * page or cancel the follow. bindView fills avatar, name and follow count, replacing null fields
 * with defaults; a row tap opens UserMainActivity with the member id, and the follow button calls
 * cancelFollow. cancelFollow posts the member id with the token of the user given to the
 * constructor. A succeed status of 1 removes the item from the shared list and redraws; other
 * statuses and network failures only show a toast.
 */
package com.velnofen.xinmai.adapter;

import com.velnofen.xinmai.constant.NetRequestConstant;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.UserMainActivity;
import com.velnofen.xinmai.adapter.base.BaseListAdapter;
import com.velnofen.xinmai.bean.FollowList;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.User;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PixelUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的关注
 */
public class MyFollowAdapter extends BaseListAdapter<FollowList> {
    /**
     * Log tag for the cancel response and failures.
     */
    private String TAG = "MyFollowAdapter";
    /**
     * Supplies member_token to cancel requests; it is read each time a cancel is sent.
     */
    private User user;

    public MyFollowAdapter(Context context, List<FollowList> list, User user) {
        super(context, list);
        this.user = user;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up on every bind rather than cached, so a recycled row simply
        // gets the new item's values and listeners.
        final FollowList item = list.get(position);
        if (convertView == null) {
            convertView = createView(R.layout.my_follow_item);
        }
        ImageView user_img = ButterKnife.findById(convertView, R.id.user_img);
        TextView user_name = ButterKnife.findById(convertView, R.id.user_name);
        TextView guanzhu_num = ButterKnife.findById(convertView, R.id.guanzhu_num);
        // Null avatar, name or count are replaced by "", "" or 0, so a row never shows "null";
        // e.g. follow_count null gives "关注：0".
        ImageLoader.getInstance().displayImage(item.member_avatar != null ? item.member_avatar : "", user_img, ImageLoadOptions
                .getHeaderOptions(PixelUtil.dp2px(25)));
        user_name.setText(item.member_truename != null ? item.member_truename : "");
        guanzhu_num.setText("关注：" + (item.follow_count != null ? item.follow_count : 0));
        // The listener is set again on every bind so a recycled view always opens the member of
        // its current item, captured as the final item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserMainActivity.class);
                intent.putExtra("member_id", item.member_id);
                mContext.startActivity(intent);
            }
        });
        // Likewise the cancel button is rebound each time so it cancels the row's current item.
        ButterKnife.findById(convertView, R.id.guanzhu_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelFollow(item);
            }
        });
        return convertView;
    }

    /**
     * 取消关注，成功后移除该行
     */
    private void cancelFollow(final FollowList item) {
        RequestParams params = new RequestParams();
        // The followed member's id and the session token make up the request.
        params.put("member_id", item.member_id);
        params.put("member_token", user.member_token);
        HttpUtil.post(NetRequestConstant.CANCEL_FOLLOW, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<?>> token = new TypeToken<MessageBean<?>>() {
                };
                // MessageBean<?> is enough because only the status is read.
                MessageBean<?> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.status.succeed == 1) {
                    // Removing by object rather than by position removes the right row even if the
                    // list shifted while the request was pending; notifyDataSetChanged then
                    // redraws.
                    list.remove(item);
                    notifyDataSetChanged();
                    AppToast.toastShortMessage(mContext, "取消关注成功");
                } else {
                    // The server's error_desc is shown as it is.
                    AppToast.toastShortMessage(mContext, dataPackage.status.error_desc);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                // Any HTTP or network failure gives the same generic toast.
                LogUtil.e(TAG, data, throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }
        });
    }
}
