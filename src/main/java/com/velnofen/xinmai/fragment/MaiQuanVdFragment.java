/*
 * Shows one circle entry and lets the signed-in user follow its author and like it, through a
 * chain of HTTP posts whose callbacks update the bound views. initView reads circle_id and starts
 * loadData. On a successful reply setData fills the views, stores member_id and only then fires
 * the follow-status and like-status checks, which need that id. The isfollow flag, set by those
 * callbacks, decides whether a tap on yuanj_sys follows or unfollows. Each request logs its reply,
 * treats status.succeed == 1 as success and toasts a message on failure.
 */
package com.velnofen.xinmai.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.bean.CircleList;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PixelUtil;

import org.apache.http.Header;

public class MaiQuanVdFragment extends BaseFragment {

    @Bind(R.id.zan_num)
    TextView zan_num;

    @Bind(R.id.zhankai)
    TextView zhankai;
    @Bind(R.id.gz_mun)
    TextView gz_mun;
    @Bind(R.id.content_text)
    TextView content_text;
    @Bind(R.id.user_img)
    ImageView user_img;
    @Bind(R.id.user_name)
    TextView user_name;
    @Bind(R.id.detail_text)
    TextView detail_text;
    @Bind(R.id.see_num)
    TextView see_num;
    @Bind(R.id.yuanj_sys)
    TextView yuanj_sys;
    @Bind(R.id.time)
    TextView time;
    @Bind(R.id.zan)
    ImageView zan;

    /**
     * Read from the launching intent; it stays -1 when the extra is absent, and that -1 is still
     * sent to the server.
     */
    private int circle_id;
    /**
     * Stays 0 until setData copies it from the loaded entry; the follow calls send whatever it
     * holds at that moment.
     */
    private int member_id;

    /**
     * Mirrors the follow state last confirmed by the server: the status check or a successful
     * follow sets it true, and a successful cancel sets it false. It picks which request a tap
     * sends.
     */
    private boolean isfollow = false;

    @Override
    protected int setContentView() {
        return R.layout.maiquan_vd_main;
    }

    @Override
    protected void initView() {
        // Must be read before loadData, which sends this id.
        circle_id = getIntent().getIntExtra("circle_id", -1);
        // Registers this fragment as the click handler for these ids; the base initView runs only
        // after the first request has been queued.
        addOnClickListener(R.id.top_lift, R.id.top_right, R.id.user_img, R.id.yuanj_sys, R.id.zan, R.id.zhankai);
        loadData();
        super.initView();
    }

    @Override
    public void onClick(View v) {
        // Of the registered ids only top_lift, yuanj_sys and zan are handled here; every click,
        // handled or not, also reaches the base onClick.
        switch (v.getId()) {
            case R.id.top_lift:
                finish();
                break;
            case R.id.yuanj_sys:
                // A tap sends one request and changes nothing locally. The label and flag change
                // only when the reply reports success, so a failed call leaves the button as it
                // was.
                if(!isfollow)
                    loadDataFollow();
                else
                    loadDataCancelFollow();
                break;
            case R.id.zan:
                loadDataLike();
                break;
        }
        super.onClick(v);
    }

    private void loadData() {
        String url = NetRequestConstant.GET_CIRCLE_ENTITY;
        RequestParams params = new RequestParams();
        params.put("circle_id", circle_id);

        HttpUtil.post(url, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<CircleList>> token = new TypeToken<MessageBean<CircleList>>() {
                };
                // The anonymous TypeToken keeps the generic CircleList payload type, so Gson
                // builds dataPackage.data as a CircleList.
                MessageBean<CircleList> dataPackage = GSONUtils.fromJson(data, token);
                // Any other succeed value is dropped silently, leaving the views at their layout
                // defaults and skipping the status checks that setData starts.
                if (dataPackage.status.succeed == 1) {
                    setData(dataPackage.data);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                // Called for failed connections and for error status codes alike, so both show the
                // same toast.
                LogUtil.e(TAG, data, throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }
        });
    }

