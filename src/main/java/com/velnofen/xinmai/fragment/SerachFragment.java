/*
 * Shows paged search results for a keyword taken from the intent extra "keysword", and lets the
 * user search again from the text box. initList1 builds a fresh empty list and adapter and
 * triggers a load, which reaches loadList through the XListView's onLoadMore callback. loadList
 * computes the next page from how many items the adapter already holds and appends the results,
 * turning pull-to-load off when the server reports no more pages. Refresh and a new search both
 * restart from initList1, so earlier results are dropped.
 */
package com.velnofen.xinmai.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.adapter.SerachAdapter;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.Serach;
import com.velnofen.xinmai.bean.Serach_list;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.StringUtils;
import com.velnofen.xinmai.view.list.XListView;

import java.util.ArrayList;

import org.apache.http.Header;

public class SerachFragment extends BaseFragment implements XListView.IXListViewListener {
    @Bind(R.id.search_listView)
    XListView search_listView;
    /**
     * Backing list handed to the adapter; it is replaced, not cleared, each time initList1 runs.
     */
    private ArrayList<Serach_list> mList;
    private boolean loadfinish = true;
    private boolean loadRefresh = true;
    private SerachAdapter adapter;
    @Bind(R.id.comment_info)
    EditText comment_info;
    @Bind(R.id.searchBtn)
    ImageView searchBtn;
    /**
     * Keyword sent with every page request; it changes only on a search button click.
     */
    private String search_key;
    @Bind(R.id.back_left)
    ImageView back_left;

    @Override
    protected int setContentView() {
        return R.layout.serach;
    }

    @Override
    protected void initView() {
        addOnClickListener(R.id.back_left, R.id.searchBtn);
        search_key = getIntent().getStringExtra("keysword");
        comment_info.setText(search_key);
        initList1();
    }

    private void initList1() {
        // A new list and adapter make the next page index start at 1 again.
        mList = new ArrayList<>();
        adapter = new SerachAdapter(mContext, mList);
        // With pauseOnFling set to true, image loading pauses during flings but not during
        // ordinary scrolling.
        search_listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        search_listView.setAdapter(adapter);
        search_listView.setPullLoadEnable(true);
        search_listView.setPullRefreshEnable(true);
        search_listView.setRefreshTime();
        // Registers this fragment under id 1 for refresh and load-more callbacks.
        search_listView.setXListViewListener(this, 1);
        search_listView.startLoadMore();
    }

    private void loadList() {
        final RequestParams params = new RequestParams();
        // Pages hold 5 items: with 10 items loaded, 10 / 5 + 1 requests page 3.
        params.put("page_index", adapter.list.size() / 5 + 1);
        params.put("page_size", 5);
        params.put("search_key", search_key);
        HttpUtil.post(NetRequestConstant.GET_SEARCH_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<Serach>> token = new TypeToken<MessageBean<Serach>>() {
                };
                MessageBean<Serach> dataPackage = GSONUtils.fromJson(data, token);
                if (dataPackage.status.succeed == 1) {
                    adapter.addAll(dataPackage.data.search_list);
                    // more == 0 means there are no further pages, so pull-to-load stays disabled
                    // until a later response says otherwise.
                    if (dataPackage.data.page.more == 0) {
                        search_listView.setPullLoadEnable(false);
                    } else {
                        search_listView.setPullLoadEnable(true);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, data, throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the load-more indicator always stops.
                search_listView.stopLoadMore();
            }

        });
    }

    @Override
    public void onRefresh(int id) {
        loadRefresh = true;
        initList1();
    }

    @Override
    public void onLoadMore(int id) {
        // loadfinish gates requests; it starts true.
        if (loadfinish) {
            loadList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_left:
                finish();
                break;
            case R.id.searchBtn:
                // An empty or blank box only shows a toast and keeps the current results.
                if (!StringUtils.isEmptyAll(comment_info.getText().toString().trim())) {
                    search_key = comment_info.getText().toString().trim();
                    initList1();
                } else {
                    AppToast.toastShortMessage(mContext, "请输入检索内容！");
                }
                break;
            default:
                break;
        }
        super.onClick(v);
    }

}
