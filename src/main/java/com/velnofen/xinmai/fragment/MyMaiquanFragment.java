/*
 * Shows the current user's circle list as a paged pull-to-refresh list, five rows per request.
 * initView queues find(), which builds a fresh list and adapter and starts loading. onLoadMore
 * calls loadList, which posts the page request and appends the decoded circle_list rows.
 * loadfinish and loadRefresh go false when a request starts and back to true when it finishes, so
 * refresh and load-more are ignored while a request is in flight.
 */
package com.velnofen.xinmai.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.adapter.MyMaiquanAdapter;
import com.velnofen.xinmai.bean.CircleList;
import com.velnofen.xinmai.bean.GetCircleList;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.view.list.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的脉圈列表
 *
 */

public class MyMaiquanFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	@Bind(R.id.listView)
	XListView listView1;

	private MyMaiquanAdapter adapter1;

	private List<CircleList> mList;
	private boolean loadfinish = true;
	private boolean loadRefresh = true;




	@Override
	protected int setContentView() {
		return R.layout.my_maiquan_list;
	}

	@Override
	protected void initView() {
		initBack();
		initHeaderTitle(getString(R.string.my_maiquan));
		// Posting defers find() until initView has returned, so it runs after super.initView() has
		// completed.
		listHandler.post(mUpdateResults);
		super.initView();
	}

	final Handler listHandler = new Handler();

	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			find();
		}
	};

	/**
	 * Each call replaces mList and adapter1, so a refresh drops the loaded rows and paging
	 * restarts at page 1.
	 */
	private void find() {
		mList = new ArrayList<>();
		adapter1 = new MyMaiquanAdapter(mContext, mList);
		// Image loading keeps running during slow scrolls but pauses during flings.
		listView1.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		listView1.setPullLoadEnable(true);
		listView1.setPullRefreshEnable(true);
		listView1.setRefreshTime();
		listView1.setXListViewListener(this, 1);
		listView1.setAdapter(adapter1);
		listView1.startLoadMore();
		listView1.setOnItemClickListener(this);
	}

	private void loadList() {
		RequestParams params = new RequestParams();
		// The page number comes from the rows already held: with 10 rows, 10 / 5 + 1 = 3, and with
		// 0 rows it is page 1.
		params.put("page_index", adapter1.list.size() / 5 + 1);
		params.put("page_size", 5);
		params.put("member_token", getUser().member_token);

		HttpUtil.post(NetRequestConstant.GET_MY_CIRCLE_LIST, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageBean<GetCircleList>> token = new TypeToken<MessageBean<GetCircleList>>() {
				};

				MessageBean<GetCircleList> dataPackage = GSONUtils.fromJson(data, token);
				// Rows are appended only when status.succeed is 1; any other status leaves the
				// list and the pull-to-load state unchanged.
				if (dataPackage.status.succeed == 1) {

					adapter1.addAll(dataPackage.data.circle_list);

					// A more value of 0 marks the last page and turns pull-to-load off; any other
					// value keeps it on.
					if (dataPackage.data.page.more == 0) {
						listView1.setPullLoadEnable(false);
					} else {
						listView1.setPullLoadEnable(true);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, data, throwable);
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
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		}
		super.onClick(v);
	}

	@Override
	public void onRefresh(int id) {
		if (loadRefresh) {
			find();
		}
	}

	@Override
	public void onLoadMore(int id) {
		if (loadfinish) {
			loadList();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onDestroy() {
		// Drops a still-queued find() so it cannot run after the fragment is destroyed.
		listHandler.removeCallbacks(mUpdateResults);
		super.onDestroy();
	}


}
