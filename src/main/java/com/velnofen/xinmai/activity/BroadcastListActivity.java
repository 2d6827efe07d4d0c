/*
 * Shows the broadcast list with a search box above it. Tapping a row opens BroadcastActivity with
 * that row's bean, and the search icon opens SerachActivity with the typed keyword. The whole list
 * comes back in one request from loadList, which only onLoadMore calls. Refresh rebuilds the
 * adapter through initList. The loadfinish flag is cleared in the request's onStart and set again
 * in onFinish, so neither path can start while a request is in flight.
 */
package com.velnofen.xinmai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.adapter.BroadcastAdapter;
import com.velnofen.xinmai.bean.BroadcastList;
import com.velnofen.xinmai.bean.BroadcastListList;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.StringUtils;
import com.velnofen.xinmai.view.list.XListView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 广播列表，带搜索框
 */
public class BroadcastListActivity extends BaseActivity implements XListView.IXListViewListener {

    private String TAG = "BroadcastListActivity";
    private XListView listView;
    private BroadcastAdapter adapter;
    private EditText seach_edit;
    /**
     * True while no list request is in flight. Refresh and load-more are ignored while it is
     * false.
     */
    private boolean loadfinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broadcast_list);
        initBack();
        initHeaderTitle("广播");
        seach_edit = (EditText) findViewById(R.id.seach_edit);
        addOnClickListener(R.id.seach_img);
        listView = (XListView) findViewById(R.id.listView);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position); // 跳过列表头
                // The instanceof check drops any position whose item is not a broadcast bean, so
                // tapping such a row opens nothing.
                if (item instanceof BroadcastListList) {
                    startActivity(new Intent(mContext, BroadcastActivity.class).putExtra("broadcast", (BroadcastListList) item));
                }
            }
        });
        initList();
    }

    private void initList() {
        // A fresh adapter over an empty list drops every row from the last load, so a refresh
        // starts from nothing instead of appending a second copy of the list.
        adapter = new BroadcastAdapter(mContext, new ArrayList<BroadcastListList>());
        listView.setAdapter(adapter);
        // Load-more is switched back on here because a successful load turns it off.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTime();
        listView.setXListViewListener(this, 1);
        // Starts the first fetch. loadList itself is only reached through onLoadMore.
        listView.startLoadMore();
    }

    private void loadList() {
        // Sends an empty parameter set, so there is no page number or user to pass.
        HttpUtil.post(NetRequestConstant.BROAD_LIST, new RequestParams(), new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                LogUtil.i(TAG, response);
                TypeToken<MessageBean<BroadcastList>> typeToken = new TypeToken<MessageBean<BroadcastList>>() {};
                MessageBean<BroadcastList> dataPackage = GSONUtils.fromJson(response, typeToken);
                // A succeed value of 1 means the data can be used; any other value shows the
                // server's error_desc instead. Load-more is disabled in both cases.
                if (dataPackage.status.succeed == 1) {
                    adapter.addAll(dataPackage.data.broad_list);
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.status.error_desc);
                }
                listView.setPullLoadEnable(false); // 广播列表一次取完
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                LogUtil.e(TAG, errorResponse, e);
                // On a network failure load-more stays enabled, so the user can pull again to
                // retry.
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
        // Refresh does not fetch directly. It rebuilds the adapter and restarts loading through
        // initList.
        if (loadfinish) {
            initList();
        }
    }

    @Override
    public void onLoadMore(int id) {
        if (loadfinish) {
            loadList();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.seach_img) {
            // The keyword is trimmed, so input made only of spaces counts as empty and only shows
            // a toast.
            String key = seach_edit.getText().toString().trim();
            if (StringUtils.isEmptyAll(key)) {
                AppToast.toastShortMessage(mContext, "请输入检索内容！");
            } else {
                // The keyword is passed under the extra key keysword.
                startActivity(new Intent(mContext, SerachActivity.class).putExtra("keysword", key));
            }
        }
        super.onClick(v);
    }
}
