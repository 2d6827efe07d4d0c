/*
 * Shows two swipeable pages, a circle list and a theme list, each an XListView that loads five
 * items per request from the server. initView makes the ViewPager and the radio group follow each
 * other, builds both pages and prepares the first list at once; the second list is only set up the
 * first time its page is shown. Pull-to-refresh and load-more callbacks choose the list by which
 * radio button is checked, and per-list flags block a new request while one is running. The header
 * avatar and broadcast button lead to the user center, login or broadcast screens.
 */
package com.velnofen.xinmai.fragment;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.BroadcastListActivity;
import com.velnofen.xinmai.activity.LoginActivity;
import com.velnofen.xinmai.activity.UserCenterActivity;
import com.velnofen.xinmai.adapter.MaiquanOneAdapter;
import com.velnofen.xinmai.adapter.MaiquanTwoAdapter;
import com.velnofen.xinmai.bean.CircleList;
import com.velnofen.xinmai.bean.Dome;
import com.velnofen.xinmai.bean.GetCircleList;
import com.velnofen.xinmai.bean.GetThemeList;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.ThemeList;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PixelUtil;
import com.velnofen.xinmai.view.list.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MaiQuanFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	@Bind(R.id.maiquan_radio)
	RadioButton maiquan_radio;
	@Bind(R.id.radio_layout)
	RadioGroup radio_layout;
	@Bind(R.id.zhuti_radio)
	RadioButton zhuti_radio;
	private LayoutInflater mInflater;
	/**
	 * Holds the two pre-inflated page views; the pager adapter adds and removes these same objects
	 * rather than inflating new ones.
	 */
	private List<View> mViews;
	// viewpager
	private ViewPager mViewPager;
	private PagerAdapter mAdapter;
	// 当前页卡标识
	private int currIndex = 0;
	@Bind(R.id.top_right_maiquan)
	ImageView top_right_maiquan;
	private Dome dome;
	/**
	 * True until page 1 has been shown once; it makes initList2 run on that first visit instead of
	 * at startup.
	 */
	private boolean this_two = true;
	private List<CircleList> mList;
	private MaiquanOneAdapter adapter1;
	private XListView listView1;// 数据列表
	private List<ThemeList> mList2;
	private MaiquanTwoAdapter adapter2;
	private XListView listView2;// 数据列表

	@Override
	protected int setContentView() {
		return R.layout.activity_main;
	}

	@Override
	protected void initView() {
		super.initView();
		addOnClickListener(R.id.maiquan_radio, R.id.zhuti_radio,R.id.top_right_maiquan,R.id.top_lift_quan);
		mInflater = LayoutInflater.from(mContext);
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		// initPages must run before setAdapter, since it creates mAdapter and both list views.
		initPages();
		mViewPager.setAdapter(mAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Keeps the radio buttons in step when the user swipes between pages.
				if (position == 0) {
					maiquan_radio.setChecked(true);
				} else if (position == 1) {
					zhuti_radio.setChecked(true);
					if (this_two) {
						list_find(2);
						this_two = false;
					}
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		radio_layout
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {// 为group设置监听器

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Turns the checked button into its position inside the group, so button
						// order in the layout must match page order: the first child selects page
						// 0, the second page 1.
						int index = group.indexOfChild(group
								.findViewById(checkedId));

						mViewPager.setCurrentItem(index, true);

					}
				});

	}

	private void initPages() {
		mViews = new ArrayList<View>();
		// Both pages inflate the same layout, so each has its own view with id listView, found
		// separately below.
		View v1 = mInflater.inflate(R.layout.maiquan_list, null);
		View v2 = mInflater.inflate(R.layout.maiquan_list, null);

		mViews.add(v1);
		mViews.add(v2);

		listView1 = (XListView) v1.findViewById(R.id.listView);
		listView2 = (XListView) v2.findViewById(R.id.listView);

		list_find(1);
		mAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {

				return view == object;

			}

			@Override
			public int getCount() {

				return mViews.size();

			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {

				container.removeView(mViews.get(position));

			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {

				// The view itself serves as the page key, which is why isViewFromObject compares
				// by identity.
				View view = mViews.get(position);
				container.addView(view);

				return view;
			}
		};
	}

	// 栏目，判断是初始化哪个栏目
	private void list_find(int i) {
		if (i == 1) {
			initList1();
		} else if (i == 2) {
		
			initList2();
			
		}
	}

	private void initList1() {
		// A fresh list and adapter are made on each call, so running this again from onRefresh
		// drops the items loaded so far and paging starts again from page 1.
		mList = new ArrayList<CircleList>();
		adapter1 = new MaiquanOneAdapter(mContext, mList);
		listView1.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		listView1.setPullLoadEnable(true);
		listView1.setPullRefreshEnable(true);
		listView1.setRefreshTime();
		// Both lists register with id 1, so the callbacks below cannot tell them apart by id and
		// use the checked radio button instead.
		listView1.setXListViewListener(this, 1);
		listView1.setAdapter(adapter1);
		listView1.startLoadMore();
		listView1.setOnItemClickListener(this);
	}

	private void initList2() {
		mList2 = new ArrayList<ThemeList>();
		adapter2 = new MaiquanTwoAdapter(mContext, mList2);
		listView2.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		listView2.setPullLoadEnable(true);
		listView2.setPullRefreshEnable(true);
		listView2.setRefreshTime();
		listView2.setXListViewListener(this, 1);
		listView2.setAdapter(adapter2);
		listView2.startLoadMore();
		listView2.setOnItemClickListener(this);
	}

	/**
	 * 判断是否在加载第一栏数据，如果在就不加载，
	 */
	private boolean loadfinish1 = true;
	/**
	 * Cleared while a circle-list request is running and set again when it ends; onRefresh skips
	 * rebuilding the list while it is false.
	 */
	private boolean loadRefresh1 = true;

	private void loadList1() {
		RequestParams params = new RequestParams();
		// The next page is derived from the items already held: with 10 items 10/5+1 gives page 3;
		// with 7 items integer division gives page 2, so a short last page is requested again.
		params.put("page_index", adapter1.list.size() / 5 + 1);
		params.put("page_size", 5);

		HttpUtil.post(
				NetRequestConstant.GET_CIRCLE_LIST,
				params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessageBean<GetCircleList>> token = new TypeToken<MessageBean<GetCircleList>>() {
						};
						MessageBean<GetCircleList> dataPackage = GSONUtils
								.fromJson(data, token);
						// Items are appended and load-more is switched by page.more only when
						// succeed is 1; any other status leaves the list unchanged.
						if (dataPackage.status.succeed == 1) {
							adapter1.addAll(dataPackage.data.circle_list);

							if (dataPackage.data.page.more == 0) {
								// 不能加载
								listView1.setPullLoadEnable(false);
							} else {
								// 能
								listView1.setPullLoadEnable(true);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String data,
							Throwable throwable) {
						LogUtil.e(TAG, data, throwable);
						AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
					}

					// onStart and onFinish bracket the request, so both flags stay false from
					// sending until the request ends, whether it succeeded or failed.
					@Override
					public void onStart() {
						loadfinish1 = false;
						loadRefresh1 = false;
					}

					@Override
					public void onFinish() {
						loadfinish1 = true;
						loadRefresh1 = true;
					}

				});
	}

	/**
	 * 判断是否在加载第二栏数据，如果在就不加载，
	 */
	private boolean loadfinish2 = true;
	private boolean loadRefresh2 = true;

	private void loadList2() {
		RequestParams params = new RequestParams();
		// Same paging rule as loadList1, counted from the theme items.
		params.put("page_index", adapter2.list.size() / 5 + 1);
		params.put("page_size", 5);

		HttpUtil.post(
				NetRequestConstant.GET_THEME_LIST,
				params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessageBean<GetThemeList>> token = new TypeToken<MessageBean<GetThemeList>>() {
						};
						MessageBean<GetThemeList> dataPackage = GSONUtils
								.fromJson(data, token);
						if (dataPackage.status.succeed == 1) {

							adapter2.addAll(dataPackage.data.theme_list);

							if (dataPackage.data.page.more == 0) {
								// 不能加载
								listView2.setPullLoadEnable(false);
							} else {
								// 能
								listView2.setPullLoadEnable(true);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String data,
							Throwable throwable) {
						LogUtil.e(TAG, data, throwable);
						AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
					}

					@Override
					public void onStart() {
						loadfinish2 = false;
						loadRefresh2 = false;
					}

					@Override
					public void onFinish() {
						loadfinish2 = true;
						loadRefresh2 = true;
					}

				});
	}

	@Override
	public void onResume() {
		// Passes the member's avatar to the header only when getLogin() returns nonzero; the size
		// given to the options is 17 dp converted to pixels.
		ImageLoader.getInstance().displayImage(
				getLogin()!= 0? getUser().member_avatar : "",
				top_right_maiquan,
				ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(17.0f)));
		super.onResume();
	}

	@Override
	public void onRefresh(int id) {
		// The id argument is ignored; the checked radio decides which list is rebuilt, and nothing
		// happens while that list's request is in flight.
		if (zhuti_radio.isChecked()) {
			if (loadRefresh2) {

				list_find(2);
			}
		} else {
			if (loadRefresh1) {

				list_find(1);
			}
		}

	}

	@Override
	public void onLoadMore(int id) {
		// Same selection as onRefresh; the loadfinish flag keeps a second request from starting
		// before the first ends, since both would compute the same page_index from the unchanged
		// item count.
		if (zhuti_radio.isChecked()) {
			if (loadfinish2) {

				loadList2();
			}
		} else {
			if (loadfinish1) {
				loadList1();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.top_right_maiquan:
			// 个人中心
			if(getLogin()!=0){
				intent.setClass(mContext, UserCenterActivity.class);
			}else{
				intent.setClass(mContext, LoginActivity.class);	
			}
			mContext.startActivity(intent);
			break;
		case R.id.top_lift_quan:
			//进入广播
			intent.setClass(mContext, BroadcastListActivity.class);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
		// Passes the click on to the base class after this handling, whatever the id.
		super.onClick(v);
	}
}
