/*
 * Shows the host and description of one live room. onCreate inflates live_main, binds the views
 * through ButterKnife, reads room_id from the intent and calls loadData. loadData posts the id to
 * the LIVE_INFOGET endpoint. On success the JSON is parsed into MessageBean<LiveContent>, and
 * setDate fills the views and keeps groupid and rtmp_url. On failure a short network-error toast
 * is shown.
 */
package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.constant.NetRequestConstant;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.bean.LiveContent;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PixelUtil;

import org.apache.http.Header;

public class LiveActivity extends BaseActivity implements View.OnClickListener{
    private String TAG = "LiveActivity";
    @Bind(R.id.user_name)
    TextView user_name;
    @Bind(R.id.user_title)
    TextView user_title;
    @Bind(R.id.user_content)
    TextView user_content;
    @Bind(R.id.user_img)
    ImageView user_img;
    @Bind(R.id.gz_mun)
    TextView gz_mun;

    /**
     * Taken from the "room_id" intent extra, and -1 when the extra is absent; the value is posted
     * as is without a check.
     */
    private int room_id;
    private int live_state;
    private String rtmp_url;
    /**
     * groupid and rtmp_url are filled only by setDate, so they stay null until a successful
     * response arrives.
     */
    private String groupid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_main);
        // Binding must come before loadData, because the response callback writes straight into
        // the bound TextViews and ImageView.
        ButterKnife.bind(this);
        room_id = getIntent().getIntExtra("room_id",-1);
        loadData();
    }

    private void loadData() {
        String url =NetRequestConstant.LIVE_INFOGET;
        RequestParams params = new RequestParams();
        params.put("room_id",room_id);
        HttpUtil.post(url,params,new TextHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LogUtil.i(TAG,responseString);
                TypeToken<MessageBean<LiveContent>> type = new TypeToken<MessageBean<LiveContent>>() {
                };
                MessageBean<LiveContent> httpResponse = GSONUtils.fromJson(responseString, type);
                // Only succeed == 1 updates the screen; any other value leaves the views as the
                // layout defined them, with no message to the user.
                if (httpResponse.status.succeed==1){
                    setDate(httpResponse.data);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.e(TAG,responseString,throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }

        });
    }

    private void setDate(LiveContent info) {
        groupid = info.groupid;
        rtmp_url = info.rtmp_url;
        // A null avatar becomes an empty string, so the loader still gets a non-null URI; the size
        // is 35 dp converted to pixels for the header options.
        ImageLoader.getInstance().displayImage(info.member_avatar!=null?info.member_avatar:"", user_img, ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(35)));
        user_name.setText(info.member_nicname);
        user_title.setText(info.live_name);
        user_content.setText(info.live_desc);
        // A null follow count shows "0"; otherwise the value is concatenated with "" so setText
        // gets a string, for example 12 becomes "12".
        gz_mun.setText(info.member_follow_num!=null?info.member_follow_num+"":"0");
    }

}
