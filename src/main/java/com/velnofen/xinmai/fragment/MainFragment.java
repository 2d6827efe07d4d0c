/*
 * Builds the home screen: a live item at the top, three lists filled from one recommendation
 * request, and a strip of promotion tiles, all loaded over HTTP. initView wires the clicks and
 * pull-to-refresh, then posts mRunnable. The runnable replaces the three adapters with empty ones
 * (initlist, which also starts loadListData), fetches the top live item (loadData) and rebuilds
 * the promotion strip (loadAdData). A pull-to-refresh runs GetDataTask, which waits in the
 * background and then posts the same runnable, so every refresh empties and refills everything.
 * setData records the group and room ids that the top image's click later passes to
 * LiveCopeActivity.
 */
package com.velnofen.xinmai.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.velnofen.xinmai.pulltorefresh.library.PullToRefreshBase;
import com.velnofen.xinmai.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.BroadcastListActivity;
import com.velnofen.xinmai.activity.LiveCopeActivity;
import com.velnofen.xinmai.activity.LoginActivity;
import com.velnofen.xinmai.activity.UserCenterActivity;
import com.velnofen.xinmai.activity.WebActivity;
import com.velnofen.xinmai.adapter.MainListAdapter1;
import com.velnofen.xinmai.adapter.MainListAdapter2;
import com.velnofen.xinmai.adapter.MainListAdapter3;
import com.velnofen.xinmai.adapter.base.ViewHolder;
import com.velnofen.xinmai.bean.CircleList;
import com.velnofen.xinmai.bean.LiveContent;
import com.velnofen.xinmai.bean.Main;
import com.velnofen.xinmai.bean.MainAd;
import com.velnofen.xinmai.bean.MainTop;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.CollectionUtils;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PixelUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 首页
 * 
 */

@SuppressLint("NewApi") public class MainFragment extends BaseFragment {
	/**
	 * Set up in initView to refresh only when pulled down from the top.
	 */
	private PullToRefreshScrollView mPullRefreshScrollView;
	@Bind(R.id.top_title) TextView top_title; // 正在直播标题
	@Bind(R.id.top_img) ImageView top_img; // 正在直播图片
	@Bind(R.id.main_list3) ListView main_list3; // 正在精彩
	@Bind(R.id.main_list1) ListView main_list1; // 推荐直播
	@Bind(R.id.main_list2) ListView main_list2; // 推荐直播
	@Bind(R.id.top_right) ImageView top_right; // 头像
	
	/**
	 * Its first child must be a LinearLayout, because loadAdData casts it and fills it with
	 * promotion tiles.
	 */
	private ViewGroup vp_1;
	
	private MainListAdapter1 adapter1; // 推荐直播
	private List<LiveContent> mList1; // 推荐直播
	
	private MainListAdapter2 adapter2; // 推荐电台
	private List<MainAd> mList2;// 推荐电台
	
	private MainListAdapter3 adapter3; // 精彩回顾
	private List<CircleList> mList3;// 精彩回顾
	
	/**
	 * Created with the fragment and used only to post mRunnable, which onDestroy removes again.
	 */
	public Handler mHandler = new Handler();
	/**
	 * initlist must run before loadData, because loadData reads adapter1.list to pick its page,
	 * and that adapter does not exist before the first initlist.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			 initlist(); // 初始化数据
			 loadData();
			 loadAdData();
		}
	};
	/**
	 * Null and 0 until loadData succeeds and setData copies them from the first live item.
	 */
	private String live_groupId;
	private int live_room_id;
	
	@Override
	protected int setContentView() {
		return R.layout.main;
	}

