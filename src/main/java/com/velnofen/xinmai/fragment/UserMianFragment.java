/*
 * Shows another member's profile page: follow and like counts, avatar and name, a follow toggle,
 * links to message screens, and a paged list of that member's circle posts inside a
 * pull-to-refresh scroll view. initView reads the member id from the hosting intent, and every
 * request sends it. Each onResume posts mRunnable, which requests the profile, checks the follow
 * state when a user is logged in, and rebuilds the list from page one. Pulling up from the bottom
 * then fetches the next page for as long as loadfinish says the server reported more. Follow and
 * unfollow responses update isfollow and the local count guanzhu, and isfollow decides which
 * request the next tap sends.
 */
package com.velnofen.xinmai.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.velnofen.xinmai.pulltorefresh.library.PullToRefreshBase;
import com.velnofen.xinmai.pulltorefresh.library.PullToRefreshBase.Mode;
import com.velnofen.xinmai.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.velnofen.xinmai.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.LiveMessageActivity;
import com.velnofen.xinmai.activity.LoginActivity;
import com.velnofen.xinmai.activity.MessageActivity;
import com.velnofen.xinmai.adapter.TaMaiquanAdapter;
import com.velnofen.xinmai.bean.CircleList;
import com.velnofen.xinmai.bean.GetCircleList;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.UserMain;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PixelUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UserMianFragment extends BaseFragment implements OnItemClickListener {

	/**
	 * These views are assigned by the generated view binder from the matching ids, so they can
	 * only be used after binding has run.
	 */
	@Bind(R.id.guanzhu_num)
	TextView guanzhu_num;
	@Bind(R.id.guanzhu_img)
	ImageView guanzhu_img;
	@Bind(R.id.top_lift)
	ImageView top_lift;
	@Bind(R.id.user_img)
	ImageView user_img;

	@Bind(R.id.zan_num)
	TextView zan_num;
	@Bind(R.id.user_name)
	TextView user_name;

	@Bind(R.id.my_mes)
	RelativeLayout my_mes;

	@Bind(R.id.listView_ta)
	ListView listView_ta;
	@Bind(R.id.zan_img)
	ImageView zan_img;

	/**
	 * Adapter over the current post list; the size of its list sets the page number that loadList
	 * requests.
	 */
	private TaMaiquanAdapter adapter1;
	private List<CircleList> mList;
	private PullToRefreshScrollView mPullRefreshScrollView;

	/**
	 * Read from the intent extra "member_id" in initView, falling back to -1 when the extra is
	 * absent.
	 */
	private int member_id;// 个人的id

	/**
	 * Follow count shown in guanzhu_num. It is seeded from the profile response and changed by one
	 * after each successful follow or unfollow.
	 */
	private int guanzhu;
	/**
	 * Posts mRunnable on every resume; onDestroy removes any pending post of it.
	 */
	public Handler mHandler = new Handler();
	/**
	 * Chooses between the follow and cancel requests when the follow area is tapped. It is set by
	 * the follow-state check and by both toggle responses.
	 */
	private boolean isfollow = false;
	
	/**
	 * Set from page.more after each successful page. While it is false, a pull only shows the
	 * no-more-content toast.
	 */
	private boolean loadfinish=true;// 是否还有更多数据可加载
	private boolean loadRefresh=true;

	public UserMianFragment() {
	}

	@Override
	protected int setContentView() {
		return R.layout.user_main;
	}

	@Override
	protected void initView() {
		// When the intent carries no member id, -1 is used and sent to the server unchanged.
		member_id = getIntent().getIntExtra("member_id", -1);

		addOnClickListener(R.id.guanzhu_layout, R.id.top_lift,
				R.id.message_layout, R.id.my_mes);

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// PULL_FROM_END means only pulling up from the bottom triggers onRefresh, which here loads
		// the next page instead of reloading.
		mPullRefreshScrollView.setMode(Mode.PULL_FROM_END);
		mPullRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A new task is created for every pull because an AsyncTask instance can
						// only be executed once.
						GetDataTask getDataTask = new GetDataTask();
						getDataTask.execute();

					}
				});

		super.initView();

	}

	@Override
	public void onResume() {
		// Posting defers the loads to a later pass of the handler's queue. Every resume reloads
		// the profile and restarts the list at page one.
		mHandler.post(mRunnable);
		super.onResume();
	}

	/**
	 * Waits two seconds off the main thread and returns null. onPostExecute then runs on the main
	 * thread: it either requests the next page or shows the no-more-content toast, and in both
	 * cases ends the pull-to-refresh indicator.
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
			if (loadfinish) {
				loadList();
			} else {
				AppToast.toastShortMessage(mContext, "没有更多的内容了~");
			}
			// Runs on both paths; without it the scroll view would stay in its refreshing state.
			mPullRefreshScrollView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	/**
	 * The follow-state check sends the logged-in user's name and token, so it is skipped when
	 * getLogin() returns 0.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			loadData();
			if (getLogin() != 0) {
				loadDataIsFollow();
			}
			find();
		}

	};

	private void find() {
		// A new list and adapter replace the old ones on each call, so the list starts empty and
		// loadList asks for page 1.
		mList = new ArrayList<CircleList>();
		adapter1 = new TaMaiquanAdapter(mContext, mList);
		// pauseOnScroll is false and pauseOnFling is true, so image loading is held back only
		// while the list is flung.
		listView_ta.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		listView_ta.setAdapter(adapter1);
		listView_ta.setOnItemClickListener(this);
		loadList();
	}
	/**
	 * 请求列表
	 */
	private void loadList() {
		RequestParams params = new RequestParams();
		// The page number comes from the items already shown, at five per page: 0 items gives page
		// 1, and 10 items gives 10/5+1 = 3.
		params.put("page_index", adapter1.list.size() / 5 + 1);
		params.put("page_size", 5);
		params.put("member_id", member_id);
		HttpUtil.post(
				NetRequestConstant.GET_TA_CIRCLE_LIST,
				params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessageBean<GetCircleList>> typeToken = new TypeToken<MessageBean<GetCircleList>>() {
						};
						MessageBean<GetCircleList> dataPackage = GSONUtils
								.fromJson(data, typeToken);
						// Only a succeed value of 1 appends the page; any other status leaves the
						// list and loadfinish unchanged.
						if (dataPackage.status.succeed == 1) {
							adapter1.addAll(dataPackage.data.circle_list);

							setListViewHeightBasedOnChildren(listView_ta);
							// page.more of 0 marks the last page; any other value lets the next
							// pull load another page.
							if (dataPackage.data.page.more == 0) {
								loadfinish = false;
							} else {
								loadfinish = true;
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String data, Throwable throwable) {
						LogUtil.e(TAG, data, throwable);
						AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

				});
	}

	private void loadData() {
		String url = NetRequestConstant.MEMBER_INFO;
		RequestParams params = new RequestParams();
		params.put("member_id", member_id);
		HttpUtil.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageBean<UserMain>> typeToken = new TypeToken<MessageBean<UserMain>>() {
				};
				MessageBean<UserMain> dataPackage = GSONUtils.fromJson(data,
						typeToken);
				if (dataPackage.status.succeed == 1) {
					setData(dataPackage.data);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String data, Throwable throwable) {
				LogUtil.e(TAG, data, throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
			}

		});
	}

	private void setData(UserMain info) {
		// A missing follow count is treated as 0, so the later increment and decrement always work
		// on a number.
		guanzhu = info.member_follow_num == null ? 0 : info.member_follow_num;
		// A null avatar becomes an empty URI, so the loader is still called with header options
		// sized to 40dp.
		ImageLoader.getInstance().displayImage(
				info.member_avatar == null ? "" : info.member_avatar, user_img,
				ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(40.0F)));
		user_name.setText(info.member_nicname);
		guanzhu_num
				.setText(info.member_follow_num == null ? "关注：0" : "关注："
						+ info.member_follow_num);
		zan_num.setText(info.member_like_num == null ? "赞：0" : "赞："
				+ info.member_like_num);
		// my_mes is only made visible for member_type 1; other types leave it as the layout set
		// it.
		if (info.member_type == 1) {
			my_mes.setVisibility(View.VISIBLE);
		}
	}

	private void loadDataIsFollow() {
		String url = NetRequestConstant.ISFOLLOW;
		RequestParams params = new RequestParams();
		params.put("member_id", member_id);
		params.put("username", getUser().member_name);
		params.put("member_token", getUser().member_token);
		HttpUtil.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageBean<?>> typeToken = new TypeToken<MessageBean<?>>() {
				};
				MessageBean<?> dataPackage = GSONUtils.fromJson(data, typeToken);
				// Any status other than 1 is read as not following, and the icon is changed only
				// in the followed case.
				if (dataPackage.status.succeed == 1) {// 成功,已关注
					isfollow = true;
					guanzhu_img.setImageDrawable(getResources().getDrawable(
							R.drawable.guangzhu_wik_ygz));
				} else { // 未关注
					isfollow = false;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String data, Throwable throwable) {
				LogUtil.e(TAG, data, throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
			}

		});
	}

	private void loadDataFollow() {
		String url = NetRequestConstant.FOLLOW;
		RequestParams params = new RequestParams();
		params.put("member_id", member_id);
		params.put("username", getUser().member_name);
		params.put("member_token", getUser().member_token);
		HttpUtil.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageBean<?>> typeToken = new TypeToken<MessageBean<?>>() {
				};
				MessageBean<?> dataPackage = GSONUtils.fromJson(data, typeToken);
				if (dataPackage.status.succeed == 1) {
					isfollow = true;
					guanzhu_img.setImageDrawable(getResources().getDrawable(
							R.drawable.guangzhu_wik_ygz));
					// The count is adjusted locally instead of fetching the profile again.
					guanzhu += 1;
					guanzhu_num.setText("关注：" + guanzhu);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String data, Throwable throwable) {
				LogUtil.e(TAG, data, throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
			}

			@Override
			public void onStart() {
				// onStart and onFinish bracket the request, so the progress dialog covers it
				// whether the request succeeds or fails.
				dialog.show();
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		});

	}

	private void loadDataCancelFollow() {
		RequestParams params = new RequestParams();
		params.put("member_id", member_id);
		params.put("member_token", user.member_token);
		HttpUtil.post(NetRequestConstant.CANCEL_FOLLOW, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageBean<?>> typeToken = new TypeToken<MessageBean<?>>() {
				};
				MessageBean<?> dataPackage = GSONUtils.fromJson(data, typeToken);
				if (dataPackage.status.succeed == 1) {
					// This mirrors the follow response: the flag, the count and the icon are
					// switched back together.
					isfollow = false;
					AppToast.toastShortMessage(mContext, "取消关注成功");
					guanzhu -= 1;
					guanzhu_num.setText("关注：" + guanzhu);
					guanzhu_img.setImageDrawable(getResources().getDrawable(R.drawable.guangzhu_wik_wgz));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String data, Throwable throwable) {
				LogUtil.e(TAG, data, throwable);
				AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
			}
			@Override
			public void onStart() {
				dialog.show();
			}
			
			@Override
			public void onFinish() {
				dialog.dismiss();
			}

		});
	}

	


	@Override
	public void onClick(View v) {
		// One intent is reused across branches; the back, default and ignored-tap paths leave it
		// unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		
		case R.id.top_lift:
			finish();
			break;
		case R.id.message_layout://他的留言
			// When getLogin() returns 0, the message screen is not opened; a toast shows and
			// LoginActivity starts instead.
			if (getLogin() != 0) {
				intent.setClass(mContext, MessageActivity.class);
				intent.putExtra("member_id", member_id);
				startActivity(intent);
			}else {
				AppToast.toastShortMessage(mContext, "请先登录");
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.my_mes://我的留言
			if (getLogin() != 0) {
				intent.setClass(mContext, LiveMessageActivity.class);
				intent.putExtra("member_id", member_id);
				startActivity(intent);
			}else {
				AppToast.toastShortMessage(mContext, "请先登录");
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.guanzhu_layout://关注
			// Taps that isFastClick flags are ignored. A logged-in tap leaves the switch at the
			// break; the not-logged-in path and an ignored tap fall through to default, which only
			// breaks.
			if (!Util_botton.isFastClick()) {
				if (getLogin() != 0) {
					if (isfollow) {
						loadDataCancelFollow();
					} else {
						loadDataFollow();
					}
					break;
				}else {
					AppToast.toastShortMessage(mContext, "请先登录");
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				}
			}
			
			
		default:
			break;
		}
		// super.onClick runs for every id, after this fragment's own handling.
		super.onClick(v);
	}

	@Override
	public void onDestroy() {
		// Removes a pending post of mRunnable so the loads cannot start after the fragment is
		// destroyed.
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	/**
	 * Registered as the list's item listener in find, but tapping a post does nothing here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
