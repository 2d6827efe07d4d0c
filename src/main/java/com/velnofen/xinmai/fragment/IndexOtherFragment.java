/*
 * Splash screen that waits three seconds and then opens FragmentMainActivity, while it fetches a
 * startup image, name and optional link from the server. The single toMain runnable is used by the
 * delay and by the tap path, and onDestroy removes it. Tapping the image skips the wait, but only
 * after data with a non-empty link has arrived. The link then opens in WebActivity on top of the
 * main screen.
 */
package com.velnofen.xinmai.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.FragmentMainActivity;
import com.velnofen.xinmai.activity.WebActivity;
import com.velnofen.xinmai.bean.GetStart;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.StringUtils;

import org.apache.http.Header;

/**
 * 启动图：点击打开链接，随后进入主界面
 */
public class IndexOtherFragment extends BaseFragment {
    /**
     * Stays null until a succeed == 1 reply with data arrives, so taps on the image do nothing
     * before then.
     */
    private GetStart start;
    private Handler mHandler = new Handler();
    /**
     * Opens the main screen and finishes this one. It runs either after the 3000 ms delay or
     * directly from onClick.
     */
    private Runnable toMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(mContext, FragmentMainActivity.class));
            finish();
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.index_other;
    }

    @Override
    protected void initView() {
        addOnClickListener(R.id.index_img);
        super.initView();
        loadStart();
        // The delay starts right after the request is sent and does not wait for the reply.
        mHandler.postDelayed(toMain, 3000);
    }

    private void loadStart() {
        HttpUtil.post(NetRequestConstant.GET_START, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<GetStart>> token = new TypeToken<MessageBean<GetStart>>() {
                };
                MessageBean<GetStart> dataPackage = GSONUtils.fromJson(data, token);
                // Both the status and non-null data are required; otherwise the layout keeps its
                // defaults.
                if (dataPackage.status.succeed == 1 && dataPackage.data != null) {
                    start = dataPackage.data;
                    ((TextView) findViewById(R.id.name)).setText(start.startup_name);
                    ImageLoader.getInstance().displayImage(start.startup_img, (ImageView) findViewById(R.id.index_img),
                            ImageLoadOptions.getDefaultOptions(R.drawable.default_big));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                // A failed request is only logged, and the delay still moves on to the main
                // screen.
                LogUtil.e(TAG, data, throwable);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.index_img && start != null && !StringUtils.isEmptyAll(start.startup_link)) {
            // Removing the pending callback before calling run() directly keeps the main screen
            // from being started twice.
            mHandler.removeCallbacks(toMain);
            toMain.run();
            // WebActivity gets the link, the name as its title, and the image URL under "path".
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("web_url", start.startup_link);
            intent.putExtra("title", start.startup_name);
            intent.putExtra("path", start.startup_img);
            startActivity(intent);
        }
        super.onClick(v);
    }

    @Override
    public void onDestroy() {
        // Stops a pending switch to the main screen when the fragment is destroyed within the 3
        // seconds.
        mHandler.removeCallbacks(toMain);
        super.onDestroy();
    }
}