	@Override
	protected void initView(){
		super.initView();
		// These three ids are the cases handled by the switch in onClick.
		addOnClickListener(R.id.top_right,R.id.top_img,R.id.top_lift);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A new task is made on each refresh, because an AsyncTask instance can only be
				// executed once.
				new GetDataTask().execute();
			}
		});
		vp_1 = (ViewGroup)findViewById(R.id.vp_1);
		// The first load runs from the handler's queue after initView has returned, rather than
		// inside it.
		mHandler.post(mRunnable);
	}
	
	/**
	 * 初始化适配
	 */
	private void initlist() {
		// Every call replaces all three lists and adapters with empty ones, so after a refresh the
		// old rows are gone until the loadListData response arrives.
		mList1 = new ArrayList<LiveContent>();
		adapter1 = new MainListAdapter1(mContext, mList1); // 创建新adapter对象
		main_list1.setAdapter(adapter1); // ListView设置相配适配器
		
		mList3 = new ArrayList<CircleList>();
		adapter3 = new MainListAdapter3(mContext, mList3); // 创建新adapter对象
		main_list3.setAdapter(adapter3); // ListView设置相配适配器
		
		mList2 = new ArrayList<MainAd>();
		adapter2 = new MainListAdapter2(mContext, mList2); // 创建新adapter对象
		main_list2.setAdapter(adapter2); // ListView设置相配适配器
		loadListData();
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		// The page comes from the rows already in adapter1 at five per page: 0 rows gives 0/5+1 =
		// 1 and 7 rows gives 2. Called from mRunnable right after initlist, the adapter is empty,
		// so this sends 1.
		params.put("page_index", adapter1.list.size()/5+1);
		params.put("page_size", 5);
		HttpUtil.post(NetRequestConstant.LIVE_LISTGET_24H, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageBean<MainTop>> token = new TypeToken<MessageBean<MainTop>>() {};
				MessageBean<MainTop> dataPackage = GSONUtils.fromJson(data,token);
				// Only the first live item is shown. An unsuccessful status or an empty live_list
				// leaves the top title and image as they were.
				if(dataPackage.status.succeed ==1 && !dataPackage.data.live_list.isEmpty()){
					setData(dataPackage.data.live_list.get(0));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String data, Throwable throwable) {
				// A failure only logs and shows a toast, and the top area keeps its earlier
				// content.
				LogUtil.e(TAG, data, throwable);
				AppToast.toastShortMessage(mContext,"网络连接失败，请检查当前网络");
			}

		});
	}
	
	/**
	 * 设置数据
	 * @param info
	 */
	private void setData(LiveContent info) {
		// default_index_top is the drawable handed to the image options for this view.
		ImageLoader.getInstance().displayImage(info.live_cover, top_img,
				ImageLoadOptions.getDefaultOptions(R.drawable.default_index_top));
		top_title.setText("正在直播："+info.live_name);
		// These two values become the extras of the top image's click in onClick.
		live_groupId = info.groupid;
		live_room_id = info.program_id;
	}
	
	/**
	 * 加载数据
	 */
	private void loadAdData() {
		HttpUtil.get(NetRequestConstant.GETAD, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String data) {
				LogUtil.i("首页推广", data);
				TypeToken<MessageBean<List<MainAd>>> token = new TypeToken<MessageBean<List<MainAd>>>() {};
				final MessageBean<List<MainAd>> dataPackage = GSONUtils.fromJson(data,token);
				// Only a successful response clears and rebuilds the strip; otherwise the existing
				// tiles stay.
				if(dataPackage.status.succeed !=1){
					return;
				}
				LinearLayout scroll =(LinearLayout)vp_1.getChildAt(0);
				// The strip is emptied before the loop, so repeated loads replace the tiles
				// instead of adding duplicates.
				scroll.removeAllViews();
				// Three tiles fit across the screen width less 40dp. If dp2px(40) gives 120 on a
				// 1080-pixel-wide screen, each tile is (1080-120)/3 = 320 pixels wide, with 5dp
				// margins on the left, top and bottom and none on the right.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(mScreenWidth-PixelUtil.dp2px(40,mContext))/3, LinearLayout.LayoutParams.WRAP_CONTENT); 
				params.setMargins(PixelUtil.dp2px(5,mContext), PixelUtil.dp2px(5,mContext), 0, PixelUtil.dp2px(5,mContext));
				for (int j = 0; j < dataPackage.data.size(); j++) {
					// Declared final so the click listener below can use this tile's ad.
					final MainAd ad = dataPackage.data.get(j);
					if (!CollectionUtils.isNotEmpty(dataPackage.data))
						continue;
					View view = mInflater.inflate(R.layout.new_recommend, null);
					view.setLayoutParams(params);
					ImageView new_img = ViewHolder.get(view, R.id.new_img);
					TextView new_text = ViewHolder.get(view, R.id.new_text);
					ImageLoader.getInstance().displayImage(ad.image_url, new_img,
							ImageLoadOptions.getDefaultOptions(R.drawable.default_tuiguang));
					new_text.setText(ad.name);
					// A tile click opens WebActivity with the ad's link, its name as the title and
					// its image URL as the path.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext, WebActivity.class);
							intent.putExtra("web_url", ad.link_url);
							LogUtil.i(TAG, ad.link_url);
							intent.putExtra("title", ad.name);
							intent.putExtra("path", ad.image_url);
							mContext.startActivity(intent);
						}
					});
					scroll.addView(view);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String data, Throwable throwable) {
				LogUtil.e(TAG, data, throwable);
				AppToast.toastShortMessage(mContext,"网络连接失败，请检查当前网络");
			}

		});
	}
	
	/**
	 * 加载数据
	 */
	private void loadListData() {
		HttpUtil.get(NetRequestConstant.GET_RECOMMEND_LIST, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageBean<Main>> token = new TypeToken<MessageBean<Main>>() {};
				MessageBean<Main> dataPackage = GSONUtils.fromJson(data,token);
				if(dataPackage.status.succeed ==1){
					// Each ListView's height is recomputed through
					// setListViewHeightBasedOnChildren right after its adapter grows, so its size
					// follows the new row count.
					adapter1.addAll(dataPackage.data.live_list);
					setListViewHeightBasedOnChildren(main_list1);
					adapter3.addAll(dataPackage.data.circle_list);
					setListViewHeightBasedOnChildren(main_list3);
					adapter2.addAll(dataPackage.data.ad_list);
					setListViewHeightBasedOnChildren(main_list2);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String data, Throwable throwable) {
				LogUtil.e(TAG, data, throwable);
				AppToast.toastShortMessage(mContext,"网络连接失败，请检查当前网络");
			}

		});
	}

	@Override
	public void onDestroy() {
		// This stops a posted reload that has not started yet from running after the fragment is
		// destroyed.
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}
	@Override
	public void onResume() {
		// The avatar is reloaded on each resume, so it follows login changes made on other
		// screens. The member's avatar URL is requested only when getLogin() is not 0.
		ImageLoader.getInstance().displayImage(getLogin()==0?"":getUser().member_avatar, top_right, // 用户头像
		ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(17)));
		super.onResume();
	}

	/**
	 * 下拉刷新：延时后重新加载数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			// The pull indicator closes before the reload is posted, so it does not wait for the
			// new requests.
			mPullRefreshScrollView.onRefreshComplete();
			mHandler.post(mRunnable);
			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.top_lift:
			intent.setClass(mContext, BroadcastListActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.top_right:
			// A non-zero login state opens the user center; 0 opens the login screen.
			if(getLogin() != 0){
				intent.setClass(mContext, UserCenterActivity.class);
			}else{
				intent.setClass(mContext, LoginActivity.class);
			}
			mContext.startActivity(intent);
			break;
		case R.id.top_img:
			intent.setClass(mContext, LiveCopeActivity.class);
			// These extras are null and 0 if loadData has not yet set them.
			intent.putExtra("groupId", live_groupId);
			intent.putExtra("room_id", live_room_id);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
		// Every click, handled here or not, is then passed to BaseFragment.
		super.onClick(v);
	}
}
