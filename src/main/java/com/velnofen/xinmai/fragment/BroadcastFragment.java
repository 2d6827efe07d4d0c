/*
 * Runs a live-broadcast screen: a video stream, the host's name, title and description, a web
 * page, and a paged comment list where the user can post text, a photo or a recorded voice clip.
 * initView wires the listeners and posts mUpdateResults, which runs setData to fill the header and
 * point the video view at the stream, then initList1 to reset the comment list. loadList later
 * fetches pages of five. All three kinds of comment end in loadDataComment. A voice clip first
 * fetches an upload signature and uploads the file, and the resulting URL becomes the comment
 * content. A connectivity receiver pauses the video when the network drops and reruns
 * mUpdateResults when it returns.
 */
package com.velnofen.xinmai.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.LoginActivity;
import com.velnofen.xinmai.adapter.CommentAdapter;
import com.velnofen.xinmai.bean.BroadcastListList;
import com.velnofen.xinmai.bean.CommentList;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.Sign;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.BitmapUtils;
import com.velnofen.xinmai.util.FaceConversionUtil;
import com.velnofen.xinmai.util.FaceRelativeLayout;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PhotoFileUtils;
import com.velnofen.xinmai.util.SoundMeter;
import com.velnofen.xinmai.util.StringUtils;
import com.velnofen.xinmai.view.PhotoPopupWindows;
import com.velnofen.xinmai.view.list.XListView;
import com.tencent.avsdk.Util;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.Dentry;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 直播评论详情
 */
