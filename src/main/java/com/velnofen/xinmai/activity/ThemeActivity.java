/*
 * Shows one theme's header, read from the Serializable class_theme extra, and below it the posts
 * that belong to that theme, fetched five per page. loadList runs through onLoadMore and appends
 * each page to the adapter. Refresh rebuilds an empty adapter through initList. The loadfinish
 * flag is cleared in onStart and set in onFinish, which keeps a second request from starting while
 * one is in flight.
 */
package com.velnofen.xinmai.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.adapter.MaiquanOneAdapter;
import com.velnofen.xinmai.bean.CircleList;
import com.velnofen.xinmai.bean.GetCircleList;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.ThemeList;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.view.list.XListView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 主题（专辑）下的麦圈列表
 */
public class ThemeActivity extends BaseActivity implements XListView.IXListViewListener {

    private String TAG = "ThemeActivity";
    private XListView listView;
    private MaiquanOneAdapter adapter;
    private ThemeList theme;

    private boolean loadfinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_list);
        // Each optional field of this extra falls back to a default below. A missing play_count is
        // shown as 0, and a missing image URL is passed as an empty string.
        theme = (ThemeList) getIntent().getSerializableExtra("class_theme");
        initBack();
        initHeaderTitle(theme.class_name != null ? theme.class_name : "主题");
        ImageLoader.getInstance().displayImage(theme.image_url != null ? theme.image_url : "",
                (ImageView) findViewById(R.id.img_layout), ImageLoadOptions.getDefaultOptions(R.drawable.default_zhuti));
        ((TextView) findViewById(R.id.img_title)).setText(theme.class_name != null ? theme.class_name : "");
        ((TextView) findViewById(R.id.img_text)).setText(theme.class_desc != null ? theme.class_desc : "");
        ((TextView) findViewById(R.id.img_date)).setText((theme.publish_date != null ? theme.publish_date + "  " : "")
                + "参与人：" + (theme.play_count != null ? theme.play_count : "0"));
        listView = (XListView) findViewById(R.id.listView);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        initList();
    }

    private void initList() {
        // A new, empty adapter also resets paging to page 1, because the page index is computed
        // from its row count.
        adapter = new MaiquanOneAdapter(mContext, new ArrayList<CircleList>());
        listView.setAdapter(adapter);
        // Load-more is turned back on here because the last page of the previous load may have
        // switched it off.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTime();
        listView.setXListViewListener(this, 1);
        listView.startLoadMore();
    }

    private void loadList() {
        RequestParams params = new RequestParams();
        params.put("class_id", theme.class_id);
        // The page number comes from how many rows are already shown: 0 rows ask for page 1, and
        // 10 rows ask for page 3.
        params.put("page_index", adapter.list.size() / 5 + 1); // 请求第几页
        params.put("page_size", 5); // 每页多少条
        HttpUtil.post(NetRequestConstant.GET_CIRCLE_LIST_BY_THEME, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                LogUtil.i(TAG, response);
                TypeToken<MessageBean<GetCircleList>> typeToken = new TypeToken<MessageBean<GetCircleList>>() {};
                MessageBean<GetCircleList> dataPackage = GSONUtils.fromJson(response, typeToken);
                // On a failure status only a toast with error_desc is shown, and load-more keeps
                // its current state.
                if (dataPackage.status.succeed == 1) { // 加载成功
                    adapter.addAll(dataPackage.data.circle_list);
                    listView.setPullLoadEnable(dataPackage.data.page.more != 0); // 是否还有更多
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.status.error_desc);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                LogUtil.e(TAG, errorResponse, e);
                // A network failure leaves the rows and paging unchanged, so the next load-more
                // asks for the same page again.
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }

            @Override
            public void onStart() {
                loadfinish = false;
            }

            @Override
            public void onFinish() {
                loadfinish = true;
            }
        });
    }

    @Override
    public void onRefresh(int id) {
        // Refresh is ignored while a request is running, and so is load-more below.
        if (loadfinish) { // 刷新
            initList();
        }
    }

    @Override
    public void onLoadMore(int id) {
        if (loadfinish) { // 加载更多
            loadList();
        }
    }
}
