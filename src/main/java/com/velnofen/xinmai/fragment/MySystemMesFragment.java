/*
 * Shows the current user's system-message list as a paged pull-to-refresh list, five rows per
 * request. initView calls find() directly, which builds a fresh list and adapter and starts
 * loading. onLoadMore calls loadList, which posts the page request and appends the decoded
 * message_list rows. A response whose status is not success shows a no-content toast and turns off
 * both pull gestures. loadfinish and loadRefresh go false when a request starts and back to true
 * when it finishes, so refresh and load-more are ignored while a request is in flight.
 */
package com.velnofen.xinmai.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.adapter.MySystemMesAdapter;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.MessageList;
import com.velnofen.xinmai.bean.MessageListItem;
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
 * 系统消息列表
 *
 */

public class MySystemMesFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	@Bind(R.id.listView)
	XListView listView;

	private MySystemMesAdapter adapter;

	private List<MessageListItem> mList;
	private boolean loadfinish = true;
	private boolean loadRefresh = true;



	@Override
	protected int setContentView() {
		return R.layout.my_maiquan_list;
	}

	@Override
	protected void initView() {
		initBack();
		initHeaderTitle(getString(R.string.my_sy_mes));
		// find() runs here, before super.initView(), and it dereferences listView, so the view
		// must already be bound at this point.
		find();
		super.initView();
	}

	private void find() {
		mList = new ArrayList<MessageListItem>();
		adapter = new MySystemMesAdapter(mContext, mList);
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
		// The page number comes from the rows already held: with 0 rows, 0 / 5 + 1 = 1, and with
		// 15 rows it is page 4.
		params.put("page_index", adapter.list.size() / 5 + 1);
		params.put("page_size", 5);
		params.put("member_token", getUser().member_token);

		HttpUtil.post(NetRequestConstant.GET_MY_MESSAGE_LIST, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageBean<MessageList>> token = new TypeToken<MessageBean<MessageList>>() {
				};

				MessageBean<MessageList> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.status.succeed == 1) {

					adapter.addAll(dataPackage.data.message_list);

					// A more value of 0 marks the last page and turns pull-to-load off; any other
					// value keeps it on.
					if (dataPackage.data.page.more == 0) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
				} else {
					// Any status other than 1 counts as no content: the toast shows, both pull
					// gestures are switched off, and rows already loaded stay in place.
					AppToast.toastShortMessage(mContext, "无消息内容");
					listView.setPullLoadEnable(false);
					listView.setPullRefreshEnable(false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
				LogUtil.e(TAG, data, throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");

			}

			@Override
			public void onStart() {
				// Set before the request goes out so onRefresh and onLoadMore skip while it is
				// pending; onFinish restores both after either success or failure.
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




}