public class BroadcastFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    @Bind(R.id.user_content)
    TextView user_content;

    @Bind(R.id.ll_facechoose)
    RelativeLayout ll_facechoose;

    @Bind(R.id.user_title)
    TextView user_title;
    @Bind(R.id.input_layout)
    RelativeLayout input_layout;
    /**
     * Shows broadcastlist.recommend_url, with the scheme added in initView when needed.
     */
    @Bind(R.id.webXieYi)
    WebView webXieYi;
    /************************提问的tab******************************/
    @Bind(R.id.radio_layout)
    RadioGroup radio_layout;

    /**
     * Checking this button shows date_layout and hides the comment input and list. Checking any
     * other button in radio_layout does the reverse.
     */
    @Bind(R.id.this_radio)
    RadioButton this_radio;

    @Bind(R.id.user_name)
    TextView user_name;

    @Bind(R.id.sc_img1)
    ImageView sc_img1;


    @Bind(R.id.date_layout)
    LinearLayout date_layout;
    @Bind(R.id.image_bt)
    ImageView image_bt;
    @Bind(R.id.user_img)
    ImageView user_img;
    @Bind(R.id.broadcast_img)
    ImageView broadcast_img;
    /**
     * Not bound by the binder. It is looked up only in setData, so it is null until mUpdateResults
     * has run; connectionReceiver pauses it.
     */
    private VideoView mVideoView;
    @Bind(R.id.img1)
    ImageView img1;
    @Bind(R.id.volume)
    ImageView volume;

    private TextView video_src;
    private TextView time_vid;
    private SeekBar mediacontroller_progress;
    private TextView time_current;
    private ImageButton pause;

    /************* 录音 ***************/
    @Bind(R.id.btn_rcd)
    TextView btn_rcd;

    @Bind(R.id.voice_bt)
    ImageView voice_bt;

    /************* 评论框 ***************/
    @Bind(R.id.comment_edit)
    EditText comment_edit;

    @Bind(R.id.input_bt)
    Button input_bt;

    @Bind(R.id.list_layout)
    RelativeLayout list_layout;
    /*********************** 录音相关 *************************/
    @Bind(R.id.rcChat_popup)
    LinearLayout rcChat_popup;
    /**
     * Drop zone for cancelling: releasing the finger inside its screen rectangle discards the clip
     * instead of sending it.
     */
    @Bind(R.id.del_re)
    LinearLayout del_re;
    @Bind(R.id.voice_rcd_hint_loading)
    LinearLayout voice_rcd_hint_loading;
    @Bind(R.id.voice_rcd_hint_rcding)
    LinearLayout voice_rcd_hint_rcding;
    @Bind(R.id.voice_rcd_hint_tooshort)
    LinearLayout voice_rcd_hint_tooshort;
    /**
     * Toggles the ll_facechoose panel in onClick.
     */
    @Bind(R.id.biaoqing)
    ImageView biaoqing;

    /**
     * Replaced by each initList1 call. loadList reads adapter.list's size to choose the next page
     * number.
     */
    private CommentAdapter adapter;
    /**
     * Read by getCurPath to build the upload folder; while it is empty or null the folder is "/".
     */
    @SuppressWarnings("unused")
    private String mCurPath;
    private XListView msg_list;

    /**
     * Static, so one value is shared by every instance and outlives this fragment. While it is
     * nonzero, the next comment is sent with comment_id, and a successful post resets it to 0.
     */
    public static int comment_id = 0;

    /**
     * Set by savePhoto just before loadDataComment(2) reads it as the file to attach.
     */
    private String image_path;

    private boolean isfollow = false; //是否关注主播
    private int guanzhu_num; //关注人数

    private int zan_num_test; //增加赞人数

    /**
     * Set by the upload success callback; loadDataComment(3) sends it as the comment content.
     */
    private String vedio_url;  //视频资源

    /**
     * True while the input is in voice mode. The btn_rcd touch listener does nothing when it is
     * false, and onDestroyView clears it.
     */
    private boolean btn_vocie = false;// 录音按钮切换是否显示
    private String voiceName;
    /**
     * startVoiceT names the clip file and, together with endVoiceT, measures its length.
     */
    private long startVoiceT, endVoiceT;
    /**
     * Recording state: 1 idle, 2 recording. DOWN only starts when it is 1, and UP or CANCEL only
     * finishes when it is 2, so repeated events cannot start or stop twice.
     */
    private int flag = 1;
    /**
     * Runs the hint delays, the amplitude polling and the reconnect delay; onDestroy removes
     * everything still queued on it.
     */
    private Handler mHandler = new Handler();
    // 录音过短标志
    private boolean isShosrt = false;

    /**
     * Created in initView and stopped both by stop() and by onDestroy.
     */
    private SoundMeter mSensor;
    /**
     * Milliseconds between amplitude reads in mPollTask, and the delay before the first read.
     */
    private static final int POLL_INTERVAL = 300;

    //拍照临时文件
    protected static String tempFileDic = Environment
            .getExternalStorageDirectory()
            + File.separator
            + "XinMai"
            + "/temp/graw/";
    /**
     * The camera writes its picture here through temp_uri, and onActivityResult reads it back from
     * the same path.
     */
    private String tempFilePath = tempFileDic
            + "graw_temp.jpg";
    private Uri temp_uri = Uri.parse("file://" + tempFilePath);
    private static final int STATE = 2;
    private static final int UP_STATE = 1;

    /**
     * A fresh list is made in each initList1 and handed to the adapter, which loadList then fills.
     */
    private List<CommentList.thislist> mList;
    /**
     * Read from the "broadcast" intent extra in initView. setData, loadDataComment, loadList and
     * showShare all read it.
     */
    private BroadcastListList broadcastlist;
    private List<VideoInfo> videos;


    private static final int VIDEO_MAX = 2;


    /**
     * Returns the layout id for the base class to inflate. It also starts
     * FaceConversionUtil.getFileText on a new thread, so that call stays off the caller's thread;
     * nothing waits for it to finish.
     */
    @Override
    protected int setContentView() {
        // 异步线程读取资源
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceConversionUtil.getInstace().getFileText(mContext);
            }
        }).start();
        return R.layout.broadcast;
    }

    /**
     * Handles the connectivity broadcasts registered in initView. With neither mobile nor wifi
     * connected it pauses mVideoView and shows a toast. Otherwise the first connected report only
     * sets isre, and each later one shows a toast and, 1.5 s later, posts mUpdateResults to
     * rebuild the header, video and list.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) BroadcastFragment.this.getActivity().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            Log.e(TAG, "WL_DEBUG netinfo mobile = " + (mobNetInfo != null && mobNetInfo.isConnected()) + ", wifi = " + wifiNetInfo.isConnected());

            // The network type is only logged; no branch below depends on it.
            int netType = Util.getNetWorkType(mContext);
            Log.e(TAG, "WL_DEBUG connectionReceiver getNetWorkType = " + netType);

            // The mobile info may be null on devices without that network type, so null counts as
            // disconnected.
            if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {
                //直播暂停
                Log.e(TAG, "WL_DEBUG connectionReceiver no network = ");
                mVideoView.pause();
                AppToast.toastShortMessage(context, "网络连接失败，请检查当前网络");
            } else {
                // isre starts false, so the first connected report after registration reloads
                // nothing.
                if (!isre) {
                    isre = true;
                } else {
                    AppToast.toastShortMessage(context, "正在加载");
                    //直播继续
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listHandler.post(mUpdateResults);
                        }
                    }, 1500);
                }
            }
        }
    };


    @Override
    public void onDestroyView() {
        btn_vocie = false; // 视图解绑后仍按在录音按钮上的手势（收到的取消）不再处理
        super.onDestroyView();
    }

    /**
     * Unregisters the receiver registered in initView, clears pending hint, poll and reconnect
     * runnables, and stops the sound meter before the base class tears down.
     */
    @Override
    public void onDestroy() {
        if (connectionReceiver != null) {
            mContext.unregisterReceiver(connectionReceiver);
        }
        mHandler.removeCallbacksAndMessages(null);
        mSensor.stop();

        super.onDestroy();
    }

    private boolean isre = false; //重连监测
    /**
     * Registers on mContext for CONNECTIVITY_ACTION; onDestroy undoes this with
     * unregisterReceiver.
     */
    private void registerBroadcastReceiver() {
        IntentFilter netIntentFilter = new IntentFilter();
        netIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(connectionReceiver, netIntentFilter);
    }

    @Override
    protected void initView() {
        Vitamio.isInitialized(mContext);

        //软键盘的显示
        mContext.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Clicks on these ids are the ones handled in onClick below.
        addOnClickListener(
                R.id.top_lift, R.id.top_right, R.id.voice_bt, R.id.biaoqing, R.id.image_bt, R.id.input_bt);

        // Creates the camera temp folder before any capture can try to write into it.
        File file = new File(tempFileDic);
        if (!file.exists()) {
            file.mkdirs();
        }
        registerBroadcastReceiver();

        broadcastlist = (BroadcastListList) getIntent().getSerializableExtra("broadcast");

        webXieYi.getSettings().setJavaScriptEnabled(true);
        if (broadcastlist.recommend_url.length() > 4) {
            if ("http".equals(broadcastlist.recommend_url.substring(0, 4))) {
                webXieYi.loadUrl(broadcastlist.recommend_url);
            } else {
                webXieYi.loadUrl("https://" + broadcastlist.recommend_url);
            }
        }
        // Set after loadUrl; the client keeps every followed link inside webXieYi.
        webXieYi.setWebViewClient(new HelloWebViewClient());

        comment_edit.addTextChangedListener(watcher);

        // Posted rather than called, so setData and initList1 run after initView and the base
        // initView have returned.
        listHandler.post(mUpdateResults);
        // The comment input stays hidden until a tab other than this_radio is checked.
        input_layout.setVisibility(View.GONE);

        radio_layout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A cleared group reports -1, findViewById returns null, and the else branch shows
                // the comment area.
                if (group.findViewById(checkedId) == this_radio) {
                    date_layout.setVisibility(View.VISIBLE);
                    input_layout.setVisibility(View.GONE);
                    list_layout.setVisibility(View.GONE);
                } else {
                    date_layout.setVisibility(View.GONE);
                    input_layout.setVisibility(View.VISIBLE);
                    list_layout.setVisibility(View.VISIBLE);
                }
            }
        });


        /************************ 录音相关 **********************/
        mSensor = new SoundMeter();
        // A small state machine on flag. DOWN starts a recording. UP or CANCEL either discards the
        // clip or sends it. Every event in voice mode also updates the cancel zone from the finger
        // position.
        btn_rcd.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Without external storage the event is not consumed and nothing is recorded.
                if (Environment.getExternalStorageDirectory().exists()) {
                    if (btn_vocie) {
                        System.out.println("1");
                        // Screen positions of the button and cancel zone are read on every event,
                        // because getRawX and getRawY are screen coordinates too.
                        int[] location = new int[2];
                        btn_rcd.getLocationOnScreen(location); // 获取在屏幕上的绝对坐标
                        int btnRcdY = location[1];
                        int btn_rc_X = location[0];
                        int[] del_location = new int[2];
                        del_re.getLocationOnScreen(del_location);
                        int del_Y = del_location[1];
                        int del_x = del_location[0];
                        if (event.getAction() == MotionEvent.ACTION_DOWN
                                && flag == 1) {
                            if (!Environment.getExternalStorageDirectory().exists()) {
                                return false;
                            }
                            System.out.println("2");
                            // Only the x coordinate is compared, against the button's left edge,
                            // so a press anywhere right of that edge starts recording.
                            if (event.getRawX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
                                System.out.println("3");
                                btn_rcd.setBackgroundResource(R.drawable.btn_nor_two);
                                rcChat_popup.setVisibility(View.VISIBLE);
                                voice_rcd_hint_loading.setVisibility(View.VISIBLE);
                                voice_rcd_hint_rcding.setVisibility(View.GONE);
                                voice_rcd_hint_tooshort.setVisibility(View.GONE);
                                // After 300 ms the loading hint is replaced by the recording hint,
                                // unless the clip has already been marked too short.
                                mHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        if (!isShosrt) {
                                            voice_rcd_hint_loading
                                                    .setVisibility(View.GONE);
                                            voice_rcd_hint_rcding
                                                    .setVisibility(View.VISIBLE);
                                        }
                                    }
                                }, 300);
                                img1.setVisibility(View.GONE);
                                del_re.setVisibility(View.GONE);
                                // The millisecond timestamp doubles as the file name: a start time
                                // of 123456 gives "123456.amr".
                                startVoiceT = System.currentTimeMillis();
                                voiceName = startVoiceT + ".amr";
                                // start() begins the sound meter with this name and schedules the
                                // first amplitude poll.
                                start(voiceName);
                                System.out.println("开始");
                                System.out.println(startVoiceT + "");
                                System.out.println(voiceName + "");
                                flag = 2;
                            }
                        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                                && flag == 2) {// 松开手势时执行录制完成，手势被取消时同取消发送
                            System.out.println("4");
                            btn_rcd.setBackgroundResource(R.drawable.btn_nor);
                            // A CANCEL event, or a release whose raw point lies inside del_re's
                            // screen rectangle, counts as cancel. The clip file is then deleted
                            // instead of uploaded.
                            if (event.getAction() == MotionEvent.ACTION_CANCEL
                                    || (event.getRawY() >= del_Y
                                    && event.getRawY() <= del_Y + del_re.getHeight()
                                    && event.getRawX() >= del_x
                                    && event.getRawX() <= del_x + del_re.getWidth())) {
                                rcChat_popup.setVisibility(View.GONE);
                                img1.setVisibility(View.VISIBLE);
                                del_re.setVisibility(View.GONE);
                                stop();
                                flag = 1;
                                // The clip is expected at the external storage root under
                                // voiceName; it is removed only if present.
                                File file = new File(Environment
                                        .getExternalStorageDirectory()
                                        + "/"
                                        + voiceName);
                                if (file.exists()) {
                                    file.delete();
                                }

                            } else {
                                voice_rcd_hint_rcding.setVisibility(View.GONE);
                                stop();
                                endVoiceT = System.currentTimeMillis();
                                System.out.println("结束");
                                System.out.println(endVoiceT + "");
                                flag = 1;
                                // Integer division floors to whole seconds: 999 ms gives 0 and is
                                // rejected as too short, while 1000 ms gives 1 and is sent.
                                int time = (int) ((endVoiceT - startVoiceT) / 1000);
                                System.out.println(time + "");
                                if (time < 1) {
                                    // The too-short hint shows for 500 ms; the delayed runnable
                                    // then hides the popup and clears isShosrt.
                                    isShosrt = true;
                                    voice_rcd_hint_loading.setVisibility(View.GONE);
                                    voice_rcd_hint_rcding.setVisibility(View.GONE);
                                    voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                                    mHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            voice_rcd_hint_tooshort.setVisibility(View.GONE);
                                            rcChat_popup.setVisibility(View.GONE);
                                            isShosrt = false;
                                        }
                                    }, 500);
                                    // Returning here skips the cancel-zone update below and leaves
                                    // the event unconsumed; the popup is hidden later by the
                                    // delayed runnable.
                                    return false;
                                }
                                // Same location as the cancel path deletes from: external storage
                                // root plus voiceName.
                                final File file = new File(Environment
                                        .getExternalStorageDirectory()
                                        + "/"
                                        + voiceName);
                                // Starts the signature, upload and comment chain; the popup is
                                // hidden without waiting for it.
                                loadDataSystem(file);
                                rcChat_popup.setVisibility(View.GONE);
                            }
                        }
                        // Runs for every event, including DOWN and UP. A finger left of the
                        // button's left edge shows the cancel zone, and highlights and animates it
                        // when the finger is inside it.
                        if (event.getRawX() < btn_rc_X) {// 手势按下的位置不在语音录制按钮的范围内
                            System.out.println("5");
                            Animation mLitteAnimation = AnimationUtils.loadAnimation(
                                    mContext, R.anim.cancel_rc);
                            Animation mBigAnimation = AnimationUtils.loadAnimation(
                                    mContext, R.anim.cancel_rc2);
                            img1.setVisibility(View.GONE);
                            del_re.setVisibility(View.VISIBLE);
                            del_re
                                    .setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
                            if (event.getRawY() >= del_Y
                                    && event.getRawY() <= del_Y + del_re.getHeight()
                                    && event.getRawX() >= del_x
                                    && event.getRawX() <= del_x + del_re.getWidth()) {
                                del_re
                                        .setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
                                sc_img1.startAnimation(mLitteAnimation);
                                sc_img1.startAnimation(mBigAnimation);
                            }
                        } else {
                            // Back over the button, the cancel zone is hidden and its background
                            // cleared.
                            img1.setVisibility(View.VISIBLE);
                            del_re.setVisibility(View.GONE);
                            del_re.setBackgroundResource(0);
                        }
                    }
                } else {
                    return false;
                }
                // Consuming the event keeps the following MOVE and UP events coming to this
                // listener.
                return true;
            }

        });

        // The base initView runs last, after all listeners and the receiver are in place.
        super.initView();

    }
    /*******************************************线上接口******************************************************/
    //上传语音
    private void loadDataSystem(final File file) {
        String url = NetRequestConstant.GET_SIGN_FOR_UPLOAD;

        HttpUtil.post(url,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        LogUtil.e(TAG, responseString, throwable);
                        AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        LogUtil.i(TAG, responseString);
                        TypeToken<MessageBean<Sign>> token = new TypeToken<MessageBean<Sign>>() {
                        };
                        MessageBean<Sign> dataPackage = GSONUtils.fromJson(
                                responseString, token);
                        if (dataPackage.status.succeed == 1) {

                            doUploadVideo(file, dataPackage.data);
                        }
                    }
                });
    }

    /**
     * 上传
     */
    private void doUploadVideo(File file, Sign sign) {
        if (file != null && file.exists()) {
            VideoAttr videoAttr = new VideoAttr();
            String srcFilePath = file.getAbsolutePath();
            String destFilePath = getCurPath() + file.getName();
            //可根据需求设置不同属性
            videoAttr.isCheck = false;
            videoAttr.title = file.getName();//文件名称
            videoAttr.desc = "cos-video-desc-" + file.getName();//文件描述
            videoAttr.coverUrl = "www.qcloud.com";//封面图片连接

            // The path and attribute passed to doUpload are read back from this Dentry, not taken
            // from destFilePath directly.
            Dentry dentry = new Dentry(3).setPath(destFilePath);
            String destPath = dentry.path;

            String attribute = dentry.attribute;

            doUpload(sign, srcFilePath, destPath, attribute, videoAttr);
        } else {
            Toast.makeText(mContext, "视频不存在", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a new UploadManager per call with the app id from the signature and uploads one task
     * authorised by sign.sign. Success stores the returned URL and posts a type 3 comment; failure
     * is only logged.
     */
    private void doUpload(Sign mSign, String srcFilePath, String destFilePath, String fileAttr, VideoAttr videoAttr) {
        UploadManager videoUploadMgr = new UploadManager(mContext, mSign.appid, Const.FileType.File, null);
        FileUploadTask task = new FileUploadTask(mSign.bucket, srcFilePath, destFilePath, fileAttr, new IUploadTaskListener() {
            @Override
            public void onUploadSucceed(FileInfo result) {
                Log.i("Demo", "upload succeed: " + result.url);
                vedio_url = result.url;
                loadDataComment(3);
            }

            @Override
            public void onUploadStateChange(ITask.TaskState currentState) {

            }
            @Override
            public void onUploadProgress(long totalSize, long sendSize) {
                // Percentage of bytes sent: 512 of 2048 gives 51200 / 2048.0 = 25.
                long percent = (long) (100L * sendSize / (totalSize * 1.0f));
                Log.i("Demo", "上传进度: " + percent + "%");
            }

            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {
                Log.i("Demo", "上传结果:失败! ret:" + errorCode + " msg:" + errorMsg);
            }
        });

        // Authorisation is attached before upload() hands the task to the manager.
        task.setAuth(mSign.sign);
        videoUploadMgr.upload(task);
    }

    /**
     * Reduces mCurPath to a folder ending in "/". "a/b/" stays as is, "a/b/c" becomes "a/b/", and
     * "abc" or an empty value becomes the root "/".
     */
    private String getCurPath() {
        String curPath = "";
        if (TextUtils.isEmpty(mCurPath)) {
            curPath = getRootPath();
        } else {
            int pos = mCurPath.length() - 1;

            if (mCurPath.charAt(pos) == '/') {
                curPath = mCurPath;
            } else {
                pos = mCurPath.lastIndexOf("/");
                if (pos < 0) {
                    curPath = getRootPath();
                } else {
                    curPath = mCurPath.substring(0, pos + 1);
                }
            }
        }
        return curPath;
    }

    private String getRootPath() {
        return "/";
    }
    /*******************************************评论接口******************************************************/
    //发表评论
    private void loadDataComment(int type) {
        Intent intent = new Intent();
        if (getLogin() == 0) {
            AppToast.toastShortMessage(mContext, "您还没有登录，登录后才能留言");
            intent.setClass(mContext, LoginActivity.class);
            startActivityForResult(intent, 1004);
        } else {

            RequestParams params = new RequestParams();
            params.put("broadcast_id", broadcastlist.broadcast_id);
            params.put("username", getUser().member_name);
            params.put("member_token", getUser().member_token);
            params.put("content_type", type);

            // A nonzero comment_id is sent along, making this comment a reply.
            if (comment_id != 0) {
                params.put("comment_id", comment_id);
            }


            if (type == 1) {
                // The text is trimmed and passed through mask before it goes out.
                params.put("content",
                        mask(comment_edit.getText().toString()
                                .trim()));
            } else if (type == 2) {
                // A missing image file stops the post here, with no request and no toast.
                try {
                    params.put("images", new File(image_path));
                    params.put("image_count", 1);
                } catch (FileNotFoundException e1) {
                    System.out.println("文件不存在");
                    return;
                }
            } else if (type == 3) {
                params.put("content", vedio_url);
            }
            String url = NetRequestConstant.BROAD_COMMENT;

            HttpUtil.post(url, params,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            LogUtil.e(TAG, responseString, throwable);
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

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            LogUtil.i(TAG, responseString);
                            // A wildcard type is enough because only status.succeed is read.
                            TypeToken<MessageBean<?>> token = new TypeToken<MessageBean<?>>() {
                            };
                            MessageBean<?> dataPackage = GSONUtils.fromJson(
                                    responseString, token);
                            if (dataPackage.status.succeed == 1) {
                                AppToast.toastShortMessage(mContext, "评论成功");
                                // The text box is cleared only for text comments, so typed text
                                // survives a photo or voice post.
                                if (type == 1) {
                                    comment_edit.setText("");
                                }
                                // After a reply, the hint is blanked and comment_id is reset, so
                                // the next comment is a plain one.
                                if (comment_id != 0) {
                                    comment_edit.setHint("");
                                    comment_id = 0;
                                }
                                // UpdateResults rebuilds the list from page 1, so the new comment
                                // is loaded again from the server.
                                listHandler.post(UpdateResults);
                            }
                        }


                    });
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_lift:
                finish();
                break;

            case R.id.top_right: //分享
                showShare();
                break;

            case R.id.voice_bt:
                // Switches between text mode and hold-to-talk mode. btn_vocie records which mode
                // is active, and the touch listener reads it.
                if (btn_vocie) {
                    btn_rcd.setVisibility(View.GONE);
                    image_bt.setVisibility(View.VISIBLE);
                    biaoqing.setVisibility(View.VISIBLE);
                    comment_edit.setVisibility(View.VISIBLE);
                    btn_vocie = false;
                    voice_bt.setImageResource(R.drawable.yuying);
                } else {
                    btn_rcd.setVisibility(View.VISIBLE);
                    image_bt.setVisibility(View.INVISIBLE);
                    biaoqing.setVisibility(View.GONE);
                    comment_edit.setVisibility(View.GONE);
                    voice_bt
                            .setImageResource(R.drawable.chatting_setmode_msg_btn_normal);
                    btn_vocie = true;
                }
                break;

            case R.id.image_bt:
                showPopupWindow();
                break;

            case R.id.biaoqing:
                // Opening the panel also hides the soft keyboard; closing it leaves the keyboard
                // alone.
                if (ll_facechoose.getVisibility() == View.VISIBLE) {
                    ll_facechoose.setVisibility(View.GONE);
                } else {
                    ll_facechoose.setVisibility(View.VISIBLE);
                    hideSoftInputView();
                }
                break;

            case R.id.input_bt: //发布评论
                // Blank or whitespace-only text is rejected with a toast instead of posted.
                if (!StringUtils.isEmptyAll(comment_edit.getText().toString().trim())) {
                    loadDataComment(1);
                } else {
                    AppToast.toastShortMessage(mContext, "评论不能为空");
                }
                break;


            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FaceRelativeLayout layout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
            if (layout.hideFaceView()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Fills the header from info; both images load broadcast_cover, with a null cover passed as an
     * empty string and different placeholders. It then looks up the video view, sets the stream
     * path and sets normal playback speed once the player is prepared.
     */
    private void setData(BroadcastListList info) {
        user_name.setText(info.broadcast_username);
        user_title.setText(info.broadcast_name);
        user_content.setText(info.broadcast_desc);
        ImageLoader.getInstance().displayImage((info.broadcast_cover != null ? info.broadcast_cover : ""),
                user_img, ImageLoadOptions.getDefaultOptions(R.drawable.default_my));
        ImageLoader.getInstance().displayImage((info.broadcast_cover != null ? info.broadcast_cover : ""),
                broadcast_img, ImageLoadOptions.getDefaultOptions(R.drawable.default_zhuti));

        mVideoView = (VideoView) findViewById(R.id.surface_view);
        mVideoView.setVideoPath(info.broad_url);

        mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setPlaybackSpeed(1.0f);
            }
        });
    }

    //选择图片的显示方式
    private void showPopupWindow() {
        PhotoPopupWindows popupWindows = new PhotoPopupWindows(mContext, image_bt);
        popupWindows.setCameraOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, temp_uri);
                startActivityForResult(intent, 1);
            }
        });
        popupWindows.setChooseOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * Request 1 reads the photo back from temp_uri's path. Request 2 resolves the picked URI to a
     * file path. Any other code, such as the login request 1004, is ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1://相机
                if (resultCode == Activity.RESULT_OK) {
                    savePhotoFromFile(temp_uri);
                }
                break;
            case 2://相册
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            savePhotoFromPhoto(uri);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Exceptions from the path lookup or savePhoto are logged and swallowed, so a failure sends no
     * comment and shows nothing.
     */
    private void savePhotoFromPhoto(Uri uri) {
        try {
            String path = getPhotoPath(uri);
            savePhoto(path);
        } catch (Exception e) {
            LogUtil.e("", "", e);
        }
    }

    private void savePhotoFromFile(Uri uri) {
        try {
            String path = uri.getPath();
            savePhoto(path);
        } catch (Exception e) {
            Log.e("", "", e);
        }
    }

    /**
     * Names the copy with the current milliseconds plus the source extension: "/d/IMG.jpg" at time
     * 123456 becomes "123456.jpg" under PhotoFileUtils.SDPATH. A source path without "." makes
     * substring throw, which the callers catch.
     */
    private void savePhoto(String sorPath) throws Exception {
        if (!PhotoFileUtils.isFileExist("")) {
            PhotoFileUtils.createSDDir("");
        }
        String address = System.currentTimeMillis()
                + sorPath.substring(sorPath.lastIndexOf("."));
        String path = PhotoFileUtils.SDPATH + address;

        // The thumbnail is written to the new path before image_path points at it, so
        // loadDataComment(2) uploads the reduced copy.
        BitmapUtils.getPicThumbnail(sorPath, path);

        image_path = path;
        loadDataComment(2);
    }

    @SuppressLint("SimpleDateFormat")
    private void startPhotoZoom(Uri uri) {
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
            final String address = sDateFormat.format(new Date());
            if (!PhotoFileUtils.isFileExist("")) {
                PhotoFileUtils.createSDDir("");
            }
            image_path = PhotoFileUtils.SDPATH + address
                    + ".JPEG";
            Uri imageUri = Uri.parse("file:///" + image_path);

            final Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 480);
            intent.putExtra("output", imageUri);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false);
            intent.putExtra("return-data", false);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            startActivityForResult(intent, 3);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the picked image's DATA column through the activity-managed query and returns the
     * first row's value as the file path.
     */
    private String getPhotoPath(Uri uri) {
        String path;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = mContext.managedQuery(uri, proj, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        path = cursor.getString(column_index);
        return path;
    }


    /******************************  输入框默认文字处理  *******************************/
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
            if (s instanceof Spannable) {
                Spannable spanText = (Spannable) s;
                Selection.setSelection(spanText, s.length());
            }
            if (!StringUtils.isEmptyAll(comment_edit
                    .getText().toString().trim())) {
                image_bt.setVisibility(View.INVISIBLE);
                input_bt.setVisibility(View.VISIBLE);
            } else {
                image_bt.setVisibility(View.VISIBLE);
                input_bt.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Each call starts over with an empty list and a new adapter, so the next loadList asks for
     * page 1. The adapter also receives comment_edit.
     */
    private void initList1() {
        msg_list = (XListView) findViewById(R.id.msg_list);
        mList = new ArrayList<CommentList.thislist>();
        adapter = new CommentAdapter(mContext, mList, comment_edit, 1);
        msg_list.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        msg_list.setAdapter(adapter);
        msg_list.setOnItemClickListener(this);
        msg_list.setPullLoadEnable(true);
        msg_list.setPullRefreshEnable(true);
        msg_list.setRefreshTime();
        msg_list.setXListViewListener(this, 1);
        msg_list.startLoadMore();
    }

    private boolean loadfinish = true;

    private void loadList() {
        RequestParams params = new RequestParams();
        // The page number comes from the number of items already held: 0 gives page 1, 5 gives 2,
        // and 7 also gives 2. page_size must stay 5 for this to line up.
        params.put("page_index", adapter.list.size() / 5 + 1);
        params.put("page_size", 5);
        params.put("broadcast_id", broadcastlist.broadcast_id);
        String url = NetRequestConstant.GET_BROAD_COMMENT_LIST;

        HttpUtil.post(url, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        LogUtil.e(TAG, responseString, throwable);
                        AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        LogUtil.i(TAG, responseString);
                        TypeToken<MessageBean<CommentList>> token = new TypeToken<MessageBean<CommentList>>() {
                        };
                        MessageBean<CommentList> dataPackage = GSONUtils.fromJson(
                                responseString, token);
                        if (dataPackage.status.succeed == 1) {
                            adapter.addAll(dataPackage.data.comment_list);
                            // A page.more of 0 turns off pull-to-load; any other value turns it
                            // back on.
                            if (dataPackage.data.page.more == 0) {
                                msg_list.setPullLoadEnable(false);
                            } else {
                                msg_list.setPullLoadEnable(true);
                            }
                        }
                    }


                });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }


    /**
     * Starts the meter writing under name and schedules the first poll POLL_INTERVAL ms later.
     */
    @SuppressWarnings("null")
    private void start(String name) {
        mSensor.start(name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    /**
     * Removing mPollTask ends the self-repeating poll, and the volume icon goes back to its lowest
     * level.
     */
    private void stop() {
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        volume.setImageResource(R.drawable.amp1);
    }

    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };
    /**
     * Reads the amplitude, updates the icon and reposts itself every 300 ms until stop() removes
     * it.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);

        }
    };


    /**
     * The amplitude is truncated, and each pair of whole values picks one level: 4.8 becomes 4 and
     * shows amp3, while 12 and above show amp7.
     */
    private void updateDisplay(double signalEMA) {

        switch ((int) signalEMA) {
            case 0:
            case 1:
                volume.setImageResource(R.drawable.amp1);
                break;
            case 2:
            case 3:
                volume.setImageResource(R.drawable.amp2);

                break;
            case 4:
            case 5:
                volume.setImageResource(R.drawable.amp3);
                break;
            case 6:
            case 7:
                volume.setImageResource(R.drawable.amp4);
                break;
            case 8:
            case 9:
                volume.setImageResource(R.drawable.amp5);
                break;
            case 10:
            case 11:
                volume.setImageResource(R.drawable.amp6);
                break;
            default:
                volume.setImageResource(R.drawable.amp7);
                break;
        }
    }


    /**
     * A Handler made when the fragment is constructed, bound to that thread's looper; both
     * runnables below run on it.
     */
    final Handler listHandler = new Handler();
    /**
     * Full refresh of the header, video and list; posted from initView and by the connectivity
     * receiver.
     */
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            setData(broadcastlist);
            initList1();
        }
    };

    /**
     * Rebuilds only the list, after a comment has been posted.
     */
    final Runnable UpdateResults = new Runnable() {
        public void run() {
            initList1();
        }
    };

    /**
     * Loads every followed link in the same WebView and returns true, so no outside app handles
     * it.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    private boolean loadRefresh = true;

    /**
     * Pull-to-refresh rebuilds the list from page 1 while loadRefresh is true.
     */
    @Override
    public void onRefresh(int id) {
        if (loadRefresh) {
            initList1();
        }

    }

    /**
     * Pull-to-load fetches the next page while loadfinish is true.
     */
    @Override
    public void onLoadMore(int id) {
        if (loadfinish) {
            loadList();
        }
    }

    /**
     * 分享内容
     */
    private void showShare() {
        String url = broadcastlist.recommend_url;
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitleUrl(url);
        oks.setTitle(broadcastlist.broadcast_name);
        oks.setText(broadcastlist.broadcast_desc);
        oks.setImageUrl(broadcastlist.broadcast_cover);
        oks.setUrl(url);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.show(mContext);
    }
}
