/*
 * Shows search results and routes each tap by the result type described in the class comment.
 * bindView sets title, date and a type label from TYPES. On tap, live rooms, circles and
 * promotions build an intent started at the end, while a broadcast first fetches the whole
 * broadcast list and opens BroadcastActivity for each entry whose id matches. Null or unknown
 * types do nothing on tap.
 */
package com.velnofen.xinmai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.BroadcastActivity;
import com.velnofen.xinmai.activity.LiveCopeActivity;
import com.velnofen.xinmai.activity.MaiQuanPicActivity;
import com.velnofen.xinmai.activity.WebActivity;
import com.velnofen.xinmai.adapter.base.BaseListAdapter;
import com.velnofen.xinmai.bean.BroadcastList;
import com.velnofen.xinmai.bean.BroadcastListList;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.Serach_list;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 搜索结果：type 1 直播（id 房间号，other 群组号），2 麦圈（id 圈子ID，other 圈子类型），3 推广（other 链接），
 * 4 广播（id 广播ID，other 播放地址）
 */
public class SerachAdapter extends BaseListAdapter<Serach_list> {

    /**
     * Labels indexed by type minus one, so type 1 is "直播" and type 4 is "广播".
     */
    private static final String[] TYPES = {"直播", "麦圈", "推广", "广播"};

    public SerachAdapter(Context context, List<Serach_list> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        final Serach_list item = list.get(position);
        if (convertView == null) {
            convertView = createView(R.layout.serach_item);
        }
        TextView serach_title = ButterKnife.findById(convertView, R.id.serach_title);
        TextView serach_time = ButterKnife.findById(convertView, R.id.serach_time);
        TextView serach_type = ButterKnife.findById(convertView, R.id.serach_type);
        serach_title.setText(item.title != null ? item.title : "");
        serach_time.setText(item.create_date != null ? item.create_date : "");
        // The range check comes before indexing: type 3 gives TYPES[2], "推广", while null, 0 or 5
        // give "未知" instead of an out-of-bounds index.
        serach_type.setText(item.type != null && item.type >= 1 && item.type <= TYPES.length ? TYPES[item.type - 1] : "未知");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The null check must come first because the comparisons below unbox the type.
                if (item.type == null) {
                    return;
                } else if (item.type == 1) {
                    intent.setClass(mContext, LiveCopeActivity.class);
                    intent.putExtra("room_id", item.id);
                    // For live rooms, other holds the group number, passed on as groupId.
                    intent.putExtra("groupId", item.other);
                } else if (item.type == 2) {
                    intent.setClass(mContext, MaiQuanPicActivity.class);
                    intent.putExtra("circle_id", item.id);
                    // other holds the circle type as text; "2" gives type 2, and any other value,
                    // null included, gives 1.
                    intent.putExtra("circle_type", "2".equals(item.other) ? 2 : 1);
                } else if (item.type == 3) {
                    intent.setClass(mContext, WebActivity.class);
                    // Promotions send their link as web_url, the key WebActivity reads first.
                    intent.putExtra("web_url", item.other);
                    intent.putExtra("title", item.title);
                } else if (item.type == 4) {
                    // 广播页要广播列表里这一条的全部资料（简介、封面、主播、推荐地址）
                    HttpUtil.post(NetRequestConstant.BROAD_LIST, new RequestParams(), new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            // The list request has no parameters; the wanted entry is found by
                            // comparing item.id with each broadcast_id.
                            MessageBean<BroadcastList> data = GSONUtils.fromJson(response, new TypeToken<MessageBean<BroadcastList>>() {});
                            // A non-success status ends here with no toast.
                            if (data.status.succeed != 1) return;
                            // Each matching entry starts an activity; with no match nothing opens.
                            for (BroadcastListList b : data.data.broad_list)
                                if (item.id.equals(b.broadcast_id))
                                    mContext.startActivity(new Intent(mContext, BroadcastActivity.class).putExtra("broadcast", b));
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                            AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
                        }
                    });
                    // Returns here because the activity is started from the callback, not by the
                    // shared startActivity below.
                    return;
                } else {
                    // Types below 1 or above 4 open nothing.
                    return;
                }
                // Only types 1 to 3 reach this line.
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
