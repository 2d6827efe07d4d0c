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
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.danmaku.util.IOUtils;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Relies on BaseActivity for mContext, getLogin, getUser_2, user, mSelfUserInfo, mask,
 * addOnClickListener and the base onClick, none of which are declared in this class; the login
 * checks here treat getLogin values 1 and 2 as logged in and 0 as logged out.
 */
public class LiveCopeActivity extends BaseActivity
{

    /**
     * Besides log tags, isTopActivity compares the top task's activity class name against this
     * string, so it has to stay a substring of the class name or incoming group messages stop
     * being shown.
     */
    private final String TAG = "LiveCopeActivity";

    /**
     * Holds the return code of startContext in initIM; only zero lets initIM continue into
     * initTIMGroup, and any other value leaves the chat unjoined without a message to the user.
     */
    private int mLoginErrorCode = 0;
    private boolean mIsSuccess = false;
    /**
     * These views are injected by ButterKnife.bind in onCreate and stay null until that call, so
     * any code touching them must run after setContentView and bind.
     */
    @Bind(R.id.all_layout)
    LinearLayout all_layout;
    @Bind(R.id.input_bt)
    Button input_bt;
    @Bind(R.id.top_layout)
    RelativeLayout top_layout;
    @Bind(R.id.mediacontroller_edit)
    EditText mediacontroller_edit;
    @Bind(R.id.isfull_input)
    LinearLayout isfull_input;
    @Bind(R.id.input_layout)
    RelativeLayout input_layout;
    @Bind(R.id.ll_facechoose)
    RelativeLayout ll_facechoose;
    @Bind(R.id.image_bt)
    ImageView image_bt;

    /**
     * isfull is true while the landscape full-screen layout is active; toggleFullScreen flips it
     * itself, but exitFullScreen does not, so every other caller of exitFullScreen resets it right
     * after the call.
     */
    private boolean isfull = false;
    /**
     * IsDanMushow and IsPause are inverted after each click on danmu_show and pause_isfull, so the
     * next click does the opposite; their start values match a visible overlay and a playing
     * stream.
     */
    private boolean IsDanMushow = true;
    private boolean IsPause = false;
    @Bind(R.id.isfullscreen)
    ImageButton isfullscreen;
    @Bind(R.id.pause_isfull)
    ImageButton pause_isfull;
    @Bind(R.id.danmu_show)
    ImageButton danmu_show;
    @Bind(R.id.iffull_input_bt)
    Button iffull_input_bt;
    @Bind(R.id.user_img)
    ImageView user_img;
    @Bind(R.id.user_name)
    TextView user_name;
    @Bind(R.id.user_title)
    TextView user_title;
    @Bind(R.id.user_content)
    TextView user_content;
    @Bind(R.id.this_radio)
    RadioButton this_radio;
    @Bind(R.id.chat_radio)
    RadioButton chat_radio;
    @Bind(R.id.player_layout)
    RelativeLayout player_layout;
    @Bind(R.id.list_layout)
    RelativeLayout list_layout;
    @Bind(R.id.radio_layout)
    RadioGroup radio_layout;
    @Bind(R.id.date_layout)
    LinearLayout date_layout;
    @Bind(R.id.webXieYi)
    WebView webXieYi;
    @Bind(R.id.shui_lift)
    ImageView shui_lift;
    @Bind(R.id.shui_right)
    ImageView shui_right;
    @Bind(R.id.gz_mun)
    TextView gz_mun;

    /**
     * The overlay view, its configuration and the parser are created by DanMu; addDanmaku reads
     * the display density through mParser, so DanMu has to have run before any message is
     * rendered.
     */
    private IDanmakuView mDanmakuView;
    private DanmakuContext danmakuContext;
    private BaseDanmakuParser mParser;

    /**
     * player is looked up by id rather than bound, and play hands it the stream list and the
     * full-screen toggle callback once the room details arrive.
     */
    private VideoRootFrame player;
    private ImageButton fullscreen;
    /**
     * Filled by play with two entries that both use the room's rtmp_url, labelled standard and
     * high definition.
     */
    private List<VideoInfo> videos;
    private EditText mEditTextInputMsg;
    /**
     * mConversation is the group chat used for every outgoing message; it stays null until
     * initTIMGroup runs, which is why onSendMsg and Pay check it before starting a send thread.
     * mSystemConversation is opened for the system channel in the same method.
     */
    private TIMConversation mConversation;
    private TIMConversation mSystemConversation;

