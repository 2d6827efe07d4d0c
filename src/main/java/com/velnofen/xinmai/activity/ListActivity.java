/*
 * Shows one paged list chosen by the intent extra type: 1 live streams, 2 promotions, 3 circle
 * posts. initList builds a fresh list and adapter for that type and starts a load through the list
 * view. onLoadMore then dispatches to the loader for the type. Each loader asks for the page after
 * the items already held, appends the results to the adapter, and turns pull-to-load on or off
 * from the server's more flag. loadfinish and loadRefresh are cleared when a request starts and
 * set again when it finishes, so refresh and load-more are ignored while a request is in flight.
 */
package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.constant.NetRequestConstant;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.adapter.MainListAdapter1;
import com.velnofen.xinmai.adapter.MainListAdapter2;
import com.velnofen.xinmai.adapter.MaiquanOneAdapter;
import com.velnofen.xinmai.bean.CircleList;
import com.velnofen.xinmai.bean.GetCircleList;
import com.velnofen.xinmai.bean.GetLiveList;
import com.velnofen.xinmai.bean.LiveContent;
import com.velnofen.xinmai.bean.MainAd;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.view.list.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 直播、推广、麦圈全部列表
 */
public class ListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private XListView listView;

    private List<LiveContent> mList1;
    private MainListAdapter1 adapter1;
    private List<MainAd> mList2;
    private MainListAdapter2 adapter2;
    private List<CircleList> mList3;
    private MaiquanOneAdapter adapter3;

    /**
     * -1 when the extra is missing; in that case no title is set, the circle adapter is used and
     * onLoadMore fetches nothing.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);

        listView = (XListView) findViewById(R.id.listView);

        type = getIntent().getIntExtra("type", -1);

        if (type == 1) {
            initHeaderTitle("全部直播");
        }else if (type == 2){
            initHeaderTitle("全部推广");
        }else if (type == 3){
            initHeaderTitle("全部麦圈");
        }

        // Runs after listView is found, because initList both attaches the adapter and starts the
        // first load.
        initList(type);

        initBack();
    }

    /**
     * Also serves as refresh: the new list and adapter discard the old items, so the next
     * page_index comes out as page 1.
     */
    private void initList(int type) {
        if (type == 1) {
            mList1 = new ArrayList<>();
            adapter1 = new MainListAdapter1(mContext, mList1);
            listView.setAdapter(adapter1);
        }else if (type == 2){
            mList2 = new ArrayList<>(); // 数据
            adapter2 = new MainListAdapter2(mContext, mList2); // 适配器
            listView.setAdapter(adapter2);
        }else {
            mList3 = new ArrayList<>(); // 数据
            adapter3 = new MaiquanOneAdapter(mContext, mList3); // 适配器
            listView.setAdapter(adapter3);
        }

        /* 设置滚动时暂停加载图片 提高性能 */
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        listView.setOnScrollListener(listener);

        // Both gestures are enabled before the first load; the loaders later turn pull-load off
        // when the server reports no more data.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTime();
        // The id 1 passed here comes back to onRefresh and onLoadMore, which ignore it.
        listView.setXListViewListener(this, 1);
        listView.startLoadMore();
    }

    private String TAG = "ListActivity";

    /**
     * Both flags go false in onStart and true in onFinish of whichever request is running, which
     * keeps a second request from starting meanwhile.
     */
    private boolean loadfinish = true;
    private boolean loadRefresh = true;

    private void loadList3() {
        RequestParams params = new RequestParams();
        // The page is derived from the items already held at 5 per page. With 0 items page 1 is
        // requested, and with 10 items 10/5+1 = page 3.
        params.put("page_index", adapter3.list.size() / 5 + 1); // 请求第几页
        params.put("page_size", 5); // 每页多少条
        HttpUtil.post(NetRequestConstant.GET_CIRCLE_LIST, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        LogUtil.i(TAG, response);

                        TypeToken<MessageBean<GetCircleList>> typeToken = new TypeToken<MessageBean<GetCircleList>>() {};
                        MessageBean<GetCircleList> dataPackage = GSONUtils.fromJson(response, typeToken);
                        // When succeed is not 1, nothing is appended and pull-load keeps its
                        // previous setting.
                        if (dataPackage.status.succeed == 1) { // 加载成功
                            adapter3.addAll(dataPackage.data.circle_list);
                            // A more value of 0 means the server has no further pages, so
                            // pull-load is switched off.
                            if (dataPackage.data.page.more == 0) { // 是否还有更多
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                        LogUtil.e(TAG, errorResponse, e);
                        AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
                    }

                    @Override
                    public void onStart() {
                        loadfinish = false;
                        loadRefresh = false;
                    }

                    @Override
                    public void onFinish() {
                        loadfinish = true;
                        loadRefresh = true;
                        // Stops both the refresh and the load-more indicators, because the same
                        // request serves either gesture.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }
                });
    }

    private void loadList1() {
        RequestParams params = new RequestParams();
        // Same paging rule as loadList3; for example, 5 items held gives page 2.
        params.put("page_index", adapter1.list.size() / 5 + 1); // 请求第几页
        params.put("page_size", 5); // 每页多少条
        HttpUtil.post(NetRequestConstant.LIVE_LISTGET, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        LogUtil.i(TAG, response);

                        TypeToken<MessageBean<GetLiveList>> typeToken = new TypeToken<MessageBean<GetLiveList>>() {};
                        MessageBean<GetLiveList> dataPackage = GSONUtils.fromJson(response, typeToken);
                        if (dataPackage.status.succeed == 1) { // 加载成功
                            adapter1.addAll(dataPackage.data.live_list);
                            if (dataPackage.data.page.more == 0) { // 是否还有更多
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                        LogUtil.e(TAG, errorResponse, e);
                        AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
                    }

                    @Override
                    public void onStart() {
                        loadfinish = false;
                        loadRefresh = false;
                    }

                    @Override
                    public void onFinish() {
                        loadfinish = true;
                        loadRefresh = true;
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }
                });
    }

    private void loadList2() {
        RequestParams params = new RequestParams();
        params.put("page_index", adapter2.list.size() / 5 + 1); // 请求第几页
        params.put("page_size", 5); // 每页多少条
        HttpUtil.post(NetRequestConstant.GETAD, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                LogUtil.i(TAG, response);

                // Ads arrive as a bare list with no page information.
                TypeToken<MessageBean<List<MainAd>>> typeToken = new TypeToken<MessageBean<List<MainAd>>>() {};
                MessageBean<List<MainAd>> dataPackage = GSONUtils.fromJson(response, typeToken);
                if (dataPackage.status.succeed == 1) { // 加载成功
                    adapter2.addAll(dataPackage.data);
                    // Turned off after any successful ad load, so promotions come in as a single
                    // batch.
                    listView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                LogUtil.e(TAG, errorResponse, e);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }

            @Override
            public void onStart() {
                loadfinish = false;
                loadRefresh = false;
            }

            @Override
            public void onFinish() {
                loadfinish = true;
                loadRefresh = true;
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }

    @Override
    public void onRefresh(int id) {
        // Skipped while a request is running; otherwise rebuilds the list and reloads from the
        // first page.
        if (loadRefresh) { // 刷新
            initList(type);
        }
    }

    @Override
    public void onLoadMore(int id) {
        // Skipped while a request is running; a type outside 1 to 3 fetches nothing.
        if (loadfinish) { // 加载更多
            if (type == 1){
                loadList1();
            }else if (type == 2){
                loadList2();
            }else if (type == 3){
                loadList3();
            }
        }
    }
}