    private void setData(CircleList info){
        // A null avatar URL becomes an empty string for the loader; the header options take a 40dp
        // size converted to pixels for this device.
        ImageLoader.getInstance().displayImage(info.member_avatar != null ? info.member_avatar : "", user_img, ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(40.0F)));
        user_name.setText(info.member_nicname);
        // Nullable counts show as empty text rather than the word null.
        gz_mun.setText(info.member_follow != null ? info.member_follow + "" : "");
        content_text.setText(info.circle_name);
        detail_text.setText(info.circle_desc);
        time.setText(info.publish_date);
        see_num.setText(info.circle_mcount != null ? info.circle_mcount + "" : "");
        // The like count is wrapped in parentheses and defaults to (0); a count of 12 shows as
        // (12).
        zan_num.setText(info.circle_like_count != null ? "(" + info.circle_like_count + ")" : "(0)");
        // member_id has to be stored before the follow check below, since that request sends it.
        member_id = info.member_id;
        loadDataIsFollow();
        loadDataIsLike();
    }

    private void loadDataIsFollow(){
        String url = NetRequestConstant.ISFOLLOW;
        RequestParams params = new RequestParams();
        params.put("member_id", member_id);
        params.put("username", getUser().member_name);
        params.put("member_token", getUser().member_token);
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<?>> token = new TypeToken<MessageBean<?>>() {
                };
                MessageBean<?> dataPackage = GSONUtils.fromJson(data, token);
                // A success reply switches the button to its followed look and sets isfollow; any
                // other reply leaves the default unfollowed state untouched.
                if (dataPackage.status.succeed == 1) {
                    isfollow = true;
                    yuanj_sys.setText("取消关注");
                    yuanj_sys.setBackgroundColor(getResources().getColor(R.color.gray));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, data, throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }
        });
    }

    private void loadDataFollow(){
        String url = NetRequestConstant.FOLLOW;
        RequestParams params = new RequestParams();
        params.put("member_id", member_id);
        params.put("username", getUser().member_name);
        params.put("member_token", getUser().member_token);
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<?>> token = new TypeToken<MessageBean<?>>() {
                };
                MessageBean<?> dataPackage = GSONUtils.fromJson(data, token);
                // Same view update as the status check, so both paths leave the button looking
                // identical after a follow.
                if (dataPackage.status.succeed == 1) {
                    isfollow = true;
                    yuanj_sys.setText("取消关注");
                    yuanj_sys.setBackgroundColor(getResources().getColor(R.color.gray));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, data, throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }
        });
    }

    private void loadDataCancelFollow(){
        String url = NetRequestConstant.CANCEL_FOLLOW;
        RequestParams params = new RequestParams();
        params.put("member_id", member_id);
        params.put("member_token", user.member_token);
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<?>> token = new TypeToken<MessageBean<?>>() {
                };
                MessageBean<?> dataPackage = GSONUtils.fromJson(data, token);
                // On success the flag, label and yellow background return to the unfollowed look
                // and a confirmation toast is shown; this is the one call that toasts on success.
                if (dataPackage.status.succeed == 1) {
                    isfollow = false;
                    yuanj_sys.setText("+关注");
                    yuanj_sys.setBackgroundResource(R.drawable.shape_yellow);
                    AppToast.toastShortMessage(mContext, "取消关注成功");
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
     * Asks whether the user already liked this circle; it is keyed by circle_id rather than
     * member_id.
     */
    private void loadDataIsLike(){
        String url = NetRequestConstant.ISLIKE_CIRCLE;
        RequestParams params = new RequestParams();
        params.put("circle_id", circle_id);
        params.put("username", getUser().member_name);
        params.put("member_token", getUser().member_token);
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<?>> token = new TypeToken<MessageBean<?>>() {
                };
                MessageBean<?> dataPackage = GSONUtils.fromJson(data, token);
                // On success the zan image switches to its selected drawable and stops taking
                // clicks, which blocks further like requests from this screen.
                if (dataPackage.status.succeed == 1) {
                    zan.setImageDrawable(getResources().getDrawable(R.drawable.zan_sc));
                    zan.setClickable(false);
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
     * Sends the like for circle_id; on success it updates only the zan image, the same way
     * loadDataIsLike does, and leaves zan_num as loaded.
     */
    private void loadDataLike(){
        String url = NetRequestConstant.LIKE_CIRCLE;
        RequestParams params = new RequestParams();
        params.put("circle_id", circle_id);
        params.put("username", getUser().member_name);
        params.put("member_token", getUser().member_token);
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<?>> token = new TypeToken<MessageBean<?>>() {
                };
                MessageBean<?> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.status.succeed == 1) {
                    zan.setImageDrawable(getResources().getDrawable(R.drawable.zan_sc));
                    zan.setClickable(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, data, throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }
        });
    }
}
