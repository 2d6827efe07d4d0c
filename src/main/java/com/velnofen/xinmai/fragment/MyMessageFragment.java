/*
 * Shows the current user's instant-message list as a paged pull-to-refresh list, five rows per
 * request. Each onResume queues find(), which builds a fresh list and adapter and starts loading,
 * so coming back to the fragment reloads from page 1. onLoadMore calls loadList, which posts the
 * page request and appends the decoded message_list rows. loadfinish and loadRefresh go false when
 * a request starts and back to true when it finishes, so refresh and load-more are ignored while a
 * request is in flight.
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
import com.velnofen.xinmai.adapter.MyMessageAdapter;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.MessageImList;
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
 * 我的消息列表（即时消息）
 *
 */

public class MyMessageFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	@Bind(R.id.listView)
	XListView listView;

	private MyMessageAdapter adapter;

	private List<MessageImList.thislist> mList;
	private boolean loadfinish = true;
	private boolean loadRefresh = true;




	@Override
	protected int setContentView() {
		return R.layout.my_maiquan_list;
	}

	@Override
	protected void initView() {
		initBack();
		initHeaderTitle(getString(R.string.my_mes));
		super.initView();
	}

	/**
	 * Created in the field initialiser; onResume uses this handler to queue find().
	 */
	final Handler listHandler = new Handler();




	private void find() {
		mList = new ArrayList<>();
		adapter = new MyMessageAdapter(mContext, mList);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setRefreshTime();
		listView.setXListViewListener(this, 1);
		listView.setAdapter(adapter);
		listView.startLoadMore();
		listView.setOnItemClickListener(this);
	}

	private void loadList() {
		RequestParams params = new RequestParams();
		// The page number comes from the rows already held: with 5 rows, 5 / 5 + 1 = 2, and with 0
		// rows it is page 1.
		params.put("page_index", adapter.list.size() / 5 + 1);
		params.put("page_size", 5);
		params.put("member_token", getUser().member_token);

		HttpUtil.post(NetRequestConstant.GET_IM_MESSAGE_LIST, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageBean<MessageImList>> token = new TypeToken<MessageBean<MessageImList>>() {
				};

				MessageBean<MessageImList> dataPackage = GSONUtils.fromJson(data, token);
				// Rows are appended only when status.succeed is 1; any other status leaves the
				// list and the pull-to-load state unchanged.
				if (dataPackage.status.succeed == 1) {

					adapter.addAll(dataPackage.data.message_list);

					// A more value of 0 marks the last page and turns pull-to-load off; any other
					// value keeps it on.
					if (dataPackage.data.page.more == 0) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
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
	public void onResume() {
		// Queued rather than called directly, so find() runs after this onResume, including
		// super.onResume(), has returned.
		listHandler.post(mUpdateResults);
		super.onResume();
	}

	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			find();
		}
	};


	@Override
	public void onDestroy() {
		// Drops a still-queued find() so it cannot run after the fragment is destroyed.
		listHandler.removeCallbacks(mUpdateResults);
		super.onDestroy();
	}

}
