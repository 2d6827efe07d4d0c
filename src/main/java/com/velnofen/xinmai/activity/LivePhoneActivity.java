/*
 * Plays a live room's video stream and runs its group chat, gifting, reporting, sharing and
 * watermark around it. onCreate reads room_id, groupId and the host identifier from the intent and
 * requests room info, which starts the player in setDate, and the watermark. For a logged-in user
 * it validates the token in loginthis, or rechecks after a login return, before initIM starts the
 * IM context and initTIMGroup joins the group, wires the chat list and announces entry. Chat
 * entries in mArrayListChatEntity come from incoming messages (msgListener → refreshChat) and own
 * sends (sendText → mHandler → showTextMessage). They are dropped by the two-second ChatTimerTask
 * or once 30 accumulate. Gifts go digGive → Pay and then post a chat line, and onDestroy leaves
 * the group and tears down the listener, receiver, timer and watermark callback.
 */
package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.constant.NetRequestConstant;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.bean.GetUserName;
import com.velnofen.xinmai.bean.LiveContent;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.WaterMark;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.FaceConversionUtil;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PixelUtil;
import com.velnofen.xinmai.util.StringUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.avsdk.ChatEntity;
import com.tencent.avsdk.ChatMsgListAdapter;
import com.tencent.avsdk.MemberInfo;
import com.tencent.avsdk.QavsdkApplication;
import com.tencent.avsdk.UserInfo;
import com.tencent.avsdk.Util;
import com.tencent.avsdk.activity.MemberListDialog;
import com.tencent.avsdk.control.QavsdkControl;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import io.vov.vitamio.Vitamio;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LivePhoneActivity extends BaseActivity {

	/**
	 * Group conversation for groupId, set in initTIMGroup; onSendMsg and Pay skip sending while it
	 * is null, since it stays unset until IM start-up reaches initTIMGroup.
	 */
	private TIMConversation mConversation; // 聊天窗口
	private TIMConversation mSystemConversation; // system消息窗口
	private QavsdkApplication mQavsdkApplication;
	private QavsdkControl mQavsdkControl;
	/**
	 * Running praise total, increased by PRIASE_MSG commands in handleCustomMsg.
	 */
	private int praiseNum;
	private String groupId;
	/**
	 * Backing list of the chat adapter, created in initTIMGroup; the timer, listener and send
	 * callback that touch it are all installed or reached only after that point.
	 */
	private List<ChatEntity> mArrayListChatEntity;
	private ChatMsgListAdapter mChatMsgListAdapter;
	private InputMethodManager mInputKeyBoard;
	private ListView mListViewMsgItems;
	private EditText mEditTextInputMsg;
	private MemberListDialog mMemberListDialog;
	private Timer mChatTimer;
	private ChatTimerTask mChatTimerTask;
	/**
	 * Result of startContext in initIM; only 0 continues to initTIMGroup.
	 */
	private int mLoginErrorCode = 0;
	private String TAG = "LivePhoneActivity";
	/**
	 * Chat clock in seconds: set from the wall clock in initTIMGroup, then advanced by 2 on each
	 * ChatTimerTask tick and compared with entry timestamps in removeChatItem.
	 */
	private long time;
	/**
	 * Used as the description of the custom entry element sent by onMemberEnter.
	 */
	private final static String UNREAD = "0";
	/**
	 * Handler codes and custom-command codes share this block but are read by different switches.
	 * mHandler handles REFRESH_CHAT, REMOVE_CHAT_ITEM_TIMER_TASK, UPDAT_MEMBER and the two ERROR_
	 * codes (1 and 2). handleCustomMsg compares the second '&' field with PRIASE_MSG,
	 * MEMBER_ENTER_MSG, MEMBER_EXIT_MSG and YES_I_JOIN, so equal values such as 1 and 2 do not
	 * collide.
	 */
	private static final int IM_HOST_LEAVE = 263;
	private static final int GET_ROOM_INFO = 264;
	static final private int PRIASE_MSG = 1;
	static final private int ERROR_MESSAGE_TOO_LONG = 1;
	static final private int ERROR_ACCOUNT_NOT_EXIT = 2;
	private static final int MEMBER_ENTER_MSG = 2;
	private static final int VIDEOCHAT_INVITE = 4;
	private static final int YES_I_JOIN = 5;
	private static final int NO_I_REFUSE = 6;
	private static final int MEMBER_EXIT_MSG = 3;
	private static final int CLOSEVIDEOSEND = 11;
	private static final int REFRESH_CHAT = 0x100;
	private static final int UPDAT_WALL_TIME_TIMER_TASK = 0x101;
	private static final int REMOVE_CHAT_ITEM_TIMER_TASK = 0x102;
	private static final int UPDAT_MEMBER = 0x103;
	private static final int MEMBER_EXIT_COMPLETE = 0x104;
	/**
	 * Dialog states count up by one from 0, so DIALOG_SWITCH_BACK_CAMERA_FAILED is 8; the mute
	 * codes likewise run 7 to 10 from MUTEVOICE.
	 */
	private static final int DIALOG_INIT = 0;
	private static final int DIALOG_AT_ON_CAMERA = DIALOG_INIT + 1;
	private static final int DIALOG_ON_CAMERA_FAILED = DIALOG_AT_ON_CAMERA + 1;
	private static final int DIALOG_AT_OFF_CAMERA = DIALOG_ON_CAMERA_FAILED + 1;
	private static final int DIALOG_OFF_CAMERA_FAILED = DIALOG_AT_OFF_CAMERA + 1;
	private static final int DIALOG_AT_SWITCH_FRONT_CAMERA = DIALOG_OFF_CAMERA_FAILED + 1;
	private static final int DIALOG_SWITCH_FRONT_CAMERA_FAILED = DIALOG_AT_SWITCH_FRONT_CAMERA + 1;
	private static final int DIALOG_AT_SWITCH_BACK_CAMERA = DIALOG_SWITCH_FRONT_CAMERA_FAILED + 1;
	private static final int DIALOG_SWITCH_BACK_CAMERA_FAILED = DIALOG_AT_SWITCH_BACK_CAMERA + 1;
	private static final int MUTEVOICE = 7;
	private static final int UNMUTEVOICE = MUTEVOICE + 1;
	private static final int MUTEVIDEO = UNMUTEVOICE + 1;
	private static final int UNMUTEVIDEO = MUTEVIDEO + 1;
	private static final int START_RECORD = 262;
	private static final int CLOSE_VIDEO = 261;
	private boolean isfull = false;
	private boolean IsDanMushow = true;
	private boolean IsPause = false;
	@Bind(R.id.user_img)
	ImageView user_img;
	@Bind(R.id.shui_lift)
	ImageView shui_lift;
	@Bind(R.id.input_bt)
	Button input_bt;
	@Bind(R.id.shui_right)
	ImageView shui_right;
	@Bind(R.id.ll_facechoose)
	RelativeLayout ll_facechoose;
	@Bind(R.id.image_bt)
	ImageView image_bt;
	/**
	 * Host's member id from the room info; sent with gifts and comments and passed to the profile
	 * screen on an avatar tap.
	 */
	private int member_id;
	private VideoRootFrame player;
	private List<VideoInfo> videos;
	/**
	 * Gift gate read by the give button; starts true and is updated together with money_this only
	 * when the balance query returns positive points.
	 */
	private boolean IsMoney = true;
	private LinearLayout[] money;
	ArrayList<MemberInfo> mMemberList;
	/**
	 * Members with video; a member-exit command removes the matching entry here, found through
	 * findMemberInfo.
	 */
	ArrayList<MemberInfo> mVideoMemberList = new ArrayList<MemberInfo>();
	private int room_id;
	/**
	 * New messages reach refreshChat only while this activity is on top and a groupId was passed
	 * in, so messages arriving while another screen is on top are not added to the chat.
	 */
	private TIMMessageListener msgListener = new TIMMessageListener() {
		@Override
		public boolean onNewMessages(List<TIMMessage> list) {
			Log.d(TAG, "onNewMessagesGet  " + list.size());
			Log.d("1", "1");
			if (isTopActivity() && groupId != null) {

				refreshChat(list);

			}
			return false;
		}
	};

	/**
	 * Registered in initIM right after mQavsdkControl is set, which it uses. On each connectivity
	 * change it passes the current network type to mQavsdkControl, and it shows a toast only when
	 * neither mobile nor Wi-Fi is connected.
	 */
	private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			Log.e(TAG, "WL_DEBUG netinfo mobile = " + (mobNetInfo != null && mobNetInfo.isConnected())
					+ ", wifi = " + wifiNetInfo.isConnected());
			int net_type = Util.getNetWorkType(mContext);
			Log.e(TAG, "WL_DEBUG connectionReceiver getNetWorkType = "
					+ net_type);
			mQavsdkControl.setNetType(net_type);

			if ((mobNetInfo != null && mobNetInfo.isConnected()) || wifiNetInfo.isConnected()) {

			} else {
				Log.e(TAG, "WL_DEBUG connectionReceiver no network = ");
				AppToast.toastShortMessage(context, "网络连接失败，请检查当前网络");
			}
		}
	};
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Keeps the cursor at the end of the text after each edit.
			if (s instanceof Spannable) {
				Spannable spanText = (Spannable) s;
				Selection.setSelection(spanText, s.length());
			}
			// Non-blank input swaps the gift button for the send button; blank input brings the
			// gift button back and removes the send button from layout, while the hidden gift
			// button keeps its space.
			if (!StringUtils.isEmptyAll(mEditTextInputMsg.getText().toString()
					.trim())) {
				image_bt.setVisibility(View.INVISIBLE);
				input_bt.setVisibility(View.VISIBLE);
			} else {
				image_bt.setVisibility(View.VISIBLE);
				input_bt.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Created on the main thread without an explicit Looper, so everything handled here runs
	 * there. Timer ticks, send callbacks and worker threads post here instead of touching the list
	 * or showing toasts themselves.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

			case REFRESH_CHAT:
				showTextMessage((TIMMessage) msg.obj);
				break;
			case REMOVE_CHAT_ITEM_TIMER_TASK:
				removeChatItem();
				break;
			case UPDAT_MEMBER:
				updateMemberView();
				break;
			case ERROR_MESSAGE_TOO_LONG:
				Toast.makeText(getBaseContext(), "消息太长，发送失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case ERROR_ACCOUNT_NOT_EXIT:
				Toast.makeText(getBaseContext(), "对方账号不存在或未登陆过！",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			return false;
		}
	});
	/**
	 * Expected page size for refreshChat: starts at 10 and grows by MAX_PAGE_NUM each time the
	 * list is scrolled to the top while not loading, e.g. 10 → 20 → 30.
	 */
	private int mLoadMsgNum = 10;
	private final int MAX_PAGE_NUM = 10;
	/**
	 * True until the first refreshChat batch finishes, and again after a load-more; while true,
	 * new entries scroll the list to the top instead of the bottom.
	 */
	private boolean mIsLoading = true;

	private int mMemberVideoCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Face text is read on its own thread so onCreate does not wait for it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				FaceConversionUtil.getInstace().getFileText(mContext);
			}
		}).start();

		// The layout must be set before ButterKnife.bind, which looks up the @Bind views inside
		// it.
		setContentView(R.layout.av_live);
		Vitamio.isInitialized(mContext);
		// 黄油刀注入
		ButterKnife.bind(this);

		// A missing room_id becomes -1, which is still sent to the server by loadData.
		room_id = getIntent().getIntExtra("room_id", -1);

		groupId = getIntent().getStringExtra("groupId");

		// getExtras() is null for an intent without extras, so the launching intent must carry at
		// least one.
		mHostIdentifier = getIntent().getExtras().getString("selfIdentifier");

		mListViewMsgItems = (ListView) findViewById(R.id.im_msg_items);
		mEditTextInputMsg = (EditText) findViewById(R.id.comment_edit);
		mEditTextInputMsg.addTextChangedListener(watcher);
		addOnClickListener(R.id.biaoqing, R.id.image_bt, R.id.input_bt,
				R.id.report_btn, R.id.qav_topbar_switchcamera,
				R.id.qav_topbar_hangup, R.id.user_img, R.id.tuiguang_btn);

		// Only login states 1 and 2 start IM, and only after loginthis confirms the token; a guest
		// still gets the stream and the watermark.
		if (getLogin() == 1 || getLogin() == 2) {
			loginthis();
		}
		loadData();
		// Runs the watermark request on a later main-loop pass; onDestroy removes it in case it
		// has not run yet.
		ShuiHandler.post(mRunnable);

	}

	/**
	 * Builds the self user with a "86-" prefix on member_name, e.g. member_name 123 is passed as
	 * 86-123, and starts the AV context with the user sig. An empty user sig skips start-up, and a
	 * non-zero startContext result stops before initTIMGroup; both leave mConversation null, so
	 * later sends are skipped.
	 */
	private void initIM() {
		mSelfUserInfo = new UserInfo("86-" + getUser_2().member_name,
				getUser_2().member_nicname);
		mSelfUserInfo.setUsersig(getUser_2().user_sig);
		String userPhone = mSelfUserInfo.getUserPhone();
		Log.d("1", "2");
		mQavsdkApplication = (QavsdkApplication) getApplication();
		mQavsdkControl = mQavsdkApplication.getQavsdkControl();

		// The receiver is registered only here, which is why onDestroy unregisters it only when
		// mQavsdkControl has been set.
		registerBroadcastReceiver();
		if (!mSelfUserInfo.getUsersig().equals("")) {
			mLoginErrorCode = mQavsdkControl
					.startContext(userPhone, mSelfUserInfo.getUsersig());
			Log.e(TAG, "startContext mLoginErrorCode   " + mLoginErrorCode);
			if (mLoginErrorCode == 0) {
				Log.e(TAG, "startContext mLoginErrorCode   " + mLoginErrorCode);
				Log.d("1", "3");
				initTIMGroup();

			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// 用户头像点击事件
		case R.id.user_img:

			intent.setClass(mContext, UserMainActivity.class);

			intent.putExtra("member_id", member_id);
			startActivity(intent);

			break;
		// 赠送金币
		case R.id.image_bt:
			// 判断登陆状态
			if (getLogin() != 1 && getLogin() != 2) {

				// Guests are sent to login with request code 1004; onActivityResult then starts IM
				// if the login state became 1 or 2.
				AppToast.toastShortMessage(mContext, "您还没有登录，登录后才能跟主播进行互动");
				intent.setClass(mContext, LoginActivity.class);
				startActivityForResult(intent, 1004);

			} else {
				digGive(1);
			}
			break;
		// 表情
		case R.id.biaoqing:

			hideSoftInputView();
			if (ll_facechoose.getVisibility() == View.VISIBLE) {
				ll_facechoose.setVisibility(View.GONE);
			} else {
				ll_facechoose.setVisibility(View.VISIBLE);
			}
			break;
		// 发送
		case R.id.input_bt:
			if (getLogin() != 1 && getLogin() != 2) {
				AppToast.toastShortMessage(mContext, "您还没有登录，登录后才能跟主播进行互动");
				intent.setClass(mContext, LoginActivity.class);
				startActivityForResult(intent, 1004);
			} else {
				onSendMsg();
				if (ll_facechoose.getVisibility() == View.VISIBLE) {
					ll_facechoose.setVisibility(View.GONE);
				}
			}
			break;
		// 后退
		case R.id.qav_topbar_hangup:
			// Finishing leads to onDestroy, which leaves the group and tears down IM.
			finish();
			break;
		// 分享
		case R.id.qav_topbar_switchcamera:
			showShare();
			break;
		// 举报
		case R.id.report_btn:

			loadDataReport();

			break;
		case R.id.tuiguang_btn:
			intent.setClass(mContext, WebotherActivity.class);

			// share holds the room info stored by setDate, or the empty LiveContent it was created
			// with if that request has not succeeded.
			intent.putExtra("web_url", share.recommend_url);
			startActivity(intent);

			break;
		}
		// BaseActivity's onClick still runs for every id, including the ones handled above.
		super.onClick(v);
	}

	// 关闭输入法键盘
	private void close_input() {

		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// getCurrentFocus() is null when no view has focus, so this needs a focused view.
		m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),

		InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		// Every login redirect in this class uses 1004; on return the login state is read again
		// and IM starts only for states 1 and 2, otherwise the result is just logged.
		case 1004:

			if (getLogin() == 1 || getLogin() == 2) {

				LogUtil.d("登录成功！！！！！");
				initIM();

			} else {
				LogUtil.d("登录失败？？？？？");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Room info used by sharing and the promotion button; replaced by setDate when loadData
	 * succeeds.
	 */
	private LiveContent share = new LiveContent();

	private void showShare() {

		String url = share.share_url;

		ShareSDK.initSDK(mContext);

		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// The title link, main link and site link all point to the room's share_url, while name,
		// description and cover come from the same room info.
		oks.setTitleUrl(url);
		oks.setTitle(share.live_name);
		oks.setText(share.live_desc);
		oks.setImageUrl(share.live_cover);
		oks.setUrl(url);

		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);

		// 启动分享GUI
		oks.show(mContext);
	}

	// 直播信息
	private void loadData() {
		String url = NetRequestConstant.LIVE_INFOGET;

		RequestParams params = new RequestParams();

		params.put("room_id", room_id);

		// Asynchronous; only a response with status.succeed == 1 reaches setDate, so a failed
		// lookup leaves the player unstarted and share unchanged.
		HttpUtil.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageBean<LiveContent>> token = new TypeToken<MessageBean<LiveContent>>() {

				};
				MessageBean<LiveContent> dataPackage = GSONUtils.fromJson(data,
						token);
				if (dataPackage.status.succeed == 1) {
					setDate(dataPackage.data);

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

	// 举报接口
	private void loadDataReport() {
		// Login state 0 redirects to login with request 1004 and sends no report.
		if (getLogin() == 0) {
			AppToast.toastShortMessage(mContext, "您还没有登录，登录后才能跟主播进行互动");
			startActivityForResult(new Intent(mContext, LoginActivity.class), 1004);
			return;
		}
		String url = NetRequestConstant.REPORT_LIVE;

		RequestParams params = new RequestParams();

		params.put("room_id", room_id);
		params.put("member_token", getUser_2().member_token);

		HttpUtil.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageBean<?>> token = new TypeToken<MessageBean<?>>() {

				};
				MessageBean<?> dataPackage = GSONUtils.fromJson(data, token);
				// On failure the server's error_desc is shown as given.
				if (dataPackage.status.succeed == 1) {

					AppToast.toastShortMessage(mContext, "举报成功");

				} else {

					AppToast.toastShortMessage(mContext,
							dataPackage.status.error_desc);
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

	private void setDate(LiveContent info) {

		ImageLoader.getInstance().displayImage(
				info.member_avatar != null ? info.member_avatar : "", user_img,
				ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(19.0f)));

		// Stored for sharing, the promotion link and the avatar click; member_id later goes with
		// gifts and comments.
		share = info;
		member_id = info.member_id;
		player = (VideoRootFrame) findViewById(R.id.player);

		// Both quality entries use the same rtmp_url as HLS, labelled standard and high
		// definition, so either choice plays the same stream.
		videos = new ArrayList<VideoInfo>();
		VideoInfo v1 = new VideoInfo();
		v1.description = "标清";
		v1.type = VideoInfo.VideoType.HLS;
		v1.url = info.rtmp_url;
		videos.add(v1);
		VideoInfo v2 = new VideoInfo();
		v2.description = "高清";
		v2.type = VideoInfo.VideoType.HLS;
		v2.url = info.rtmp_url;
		videos.add(v2);

		player.setListener(new PlayerListener() {

			@Override
			public void onError(Exception exception) {
				exception.printStackTrace();
			}

			@Override
			public void onStateChanged(int state) {
				Log.d(TAG, "player states:" + state);
			}
		});

		// Playback starts only here, so the player waits for the room info.
		player.play(videos);

		player.setToggleFullScreenHandler(new UiChangeInterface() {
			@Override
			public void OnChange() {
			}
		});

	}

	/**
	 * Runs on the Timer thread and only posts REMOVE_CHAT_ITEM_TIMER_TASK, so pruning happens on
	 * the main thread where the adapter lives.
	 */
	private class ChatTimerTask extends TimerTask {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(REMOVE_CHAT_ITEM_TIMER_TASK);
		}
	}

	// 更新聊天框
	private void removeChatItem() {
		// Advances the chat clock by the 2-second tick instead of reading the wall clock, then
		// walks entries from the last index down so removals do not shift indices still to be
		// visited. An entry is dropped once it is more than 10 seconds behind: with time 1000, a
		// timestamp of 989 goes and 990 stays.
		time = time + 2;
		int num = mListViewMsgItems.getCount();
		if (num > 0) {
			for (int i = num - 1; i >= 0; i--) {
				if (mArrayListChatEntity.size() == 0) {
					return;
				}
				if ((time - mArrayListChatEntity.get(i).getTime()) > 10) {
					mArrayListChatEntity.remove(i);
				}
			}
			// The adapter is refreshed once after the pass, and only when the list view had items.
			mChatMsgListAdapter.notifyDataSetChanged();
			mListViewMsgItems.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Host identifier from the "selfIdentifier" extra; getMemberInfo strips a leading "86-" from
	 * it before comparing it with member phones.
	 */
	private String mHostIdentifier = "";
	private MemberInfo hostMember = new MemberInfo();

	/**
	 * Sets up chat after the AV context has started. It must build the list and adapter before the
	 * message listener and timer are added, because both write to them, and it announces entry
	 * last.
	 */
	private void initTIMGroup() {
		mInputKeyBoard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Joining is asynchronous and its result is only logged; the conversation, list and entry
		// message below are set up without waiting for it.
		TIMGroupManager.getInstance().applyJoinGroup(groupId, "",
				new TIMCallBack() {
					// 加入群组失败
					public void onError(int code, String desc) {
						Log.e(TAG, "disconnected");
					}

					@Override
					public void onSuccess() {
						Log.i(TAG, "join group");
						Log.d("1", "4");

					}

				});

		Log.d(TAG, "initTIMGroup groupId" + groupId);
		// Without a groupId an empty-peer conversation is used, and msgListener then forwards
		// nothing because it requires groupId.
		if (groupId != null) {
			mConversation = TIMManager.getInstance().getConversation(
					TIMConversationType.Group, groupId);
			Log.d(TAG, "initTIMGroup mConversation" + mConversation);
		} else {
			mConversation = TIMManager.getInstance().getConversation(
					TIMConversationType.Group, "");
		}

		mSystemConversation = TIMManager.getInstance().getConversation(
				TIMConversationType.System, "");
		Log.d("1", "5");
		int net_type = Util.getNetWorkType(mContext);
		Log.e(TAG, "WL_DEBUG connectionReceiver onCreate = " + net_type);

		mQavsdkControl.setRequestCount(0);
		// handleCustomMsg adds and removes members on this same list object, which is also handed
		// to the chat adapter.
		mMemberList = mQavsdkControl.getMemberList();

		 // The result of this member query is only logged by cb.
		 TIMGroupManager.getInstance().getGroupMembers(groupId, cb);


		mArrayListChatEntity = new ArrayList<ChatEntity>();
		mChatMsgListAdapter = new ChatMsgListAdapter(mContext,
				mArrayListChatEntity, mMemberList, mSelfUserInfo,
				mMemberVideoCount);
		mListViewMsgItems.setAdapter(mChatMsgListAdapter);
		if (mListViewMsgItems.getCount() > 1) {
			mListViewMsgItems.setSelection(mListViewMsgItems.getCount() - 1);
		}
		// Touching the list hides the keyboard; returning false lets the list still scroll.
		mListViewMsgItems.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideMsgIputKeyboard();
				mEditTextInputMsg.setVisibility(View.VISIBLE);
				return false;
			}
		});
		mListViewMsgItems.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Reaching the top while idle, not loading and with more history expected arms
					// the next page: mIsLoading goes true, bNeverLoadMore false, and mLoadMsgNum
					// grows by 10 for refreshChat's page check.
					if (view.getFirstVisiblePosition() == 0) {
						if (!mIsLoading) {
							if (bMore) {
								bNeverLoadMore = false;
								mIsLoading = true;
								mLoadMsgNum += MAX_PAGE_NUM;
							}
						}
					}
					break;
				default:
					break;
				}

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// The listener is added only after the list and adapter exist, since refreshChat writes to
		// them.
		TIMManager.getInstance().addMessageListener(msgListener);
		Log.d("1", "6");

		// Daemon timer: first tick after 8 s, then every 2 s, each posting a prune to mHandler.
		mChatTimer = new Timer(true);
		time = System.currentTimeMillis() / 1000;
		mChatTimerTask = new ChatTimerTask();
		mChatTimer.schedule(mChatTimerTask, 8000, 2000);

		// Entry is announced once the conversation, list and listener are ready.
		onMemberEnter();

	}

	private void destroyTIM() {
		TIMManager.getInstance().removeMessageListener(msgListener);
	}

	@Override
	protected void onDestroy() {
		// IM parts exist only for logged-in users, so teardown of the control, group and listener
		// runs only for states 1 and 2.
		if (getLogin() == 1 || getLogin() == 2) {
			if (mQavsdkControl != null) {
				mQavsdkControl.onDestroy();
			}
			// Quitting is asynchronous; outGroup only logs success.
			TIMGroupManager.getInstance().quitGroup(groupId, outGroup);
			destroyTIM();

			// 接收器只在initIM中注册
			if (connectionReceiver != null && mQavsdkControl != null) {
				unregisterReceiver(connectionReceiver);
			}
		}
		// The chat timer and the watermark callback are cleared for every user, logged in or not.
		if (mChatTimer != null) {
			mChatTimer.cancel();
		}
		ShuiHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	// 隐藏消息输入键盘，隐藏了返回true
	public boolean hideMsgIputKeyboard() {
		// Uses mInputKeyBoard, which initTIMGroup sets before installing the touch listener that
		// calls this. After hiding, the mode is set to SOFT_INPUT_STATE_HIDDEN, so a second call
		// returns false until something changes that mode.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null) {
			mInputKeyBoard.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			return true;
		}
		return false;
	}

	// 当前界面是否在栈顶
	private boolean isTopActivity() {
		boolean isTop = false;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Reads the top activity of the most recent task and matches its class name against TAG as
		// a substring, so any class whose name contains "LivePhoneActivity" counts as on top.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		if (cn.getClassName().contains(TAG)) {
			isTop = true;
		}
		return isTop;
	}

	/**
	 * bMore turns false once a batch smaller than mLoadMsgNum arrives after a load-more;
	 * bNeverLoadMore stays true until the first load-more, so the first batch never ends paging.
	 */
	private boolean bMore = true;
	private boolean bNeverLoadMore = true;
	/**
	 * Logs each member returned by getGroupMembers; errors are ignored.
	 */
	TIMValueCallBack<List<TIMGroupMemberInfo>> cb = new TIMValueCallBack<List<TIMGroupMemberInfo>>() {

		@Override
		public void onError(int code, String desc) {

		}

		@Override
		public void onSuccess(List<TIMGroupMemberInfo> info) {

			for (TIMGroupMemberInfo tim : info) {
				Log.d(TAG,
						"user: " + tim.getUser() + "join time: "
								+ tim.getJoinTime() + "role: " + tim.getRole());
			}
		}

	};
	/**
	 * Main-thread handler used to clear the chat list 2 s after it reaches 30 entries.
	 */
	Handler handler_list = new Handler();

	/**
	 * Shows a message sent from this device, reached from sendText's success callback through
	 * mHandler; only its first element becomes the entry.
	 */
	private void showTextMessage(TIMMessage timMessage) {
		Log.w(TAG, "showTextMessage ");
		TIMElem elem = timMessage.getElement(0);
		ChatEntity entity = new ChatEntity();
		entity.setElem(elem);
		entity.setIsSelf(timMessage.isSelf());
		// Pay sets ifmoney just before sending a gift line; the value is copied into this entry
		// and the flag is reset, so only the next shown message carries it.
		if (ifmoney == true) {
			entity.setIfMoney(ifmoney);
			ifmoney = false;
		} else {
			entity.setIfMoney(ifmoney);
		}

		Log.d(TAG, "showTextMessage  isSelf " + timMessage.isSelf());
		entity.setTime(timMessage.timestamp());
		entity.setType(timMessage.getConversation().getType());
		entity.setSenderName(timMessage.getSender());
		entity.setStatus(timMessage.status());
		mArrayListChatEntity.add(entity);
		mChatMsgListAdapter.notifyDataSetChanged();
		mListViewMsgItems.setVisibility(View.VISIBLE);
		setListViewHeightBasedOnChildren(mListViewMsgItems);
		// With more than one item, the list jumps to the top while a load is pending and to the
		// newest entry otherwise.
		if (mListViewMsgItems.getCount() > 1) {
			if (mIsLoading) {
				mListViewMsgItems.setSelection(0);
			} else {
				mListViewMsgItems.setSelection(mListViewMsgItems.getCount() - 1);
			}
		}
		// At 30 or more entries the whole list is cleared 2 s later rather than trimmed: the 30th
		// message stays visible for 2 s and then every entry goes.
		if (mArrayListChatEntity.size() >= 30) {
			handler_list.postDelayed(new Runnable() {

				@Override
				public void run() {
					mArrayListChatEntity.clear();
					mChatMsgListAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(mListViewMsgItems);

				}
			}, 2000);

		}
	}

	/**
	 * Marks the batch's first message as read in the group conversation, then walks the batch from
	 * last to first, so entries are appended in the reverse of the list's order.
	 */
	private void refreshChat(List<TIMMessage> msg) {
		Log.d(TAG, "refreshChat 0000 " + msg);

		List<TIMMessage> tlist = msg;
		if (tlist.size() > 0) {
			mConversation.setReadMessage(tlist.get(0));
			Log.d(TAG, "refreshChat readMessage " + tlist.get(0).timestamp());
		}
		// Only after a load-more has been requested does a short batch end paging, e.g. 7 messages
		// when mLoadMsgNum is 20 sets bMore to false.
		if (!bNeverLoadMore && (tlist.size() < mLoadMsgNum)) {
			bMore = false;
		}

		for (int i = tlist.size() - 1; i >= 0; i--) {
			Log.d(TAG, "refreshChat 2222curMsg");
			TIMMessage currMsg = tlist.get(i);

			for (int j = 0; j < currMsg.getElementCount(); j++) {
				if (currMsg.getElement(j) != null) {

					TIMElem elem = currMsg.getElement(j);
					// 获取当前元素的类型
					TIMElemType type = elem.getType();

					Log.i(TAG, "refreshChat2 type " + type);
					if (type == TIMElemType.GroupSystem) {
						Log.d(TAG,
								"getSysMessage !!!! cuonNewMessagesrMsg    "
										+ ((TIMGroupSystemElem) elem)
												.getSubtype());

						// A group-deleted system element ends the room: toast, finish, and return
						// without updating the list for the rest of the batch.
						if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ((TIMGroupSystemElem) elem)
								.getSubtype()) {
							AppToast.toastShortMessage(mContext,
									"感谢您的收看，本次直播已经结束！");
							finish();

							mHandler.sendEmptyMessage(IM_HOST_LEAVE);
							return;
						}

					}

					// Custom elements carry member and praise commands; text elements become chat
					// entries only when the message's peer equals groupId, so text from other
					// conversations is skipped.
					if (type == TIMElemType.Custom) {

						handleCustomMsg(elem);

					} else if (type == TIMElemType.Text) {
						// 同一个群组消息会话
						if (groupId.equals(currMsg.getConversation().getPeer())) {
							ChatEntity entity = new ChatEntity();
							entity.setElem(elem);
							entity.setIsSelf(currMsg.isSelf());
							Log.d(TAG, "refreshChat2 " + currMsg.isSelf());
							entity.setTime(currMsg.timestamp());
							Log.e(TAG, "" + currMsg.timestamp());
							entity.setType(currMsg.getConversation().getType());
							entity.setSenderName(currMsg.getSender());

							entity.setStatus(currMsg.status());

							mArrayListChatEntity.add(entity);
						}
					}
				}
			}
		}

		mChatMsgListAdapter.notifyDataSetChanged();
		setListViewHeightBasedOnChildren(mListViewMsgItems);
		mListViewMsgItems.setVisibility(View.VISIBLE);
		if (mListViewMsgItems.getCount() > 1) {
			if (mIsLoading) {
				mListViewMsgItems.setSelection(0);
			} else {
				mListViewMsgItems.setSelection(mListViewMsgItems.getCount() - 1);
			}
		}
		// Same 30-entry rule as showTextMessage: the whole list is cleared 2 s later.
		if (mArrayListChatEntity.size() >= 30) {
			handler_list.postDelayed(new Runnable() {

				@Override
				public void run() {
					mArrayListChatEntity.clear();
					mChatMsgListAdapter.notifyDataSetChanged();

				}
			}, 2000);

		}

		// The first batch ends the initial loading phase, so later entries scroll the list to the
		// bottom.
		mIsLoading = false;

	}

	/**
	 * Custom data is UTF-8 text of '&'-separated fields: sender, command, then command-specific
	 * values. For example "u1&2&nick&null&inedex: 3&" splits into five items, because split drops
	 * the trailing empty one. Command 2 is MEMBER_ENTER_MSG, so u1 is added with name nick and
	 * head "null" unless it is already listed or is our own phone.
	 */
	private void handleCustomMsg(TIMElem elem) {
		Log.i(TAG, " inviteVC handleCustomMsg  ");
		try {
			String customText = new String(((TIMCustomElem) elem).getData(),
					"UTF-8");
			Log.i(TAG, " inviteVC handleCustomMsg  :" + customText);
			String[] splitItems = null;
			int cmd = 0;
			String userPhone;
			// Any text containing "userAction" is ignored before parsing.
			if (customText.contains("userAction")) {
				Log.i(TAG, "坑爹的苹果端退出了");
				return;
			} else {

				splitItems = customText.split("&");
				// Fewer than two fields leaves no command, so the message is dropped.
				if (splitItems.length < 2) {
					Log.e(TAG, " inviteVC handleCustomMsg unexpected format :"
							+ customText);
					return;
				}
				// A non-numeric command throws NumberFormatException, caught below, which drops
				// the message.
				cmd = Integer.parseInt(splitItems[1].trim());

				for (int i = 0; i < splitItems.length; i++) {
					Log.d(TAG, " splitItems :" + splitItems[i] + " loop " + i);

				}

				switch (cmd) {
				case MEMBER_ENTER_MSG:

					boolean isExist = false;
					for (int i = 0; i < mMemberList.size(); i++) {
						userPhone = mMemberList.get(i).getUserPhone();

						if (userPhone.equals(splitItems[0])) {
							isExist = true;
							Log.d(TAG, " willguo handleCustomMsg isExist = true  ");
							break;
						}
					}
					if (isExist == false) {
						Log.d(TAG, "willguo handleCustomMsg  isExist = false");
						MemberInfo member;
						// With three fields or fewer the head image is empty and the name is the
						// third field if present; "u1&2" gives an empty name.
						if (splitItems.length <= 3) {
							member = new MemberInfo(
									splitItems[0], // phoneNo
									splitItems.length > 2 ? splitItems[2] : "", // userName
									"");
						} else {
							member = new MemberInfo(
									splitItems[0], // phoneNo
									splitItems[2], // userName
									splitItems[3]); // headImage
						}
						// Our own phone is never added to the member list.
						if (!member.getUserPhone().equals(
								mSelfUserInfo.getUserPhone()))
							mMemberList.add(member);
					}
					break;

				// Exit closes the sender's view, removes it from mMemberList and drops its match
				// from mVideoMemberList; the sender is compared as an exact string with the first
				// field.
				case MEMBER_EXIT_MSG:
					for (int i = 0; i < mMemberList.size(); i++) {
						userPhone = mMemberList.get(i).getUserPhone();

						if (userPhone.equals(splitItems[0])) {

							Log.d(TAG, "handleCustomMsg member leave userPhone "
									+ userPhone);
							mQavsdkControl.closeMemberView(userPhone);

							mMemberList.remove(i);
							MemberInfo member = findMemberInfo(mVideoMemberList,
									userPhone);
							if (member != null) {
								Log.d(TAG, "before  mVideoMemberList remove   "
										+ mVideoMemberList.size());
								mVideoMemberList.remove(member);
								Log.d(TAG, "after mVideoMemberList remove "
										+ mVideoMemberList.size());

							}
						}

					}
					break;
				// Join confirmation is only logged.
				case YES_I_JOIN:
					String memberIdentifier = splitItems[0];
					Log.i(TAG, "handleCustomMsg YES_I_JOIN+ "
							+ memberIdentifier);

					break;
				// Praise adds the third field to praiseNum, e.g. "u1&1&5" adds 5; a missing count
				// is ignored and a non-numeric one is caught below.
				case PRIASE_MSG:
					if (splitItems.length > 2) {
						int num = Integer.parseInt(splitItems[2].trim());
						praiseNum = praiseNum + num;
					}
					break;
				}
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, " inviteVC handleCustomMsg  " + e.toString());
		} catch (NumberFormatException e) {
			Log.e(TAG, " inviteVC handleCustomMsg  " + e.toString());
		}

	}

	/**
	 * Linear search by phone after removing a leading "86-" from id, so "86-555" and "555" both
	 * match a member whose phone is "555"; returns null when nothing matches.
	 */
	public MemberInfo findMemberInfo(ArrayList<MemberInfo> list, String id) {
		Log.d(TAG, "findMemberInfo id" + id);
		String identifier = "";
		if (id.startsWith("86-")) {
			identifier = id.substring("86-".length());
		} else {
			identifier = id;
		}
		Log.d(TAG, "findMemberInfo identifier " + identifier);
		Iterator<MemberInfo> iterator = list.iterator();
		MemberInfo member;
		while (iterator.hasNext()) {
			member = iterator.next();
			if (member.getUserPhone().equals(identifier)) {
				return member;
			}
		}
		return null;
	}

	TIMCallBack outGroup = new TIMCallBack() {
		public void onError(int code, String desc) {
			// 错误码code和错误描述desc，可用于定位请求失败原因
		}

		@Override
		public void onSuccess() {

			Log.e(TAG, "quit group succ");

		}
	};

	/**
	 * Announces entry twice. First it sends a custom element "phone&2&name&head&inedex: N&" in the
	 * format handleCustomMsg parses, after bumping the application's enter counter that supplies
	 * N. Then it sends a plain greeting line through sendText on a new thread.
	 */
	private void onMemberEnter() {
		mQavsdkApplication.enterPlusPlus();
		// A missing name or head is written as the text "null" so the third and fourth fields are
		// never empty.
		if (mSelfUserInfo.getUserName() == null) {
			mSelfUserInfo.setUserName("null");
		}
		if (mSelfUserInfo.getHeadImagePath().equals("")) {
			mSelfUserInfo.setHeadImagePath("null");
		}
		String message = mSelfUserInfo.getUserPhone() + "&" + MEMBER_ENTER_MSG
				+ "&" + mSelfUserInfo.getUserName() + "&"
				+ mSelfUserInfo.getHeadImagePath() + "&" + "inedex: "
				+ mQavsdkApplication.getEnterIndex() + "&";
		Log.d(TAG, "onMemberEnter " + message);
		TIMMessage enterMessage = new TIMMessage();
		// 添加自定义内容
		TIMCustomElem elem = new TIMCustomElem();
		elem.setData(message.getBytes());
		elem.setDesc(UNREAD);
		// 将elem添加到消息
		if (enterMessage.addElement(elem) == 1) {
			Toast.makeText(getApplicationContext(), "enter error",
					Toast.LENGTH_SHORT).show();
		} else {
			mConversation.sendMessage(enterMessage, new TIMValueCallBack<TIMMessage>() {// 发送消息回调

						@Override
						public void onError(int code, String desc) {
							// 错误码code和错误描述desc，可用于定位请求失败原因

							Log.e(TAG, "enter error" + code + ": " + desc);

						}

						@Override
						public void onSuccess(TIMMessage msg) {

							TIMCustomElem elem = (TIMCustomElem) msg.getElement(0);

							try {
								String customText = new String(elem.getData(),
										"utf-8");

								Log.i(TAG, "msgSystem send groupmsg enter  success :"
										+ customText);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					});
		}

		// The greeting goes through sendText, so it is held to the 160-byte limit and appears
		// locally through showTextMessage once sent.
		final String msg = getUser_2().member_nicname + ":" + "轻轻地“"
				+ mSelfUserInfo.getUserName() + "”来了";

		if (msg.length() > 0) {

			new Thread(new Runnable() {

				@Override
				public void run() {

					sendText(msg);
				}
			}).start();
		}
	}

	/**
	 * Fetches the room's members on a background thread by posting data={"roomnum":room_id}. The
	 * response must be non-empty, end with "}" and carry code 200. A member whose phone matches
	 * ours updates our head image, one matching the host identifier without "86-" becomes
	 * hostMember, and any other member is appended to mMemberList. UPDAT_MEMBER is then posted so
	 * the view update runs on the main thread.
	 */
	private void getMemberInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				JSONObject object = new JSONObject();
				String url = "http://203.0.113.20/test_user_getinfobatch.php";
				String response = "";
				try {
					object.put("roomnum", room_id);
					Log.d(TAG, object.toString());
					params.add(new BasicNameValuePair("data", object.toString()));
					response = com.tencent.avsdk.HttpUtil.PostUrl(url, params);
				} catch (JSONException e) {

					e.printStackTrace();
				}

				Log.d(TAG, TAG + response);

				// An empty response, including one left empty by a JSONException above, stops
				// here.
				if (response.length() == 0)
					return;
				if (!response.endsWith("}")) {
					Log.e(TAG, "getMemberInfo response is not json style"
							+ response);
					return;
				}
				JSONTokener jsonTokener = new JSONTokener(response);
				try {
					object = (JSONObject) jsonTokener.nextValue();
					int ret = object.getInt("code");
					if (ret == 200) {
						JSONArray array = object.getJSONArray("data");
						JSONObject jobject;
						for (int i = 0; i < array.length(); i++) {
							jobject = array.getJSONObject(i);
							MemberInfo member = new MemberInfo(
									jobject.getString("userphone"), // phoneNo
									jobject.getString("username"), // userName
									jobject.getString("headimagepath")); // headImage
							Log.d(TAG, "getMemberInfo mSelfUserInfo "
									+ mSelfUserInfo.getUserPhone()
									+ "  member UserPhone  "
									+ member.getUserPhone());
							if (member.getUserPhone().equals(
									mSelfUserInfo.getUserPhone())) {
								mSelfUserInfo.setHeadImagePath(member
										.getHeadImagePath());
							}
							Log.d(TAG, "getMemberInfo mHostIdentifier "
									+ mHostIdentifier);

							String hostphone = "";

							// The host identifier is compared without its "86-" prefix, e.g.
							// "86-555" is compared as "555".
							if (mHostIdentifier.startsWith("86-")) {
								hostphone = mHostIdentifier.substring("86-"
										.length());
							} else {
								hostphone = mHostIdentifier;

							}

							if (member.getUserPhone().equals(hostphone)) {
								Log.d(TAG,
										"getMemberInfo eliminate mHostIdentifier ");
								hostMember = new MemberInfo(
										jobject.getString("userphone"), // phoneNo
										jobject.getString("username"), // userName
										jobject.getString("headimagepath")); // headImage
								mQavsdkApplication.setHostInfo(hostMember);

							} else {
								mMemberList.add(member);
							}

						}
						mHandler.sendEmptyMessage(UPDAT_MEMBER);
					} else {
						Log.e(TAG, "getMemberInfo error: " + ret);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}).start();

	}

	private void updateMemberView() {
		Log.d(TAG, "IMGroupSystem updateMemberView memberNum "
				+ mVideoMemberList.size());
	}

	/**
	 * The raw input goes to the comment API first and must be read before the field is cleared.
	 * The chat line "<nick>:<text>" is passed through mask and sent from a new thread.
	 */
	private void onSendMsg() {

		loadDataComment(mEditTextInputMsg.getText().toString());

		final String msg = getUser_2().member_nicname + ":"
				+ mEditTextInputMsg.getText().toString();
		mEditTextInputMsg.setText("");
		if (msg.length() > 0 && mConversation != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					sendText(mask(msg));
				}
			}).start();
		}
	}

	/**
	 * Rejects text over 160 UTF-8 bytes before sending: 160 ASCII characters pass, while 54
	 * Chinese characters at 3 bytes each make 162 and fail. It runs on worker threads, so the
	 * error is posted to mHandler instead of being shown here.
	 */
	private void sendText(final String msg) {
		if (msg.length() == 0) {
			return;
		}

		// 判断消息字符数目
		byte[] byte_num;
		try {
			byte_num = msg.getBytes("utf8");
			if (byte_num.length > 160) {
				mHandler.sendEmptyMessage(ERROR_MESSAGE_TOO_LONG);
				return;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}

		TIMMessage textMessage = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();
		elem.setText(msg);
		// Only an addElement result of 0 sends; otherwise nothing is sent and nothing is reported.
		if (textMessage.addElement(elem) == 0) {
			mConversation.sendMessage(textMessage, new TIMValueCallBack<TIMMessage>() {
				// 消息发送失败
				public void onError(int code, String desc) {

					// Codes 85 and 6011 map to the too-long and account toasts through mHandler;
					// every failure is logged.
					if (code == 85)
						mHandler.sendEmptyMessage(ERROR_MESSAGE_TOO_LONG);
					else if (code == 6011)
						mHandler.sendEmptyMessage(ERROR_ACCOUNT_NOT_EXIT);
					Log.e(TAG, "send message failed. code: " + code
							+ " errmsg: " + desc);
				}

				// 消息发送成功
				@Override
				public void onSuccess(TIMMessage msg) {
					Log.i(TAG, "Send text Msg ok");
					// The sent message goes back to the main thread as REFRESH_CHAT and is shown
					// by showTextMessage.
					Message message = new Message();
					message.what = REFRESH_CHAT;
					message.obj = msg;
					mHandler.sendMessage(message);
				}
			});
		}

	}

	/**
	 * Listens for CONNECTIVITY_ACTION; onDestroy unregisters it under the same login condition.
	 */
	private void registerBroadcastReceiver() {
		IntentFilter netIntentFilter = new IntentFilter();
		netIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectionReceiver, netIntentFilter);
	}

	@Override
	public void onBackPressed() {
		// While isfull is set, Back only clears it; otherwise the activity finishes.
		if (isfull) {
			isfull = !isfull;
		} else {
			finish();
		}

	}

	/**
	 * Recharge prompt shown over the gift dialog: paying opens the pay screen and closes both
	 * dialogs, while cancel closes only this one.
	 */
	private void digPay(final Dialog giveDialog) {
		final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
		dialog.setContentView(R.layout.popwdow);
		dialog.show();

		Window window = dialog.getWindow();

		Button pay_ok = (Button) window.findViewById(R.id.pay_ok);
		Button cencal_ok = (Button) window.findViewById(R.id.cencal_ok);

		// 充值点击
		pay_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PayThisActivity.class);
				startActivity(intent);
				giveDialog.dismiss();
				dialog.dismiss();
			}
		});
		cencal_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Coin balance from loadDataName; stays 0 until a positive balance arrives.
	 */
	private int money_this;
	/**
	 * Set on the worker thread in Pay right before sendText and read and reset by showTextMessage.
	 */
	private boolean ifmoney = false;

	// 赠送弹框
	private void digGive(final int id) {
		final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
		dialog.setContentView(R.layout.money_give);
		dialog.show();
		WindowManager windowManager = mContext.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);

		Window window = dialog.getWindow();

		TextView balance = (TextView) window.findViewById(R.id.balance);
		Button give = (Button) window.findViewById(R.id.give);
		LinearLayout money1 = (LinearLayout) window.findViewById(R.id.money1);
		LinearLayout money2 = (LinearLayout) window.findViewById(R.id.money2);
		LinearLayout money3 = (LinearLayout) window.findViewById(R.id.money3);
		LinearLayout money4 = (LinearLayout) window.findViewById(R.id.money4);
		LinearLayout money5 = (LinearLayout) window.findViewById(R.id.money5);
		RelativeLayout layout = (RelativeLayout) window
				.findViewById(R.id.layout);
		final LinearLayout[] money = new LinearLayout[] { money1, money2,
				money3, money4, money5 };
		// The first tile starts selected with money_over 1, matching its amount.
		money[0].setBackgroundResource(R.color.yellow);
		money_over = 1;
		balance.setText("余额：加载中...");
		// The balance loads asynchronously; until it returns, money_this may still be 0, so any
		// gift then opens the recharge prompt.
		loadDataName(balance);
		for (int i = 0; i < money.length; i++) {
			final int j = i;
			money[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Tiles map to 1, 10, 100, 588 and 1888 coins; the chosen tile turns yellow
					// and the rest grey.
					switch (j) {
					case 0:
						money_over = 1;
						break;
					case 1:
						money_over = 10;
						break;
					case 2:
						money_over = 100;
						break;
					case 3:
						money_over = 588;
						break;
					case 4:
						money_over = 1888;
						break;
					}

					money[j].setBackgroundResource(R.color.yellow);
					for (int i = 0; i < money.length; i++) {
						if (i == j) {
							money[i].setBackgroundResource(R.color.yellow);
						} else {
							money[i].setBackgroundResource(R.drawable.shape_graytwo);
						}
					}
				}
			});
		}

		give.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// A gift is paid only when the amount is positive and within the balance. With 50
				// coins, choosing 10 pays and closes the dialog, while choosing 100 opens the
				// recharge prompt over it.
				if (IsMoney == true) {
					if (money_over > 0 && money_over <= money_this) {
						Pay(money_over);
						dialog.dismiss();
					} else {
						digPay(dialog);
					}
				} else {
					digPay(dialog);
				}

			}
		});
		// Tapping the outer layout dismisses the dialog.
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

	}

	/**
	 * Amount picked in the gift dialog; set to 0 after a successful payment.
	 */
	private int money_over;

	private void loadDataName(final TextView balance) {
		String url = NetRequestConstant.MEMBER_INFO_BY_NAME;

		RequestParams params = new RequestParams();
		params.put("username", getUser_2().member_name);
		HttpUtil.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageBean<GetUserName>> token = new TypeToken<MessageBean<GetUserName>>() {

				};
				MessageBean<GetUserName> dataPackage = GSONUtils.fromJson(data,
						token);
				if (dataPackage.status.succeed == 1) {
					balance.setText("余额：" + dataPackage.data.member_points + "金币");
					// Points are parsed as an integer, and money_this and IsMoney change only when
					// the value is above 0; "0" shows a zero balance text but leaves money_this as
					// it was.
					if (Integer.valueOf(dataPackage.data.member_points) > 0) {
						money_this = Integer
								.valueOf(dataPackage.data.member_points);
						if (money_this > 0) {
							IsMoney = true;
						} else {
							IsMoney = false;
						}
					}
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

	/**
	 * Transfers coins to the host (member_id). On success it sends a gift chat line built from the
	 * nickname and money_over, and sets ifmoney first so showTextMessage sets IfMoney on that
	 * entry.
	 */
	public void Pay(final int money) {
		RequestParams params = new RequestParams();
		params.put("pdr_amount", money);
		params.put("member_token", getUser_2().member_token);
		params.put("member_id", member_id);

		HttpUtil.post(
				NetRequestConstant.SEND_RECHARGE,
				params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessageBean<?>> token = new TypeToken<MessageBean<?>>() {

						};
						MessageBean<?> dataPackage = GSONUtils.fromJson(data,
								token);
						if (dataPackage.status.succeed == 1) {

							AppToast.toastShortMessage(mContext, "赠送成功");
							// The amount in the line is money_over when the line is built;
							// money_over is set to 0 right after the send thread starts.
							final String msg = "%$" + getUser_2().member_nicname
									+ "赠送给主播" + money_over + "X";
							LogUtil.i(TAG, msg.substring(0, 2));
							if (msg.length() > 0 && mConversation != null) {
								new Thread(new Runnable() {

									@Override
									public void run() {

										ifmoney = true;
										sendText(msg);
									}
								}).start();
							}
							money_over = 0;

						} else {
							AppToast.toastShortMessage(mContext,
									dataPackage.status.error_desc);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String data, Throwable throwable) {
						AppToast.toastShortMessage(mContext, "网络连接失败");
					}

				});
	}

	// 用户评论
	private void loadDataComment(String content) {

		Intent intent = new Intent();

		// Logged-out users (state 0) are sent to login; otherwise the masked comment is posted
		// with content_type 1, and success is only logged.
		if (getLogin() == 0) {
			AppToast.toastShortMessage(mContext, "您还没有登录，登录后才能留言");
			intent.setClass(mContext, LoginActivity.class);
			startActivityForResult(intent, 1004);
		} else {
			RequestParams params = new RequestParams();
			params.put("member_id", member_id);
			params.put("username", getUser_2().member_name);
			params.put("member_token", getUser_2().member_token);
			params.put("content_type", 1);
			params.put("content", mask(content));

			HttpUtil.post(
					NetRequestConstant.LIVE_COMMENT,
					params, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String data) {
							LogUtil.i(TAG, data);
							TypeToken<MessageBean<?>> token = new TypeToken<MessageBean<?>>() {

							};
							MessageBean<?> dataPackage = GSONUtils.fromJson(
									data, token);
							if (dataPackage.status.succeed == 1) {
								LogUtil.i(TAG, "评论成功");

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

							super.onStart();
						}

						@Override
						public void onFinish() {

							super.onFinish();
						}

					});

		}
	}

	// 检测登录时间
	private void loginthis() {
		// Checks whether the stored token is still valid. A valid token starts IM; otherwise the
		// user is cleared, the cleared user and state 0 are written to the "XinMai" preferences,
		// and IM stays off.
		RequestParams params = new RequestParams();

		params.put("member_token", getUser_2().member_token);

		HttpUtil.post(
				NetRequestConstant.ISTIMEOUT,
				params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						LogUtil.i("TAG", data);
						TypeToken<MessageBean<?>> token = new TypeToken<MessageBean<?>>() {

						};
						MessageBean<?> dataPackage = GSONUtils.fromJson(data,
								token);
						if (dataPackage.status.succeed == 1) {

							LogUtil.i("登录状态", "------啦啦啦啦登上了");
							initIM();

						} else {
							AppToast.toastShortMessage(mContext, "您的帐号已过期，请重新登录");

							user = null;

							SharedPreferences preferences = LivePhoneActivity.this
									.mContext.getSharedPreferences("XinMai",
											Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();

							editor.putString("user",
									GSONUtils.toJson(BaseActivity.user));
							editor.putInt("state", 0);
							editor.commit();
							LogUtil.i("登录状态", "------踢踢踢没登上");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String data, Throwable throwable) {
						LogUtil.e("TAG", data, throwable);
						AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
					}

				});
	}

	/**
	 * Main-thread handler that runs mRunnable once from onCreate; onDestroy removes it.
	 */
	public Handler ShuiHandler = new Handler();
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// 加载水印
			ShuiYin();
		}
	};
	private boolean isHide = true;

	/**
	 * Loads every link in the same WebView and returns true so the system does not open it
	 * elsewhere.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	// 水印

	private void ShuiYin() {

		// Fetches the watermark with a GET and no parameters.
		RequestParams params = new RequestParams();
		HttpUtil.get(
				NetRequestConstant.GET_WATER_MARK,
				params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						LogUtil.i("TAG", data);
						TypeToken<MessageBean<WaterMark>> token = new TypeToken<MessageBean<WaterMark>>() {

						};
						MessageBean<WaterMark> dataPackage = GSONUtils
								.fromJson(data, token);
						if (dataPackage.status.succeed == 1) {

							// water_pos 1 shows the watermark on the left view and 2 on the right;
							// any other value leaves both views as they are, and a null image URL
							// is passed as "".
							if (dataPackage.data.water_pos == 1) {

								shui_lift.setVisibility(View.VISIBLE);

								ImageLoader
										.getInstance()
										.displayImage(
												dataPackage.data.water_mark != null ? dataPackage.data.water_mark
														: "", shui_lift,
												ImageLoadOptions
														.getDefaultOptionsNo(R.drawable.main_top));

							} else if (dataPackage.data.water_pos == 2) {
								shui_right.setVisibility(View.VISIBLE);
								ImageLoader
										.getInstance()
										.displayImage(
												dataPackage.data.water_mark != null ? dataPackage.data.water_mark
														: "", shui_right,
												ImageLoadOptions
														.getDefaultOptionsNo(R.drawable.main_top));

							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String data, Throwable throwable) {
						LogUtil.e("TAG", data, throwable);
						AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
					}

				});

	}

}