    /**
     * Running total of praise counts taken from the third field of PRIASE_MSG custom messages.
     */
    private int praiseNum;
    /**
     * Group id from the launching intent; msgListener ignores messages while it is null and
     * refreshChat keeps only text whose conversation peer equals it.
     */
    private String groupId;
    /**
     * Room id from the intent, defaulting to -1 when the extra is absent; it is sent unchanged
     * with the room info and report requests.
     */
    private int room_id;
    /**
     * Registered in initTIMGroup and removed in destroyTIM. Each batch is handed to refreshChat
     * only while this activity is on top of the task and a group id exists, so messages that
     * arrive while another screen is in front are not added to the list; the method returns false
     * on every path.
     */
    private TIMMessageListener msgListener = new TIMMessageListener()
    {        //消息监听器
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs)
        {
            Log.d(TAG, "onNewMessagesGet  " + msgs.size());
            Log.d("1", "1");
            if(isTopActivity() && groupId != null)
            {
                refreshChat(msgs);
            }
            return false;
        }
    };
    /**
     * The chat list, its adapter and the keyboard manager are created in initTIMGroup, so they
     * exist only after a successful login and SDK start.
     */
    private ChatMsgListAdapter mChatMsgListAdapter;
    private ListView mListViewMsgItems;
    private InputMethodManager mInputKeyBoard;

    /**
     * Description string attached to the custom enter message sent by onMemberEnter.
     */
    private static final String UNREAD = "0";
    /**
     * Command numbers carried as the second '&'-separated field of custom group messages;
     * handleCustomMsg acts on 1, 2, 3 and 5, and onMemberEnter sends 2 to announce this viewer.
     */
    private static final int PRIASE_MSG = 1;
    private static final int MEMBER_ENTER_MSG = 2;
    private static final int MEMBER_EXIT_MSG = 3;
    private static final int VIDEOCHAT_INVITE = 4;
    private static final int YES_I_JOIN = 5;
    private static final int NO_I_REFUSE = 6;
    private static final int MUTEVOICE = 7;
    private static final int UNMUTEVOICE = 8;
    private static final int MUTEVIDEO = 9;
    private static final int UNMUTEVIDEO = 10;
    private static final int CLOSEVIDEOSEND = 11;
    /**
     * what codes for mHandler; background threads and SDK callbacks post these so the matching UI
     * work runs on the main thread.
     */
    private static final int REFRESH_CHAT = 256;
    private static final int UPDAT_WALL_TIME_TIMER_TASK = 257;
    private static final int REMOVE_CHAT_ITEM_TIMER_TASK = 258;
    private static final int UPDAT_MEMBER = 259;
    private static final int MEMBER_EXIT_COMPLETE = 260;
    private static final int CLOSE_VIDEO = 0x105;
    private static final int IM_HOST_LEAVE = 0x107;
    private static final int START_RECORD = 0x106;
    private static final int GET_ROOM_INFO = 0x108;

    private static final int DIALOG_INIT = 0;
    private static final int DIALOG_AT_ON_CAMERA = 1;
    private static final int DIALOG_ON_CAMERA_FAILED = 2;
    private static final int DIALOG_AT_OFF_CAMERA = 3;
    private static final int DIALOG_OFF_CAMERA_FAILED = 4;
    private static final int DIALOG_AT_SWITCH_FRONT_CAMERA = 5;
    private static final int DIALOG_SWITCH_FRONT_CAMERA_FAILED = 6;
    private static final int DIALOG_AT_SWITCH_BACK_CAMERA = 7;
    private static final int DIALOG_SWITCH_BACK_CAMERA_FAILED = 8;

    /**
     * Also what codes for mHandler, sent by sendText when a message is over the byte limit or the
     * SDK reports the mapped error codes, so the toast is shown from the main thread.
     */
    private static final int ERROR_MESSAGE_TOO_LONG = 1;
    private static final int ERROR_ACCOUNT_NOT_EXIT = 2;

    /**
     * Set in initIM from the application object; onDestroy only tears down the SDK and unregisters
     * connectionReceiver when this is non-null, because both are set up in that same method.
     */
    private QavsdkControl mQavsdkControl;
    private QavsdkApplication mQavsdkApplication;

    /**
     * Backing list of mChatMsgListAdapter, created in initTIMGroup; refreshChat and
     * showTextMessage append to it and a delayed task empties it once it holds 30 entries.
     */
    private List<ChatEntity> mArrayListChatEntity;
    private Timer mChatTimer;
    private ChatTimerTask mChatTimerTask;

    private MemberListDialog mMemberListDialog;
    /**
     * Built during construction on the main thread, so its callback runs there; REFRESH_CHAT
     * carries the sent TIMMessage in obj, the two ERROR_ codes show toasts, and the remaining
     * cases listed do no work.
     */
    private Handler mHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch(msg.what)
            {
            case REMOVE_CHAT_ITEM_TIMER_TASK:
                break;
            case REFRESH_CHAT:
                // Adds the message that sendText just delivered to the chat list and overlay,
                // since the listener path does not show this viewer's own sends here.
                showTextMessage((TIMMessage)msg.obj);
                break;
            case UPDAT_MEMBER:
                updateMemberView();
                break;
            case IM_HOST_LEAVE:
                break;
            case ERROR_MESSAGE_TOO_LONG:
                Toast.makeText(getBaseContext(), "消息太长，发送失败", Toast.LENGTH_SHORT).show();
                break;
            case ERROR_ACCOUNT_NOT_EXIT:
                Toast.makeText(getBaseContext(), "对方账号不存在或未登陆过！", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
            return false;
        }
    });

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Loads the emoji table on a background thread so onCreate does not wait for it;
        // createSpannable later reads it through the same FaceConversionUtil instance.
        new Thread(new Runnable()
        {
            @Override public void run()
            {
                FaceConversionUtil.getInstace().getFileText(LiveCopeActivity.this.mContext);
            }
        }).start();
        setContentView(R.layout.live_main);
        ButterKnife.bind(this);
        room_id = getIntent().getIntExtra("room_id", -1);
        groupId = getIntent().getStringExtra("groupId");
        // Host identifier from the intent extras, stored in mHostIdentifier; the field's empty
        // default is replaced here.
        mHostIdentifier = getIntent().getExtras().getString("selfIdentifier");
        player = (VideoRootFrame)findViewById(R.id.player);
        mListViewMsgItems = (ListView)findViewById(R.id.im_msg_items);
        mEditTextInputMsg = (EditText)findViewById(R.id.comment_edit);
        // Logged-in users have their token checked by loginthis, which calls initIM on success;
        // logged-out users get playback only until they log in through onActivityResult.
        if(getLogin() == 1 || getLogin() == 2)
        {
            loginthis();
        }
        // Registers this activity as click listener for these ids so their clicks arrive in
        // onClick.
        addOnClickListener(R.id.input_bt, R.id.top_lift, R.id.top_right, R.id.isfullscreen, R.id.iffull_input_bt,
                           R.id.danmu_show, R.id.pause_isfull, R.id.report, R.id.user_img, R.id.biaoqing, R.id.image_bt);
        mEditTextInputMsg.addTextChangedListener(watcher);
        radio_layout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // 根据ID获取RadioButton的实例
                if(group.findViewById(checkedId) == this_radio)
                {
                    // The profile tab shows date_layout and hides the chat list and input row; any
                    // other checked button shows the chat and hides the profile.
                    date_layout.setVisibility(View.VISIBLE);
                    input_layout.setVisibility(View.GONE);
                    list_layout.setVisibility(View.GONE);
                }
                else
                {
                    date_layout.setVisibility(View.GONE);
                    input_layout.setVisibility(View.VISIBLE);
                    list_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        // loadData is asynchronous, so the watermark request and DanMu run before the room details
        // come back.
        loadData();
        // Posts mRunnable once to the main thread, where ShuiYin fetches the watermark after
        // onCreate returns; nothing posts it again.
        ShuiHandler.post(mRunnable);
        DanMu();
    }

    /**
     * Builds this viewer's UserInfo, registers the connectivity receiver and starts the SDK
     * context; only when a signature exists and startContext returns 0 does it go on to
     * initTIMGroup.
     */
    private void initIM()
    {
        // The IM identifier is the member name with "86-" in front, for example member name abc
        // gives 86-abc; findMemberInfo strips the same prefix when matching.
        mSelfUserInfo = new UserInfo("86-" + getUser_2().member_name, getUser_2().member_nicname);
        mSelfUserInfo.setUsersig(getUser_2().user_sig);
        UserInfo userInfo = mSelfUserInfo;
        String selfPhoneid = userInfo.getUserPhone();
        Log.d("1", "2");
        mQavsdkApplication = (QavsdkApplication)getApplication();
        mQavsdkControl = mQavsdkApplication.getQavsdkControl();
        registerBroadcastReceiver();
        // An empty signature skips startContext, leaving mLoginErrorCode at its previous value and
        // the chat unjoined.
        if(!userInfo.getUsersig().equals(""))
        {
            mLoginErrorCode = mQavsdkControl.startContext(selfPhoneid, userInfo.getUsersig());
            Log.e(TAG, "startContext mLoginErrorCode   " + mLoginErrorCode);
            if(mLoginErrorCode == 0)
            {
                Log.e(TAG, "startContext mLoginErrorCode   " + mLoginErrorCode);
                Log.d("1", "3");
                initTIMGroup();
            }
        }
    }

    /**
     * The Intent is created up front so the profile and login cases can fill it in; super.onClick
     * runs after every case, including ids not handled here.
     */
    @Override public void onClick(View view)
    {
        Intent intent = new Intent();
        switch(view.getId())
        {
        case R.id.top_lift:
            // In full screen the top-left button returns to portrait instead of closing the
            // screen.
            if(isfull)
            {
                exitFullScreen();
                isfull = false;
            }
            else
            {
                finish();
            }
            break;
        case R.id.top_right://分享
            showShare();
            break;
        case R.id.user_img://头像
            intent.setClass(mContext, UserMainActivity.class);
            // member_id comes from setDate, so before the room details arrive the profile screen
            // receives 0.
            intent.putExtra("member_id", member_id);
            startActivity(intent);
            break;
        case R.id.report:
            loadDataReport();
            break;
        case R.id.pause_isfull://暂停
            // IsPause true means the stream is paused; the button image is swapped to offer the
            // opposite action.
            if(IsPause)
            {
                player.play();
                pause_isfull.setBackgroundResource(R.drawable.qcloud_player_media_pause);
            }
            else
            {
                player.pause();
                pause_isfull.setBackgroundResource(R.drawable.qcloud_player_media_play);
            }
            IsPause = !IsPause;
            break;
        case R.id.iffull_input_bt://全屏状态发布文字
            // The full-screen send needs a login and non-blank text; isMysend is set before
            // onSendMsg so addDanmaku colours this viewer's own echo, and the keyboard is closed
            // afterwards.
            if(getLogin() == 1 || getLogin() == 2)
            {
                if(!StringUtils.isEmptyAll(mediacontroller_edit.getText().toString()))
                {
                    isMysend = true;
                    onSendMsg();
                    close_input();
                }
            }
            else
            {
                // A logged-out user is first taken back to portrait so the login screen is not
                // opened over the landscape layout.
                exitFullScreen();
                isfull = false;
                AppToast.toastShortMessage(mContext, "您还没有登录，登录后才能跟主播进行互动");
                intent.setClass(mContext, LoginActivity.class);
                startActivityForResult(intent, 1004);
            }
            break;
        case R.id.danmu_show://弹幕显示隐藏
            // hide and show change only the overlay's visibility; the items already added are
            // kept.
            if(IsDanMushow)
            {
                mDanmakuView.hide();
                danmu_show.setBackgroundResource(R.drawable.danmu_no);
            }
            else
            {
                mDanmakuView.show();
                danmu_show.setBackgroundResource(R.drawable.danmu_ok);
            }
            IsDanMushow = !IsDanMushow;
            break;
        case R.id.isfullscreen:
            if(isfull)
            {
                exitFullScreen();
                isfull = false;
            }
            break;
        case R.id.image_bt:
            // image_bt is the gift button, visible while the input is blank; gifting also requires
            // a login.
            if(getLogin() == 1 || getLogin() == 2)
            {
                digGive(1);
            }
            else
            {
                AppToast.toastShortMessage(mContext, "您还没有登录，登录后才能跟主播进行互动");
                intent.setClass(mContext, LoginActivity.class);
                startActivityForResult(intent, 1004);
            }
            break;
        case R.id.biaoqing://表情）
            // The keyboard is hidden before the emoji panel is toggled so the two do not cover the
            // screen at once.
            hideSoftInputView();
            if(ll_facechoose.getVisibility() == View.VISIBLE)
            {
                ll_facechoose.setVisibility(View.GONE);
            }
            else
            {
                ll_facechoose.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.input_bt:
            // For a logged-in user, non-blank text is sent and the emoji panel is closed whether
            // or not anything was sent.
            if(getLogin() == 1 || getLogin() == 2)
            {
                if(!StringUtils.isEmptyAll(mEditTextInputMsg.getText().toString()))
                {
                    isMysend = true;
                    onSendMsg();
                }
                if(ll_facechoose.getVisibility() == View.VISIBLE)
                {
                    ll_facechoose.setVisibility(View.GONE);
                }
            }
            else
            {
                AppToast.toastShortMessage(mContext, "您还没有登录，登录后才能跟主播进行互动");
                intent.setClass(mContext, LoginActivity.class);
                startActivityForResult(intent, 1004);
            }
            break;
        default:
            break;
        }
        super.onClick(view);
    }

    /**
     * Hides the soft keyboard attached to the focused window; used after a full-screen send.
     */
    private void close_input()
    {

        InputMethodManager manager = ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Request code 1004 is the one every login prompt in this class uses; the result code is
     * ignored and the login state is read again through getLogin.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch(requestCode)
        {
        case 1004://用户登录
            if(getLogin() == 1 || getLogin() == 2)
            {
                LogUtil.d("登录成功！！！！！");
                // After a fresh login the SDK is started directly, without the token check that
                // loginthis performs in onCreate.
                initIM();
            }
            else
            {
                LogUtil.d("登录失败？？？？？");
            }
            break;
        }
    }

    /**
     * Invoked by the player's full-screen button. Entering hides the emoji panel and keyboard,
     * shows the overlay and the full-screen input row, switches to landscape, stretches the player
     * to fill the parent, hides the lower panels and sets the window's full-screen flag; leaving
     * delegates to exitFullScreen. isfull is flipped at the end in both cases.
     */
    private void toggleFullScreen()
    {
        ll_facechoose.setVisibility(View.GONE);
        hideSoftInputView();
        if(isfull)
        {
            exitFullScreen();
        }
        else
        {
            // The overlay is visible only in full screen; in portrait addDanmaku still adds items,
            // but the view is gone.
            mDanmakuView.setVisibility(View.VISIBLE);
            input_layout.setVisibility(View.GONE);
            isfull_input.setVisibility(View.VISIBLE);
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            player.setLayoutParams(laParams);
            player_layout.setLayoutParams(laParams);
            all_layout.setVisibility(View.GONE);
            mContext.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        isfull = !isfull;
    }

    /**
     * Restores portrait, clears the full-screen flag and gives the player a 200 dp high layout.
     * The chat input row returns only when the chat tab is selected, so the profile tab stays
     * without it. Callers reset isfull themselves.
     */
    private void exitFullScreen()
    {
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PixelUtil.dp2px(200));
        player.setLayoutParams(laParams);
        player_layout.setLayoutParams(laParams);
        all_layout.setVisibility(View.VISIBLE);
        if(chat_radio.isChecked())
        {
            input_layout.setVisibility(View.VISIBLE);
        }
        mDanmakuView.setVisibility(View.GONE);
        isfull_input.setVisibility(View.GONE);
    }

    /**
     * Shares the fields of share, which holds an empty LiveContent until setDate replaces it, so
     * sharing before the room details arrive sends that object's default values.
     */
    private void showShare()
    {
        String url = share.share_url;
        String text = share.live_desc;
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitleUrl(url);
        oks.setTitle(share.live_name);
        oks.setText(text);
        oks.setImageUrl(share.live_cover);
        oks.setUrl(url);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.show(mContext);
    }

    /**
     * 加载数据
     */
    private void loadData()
    {
        // Posts room_id and, when the status flag is 1, passes the decoded LiveContent to setDate;
        // other statuses are dropped without a message, while transport failures show a network
        // toast.
        String url = NetRequestConstant.LIVE_INFOGET;
        RequestParams params = new RequestParams();
        params.put("room_id", room_id);
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override public void onSuccess(int i, Header[] headers, String s)
            {
                LogUtil.i(TAG, s);
                TypeToken<MessageBean<LiveContent>> token = new TypeToken<MessageBean<LiveContent>>() {
                };
                MessageBean<LiveContent> dataPackage = GSONUtils.fromJson(s, token);
                if(dataPackage.status.succeed == 1)
                {
                    setDate(dataPackage.data);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                LogUtil.e(TAG, responseString, throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }
        });
    }

    /**
     * Logged-out users are sent to login instead; otherwise the room is reported with the member
     * token and the server's success or error text is shown.
     */
    private void loadDataReport()
    {
        if(getLogin() == 0)
        {
            AppToast.toastShortMessage(mContext, "您还没有登录，登录后才能跟主播进行互动");
            startActivityForResult(new Intent(mContext, LoginActivity.class), 1004);
            return;
        }
        String url = NetRequestConstant.REPORT_LIVE;
        RequestParams params = new RequestParams();
        params.put("room_id", room_id);
        params.put("member_token", getUser_2().member_token);
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override public void onSuccess(int i, Header[] headers, String s)
            {
                LogUtil.i(TAG, s);
                TypeToken<MessageBean<?>> token = new TypeToken<MessageBean<?>>() {
                };
                MessageBean<?> dataPackage = GSONUtils.fromJson(s, token);
                if(dataPackage.status.succeed == 1)
                {
                    AppToast.toastShortMessage(mContext, "举报成功");
                }
                else
                {
                    AppToast.toastShortMessage(mContext, dataPackage.status.error_desc);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                LogUtil.e(TAG, responseString, throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }
        });
    }

    /**
     * Replaced by setDate with the room details; it starts as an empty LiveContent so showShare
     * has an object to read before then.
     */
    LiveContent share = new LiveContent();
    private int member_id;

    /**
     * Fills the host header and follower count, starts playback and loads the recommendation page
     * into the profile tab's WebView.
     */
    private void setDate(LiveContent liveContent)
    {
        this.share = liveContent;
        member_id = liveContent.member_id;
        ImageLoader.getInstance().displayImage(liveContent.member_avatar != null ? liveContent.member_avatar : "", user_img,
                                               ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(35)));
        user_name.setText(liveContent.member_nicname);
        user_title.setText(liveContent.live_name);
        user_content.setText(liveContent.live_desc);
        // A null follower count is shown as 0.
        gz_mun.setText(liveContent.member_follow_num != null ? liveContent.member_follow_num + "" : 0 + "");
        play(liveContent);
        webXieYi.getSettings().setJavaScriptEnabled(true);//设置webview支持javascript脚本
        if(share.recommend_url.length() > 4)
        {
            if("http".equals(share.recommend_url.substring(0, 4)))
            {
                webXieYi.loadUrl(share.recommend_url);
            }
            else
            {
                webXieYi.loadUrl("https://" + share.recommend_url);
            }
        }
        // HelloWebViewClient keeps link clicks inside webXieYi instead of handing them to another
        // app.
        webXieYi.setWebViewClient(new HelloWebViewClient());
    }

    /**
     * 播放
     *
     * @param liveContent
     */
    private void play(LiveContent liveContent)
    {
        // Builds the quality list the player offers; both entries are HLS entries with the same
        // URL and differ only in their label.
        videos = new ArrayList<VideoInfo>();
        VideoInfo standard = new VideoInfo();
        standard.description = "标清";
        standard.type = VideoInfo.VideoType.HLS;
        standard.url = liveContent.rtmp_url;
        videos.add(standard);
        VideoInfo high = new VideoInfo();
        high.description = "高清";
        high.type = VideoInfo.VideoType.HLS;
        high.url = liveContent.rtmp_url;
        videos.add(high);
        player.setListener(new PlayerListener()
        {
            @Override public void onStateChanged(int state)
            {
                Log.d(TAG, "player states:" + state);
            }

            @Override public void onError(Exception exception)
            {
                exception.printStackTrace();
            }
        });
        // Playback starts with the list; the player's listener only logs state changes and prints
        // errors.
        player.play(videos);
        // The player's own full-screen button calls toggleFullScreen, which keeps isfull in step
        // with the layout.
        player.setToggleFullScreenHandler(new UiChangeInterface()
        {
            @Override public void OnChange()
            {
                toggleFullScreen();
            }
        });
    }

    /**
     * Runs after the SDK context starts. The group join request is asynchronous and its result is
     * only logged, while the conversation, member list, chat adapter, listeners and timer are set
     * up at once; onMemberEnter goes last because it sends on mConversation.
     */
    private void initTIMGroup()
    {
        mInputKeyBoard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack()
                {
                    @Override public void onSuccess()
                    {
                        Log.i(TAG, "join group");
                        Log.d("1", "4");
                    }

                    @Override public void onError(int code, String desc)
                    {
                        Log.e(TAG, "disconnected");
                    }
                }
        );
        Log.d(TAG, "initTIMGroup groupId" + groupId);
        // Without a group id the conversation is opened with an empty peer, and msgListener
        // ignores incoming messages in that case.
        if(groupId != null)
        {
            mConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
            Log.d(TAG, "initTIMGroup mConversation" + mConversation);
        }
        else
        {
            mConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, "");
        }
        mSystemConversation = TIMManager.getInstance().getConversation(TIMConversationType.System, "");
        Log.d("1", "5");
        int nettype = Util.getNetWorkType(mContext);
        Log.e(TAG, "WL_DEBUG connectionReceiver onCreate = " + nettype);
        // Resets the SDK control's request counter and takes its member list, which
        // handleCustomMsg then updates as viewers enter and leave.
        mQavsdkControl.setRequestCount(0);
        mMemberList = mQavsdkControl.getMemberList();
        // Asks the server for the group's members; cb only logs each entry.
        TIMGroupManager.getInstance().getGroupMembers(groupId, cb);
        mArrayListChatEntity = new ArrayList<ChatEntity>();
        // The adapter shares mArrayListChatEntity, so appending to that list and calling
        // notifyDataSetChanged is how new lines appear.
        mChatMsgListAdapter = new ChatMsgListAdapter(mContext, mArrayListChatEntity, mMemberList, mSelfUserInfo, 1);
        mListViewMsgItems.setAdapter(mChatMsgListAdapter);
        if(mListViewMsgItems.getCount() > 1)
        {
            mListViewMsgItems.setSelection(mListViewMsgItems.getCount() - 1);
        }
        // Touching the list hides the keyboard and makes the input visible; returning false lets
        // the list still scroll.
        mListViewMsgItems.setOnTouchListener(new View.OnTouchListener()
        {
            @Override public boolean onTouch(View v, MotionEvent event)
            {
                hideMsgIputKeyboard();
                mEditTextInputMsg.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // When scrolling stops at the first row and no load is running and more history is
        // expected, the method marks a load as running and raises mLoadMsgNum by MAX_PAGE_NUM.
        // Example: the first such stop turns 10 into 20; if the next batch then holds 3 messages,
        // refreshChat sees 3 < 20 and clears bMore, so later stops at the top do nothing.
        mListViewMsgItems.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                switch(scrollState)
                {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if(view.getFirstVisiblePosition() == 0 && !mIsLoading && bMore)
                    {
                        bNeverLoadMore = false;
                        mIsLoading = true;
                        mLoadMsgNum += MAX_PAGE_NUM;
                    }

                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
        TIMManager.getInstance().addMessageListener(msgListener);
        Log.d("1", "6");
        // A daemon timer, so it does not keep the process alive; after 8 s it posts
        // REMOVE_CHAT_ITEM_TIMER_TASK to mHandler every 2 s until onDestroy cancels it.
        mChatTimer = new Timer(true);
        time = System.currentTimeMillis() / 1000;
        mChatTimerTask = new ChatTimerTask();
        mChatTimer.schedule(mChatTimerTask, 8000, 2000);
        // Announces this viewer with a custom enter message and a greeting text once mConversation
        // exists.
        onMemberEnter();
    }

    /**
     * Returns true only when it actually hid the keyboard; it then stores SOFT_INPUT_STATE_HIDDEN
     * in the window attributes, so it returns false again until that mode changes.
     */
    public boolean hideMsgIputKeyboard()
    {

        // getCurrentFocus is checked first because the keyboard is hidden through the focused
        // view's window token.
        if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null)
        {

            mInputKeyBoard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * Looks at the most recent task's top activity and reports true when its class name contains
     * TAG; msgListener uses this to drop batches while another screen is in front.
     */
    private boolean isTopActivity()
    {
        boolean isTop = false;
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        if(cn.getClassName().contains(TAG))
        {
            isTop = true;
        }
        return isTop;
    }

    /**
     * Shows a message this viewer just sent, posted here from sendText's success callback. It
     * reads only element 0 and treats it as text, copies ifmoney into the entry, puts the full
     * text on the overlay and appends the entry to the chat list.
     */
    private void showTextMessage(TIMMessage msg)
    {

        Log.w(TAG, "showTextMessage ");
        TIMElem elem = msg.getElement(0);
        final ChatEntity entity = new ChatEntity();
        entity.setElem(elem);
        entity.setIsSelf(msg.isSelf());
        TIMTextElem elemt = (TIMTextElem)entity.getElem();
        // ifmoney is cleared after one use, so only the first echo after a successful Pay is
        // marked as a gift; both branches add the same overlay text.
        if(ifmoney)
        {
            entity.setIfMoney(ifmoney);
            addDanmaku(true, elemt.getText().toString());
            ifmoney = false;
        }
        else
        {
            entity.setIfMoney(ifmoney);
            addDanmaku(true, elemt.getText().toString());
        }
        Log.d(TAG, "showTextMessage  isSelf " + msg.isSelf());
        entity.setTime(msg.timestamp());
        entity.setType(msg.getConversation().getType());
        entity.setSenderName(msg.getSender());
        entity.setStatus(msg.status());
        // The list height is recomputed after each append so the ListView grows with its content.
        mArrayListChatEntity.add(entity);
        mChatMsgListAdapter.notifyDataSetChanged();
        mListViewMsgItems.setVisibility(View.VISIBLE);
        setListViewHeightBasedOnChildren(mListViewMsgItems);
        // While a history load is marked as running the view jumps to the first row, otherwise to
        // the last; with one row or none the selection is left alone.
        if(mListViewMsgItems.getCount() > 1)
        {
            if(mIsLoading)
            {
                mListViewMsgItems.setSelection(0);
            }
            else
            {
                mListViewMsgItems.setSelection(mListViewMsgItems.getCount() - 1);
            }
        }

        // At 30 entries the whole list is cleared 2 s later rather than trimmed, and each further
        // append while the size is still 30 or more posts another clear. Example: the 30th message
        // is shown for about 2 s, then the list empties.
        if(mArrayListChatEntity.size() >= 30)
        {
            handler_list.postDelayed(new Runnable()
            {
                @Override public void run()
                {
                    mArrayListChatEntity.clear();
                    mChatMsgListAdapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren(mListViewMsgItems);
                }
            }, 2000);
        }
    }

    /**
     * Main-thread Handler used only for the delayed list clears, separate from mHandler's message
     * codes.
     */
    Handler handler_list = new Handler();

    /**
     * Processes one batch from msgListener: marks the batch read, updates the history paging
     * flags, walks every element, updates the chat list and scroll position, and schedules a clear
     * at 30 entries. A group deletion system element ends the screen immediately.
     */
    private void refreshChat(List<TIMMessage> msgs)
    {
        // The loop runs once because limit is 1, marking the batch's first message as read in
        // mConversation.
        Log.d(TAG, "refreshChat 0000 " + msgs);      int limit = 1;
        for(int i = 0; i < limit; i++)
        {
            if(msgs.size() > 0)
            {
                mConversation.setReadMessage(msgs.get(0));
                Log.d(TAG, "refreshChat readMessage " + msgs.get(0).timestamp());
            }
        }

        // bNeverLoadMore starts true and only the scroll-to-top handler clears it, so the size
        // check begins after the first history request. A batch smaller than mLoadMsgNum means
        // nothing older is left.
        if( !bNeverLoadMore)
        {
            if(msgs.size() < mLoadMsgNum)
            {
                bMore = false;
            }
        }

        // Messages are visited from the last index down to 0, and within each message every
        // non-null element in order.
        for(int i = msgs.size() - 1; i >= 0; i--)
        {
            Log.d(TAG, "refreshChat 2222curMsg");
            TIMMessage curMsg = msgs.get(i);
            for(int j = 0; j < curMsg.getElementCount(); j++)
            {
                if(curMsg.getElement(j) == null)
                {
                    continue;
                }
                TIMElem elem = curMsg.getElement(j);
                TIMElemType type = elem.getType();
                Log.i(TAG, "refreshChat2 type " + type);
                if(type == TIMElemType.GroupSystem)
                {
                    Log.d(TAG,
                                     "getSysMessage !!!! cuonNewMessagesrMsg    " + ((TIMGroupSystemElem)elem).getSubtype());
                    // When the group is deleted the viewer is told the broadcast ended, the screen
                    // finishes and IM_HOST_LEAVE is posted; the return skips the rest of the batch
                    // and the list refresh.
                    if(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ((TIMGroupSystemElem)elem).getSubtype())
                    {
                        AppToast.toastShortMessage(mContext, "感谢您的收看，本次直播已经结束！");
                        finish();
                        mHandler.sendEmptyMessage(IM_HOST_LEAVE);
                        return;
                    }
                }
                // Custom elements carry the enter, exit and praise commands parsed by
                // handleCustomMsg; they never become chat lines.
                if(type == TIMElemType.Custom)
                {
                    handleCustomMsg(elem);
                }
                else if(type == TIMElemType.Text)
                {
                    // Text from any other conversation is ignored, so only this room's group chat
                    // reaches the list and overlay.
                    if(groupId.equals(curMsg.getConversation().getPeer()))
                    {
                        final ChatEntity entity = new ChatEntity();
                        entity.setElem(elem);
                        entity.setIsSelf(curMsg.isSelf());
                        Log.d(TAG, "refreshChat2 " + curMsg.isSelf());
                        entity.setTime(curMsg.timestamp());
                        Log.e(TAG, "" + curMsg.timestamp());
                        entity.setType(curMsg.getConversation().getType());
                        entity.setSenderName(curMsg.getSender());
                        entity.setStatus(curMsg.status());
                        TIMTextElem elemt = (TIMTextElem)entity.getElem();
                        // Gift messages built by Pay start with "%$"; the overlay gets the text
                        // from index 2 onward while the chat entry keeps the full text. Example:
                        // "%$Ann…10X" shows as "Ann…10X" on the overlay.
                        if(elemt.getText().toString().startsWith("%$"))
                        {
                            addDanmaku(true, elemt.getText().toString().substring(2, elemt.getText().toString().length()));
                        }
                        else
                        {
                            addDanmaku(true, elemt.getText().toString());
                        }
                        mArrayListChatEntity.add(entity);
                    }
                }
            }
        }
        // The adapter is refreshed once per batch rather than per message.
        mChatMsgListAdapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(mListViewMsgItems);
        mListViewMsgItems.setVisibility(View.VISIBLE);
        if(mListViewMsgItems.getCount() > 1)
        {
            if(mIsLoading)
            {
                mListViewMsgItems.setSelection(0);
            }
            else
            {
                mListViewMsgItems.setSelection(mListViewMsgItems.getCount() - 1);
            }
        }

        // Same 30-entry rule as in showTextMessage; the delayed clear here does not recompute the
        // list height.
        if(mArrayListChatEntity.size() >= 30)
        {
            handler_list.postDelayed(new Runnable()
            {
                @Override public void run()
                {
                    mArrayListChatEntity.clear();
                    mChatMsgListAdapter.notifyDataSetChanged();
                }
            }, 2000);
        }

        // Cleared after every batch, so only the batch that follows a scroll-to-top request jumps
        // to the first row; it starts true, which makes the first batch do the same.
        mIsLoading = false;
    }

    private int mMemberVideoCount = 0;

    /**
     * Decodes a custom payload as UTF-8 and splits it on '&': field 0 is the sender identifier,
     * field 1 the command, field 2 a name or a count, field 3 a head image path. Payloads with
     * fewer than two fields are ignored, and a non-numeric command or count is caught and logged.
     */
    private void handleCustomMsg(TIMElem elem)
    {

        Log.i(TAG, " inviteVC handleCustomMsg  ");
        String descString = null;
        try
        {
            descString = new String(((TIMCustomElem)elem).getData(), "UTF-8");
            Log.i(TAG, " inviteVC handleCustomMsg  :" + descString);
            // Example: the enter payload "86-abc&2&Ann&null&inedex: 3&" splits into five fields,
            // because split drops the trailing empty string, and field 1 gives command 2.
            String spitItems[] = descString.split("&");
            if(spitItems.length < 2)
            {
                Log.w(TAG, " inviteVC handleCustomMsg unexpected format");
                return;
            }
            int cmd = Integer.parseInt(spitItems[1]);
            for(int i = 0; i < spitItems.length; i++)
            {
                Log.d(TAG, " splitItems :" + spitItems[i] + " loop " + i);
            }

            switch(cmd)
            {
            // Adds the count from field 2 when present; praiseNum 5 with field "3" becomes 8.
            case PRIASE_MSG:
                if(spitItems.length > 2)
                {
                    praiseNum = praiseNum + Integer.parseInt(spitItems[2]);
                }
                break;
            case MEMBER_ENTER_MSG:
                // Enter messages need at least three fields; the sender is added only when no
                // member with the same identifier is listed yet, and this viewer's own
                // announcement is never added.
                if(spitItems.length < 3)
                {
                    break;
                }
                boolean isExist = false;
                for(int i = 0; i < mMemberList.size(); i++)
                {
                    String userPhone = mMemberList.get(i).getUserPhone();
                    if(userPhone.equals(spitItems[0]))
                    {
                        isExist = true;
                        Log.d(TAG, " jdoe handleCustomMsg isExist = true  ");
                        break;
                    }
                    else
                    {
                        continue;
                    }
                }
                if( !isExist)
                {
                    Log.d(TAG, "jdoe handleCustomMsg  isExist = false");
                    MemberInfo member = null;
                    // A payload with exactly three fields has no head image, so an empty path is
                    // stored.
                    if(spitItems.length <= 3)
                    {
                        member = new MemberInfo(spitItems[0], spitItems[2], "");
                    }
                    else
                    {
                        member = new MemberInfo(spitItems[0], spitItems[2], spitItems[3]);
                    }
                    if( !member.getUserPhone().equals(mSelfUserInfo.getUserPhone()))
                    {
                        mMemberList.add(member);
                    }
                }
                break;
            // For a leaving member, the SDK closes that member's view and the member is removed
            // from mMemberList and, through findMemberInfo, from mVideoMemberList.
            case MEMBER_EXIT_MSG:
                for(int i = 0; i < mMemberList.size(); i++)
                {
                    String userPhone = mMemberList.get(i).getUserPhone();
                    if(userPhone.equals(spitItems[0]))
                    {
                        Log.d(TAG, "handleCustomMsg member leave userPhone " + userPhone);
                        mQavsdkControl.closeMemberView(userPhone);
                        mMemberList.remove(i);
                        MemberInfo info = findMemberInfo(mVideoMemberList, userPhone);
                        if(info != null)
                        {
                            Log.d(TAG, "before  mVideoMemberList remove   " + mVideoMemberList.size());
                            mVideoMemberList.remove(info);
                            Log.d(TAG, "after mVideoMemberList remove " + mVideoMemberList.size());
                        }
                    }
                }
                break;
            // A join reply is only logged with the sender identifier.
            case YES_I_JOIN:
                String phono = spitItems[0];
                Log.i(TAG, "handleCustomMsg YES_I_JOIN+ " + phono);
                break;
            }
        }
        catch(UnsupportedEncodingException e)
        {
            Log.e(TAG, " inviteVC handleCustomMsg  " + e.toString());
        }
        catch(NumberFormatException e)
        {
            Log.e(TAG, " inviteVC handleCustomMsg  " + e.toString());
        }
    }

    /**
     * Returns the first member whose stored identifier equals the given one without a leading
     * "86-", or null when none matches. Example: "86-abc" is compared as "abc".
     */
    public MemberInfo findMemberInfo(ArrayList<MemberInfo> list, String identifier)
    {
        Log.d(TAG, "findMemberInfo id" + identifier);
        String phoneId;
        if(identifier.startsWith("86-"))
        {
            phoneId = identifier.substring(3);
        }
        else
        {
            phoneId = identifier;
        }
        MemberInfo returnValue = null;
        Log.d(TAG, "findMemberInfo identifier " + phoneId);
        Iterator<MemberInfo> i = list.iterator();
        while(i.hasNext())
        {
            MemberInfo memberInfo = i.next();
            if(memberInfo.getUserPhone().equals(phoneId))
            {
                returnValue = memberInfo;
                break;
            }
        }
        return returnValue;
    }

    /**
     * Increments the application's enter counter, then sends a custom enter message and a greeting
     * text on mConversation, so mConversation has to be set first.
     */
    private void onMemberEnter()
    {
        mQavsdkApplication.enterPlusPlus();
        // A missing name or empty head path is replaced with the text "null" so every '&' field of
        // the payload carries a value.
        if(mSelfUserInfo.getUserName() == null)
        {
            mSelfUserInfo.setUserName("null");
        }
        if(mSelfUserInfo.getHeadImagePath().equals(""))
        {
            mSelfUserInfo.setHeadImagePath("null");
        }
        // Payload layout is identifier&2&name&headpath&inedex: N&, which handleCustomMsg on other
        // devices splits into identifier, command, name and head path.
        String customText = mSelfUserInfo.getUserPhone() + "&" + MEMBER_ENTER_MSG + "&" + mSelfUserInfo.getUserName() + "&"
                + mSelfUserInfo.getHeadImagePath() + "&" + "inedex: " + mQavsdkApplication.getEnterIndex() + "&"; //加入群组
        Log.d(TAG, "onMemberEnter " + customText);
        TIMMessage enterMessage = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(customText.getBytes());
        elem.setDesc(UNREAD);
        // An addElement result of 1 is treated as failure and only shown as a toast; any other
        // result sends the message.
        if(1 == enterMessage.addElement(elem))
        {
            Toast.makeText(getApplicationContext(), "enter error", Toast.LENGTH_SHORT).show();
        }
        else
        {
            mConversation.sendMessage(enterMessage, new TIMValueCallBack<TIMMessage>()
            {
                @Override
                public void onError(int code, String info)
                {
                    Log.e(TAG, "enter error" + code + ": " + info);
                }

                @Override public void onSuccess(TIMMessage timMessage)
                {

                    TIMCustomElem elem = (TIMCustomElem)timMessage.getElement(0);
                    try
                    {
                        String text = new String(elem.getData(), "utf-8");
                        Log.i(TAG, "msgSystem send groupmsg enter  success :" + text);
                    }
                    catch(UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The greeting is the viewer's nickname, a colon and a phrase quoting the user name; the
        // colon keeps it non-empty, so the length check passes and it is sent from a worker thread
        // through sendText.
        final String msg = getUser_2().member_nicname + ":" + "轻轻地“" + mSelfUserInfo.getUserName() + "”来了";
        if(msg.length() > 0)
        {
            new Thread(new Runnable()
            {
                @Override public void run()
                {
                    sendText(msg);
                }
            }).start();
        }
    }

    private void getMemberInfotest()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                JSONObject dataJson = new JSONObject();
                String urlPath = "http://203.0.113.20/test_user_getinfobatch.php";
                String response = "";
                try
                {
                    dataJson.put("roomnum", room_id);
                    Log.d(TAG, dataJson.toString());
                    params.add(new BasicNameValuePair("data", dataJson.toString()));
                    response = com.tencent.avsdk.HttpUtil.PostUrl(urlPath, params);
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
                Log.d(TAG, TAG + response);
                if(response.length() == 0)//查询失败或无群成员
                {
                    return;
                }
                if( !response.endsWith("}"))
                {
                    Log.e(TAG, "getMemberInfo response is not json style" + response);
                    return;
                }
                JSONTokener jsonTokener = new JSONTokener(response);
                try
                {
                    dataJson = (JSONObject)jsonTokener.nextValue();
                    int ret = dataJson.getInt("code");
                    if(ret == 200)//操作结果正确
                    {
                        JSONArray arrayJson = dataJson.getJSONArray("data");
                        for(int i = 0; i < arrayJson.length(); i++)
                        {
                            JSONObject jSONData = arrayJson.getJSONObject(i);
                            MemberInfo member = new MemberInfo(jSONData.getString("userphone"), jSONData.getString("username"),
                                                               jSONData.getString("headimagepath"));
                            Log.d(TAG, "getMemberInfo mSelfUserInfo " + mSelfUserInfo.getUserPhone() + "  member UserPhone  "
                                    + member.getUserPhone());
                            if(member.getUserPhone().equals(mSelfUserInfo.getUserPhone()))
                            {
                                mSelfUserInfo.setHeadImagePath(member.getHeadImagePath());
                            }

                            String userPhone = mHostIdentifier;
                            Log.d(TAG, "getMemberInfo mHostIdentifier " + userPhone);
                            if(userPhone.startsWith("86-"))
                            {
                                userPhone = userPhone.substring(3);
                            }
                            if(member.getUserPhone().equals(userPhone))
                            {
                                Log.d(TAG, "getMemberInfo eliminate mHostIdentifier ");
                                hostMember = new MemberInfo(jSONData.getString("userphone"), jSONData.getString("username"),
                                                            jSONData.getString("headimagepath"));
                                mQavsdkApplication.setHostInfo(hostMember);
                            }
                            else
                            {
                                mMemberList.add(member);
                            }
                        }
                        mHandler.sendEmptyMessage(UPDAT_MEMBER);
                    }
                    else
                    {
                        //查询失败
                        Log.e(TAG, "getMemberInfo error: " + ret);
                    }
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Only logs the size of mVideoMemberList when UPDAT_MEMBER arrives on mHandler.
     */
    private void updateMemberView()
    {
        Log.d(TAG, "IMGroupSystem updateMemberView memberNum " + mVideoMemberList.size());
    }

    /**
     * Set by onClick just before onSendMsg and cleared by the next addDanmaku call, which gives
     * that item the own-message colour.
     */
    private boolean isMysend = false;

    /**
     * Keeps the cursor at the end of the edited text and swaps between the gift button and the
     * send button depending on whether the trimmed text is blank.
     */
    TextWatcher watcher = new TextWatcher()
    {
        @Override public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override public void afterTextChanged(Editable s)
        {
            // 光标移到末尾
            if(s instanceof Spannable)
            {
                // Moving the selection to the end keeps the caret after any span inserted from the
                // emoji panel.
                Spannable spanText = s;
                Selection.setSelection(spanText, s.length());
            }
            // 有内容时显示发送按钮，否则显示礼物按钮
            if(!StringUtils.isEmptyAll(mEditTextInputMsg.getText().toString().trim()))
            {
                // With text present the gift button becomes invisible but keeps its space, while
                // the send button takes its place.
                image_bt.setVisibility(View.INVISIBLE);
                input_bt.setVisibility(View.VISIBLE);
            }
            else
            {
                image_bt.setVisibility(View.VISIBLE);
                input_bt.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Sends the text from the full-screen box when isfull is set, otherwise from the chat box. The
     * raw text goes to loadDataComment, then the box is cleared and "nickname:text" is masked and
     * sent from a worker thread through sendText.
     */
    private void onSendMsg()
    {
        final String s;
        // The server comment is posted even when mConversation is null; only the IM send is
        // skipped in that case.
        if(isfull)
        {
            loadDataComment(mediacontroller_edit.getText().toString());
            s = getUser_2().member_nicname + ":" + mediacontroller_edit.getText().toString();
            mediacontroller_edit.setText("");
        }
        else
        {
            loadDataComment(mEditTextInputMsg.getText().toString());
            s = getUser_2().member_nicname + ":" + mEditTextInputMsg.getText().toString();
            mEditTextInputMsg.setText("");
        }
        // s always contains the colon after the nickname, so the length check passes and the null
        // check on mConversation decides whether to send.
        if(s.length() > 0 && mConversation != null)
        {
            new Thread(new Runnable()
            {
                @Override public void run()
                {
                    sendText(mask(s));
                }
            }).start();
        }
    }

    /**
     * Runs on worker threads. Rejects empty text, and text over 160 UTF-8 bytes with the too-long
     * toast, then sends a single text element on mConversation. Example: 54 Chinese characters
     * take 162 bytes and are rejected, while 160 ASCII characters pass.
     */
    private void sendText(String text)
    {
        if(text.length() == 0)
        {
            return;
        }
        try
        {
            byte[] byte_num = text.getBytes("utf8");
            if(byte_num.length > 160)
            {
                mHandler.sendEmptyMessage(ERROR_MESSAGE_TOO_LONG);
                return;
            }
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return;
        }
        TIMMessage textMessage = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        int ret = textMessage.addElement(elem);
        // addElement returning 0 means the element was added; any other value drops the message
        // without feedback.
        if(ret == 0)
        {
            mConversation.sendMessage(textMessage, new TIMValueCallBack<TIMMessage>()
            {
                @Override
                public void onError(int code, String desc)
                {
                    // SDK error 85 is shown as the too-long toast and 6011 as the account-missing
                    // toast; every failure is logged.
                    if(code == 85)
                    {
                        mHandler.sendEmptyMessage(ERROR_MESSAGE_TOO_LONG);
                    }
                    else if(code == 6011)
                    {
                        mHandler.sendEmptyMessage(ERROR_ACCOUNT_NOT_EXIT);
                    }
                    Log.e(TAG, "send message failed. code: " + code + " errmsg: " + desc);
                }

                // A delivered message is passed to mHandler as REFRESH_CHAT so showTextMessage
                // adds it to the chat list and overlay on the main thread.
                @Override public void onSuccess(TIMMessage timMessage)
                {
                    Log.i(TAG, "Send text Msg ok");

                    Message msg = new Message();
                    msg.what = REFRESH_CHAT;
                    msg.obj = timMessage;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Sets up the bullet-comment overlay: a stroked text style of width 3, duplicate merging off,
     * speed and text scale factors of 1.2, the span-aware cache stuffer with mCacheStufferAdapter,
     * at most five scrolling rows and no overlap for scrolling and top-fixed items. The view
     * starts once preparation reports ready, and a tap on it toggles the full-screen bars.
     */
    private void DanMu()
    {
        mDanmakuView = (IDanmakuView)findViewById(R.id.sv_danmaku);

        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Only right-to-left scrolling items get a row limit; other types are left without one.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        // Passing true for these two types to preventOverlapping keeps their items from being
        // drawn over each other.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        mDanmakuView = (IDanmakuView)findViewById(R.id.sv_danmaku);
        // The view is looked up again before the context is built; the null check below covers a
        // layout without the overlay.
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), mCacheStufferAdapter)
                .setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair);
        if(mDanmakuView != null)
        {
            // With no stream, createParser returns a parser that yields an empty list, so the
            // overlay only shows items added live through addDanmaku.
            mParser = createParser(null);
            //设置回调方法
            mDanmakuView.setCallback(new DrawHandler.Callback()
            {
                @Override public void updateTimer(DanmakuTimer timer)
                {
                }

                @Override public void drawingFinished()
                {
                }

                @Override public void danmakuShown(BaseDanmaku danmaku)
                {
                }

                // prepare completes asynchronously, so start is called here rather than right
                // after prepare.
                @Override public void prepared()
                {
                    mDanmakuView.start();
                }
            });
            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener()
            {
                @Override public void onDanmakuClick(BaseDanmaku latest)
                {
                    Log.d("DFM", "onDanmakuClick text:" + latest.text);
                }

                @Override public void onDanmakuClick(IDanmakus danmakus)
                {
                    Log.d("DFM", "onDanmakuClick danmakus size:" + danmakus.size());
                }
            });
            // Preparation starts with the empty parser and the context configured above; the frame
            // counter is shown and the drawing cache enabled.
            mDanmakuView.prepare(mParser, danmakuContext);
            mDanmakuView.showFPS(true);
            mDanmakuView.enableDanmakuDrawingCache(true);
            mDanmakuView.enableDanmakuDrawingCache(true);
            ((View)mDanmakuView).setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    // Tapping the overlay calls hide, which shows or hides the top bar and input
                    // row only in full screen.
                    hide();
                }
            });
        }
    }

    /**
     * Cache proxy for the overlay. For an item whose text is already Spanned it starts a thread
     * that fetches an icon once, keeps it in mDrawable for later items, sizes it to 100 by 100,
     * rebuilds the text through createSpannable and asks the view to redraw that item. Items whose
     * text is a plain String skip all of this.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy()
    {

        private Drawable mDrawable;

        @Override public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread)
        {
            // Only Spanned text takes this path, and addDanmaku sets a String, so its items are
            // drawn as plain text.
            if (danmaku.text instanceof Spanned) { // 根据条件检查是否需要更新弹幕
                // 这里只是简单启个线程来加载远程url图片
                new Thread() {

                    @Override
                    public void run() {
                        String url = "http://www.bilibili.com/favicon.ico";
                        InputStream inputStream = null;
                        Drawable drawable = mDrawable;
                        // The network fetch happens only while no icon is cached; a failed fetch
                        // leaves mDrawable null so the next item tries again.
                        if(drawable == null) {
                            try {
                                URLConnection urlConnection = new URL(url).openConnection();
                                inputStream = urlConnection.getInputStream();
                                drawable = BitmapDrawable.createFromStream(inputStream, "bitmap");
                                mDrawable = drawable;
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                IOUtils.closeQuietly(inputStream);
                            }
                        }
                        // The redraw call checks mDanmakuView because onDestroy sets it to null
                        // after release, and this thread may finish later than that.
                        if (drawable != null) {
                            drawable.setBounds(0, 0, 100, 100);
                            SpannableStringBuilder spannable = createSpannable(danmaku.text.toString());//创建图文混排的文字
                            danmaku.text = spannable;
                            if (mDanmakuView != null) {
                                mDanmakuView.invalidateDanmaku(danmaku, false);
                            }
                        }
                    }
                }.start();
            }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku)
        {
        }
    };

    /**
     * mRunnable wraps ShuiYin for ShuiHandler; onDestroy removes it in case it has not run yet.
     */
    private Runnable mRunnable;
    public Handler ShuiHandler = new Handler();

    {
        // Instance initializer, so mRunnable is set during construction, before onCreate posts it.
        mRunnable = new Runnable()
        {
            @Override public void run()
            {
                ShuiYin();
            }
        };
    }

    /**
     * true means the full-screen bars are currently shown; hide flips it.
     */
    private boolean isHide = true;

    /**
     * Does nothing in portrait; in full screen it alternately hides and shows the top bar and the
     * full-screen input row.
     */
    private void hide()
    {
        if(isfull)
        {
            if(isHide)
            {
                top_layout.setVisibility(View.GONE);
                isfull_input.setVisibility(View.GONE);
                isHide = false;
            }
            else
            {
                top_layout.setVisibility(View.VISIBLE);
                isfull_input.setVisibility(View.VISIBLE);
                isHide = true;
            }
        }
    }

    /**
     * Shown when the balance does not cover the chosen gift. Confirming opens the top-up screen
     * and closes both this dialog and the gift dialog passed in; cancelling closes only this one.
     */
    private void digPay(final Dialog giveDialog)
    {
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
        dialog.setContentView(R.layout.popwdow);
        dialog.show();
        Window window = dialog.getWindow();
        Button pay_ok = (Button)window.findViewById(R.id.pay_ok);
        Button cencal_ok = (Button)window.findViewById(R.id.cencal_ok);
        // giveDialog is dismissed here as well so the user does not return from the top-up screen
        // to the old gift dialog.
        pay_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(mContext, PayThisActivity.class);
                startActivity(intent);
                giveDialog.dismiss();
                dialog.dismiss();
            }
        });
        cencal_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }

    LinearLayout[] money;
    /**
     * Gift amount chosen in the gift dialog; Pay reads it for the gift message and resets it to 0
     * afterwards.
     */
    private int money_over = 0;
    /**
     * Set by Pay's send thread just before sendText, and read and cleared by showTextMessage for
     * the echo of that message.
     */
    private boolean ifmoney = false;
    /**
     * Balance taken from the last successful loadDataName reply with a positive point count; it
     * starts at 0.
     */
    private int money_this = 0;

    /**
     * Opens the gift dialog at full screen width with the first option preselected at 1, asks
     * loadDataName for the balance, and sends the gift through Pay when the balance covers it or
     * opens digPay otherwise. Tapping the outer layout closes the dialog.
     */
    private void digGive(int position)
    {
        final Dialog dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
        dialog.setContentView(R.layout.money_give);
        dialog.show();
        WindowManager m = mContext.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        // The dialog width is set to the display width after show, when its window attributes
        // exist.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p);
        Window window = dialog.getWindow();
        TextView balance = (TextView)window.findViewById(R.id.balance);
        Button give = (Button)window.findViewById(R.id.give);
        LinearLayout money1 = (LinearLayout)window.findViewById(R.id.money1);
        LinearLayout money2 = (LinearLayout)window.findViewById(R.id.money2);
        LinearLayout money3 = (LinearLayout)window.findViewById(R.id.money3);
        LinearLayout money4 = (LinearLayout)window.findViewById(R.id.money4);
        LinearLayout money5 = (LinearLayout)window.findViewById(R.id.money5);
        RelativeLayout layout = (RelativeLayout)window.findViewById(R.id.layout);
        // The five option layouts map by index to 1, 10, 100, 588 and 1888; selecting one
        // highlights it and resets the other four.
        final LinearLayout[] money = {money1, money2, money3, money4, money5};
        money[0].setBackgroundResource(R.color.yellow);
        // The default amount of 1 matches the first option, highlighted just above.
        money_over = 1;
        balance.setText("余额：加载中...");
        // The balance arrives asynchronously; until it does, money_this keeps its previous value,
        // which is 0 on the first opening.
        loadDataName(balance);
        // j is copied into a final local so each listener keeps its own index.
        for(int i = 0; i < money.length; i++)
        {
            final int j = i;
            money[i].setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    switch(j)
                    {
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
                    for(int k = 0; k < money.length; k++)
                    {
                        if(k != j)
                        {
                            money[k].setBackgroundResource(R.drawable.shape_graytwo);
                        }
                    }
                }
            });
        }
        // With IsMoney set, the gift is sent only when 0 < amount <= balance. Example: balance 50
        // with 10 chosen calls Pay(10) and closes the dialog; with 100 chosen digPay opens.
        give.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                if(IsMoney)
                {
                    if(money_over > 0 && money_over <= money_this)
                    {
                        Pay(money_over);
                        dialog.dismiss();
                    }
                    else
                    {
                        digPay(dialog);
                    }
                }
                else
                {
                    digPay(dialog);
                }
            }
        });
        layout.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the member's points by user name and shows them as the balance; money_this and
     * IsMoney are updated only when the parsed points are above zero, so a zero balance leaves
     * both as they were.
     */
    private void loadDataName(final TextView balance)
    {
        String url = NetRequestConstant.MEMBER_INFO_BY_NAME;
        RequestParams params = new RequestParams();
        params.put("username", getUser_2().member_name);
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override public void onSuccess(int i, Header[] headers, String s)
            {
                LogUtil.i(TAG, s);
                TypeToken<MessageBean<GetUserName>> token = new TypeToken<MessageBean<GetUserName>>() {
                };
                MessageBean<GetUserName> dataPackage = GSONUtils.fromJson(s, token);
                if(dataPackage.status.succeed == 1)
                {
                    balance.setText("余额：" + dataPackage.data.member_points + "金币");
                    if(Integer.valueOf(dataPackage.data.member_points) > 0)
                    {
                        money_this = Integer.valueOf(dataPackage.data.member_points);
                        if(money_this > 0)
                        {
                            IsMoney = true;
                        }
                        else
                        {
                            IsMoney = false;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                LogUtil.e(TAG, responseString, throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }
        });
    }

    /**
     * Posts the amount with the member token and the host's member_id. On success a gift message
     * starting with "%$" is sent to the group from a worker thread with ifmoney set, and
     * money_over goes back to 0; a server error shows its description.
     */
    public void Pay(final int money)
    {
        RequestParams params = new RequestParams();
        params.put("pdr_amount", money);
        params.put("member_token", getUser_2().member_token);
        params.put("member_id", member_id);
        HttpUtil.post(NetRequestConstant.SEND_RECHARGE, params, new TextHttpResponseHandler() {
            @Override public void onSuccess(int i, Header[] headers, String s)
            {
                LogUtil.i(TAG, s);
                TypeToken<MessageBean<?>> token = new TypeToken<MessageBean<?>>() {
                };
                MessageBean<?> dataPackage = GSONUtils.fromJson(s, token);
                if(dataPackage.status.succeed == 1)
                {
                    AppToast.toastShortMessage(mContext, "赠送成功");
                    // The string is built before money_over is reset below, so it carries the paid
                    // amount. Example: 10 gives "%$" + nickname + the gift text + "10X".
                    final String msg = "%$" + getUser_2().member_nicname + "赠送给主播" + money_over + "X";
                    // Logs the first two characters, the "%$" marker that refreshChat strips for
                    // the overlay.
                    LogUtil.i(TAG, msg.substring(0, 2));
                    if(msg.length() > 0 && mConversation != null)
                    {
                        new Thread(new Runnable()
                        {
                            @Override public void run()
                            {
                                // ifmoney is set on the worker thread just before sending, so
                                // showTextMessage marks the echo that follows as a gift.
                                ifmoney = true;
                                sendText(msg);
                            }
                        }).start();
                    }
                    // The next gift dialog sets money_over back to 1 when it opens.
                    money_over = 0;
                }
                else
                {
                    AppToast.toastShortMessage(mContext, dataPackage.status.error_desc);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable)
            {
                AppToast.toastShortMessage(mContext, "网络连接失败");
            }
        });
    }

    /**
     * Stores a chat line as a comment on the host's record: logged-out users are sent to login
     * instead; otherwise the masked text goes to the server with content_type 1, and success is
     * only logged.
     */
    private void loadDataComment(String s)
    {
        Intent intent = new Intent();
        if(getLogin() == 0)
        {
            AppToast.toastShortMessage(mContext, "您还没有登录，登录后才能留言");
            intent.setClass(mContext, LoginActivity.class);
            startActivityForResult(intent, 1004);
            return;
        }
        String url = NetRequestConstant.LIVE_COMMENT;
        RequestParams params = new RequestParams();
        params.put("member_id", member_id);
        params.put("username", getUser_2().member_name);
        params.put("member_token", getUser_2().member_token);
        // content_type is sent as 1 for every comment from this screen.
        params.put("content_type", 1);
        params.put("content", mask(s));
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override public void onSuccess(int i, Header[] headers, String s)
            {
                LogUtil.i(TAG, s);
                TypeToken<MessageBean<?>> token = new TypeToken<MessageBean<?>>() {
                };
                MessageBean<?> dataPackage = GSONUtils.fromJson(s, token);
                if(dataPackage.status.succeed == 1)
                {
                    LogUtil.i(TAG, "评论成功");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                LogUtil.e(TAG, responseString, throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }

            @Override public void onStart()
            {
                super.onStart();
            }

            @Override public void onFinish()
            {
                super.onFinish();
            }
        });
    }

    /**
     * Checks whether the stored member token is still accepted; on success the SDK is started
     * through initIM.
     */
    private void loginthis()
    {
        RequestParams params = new RequestParams();
        params.put("member_token", getUser_2().member_token);
        HttpUtil.post(NetRequestConstant.ISTIMEOUT, params, new TextHttpResponseHandler() {
            @Override public void onSuccess(int i, Header[] headers, String s)
            {
                LogUtil.i("TAG", s);
                TypeToken<MessageBean<?>> token = new TypeToken<MessageBean<?>>() {
                };
                MessageBean<?> dataPackage = GSONUtils.fromJson(s, token);
                // A rejected token clears user and writes the cleared user with state 0 into the
                // XinMai preferences; commit writes synchronously, so the stored state is updated
                // before this callback returns.
                if(dataPackage.status.succeed == 1)
                {
                    LogUtil.i("登录状态", "------啦啦啦啦登上了");
                    initIM();
                }
                else
                {
                    AppToast.toastShortMessage(mContext, "您的帐号已过期，请重新登录");
                    user = null;
                    SharedPreferences sharedPreferences = mContext.getSharedPreferences("XinMai", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("user", GSONUtils.toJson(user));
                    editor.putInt("state", 0);
                    editor.commit();
                    LogUtil.i("登录状态", "------踢踢踢没登上");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable)
            {
                LogUtil.e("TAG", s, throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }
        });
    }

    /**
     * Fetches the watermark configuration: water_pos 1 shows the image at the left corner, 2 at
     * the right, any other value shows none, and a null image URL is passed to the loader as an
     * empty string.
     */
    private void ShuiYin()
    {
        RequestParams params = new RequestParams();
        HttpUtil.get(NetRequestConstant.GET_WATER_MARK, params, new TextHttpResponseHandler() {
            @Override public void onSuccess(int i, Header[] headers, String s)
            {
                LogUtil.i("TAG", s);
                TypeToken<MessageBean<WaterMark>> token = new TypeToken<MessageBean<WaterMark>>() {
                };
                MessageBean<WaterMark> dataPackage = GSONUtils.fromJson(s, token);
                if(dataPackage.status.succeed == 1)
                {
                    if(dataPackage.data.water_pos == 1)
                    {
                        shui_lift.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(dataPackage.data.water_mark != null ? dataPackage.data.water_mark : "",
                                                               shui_lift, ImageLoadOptions.getDefaultOptionsNo(R.drawable.main_top));
                    }
                    else if(dataPackage.data.water_pos == 2)
                    {
                        shui_right.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(dataPackage.data.water_mark != null ? dataPackage.data.water_mark : "",
                                                               shui_right, ImageLoadOptions.getDefaultOptionsNo(R.drawable.main_top));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                LogUtil.e("TAG", responseString, throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }
        });
    }

    /**
     * Loads every link inside the same WebView and returns true to mark the navigation as handled.
     */
    private class HelloWebViewClient extends WebViewClient
    {
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Starts true and is set by loadDataName; the gift button goes to digPay while it is false.
     */
    private boolean IsMoney = true;

    /**
     * Converts emoji codes in the text into image spans using the table loaded in onCreate and
     * wraps the result in a builder for the overlay.
     */
    private SpannableStringBuilder createSpannable(String text)
    {
        SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext, text);
        return new SpannableStringBuilder(spannableString);
    }

    /**
     * Creates a right-to-left scrolling item due 1000 ms after the overlay's current time, so it
     * enters a second later. The first item after a local send takes the own-message colour and
     * clears isMysend; other items are white with a half-transparent shadow.
     */
    private void addDanmaku(boolean islive, String string)
    {
        // Returns quietly when the factory yields no item or the view is gone, for example after
        // onDestroy set mDanmakuView to null.
        BaseDanmaku danmu = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if(danmu == null || mDanmakuView == null)
        {
            return;
        }
        danmu.text = string;
        danmu.padding = 5;
        danmu.priority = 0;  // 可能会被各种过滤器过滤并隐藏显示
        danmu.isLive = islive;
        // Priority 0 leaves the item subject to the overlay's filters.
        danmu.time = mDanmakuView.getCurrentTime() + 1000;
        // Text size scales with screen density: 20 × (density − 0.6), so density 3.0 gives 48 and
        // 2.0 gives 28.
        danmu.textSize = 20 * (mParser.getDisplayer().getDensity() - 0.6f);
        if(isMysend)
        {
            danmu.textColor = getResources().getColor(R.color.danmu_kaqi);
            isMysend = false;
        }
        else
        {
            danmu.textShadowColor = getResources().getColor(R.color.half_transparent);
            danmu.textColor = Color.WHITE;
        }
        danmu.borderColor = Color.TRANSPARENT;
        mDanmakuView.addDanmaku(danmu);
    }

    // 创建解析器对象，从输入流解析弹幕数据

    private BaseDanmakuParser createParser(InputStream stream)
    {
        // A null stream gives a parser whose parse returns an empty list; DanMu uses this because
        // live items are added one by one.
        if(stream == null)
        {
            return new BaseDanmakuParser()
            {
                @Override protected Danmakus parse()
                {
                    return new Danmakus();
                }
            };
        }
        // For a real stream, the loader for the TAG_BILI format reads it; on IllegalDataException
        // the error is printed and the parser is still built from whatever the loader holds.
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        try
        {
            loader.load(stream);
        }
        catch(IllegalDataException e)
        {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;
    }

    /**
     * Pauses the overlay only when it is prepared, since pausing before preparation has nothing to
     * stop.
     */
    @Override protected void onPause()
    {
        super.onPause();
        if(mDanmakuView != null && mDanmakuView.isPrepared())
        {
            mDanmakuView.pause();
        }
    }

    /**
     * Removes msgListener so no further batches reach refreshChat after this screen is destroyed.
     */
    private void destroyTIM()
    {
        TIMManager.getInstance().removeMessageListener(msgListener);
    }

    /**
     * SDK teardown, leaving the group and removing the listener happen only for a logged-in user;
     * the overlay, chat timer and watermark callback are released in every case before the base
     * class runs.
     */
    @Override protected void onDestroy()
    {
        if(getLogin() == 1 || getLogin() == 2)
        {
            if(mQavsdkControl != null)
            {
                mQavsdkControl.onDestroy();
            }
            // quitGroup uses outGroup, which only logs a successful quit.
            TIMGroupManager.getInstance().quitGroup(groupId, outGroup);
            destroyTIM();
            // unregister connection listener
            if(connectionReceiver != null && mQavsdkControl != null)
            {
                // The receiver is unregistered only when mQavsdkControl is set, because initIM
                // assigns that field right before registering the receiver.
                unregisterReceiver(connectionReceiver);
            }
        }
        if(mDanmakuView != null)
        {
            // dont forget release!
            mDanmakuView.release();
            // The field is nulled after release so addDanmaku and the cache proxy's thread see the
            // view as gone.
            mDanmakuView = null;
        }
        // Cancelling the timer stops further ChatTimerTask posts to mHandler.
        if(mChatTimer != null)
        {
            mChatTimer.cancel();
        }
        ShuiHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    private long time;
    /**
     * History paging state: bNeverLoadMore stays true until the first scroll-to-top request,
     * mIsLoading starts true, bMore turns false once a batch is smaller than mLoadMsgNum, and
     * mLoadMsgNum starts at 10 and grows by 10 per request.
     */
    private boolean bNeverLoadMore = true;
    private boolean mIsLoading = true;
    private boolean bMore = true;
    private final int MAX_PAGE_NUM = 10;
    private int mLoadMsgNum = MAX_PAGE_NUM;

    /**
     * Runs on each connectivity change: logs the mobile and Wi-Fi state, passes the network type
     * to mQavsdkControl and shows a toast when neither is connected. The mobile entry may be null
     * and is checked, while the Wi-Fi entry is used without a check.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent)
        {
            ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            Log.e(TAG, "WL_DEBUG netinfo mobile = " + (mobNetInfo != null && mobNetInfo.isConnected()) + ", " + "wifi = " + wifiNetInfo.isConnected());
            int nettype = Util.getNetWorkType(mContext);
            Log.e(TAG, "WL_DEBUG connectionReceiver getNetWorkType = " + nettype);
            mQavsdkControl.setNetType(nettype);
            // No network means mobile missing or disconnected and Wi-Fi disconnected as well.
            if((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected())
            {
                Log.e(TAG, "WL_DEBUG connectionReceiver no network = ");
                AppToast.toastShortMessage(context, "网络连接失败，请检查当前网络");
            }

        }
    };

    /**
     * Called from initIM after mQavsdkControl is set, which onReceive needs because a connectivity
     * broadcast can arrive soon after registering.
     */
    private void registerBroadcastReceiver()
    {
        IntentFilter netchangefilter = new IntentFilter();
        netchangefilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(connectionReceiver, netchangefilter);
    }

    /**
     * Back in full screen returns to portrait and clears isfull; otherwise it closes the screen.
     */
    @Override public void onBackPressed()
    {
        if(isfull)
        {
            exitFullScreen();
            isfull = !isfull;
        }
        else
        {
            finish();
        }
    }

    /**
     * Runs on the timer's own thread and only posts REMOVE_CHAT_ITEM_TIMER_TASK to mHandler so any
     * handling happens on the main thread.
     */
    private class ChatTimerTask extends TimerTask
    {
        @Override public void run()
        {
            mHandler.sendEmptyMessage(REMOVE_CHAT_ITEM_TIMER_TASK);
        }
    }

    /**
     * Replaced in onCreate by the intent's selfIdentifier value.
     */
    private String mHostIdentifier = "";
    private MemberInfo hostMember = new MemberInfo();

    /**
     * Taken from mQavsdkControl in initTIMGroup and null before that; handleCustomMsg adds
     * entering viewers to it and removes leaving ones.
     */
    ArrayList<MemberInfo> mMemberList;
    /**
     * Members with video; handleCustomMsg removes leaving members from it and updateMemberView
     * logs its size.
     */
    ArrayList<MemberInfo> mVideoMemberList = new ArrayList<MemberInfo>();

    /**
     * Callback for quitGroup in onDestroy; errors are ignored and success is only logged.
     */
    TIMCallBack outGroup = new TIMCallBack()
    {
        @Override
        public void onError(int code, String desc)
        {
        }

        @Override public void onSuccess()
        {
            Log.e(TAG, "quit group succ");
        }
    };
    /**
     * Callback for getGroupMembers in initTIMGroup; it logs each member's user, join time and role
     * and keeps nothing.
     */
    TIMValueCallBack<List<TIMGroupMemberInfo>> cb = new TIMValueCallBack<List<TIMGroupMemberInfo>>()
    {
        @Override
        public void onError(int code, String desc)
        {
        }

        @Override
        public void onSuccess(List<TIMGroupMemberInfo> result)
        {
            for(TIMGroupMemberInfo info : result)
            {
                Log.d(TAG, "user: " + info.getUser() + "join time: " + info.getJoinTime() + "role: " + info.getRole());
            }
        }
    };

}
