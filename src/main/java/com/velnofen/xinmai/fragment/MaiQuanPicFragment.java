/*
 * Shows one circle post with its comments. The screen holds the author, the text, the view and
 * like counts, and either an image strip or a video player, plus a composer that sends text, a
 * photo or a recorded voice clip. initView reads circle_id and circle_type from the intent and
 * starts loadData, whose response goes to setData; setData fills the header and, for a logged-in
 * user, starts the follow and like status checks. Every comment goes through loadDataComment with
 * content_type 1 for text, 2 for an image and 3 for an uploaded-file URL. A voice clip first gets
 * an upload signature in loadDataSystem, then passes through doUploadVideo and doUpload, and the
 * upload's success callback posts the comment. After a successful comment, and on pull-down,
 * initList1 rebuilds the adapter from page one; pull-up fetches the next page of five while
 * loadfinish is true.
 */
package com.velnofen.xinmai.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.reflect.TypeToken;
import com.velnofen.xinmai.pulltorefresh.library.PullToRefreshBase;
import com.velnofen.xinmai.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.LoginActivity;
import com.velnofen.xinmai.activity.PhotoActivity;
import com.velnofen.xinmai.activity.UserMainActivity;
import com.velnofen.xinmai.adapter.CommentAdapter;
import com.velnofen.xinmai.adapter.base.ViewHolder;
import com.velnofen.xinmai.bean.CircleList;
import com.velnofen.xinmai.bean.CommentList;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.Photo;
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
import com.velnofen.xinmai.util.PixelUtil;
import com.velnofen.xinmai.util.SoundMeter;
import com.velnofen.xinmai.util.StringUtils;
import com.velnofen.xinmai.view.PhotoPopupWindows;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.Dentry;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.VideoAttr;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * The list click callback required by OnItemClickListener is registered in initList1 but does
 * nothing. Clicks on the header controls go through onClick, which relies on addOnClickListener in
 * initView.
 */
public class MaiQuanPicFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @Bind(R.id.yuanj_sys)
    TextView yuanj_sys;//+关注

    /**
     * Mirrors the server's follow state for member_id and decides whether a tap on yuanj_sys
     * follows or unfollows. It starts false, becomes true only when the ISFOLLOW or FOLLOW request
     * succeeds, and goes back to false when CANCEL_FOLLOW succeeds.
     */
    private boolean isfollow = false;//关注是否被点击
    private int member_id;
    /**
     * circle_id comes from the launching intent and defaults to -1 when absent; every circle
     * request sends it. circle_type 2 selects the video layout in initView and setData; any other
     * value selects the image strip.
     */
    private int circle_id, circle_type;

    @Bind(R.id.gz_mun)
    TextView gz_mun;//关注数

    @Bind(R.id.biaoqing)
    ImageView biaoqing;// 表情图标
    @Bind(R.id.ll_facechoose)
    RelativeLayout ll_facechoose;// 表情选择
    private ViewGroup vp_1;
    @Bind(R.id.input_layout)
    RelativeLayout input_layout;// 表情下的layout
    @Bind(R.id.del_re)
    LinearLayout del_re;// 删除layout
    @Bind(R.id.user_name)
    TextView user_name;
    @Bind(R.id.image_bt)
    ImageView image_bt;// 图片图标
    @Bind(R.id.volume)
    ImageView volume;// 语音音量
    @Bind(R.id.comment_edit)
    EditText comment_edit;// 留言
    @Bind(R.id.voice_rcd_hint_loading)
    LinearLayout voice_rcd_hint_loading;// 录音提示1
    @Bind(R.id.voice_rcd_hint_tooshort)
    LinearLayout voice_rcd_hint_tooshort;// 录音提示2
    @Bind(R.id.img1)
    ImageView img1;// 录音图标
    @Bind(R.id.see_num)
    TextView see_num;
    @Bind(R.id.content_text)
    TextView content_text;// 主题
    @Bind(R.id.other_layout)
    LinearLayout other_layout;// 正文layout
    @Bind(R.id.input_bt)
    Button input_bt;
    @Bind(R.id.sc_img1)
    ImageView sc_img1;// 语音不足图标
    @Bind(R.id.detail_text)
    TextView detail_text;// 正文
    @Bind(R.id.zan_num)
    TextView zan_num;
    /**
     * Like count from the last loadData response, or 0 when the server sent none. loadDataLike
     * shows this value plus one and does not update it, so the shown number does not keep
     * climbing.
     */
    private int zan_num_test;
    @Bind(R.id.zan)
    ImageView zan;// 赞
    @Bind(R.id.rcChat_popup)
    LinearLayout rcChat_popup;// 录音提示
    @Bind(R.id.btn_rcd)
    TextView btn_rcd;// 按住说话
    @Bind(R.id.user_img)
    ImageView user_img;// 用户头像
    @Bind(R.id.voice_rcd_hint_rcding)
    LinearLayout voice_rcd_hint_rcding;// 录音提示
    @Bind(R.id.layout_play)
    RelativeLayout layout_play;
    @Bind(R.id.main_list)
    ListView listView1;
    @Bind(R.id.time_pic)
    TextView time_pic;
    @Bind(R.id.voice_bt)
    ImageView voice_bt;// 录音图标
    private SeekBar mediacontroller_progress;
    private TextView time_current, time_vid, video_src;
    private ImageButton pause;
    private VideoRootFrame player;
    @Bind(R.id.zhankai)
    TextView zhankai;
    private SoundMeter mSensor;
    @Bind(R.id.top_img)
    ImageView top_img;
    /**
     * Gates the whole btn_rcd touch listener. While false, touches on the record button are
     * consumed but ignore recording. onClick toggles it through voice_bt, and onDestroyView clears
     * it.
     */
    private boolean btn_vocie = false;// 是否点击了"按住说话"按钮
    /**
     * Recording state for the touch listener: 1 is idle and 2 is recording. Only ACTION_DOWN in
     * state 1 starts a clip, and only UP or CANCEL in state 2 ends one, so extra events outside
     * those pairs are ignored.
     */
    private int flag = 1;
    /**
     * Wall-clock milliseconds at press and release. Their difference, divided by 1000 with integer
     * truncation, gives the clip length in whole seconds.
     */
    private long startVoiceT, endVoiceT;
    private String voiceName;
    private Handler mHandler = new Handler();
    /**
     * Set when a release is judged too short. The 300 ms runnable posted on press checks it so it
     * does not swap the "too short" hint back to the recording hint; the 500 ms hide runnable
     * clears it again.
     */
    private boolean isShosrt = false;// 是否说话时间太短或者没有说话
    /**
     * Upload directory override read by getCurPath. It is never assigned in this class, so
     * getCurPath falls back to getRootPath.
     */
    private String mCurPath;
    private static final int STATE = 2;
    private static final int UP_STATE = 1;
    /**
     * Milliseconds between volume samples. start schedules the first mPollTask after this delay,
     * and each run reschedules itself with it.
     */
    private static final int POLL_INTERVAL = 300;
    private static final int VIDEO_MAX = 2;

    private CommentAdapter adapter;
    /**
     * Reply target for the next comment, with 0 meaning a plain comment. It is static, so it is
     * shared across instances of this fragment. loadDataComment sends it when non-zero and resets
     * it to 0 after a successful post.
     */
    public static int comment_id = 0;
    private String image_path;
    private String vedio_url;
    private PullToRefreshScrollView mPullRefreshScrollView;

    /**
     * Starts loading the emoji text data on a plain background thread before returning the layout
     * id, so the face panel's data load does not block the UI thread. Nothing here waits for that
     * thread to finish.
     */
    @Override
    protected int setContentView() {
        // 载入表情等等
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceConversionUtil.getInstace().getFileText(mContext);

            }
        }).start();
        return R.layout.maiquan_pic_main;
    }

    /**
     * Order matters here. Click listeners and the temp directory are set up first. The intent
     * extras must be read before loadData, initList1 and loadDataClick, which all send circle_id.
     * The record-button touch listener is attached last, before delegating to the base class.
     */
    @Override
    protected void initView() {
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 隐藏软键盘
        // Registers the header, like, follow, composer and expand views so their taps reach
        // onClick below.
        addOnClickListener(R.id.top_lift, R.id.top_right, R.id.yuanj_sys, R.id.user_img, R.id.zan, R.id.voice_bt, R.id.biaoqing,
                R.id.image_bt, R.id.input_bt, R.id.user_img, R.id.zhankai);

        // 创建临时文件
        File file = new File(tempFileDic);
        // The camera intent writes into temp_uri, which points inside tempFileDic, so the
        // directory must exist before the user can take a photo.
        if (!file.exists()) {
            file.mkdirs();// 创建目录
        }
        //下拉刷新
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // BOTH enables pull-down and pull-up. GetDataTask later reads isShownHeader to tell them
        // apart: the header means reload from page one, the footer means fetch the next page.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new GetDataTask().execute();
            }
        });
        // The same -1 default applies to both extras when the launcher omits them. -1 for
        // circle_type means the image layout.
        circle_id = getIntent().getIntExtra("circle_id", -1);
        circle_type = getIntent().getIntExtra("circle_type", -1);
        player = (VideoRootFrame) findViewById(R.id.player);
        vp_1 = (ViewGroup) findViewById(R.id.vp_1);
        // The video layout shows the player and hides the cover image and the image strip. setData
        // later sets up the player's sources for the same circle_type value.
        if (circle_type == 2) {
            player.setVisibility(View.VISIBLE);
            top_img.setVisibility(View.GONE);
            vp_1.setVisibility(View.GONE);
        }
        // loadData fills the header asynchronously. The comment list is started through
        // listHandler.post, so initList1 runs on a later pass of the UI thread's message queue.
        loadData();
        listHandler.post(mUpdateResults);
        comment_edit.addTextChangedListener(watcher);//监听输入框
        // Sends a view-count request for this circle each time the view is initialised. Its
        // response is parsed but not used.
        loadDataClick();

        mSensor = new SoundMeter();
        // 录音
        btn_rcd.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Without external storage the listener returns false and does not consume the
                // gesture, because the clip could not be saved.
                if (Environment.getExternalStorageDirectory().exists()) {
                    // The screen positions of btn_rcd and del_re are re-read on every event. The
                    // hit tests below compare them with the raw touch coordinates, so both use the
                    // same screen coordinate system.
                    if (btn_vocie) {
                        System.out.println("1");
                        int[] location = new int[2];
                        btn_rcd.getLocationOnScreen(location); // 获取在屏幕上的绝对坐标
                        int btn_rc_Y = location[1];
                        int btn_rc_X = location[0];
                        int[] del_location = new int[2];
                        del_re.getLocationOnScreen(del_location); //获取在屏幕上的绝对坐标
                        int del_Y = del_location[1];
                        int del_x = del_location[0];
                        // Starts a clip only on a fresh press while idle. The inner storage check
                        // repeats the outer one.
                        if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
                            if (!Environment.getExternalStorageDirectory().exists()) // 判断sd是否存在
                            {
                                return false;
                            } else {
                                System.out.println("2");
                                // Recording starts only when the press lands right of the button's
                                // left edge, the same boundary the cancel-zone check at the bottom
                                // uses.
                                if (event.getRawX() > btn_rc_X) {
                                    System.out.println("3");
                                    btn_rcd.setBackgroundResource(R.drawable.btn_nor_two);
                                    rcChat_popup.setVisibility(View.VISIBLE);
                                    voice_rcd_hint_loading.setVisibility(View.VISIBLE);
                                    voice_rcd_hint_rcding.setVisibility(View.GONE);
                                    voice_rcd_hint_tooshort.setVisibility(View.GONE);
                                    // Shows the loading hint first, then switches to the recording
                                    // hint after 300 ms unless the clip was already judged too
                                    // short.
                                    mHandler.postDelayed(new Runnable() {
                                        public void run() {
                                            if (!isShosrt) {
                                                voice_rcd_hint_loading.setVisibility(View.GONE);
                                                voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }, 300);
                                    img1.setVisibility(View.GONE);
                                    del_re.setVisibility(View.GONE);
                                    // The clip file is named after the press time. For example, a
                                    // press at 1700000000123 gives "1700000000123.amr"; the cancel
                                    // and upload branches both rebuild the path from this name.
                                    startVoiceT = System.currentTimeMillis();
                                    voiceName = startVoiceT + ".amr";

                                    start(voiceName);
                                    System.out.println("开始");
                                    System.out.println(startVoiceT + "");
                                    System.out.println(voiceName + "");
                                    // Moves to the recording state, so only a later UP or CANCEL
                                    // is handled by the stop branch.
                                    flag = 2;
                                }
                            }
                        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && flag == 2) {
                            // Reached on UP or CANCEL while recording. The button background is
                            // reset before deciding whether to discard the clip or send it.
                            System.out.println("4");
                            btn_rcd.setBackgroundResource(R.drawable.btn_nor);
                            //如果在del区域或手势被取消就返回取消发送
                            if (event.getAction() == MotionEvent.ACTION_CANCEL || (event.getRawY() >= del_Y && event.getRawY() <= del_Y + del_re.getHeight() && event.getRawX() >= del_x && event.getRawX() <= del_x + del_re.getWidth())) {
                                rcChat_popup.setVisibility(View.GONE);
                                img1.setVisibility(View.VISIBLE);
                                del_re.setVisibility(View.GONE);
                                stop();
                                flag = 1;
                                // Rebuilt from the external storage root and voiceName, the same
                                // form the send branch uses for upload.
                                File file = new File(Environment.getExternalStorageDirectory() + "/" + voiceName);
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
                                // Whole seconds after truncation. For example, 950 ms gives 0 and
                                // counts as too short, and 1999 ms gives 1 and is sent.
                                int time = (int) ((endVoiceT - startVoiceT) / 1000);
                                System.out.println(time + "");
                                // A too-short clip shows its hint for 500 ms and returns false
                                // without uploading. Its file stays on storage, because only the
                                // cancel branch deletes.
                                if (time < 1) {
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
                                    // Returning false here skips the move check below and leaves
                                    // this event unconsumed; every other path returns true.
                                    return false;
                                }
                                // Hands the finished clip to the signature-then-upload chain. The
                                // comment is posted only when the upload succeeds.
                                File file = new File(Environment.getExternalStorageDirectory() + "/" + voiceName);
                                loadDataSystem(file);
                                rcChat_popup.setVisibility(View.GONE);
                            }
                        }
                        // Runs for every event while voice mode is on, including DOWN and UP. Left
                        // of the button it shows the cancel area and highlights it when the finger
                        // is inside del_re; otherwise it restores the microphone icon and hides
                        // the cancel area.
                        if (event.getRawX() < btn_rc_X) {// 如果移动的位置在以外就变换按钮图片
                            System.out.println("5");
                            Animation mLitteAnimation = AnimationUtils.loadAnimation(mContext, R.anim.cancel_rc);
                            Animation mBigAnimation = AnimationUtils.loadAnimation(mContext, R.anim.cancel_rc2);
                            img1.setVisibility(View.GONE);
                            del_re.setVisibility(View.VISIBLE);
                            del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
                            // Same inclusive rectangle test as the release branch, so the
                            // highlight matches where a release would cancel.
                            if (event.getRawY() >= del_Y && event.getRawY() <= del_Y + del_re.getHeight() && event.getRawX() >= del_x && event.getRawX() <= del_x + del_re.getWidth()) {
                                del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
                                sc_img1.startAnimation(mLitteAnimation);
                                sc_img1.startAnimation(mBigAnimation);
                            }
                        } else {
                            img1.setVisibility(View.VISIBLE);
                            del_re.setVisibility(View.GONE);
                            del_re.setBackgroundResource(0);
                        }
                    }
                } else {
                    return false;
                }
                return true;
            }
        });
        // The base initView is called only after all local setup. Any base-class work that depends
        // on these listeners or fields therefore sees them ready.
        super.initView();
    }

    @Override
    public void onDestroyView() {
        btn_vocie = false; // 视图解绑后仍按在录音按钮上的手势（收到的取消）不再处理
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Removing every pending callback stops the mPollTask loop and the delayed hint runnables
        // before the recorder is stopped, so none of them touch views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mSensor.stop();
        super.onDestroy();
    }

    /**
     * First step of sending a recorded clip: fetches an upload signature and, only when
     * status.succeed is 1, passes the file and the signature on to doUploadVideo. A failed request
     * shows a toast and the clip is dropped.
     */
    private void loadDataSystem(final File file) {
        String url = NetRequestConstant.GET_SIGN_FOR_UPLOAD;
        HttpUtil.post(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<Sign>> typeToken = new TypeToken<MessageBean<Sign>>() {
                };
                // Parses the body into MessageBean<Sign>, the type doUpload needs for appid,
                // bucket and sign.
                MessageBean<Sign> dataPackage = GSONUtils.fromJson(data, typeToken);
                if (dataPackage.status.succeed == 1) {

                    doUploadVideo(file, dataPackage.data);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, data, throwable);
                AppToast.toastShortMessage(mContext,
                        "网络连接失败，请检查当前网络");
            }
        });

    }

    /**
     * Builds the destination as getCurPath() plus the local file name. For example,
     * "1700000000123.amr" becomes "/1700000000123.amr" under the default root. A missing file
     * shows a toast instead of uploading.
     */
    private void doUploadVideo(File file, Sign sig) {
        if (file != null && file.exists()) {
            VideoAttr videoAttr = new VideoAttr();
            String srcFilePath = file.getAbsolutePath();
            String destFilePath = getCurPath() +
                    file.getName();
            videoAttr.isCheck = false;
            videoAttr.title = file.getName();
            videoAttr.desc = "cos-video-desc-" + file.getName();
            videoAttr.coverUrl = "www.qcloud.com";

            // Dentry normalises the destination. Its path and attribute, not the raw destFilePath,
            // are what the upload task receives.
            Dentry destDentry = new Dentry(3).setPath(destFilePath);
            String destPath = destDentry.path;
            String attribute = destDentry.attribute;

            // The signature object travels with the paths, so doUpload can build both the manager
            // and the task from it.
            doUpload(sig, srcFilePath, destPath, attribute, videoAttr);

        } else {
            Toast.makeText(mContext, "视频不存在", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a new UploadManager for each upload with the signature's appid, then queues a task
     * for the signature's bucket. The task's success callback stores the returned URL and posts it
     * as a type-3 comment, so the comment depends on the upload finishing.
     */
    private void doUpload(Sign sig, String srcFilePath, String destFilePath, String attribute, VideoAttr videoAttr) {
        // No manager is kept between uploads; each clip gets its own instance.
        UploadManager videoUploadMgr = new UploadManager(mContext, sig.appid, Const.FileType.File, null);

        FileUploadTask task = new FileUploadTask(sig.bucket, srcFilePath, destFilePath, attribute, new IUploadTaskListener() {

            @Override
            public void onUploadSucceed(FileInfo result) {
                Log.i("Demo", "upload succeed: " + result.url);
                vedio_url = result.url;
                loadDataComment(3);
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {

            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {
                // Float division, so totalSize 0 does not throw ArithmeticException. For example,
                // 250 of 1000 bytes gives 25.
                long percent = (long) (100L * sendSize / (totalSize * 1.0f));
                Log.i("Demo", "上传进度: " + percent + "%");
            }

            @Override
            public void onUploadFailed(int errorCode, String errorMsg) {
                Log.i("Demo", "上传结果:失败! ret:" + errorCode + " msg:" + errorMsg);
            }
        });
        // The server-issued sign must be attached before upload is called, or the task would be
        // queued without authorisation.
        task.setAuth(sig.sign);
        videoUploadMgr.upload(task);
    }

    /**
     * Returns a directory path that ends in '/'. An empty mCurPath gives the root "/". A value not
     * ending in '/' is cut back to its last '/', so "/a/b" becomes "/a/". A value with no '/' at
     * all falls back to the root.
     */
    private String getCurPath() {
        String curPath = TextUtils.isEmpty(mCurPath) ? getRootPath() : mCurPath;
        // An empty mCurPath never reaches charAt, because the ternary already swapped it for the
        // non-empty root.
        if (curPath.charAt(curPath.length() - 1) != '/') {
            int end = curPath.lastIndexOf("/");
            if (end < 0) {
                curPath = getRootPath();
            } else {
                curPath = curPath.substring(0, end + 1);
            }
        }
        return curPath;
    }

    private String getRootPath() {
        return "/";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open emoji panel and consumes the key. Only when hideFaceView
            // returns false does back reach the default handling.
            if (((FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout)).hideFaceView()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        // One Intent is created for every tap; only the profile, follow and like branches fill it
        // in.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_lift:
                finish();
                break;
            case R.id.top_right:
                showShare();
                break;
            case R.id.user_img:
                intent.setClass(mContext, UserMainActivity.class);
                intent.putExtra("member_id",member_id);
                startActivity(intent);
                break;
            case R.id.yuanj_sys://关注
                // A non-zero getLogin() counts as logged in. Logged-out users are sent to
                // LoginActivity instead of toggling the follow.
                if (getLogin() != 0) {
                    if (!isfollow) {
                        loadDataFollow();
                    } else {
                        loadDataCancelFollow();
                    }
                } else {
                    AppToast.toastShortMessage(mContext, "请先登录！");
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.voice_bt:// 话筒，语音转换
                // Switches the composer between voice and text modes. Voice mode shows btn_rcd and
                // hides the text field, emoji and image buttons, and setting btn_vocie true
                // enables the record touch listener.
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
                    voice_bt.setImageResource(R.drawable.chatting_setmode_msg_btn_normal);
                    btn_vocie = true;
                }
                break;
            case R.id.image_bt:
                showPopupWindow();
                break;
            case R.id.biaoqing:// 表情"+"
                // Opening the emoji panel also hides the soft keyboard so the two do not overlap;
                // closing it only hides the panel.
                if (ll_facechoose.getVisibility() == View.VISIBLE) {
                    ll_facechoose.setVisibility(View.GONE);
                } else {
                    ll_facechoose.setVisibility(View.VISIBLE);
                    hideSoftInputView();
                }
                break;
            case R.id.input_bt://发送留言
                // The trimmed text is checked, so whitespace-only input is rejected with a toast
                // and never sent.
                if (!StringUtils.isEmptyAll(comment_edit.getText().toString().trim())) {
                    loadDataComment(1);
                    if (ll_facechoose.getVisibility() == View.VISIBLE) {
                        ll_facechoose.setVisibility(View.GONE);
                    }

                } else {
                    AppToast.toastShortMessage(mContext, "评论不能为空");
                }
                break;
            case R.id.zan:
                if (getLogin() != 0) {//点赞
                    loadDataLike();
                } else {
                    AppToast.toastShortMessage(mContext, "请先登录！");
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.zhankai:
                // Expands the description by raising its line limit to 1000, then hides the expand
                // control for good. Nothing here collapses it again.
                detail_text.setMaxLines(1000);
                detail_text.requestLayout();
                zhankai.setVisibility(View.GONE);
                break;
        }
        super.onClick(v);
    }

    /**
     * Fetches the circle by circle_id and hands the parsed CircleList to setData only when
     * status.succeed is 1. A failed request leaves the header empty and shows a toast.
     */
    private void loadData() {
        String url = NetRequestConstant.GET_CIRCLE_ENTITY;
        RequestParams params = new RequestParams();

        params.put("circle_id", circle_id);
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<CircleList>> typeToken = new TypeToken<MessageBean<CircleList>>() {
                };
                MessageBean<CircleList> dataPackage = GSONUtils.fromJson(data, typeToken);
                if (dataPackage.status.succeed == 1) {
                    setData(dataPackage.data);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, data, throwable);
                AppToast.toastShortMessage(mContext,
                        "网络连接失败，请检查当前网络");
            }
        });
    }

    /**
     * Starts as an empty CircleList and is replaced in setData. Sharing before loadData returns
     * therefore uses the fields of an empty object.
     */
    private CircleList share = new CircleList();

    /**
     * Fills the header from the response. It also seeds the follow and like counters used by later
     * updates and starts the status checks for a logged-in viewer. It then builds either the video
     * player or the image strip, depending on circle_type.
     */
    private void setData(final CircleList info) {
        member_id = info.member_id;
        share = info;
        ImageLoader.getInstance().displayImage(
                info.member_avatar != null ? info.member_avatar : "", user_img,
                ImageLoadOptions
                        .getHeaderOptions(PixelUtil.dp2px(40)));
        user_name.setText(info.member_nicname);
        gz_mun.setText(info.member_follow != null ? "" + info.member_follow : "0");
        // Follow count baseline that loadDataFollow and loadDataCancelFollow adjust by one; a
        // missing value starts at 0.
        guanzhu_num = info.member_follow != null ? info.member_follow : 0;
        content_text.setText(info.circle_name);
        detail_text.setText(info.circle_desc);
        time_pic.setText(info.publish_date);
        see_num.setText(info.circle_mcount != null ? "" + info.circle_mcount : "");
        zan_num_test =info.circle_like_count != null ? info.circle_like_count : 0;
        zan_num.setText(info.circle_like_count != null ? "(" + info.circle_like_count + ")" : "(0)");
        // The status checks need getUser() and run only when logged in. The follow button is
        // hidden when the viewer is the author.
        if (getLogin() != 0) {
            if(member_id==getUser().member_id){
                yuanj_sys.setVisibility(View.GONE);
            }
            loadDataIsFollow();
            loadDataIsLike();
        }
        ImageLoader.getInstance().displayImage(
                info.circle_cover != null ? info.circle_cover : "", top_img,
                ImageLoadOptions
                        .getDefaultOptions(R.drawable.default_zhuti));
        // For video circles, both quality entries point at the first path, so info.path must hold
        // at least one element here or get(0) throws.
        if (circle_type == 2) {
            videos = new ArrayList<VideoInfo>();
            VideoInfo v1 = new VideoInfo();
            v1.description = "标清";
            v1.type = VideoInfo.VideoType.MP4;
            v1.url = info.path.get(0);
            videos.add(v1);
            VideoInfo v2 = new VideoInfo();
            v2.description = "高清";
            v2.type = VideoInfo.VideoType.MP4;
            v2.url = info.path.get(0);
            videos.add(v2);

            player.setListener(new PlayerListener() {
                @Override
                public void onError(Exception ex) {
                    ex.printStackTrace();
                }

                @Override
                public void onStateChanged(int state) {
                    Log.d(TAG, "player states:" + state);
                }
            });
            player.play(videos);
            // OnChange reads isFullScreen before the player changes mode. When it is true, the
            // code restores portrait, a 200 dp player height, the normal window and the body and
            // composer. When it is false, it switches to landscape, full-size layout and the
            // fullscreen window flag, and hides the body and composer.
            player.setToggleFullScreenHandler(new UiChangeInterface() {

                @Override
                public void OnChange() {
                    // The player's control views are looked up again on each toggle and forced
                    // visible in both branches, so the controls stay shown in either mode.
                    if (player.isFullScreen()) {// 当前是全屏模式
                        other_layout.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT, PixelUtil.dp2px(200));
                        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        player.setLayoutParams(laParams);
                        mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        input_layout.setVisibility(View.VISIBLE);
                        pause = (ImageButton) findViewById(R.id.pause);
                        time_current = (TextView) findViewById(R.id.time_current);
                        mediacontroller_progress = (SeekBar) findViewById(R.id.mediacontroller_progress);
                        time_vid = (TextView) findViewById(R.id.time);
                        video_src = (TextView) findViewById(R.id.video_src);
                        pause.setVisibility(View.VISIBLE);
                        time_current.setVisibility(View.VISIBLE);
                        mediacontroller_progress.setVisibility(View.VISIBLE);
                        time_vid.setVisibility(View.VISIBLE);
                        video_src.setVisibility(View.VISIBLE);
                    } else {
                        // Entering fullscreen: the same control lookups as above, then the page
                        // content is hidden so the player can fill the window.
                        pause = (ImageButton) findViewById(R.id.pause);
                        time_current = (TextView) findViewById(R.id.time_current);
                        mediacontroller_progress = (SeekBar) findViewById(R.id.mediacontroller_progress);
                        time_vid = (TextView) findViewById(R.id.time);
                        video_src = (TextView) findViewById(R.id.video_src);
                        pause.setVisibility(View.VISIBLE);
                        time_current.setVisibility(View.VISIBLE);
                        mediacontroller_progress.setVisibility(View.VISIBLE);
                        time_vid.setVisibility(View.VISIBLE);
                        video_src.setVisibility(View.VISIBLE);
                        other_layout.setVisibility(View.GONE);
                        input_layout.setVisibility(View.GONE);
                        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                        player.setLayoutParams(laParams);
                        mContext.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    }
                }
            });
        } else {
            // Image circles place thumbnails into the first child of vp_1, which is cleared first
            // so a reload does not duplicate them.
            LinearLayout scroll = (LinearLayout) vp_1.getChildAt(0);
            scroll.removeAllViews();
            // Three thumbnails per row width. For example, 1080 px across at density 3 gives (1080
            // - 120) / 3 = 320 px wide, with 5 dp margins except on the right.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((mScreenWidth - PixelUtil.dp2px(40, mContext)) / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(PixelUtil.dp2px(5, mContext), PixelUtil.dp2px(5, mContext), 0, PixelUtil.dp2px(5, mContext));
            // Empty URLs get no thumbnail, but k keeps the original index. The viewer's photo
            // array holds every path, so the tapped index still lines up.
            for (int j = 0; j < info.path.size(); j++) {
                final int k = j;
                final String url = info.path.get(j);
                if (!"".equals(url)) {
                    View v = mInflater.inflate(
                            R.layout.new_recommend_two, null);
                    v.setLayoutParams(params);
                    ImageView new_img = ViewHolder.get(v, R.id.new_img);
                    ImageLoader.getInstance().displayImage(url, new_img,
                            ImageLoadOptions.getDefaultOptions(R.drawable.default_my));
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(mContext, PhotoActivity.class);
                            // Builds a Photo array over all paths on each tap and opens
                            // PhotoActivity at index k.
                            intent.putExtra("ID", k);
                            Photo[] photos = new Photo[info.path.size()];
                            for (int i = 0; i < info.path.size(); i++) {
                                Photo photo = new Photo();
                                photo.SmallPath = info.path.get(i).toString();
                                photos[i] = photo;
                            }
                            intent.putExtra("Photos", photos);
                            mContext.startActivity(intent);
                        }
                    });
                    scroll.addView(v);
                }
            }
        }

    }

    private List<VideoInfo> videos;

    /**
     * Sets isfollow and the "取消关注" button state only on success. Any other status leaves the
     * default "+关注" state untouched.
     */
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
                // status.succeed compared with 1 is the only signal used. The response body's data
                // is not read.
                if (dataPackage.status.succeed == 1) {
                    isfollow = true;
                    yuanj_sys.setText("取消关注");
                    yuanj_sys.setBackgroundResource(R.color.gray);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, data, throwable);
                AppToast.toastShortMessage(mContext,
                        "网络连接失败，请检查当前网络");
            }
        });
    }

    /**
     * Sends a view-count request for circle_id. The response is parsed and its status read, but
     * the result is not used.
     */
    private void loadDataClick() {
        String url = NetRequestConstant.CIRCLE_CLICK;
        RequestParams params = new RequestParams();

        params.put("circle_id", circle_id);
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<?>> typeToken = new TypeToken<MessageBean<?>>() {
                };
                MessageBean<?> dataPackage = GSONUtils.fromJson(data, typeToken);
                // Unboxes the status value and discards it. A null succeed would throw
                // NullPointerException here.
                dataPackage.status.succeed.intValue();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, data, throwable);
                AppToast.toastShortMessage(mContext,
                        "网络连接失败，请检查当前网络");
            }
        });
    }

    private int guanzhu_num;

    /**
     * Follows member_id and, on success, raises guanzhu_num by one locally, updates the count text
     * and flips the button to the unfollow state without refetching.
     */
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
                    // Local adjustment from the baseline set in setData. For example, 12 followers
                    // shows "13".
                    guanzhu_num += 1;
                    gz_mun.setText(guanzhu_num + "");
                    isfollow = true;
                    yuanj_sys.setText("取消关注");
                    yuanj_sys.setBackgroundResource(R.color.gray);
                    AppToast.toastShortMessage(mContext, "关注成功");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, data, throwable);
                AppToast.toastShortMessage(mContext,
                        "网络连接失败，请检查当前网络");
            }
        });
    }

    /**
     * Reverse of loadDataFollow. On success it clears isfollow, restores the "+关注" look and lowers
     * guanzhu_num by one.
     */
    private void loadDataCancelFollow() {

        RequestParams params = new RequestParams();

        params.put("member_id", member_id);
        params.put("member_token", user.member_token);
        HttpUtil.post(NetRequestConstant.CANCEL_FOLLOW, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String data) {
                        LogUtil.i(TAG, data);
                        TypeToken<MessageBean<?>> typeToken = new TypeToken<MessageBean<?>>() {
                        };
                        MessageBean<?> dataPackage = GSONUtils.fromJson(data,
                                typeToken);
                        if (dataPackage.status.succeed == 1) {
                            isfollow = false;
                            yuanj_sys.setText("+关注");
                            yuanj_sys.setBackgroundResource(R.drawable.shape_yellow);
                            // For example, 13 goes back to 12. No lower bound is applied, so the
                            // count could go below 0 if the baseline was 0.
                            guanzhu_num -= 1;
                            gz_mun.setText(guanzhu_num + "");
                            AppToast.toastShortMessage(mContext, "取消关注成功");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String data,
                                          Throwable throwable) {
                        LogUtil.e(TAG, data, throwable);
                        AppToast.toastShortMessage(mContext,
                                "网络连接失败，请检查当前网络");
                    }
                });
    }


    /**
     * Checks whether this user already liked the circle. On success it shows the liked icon and
     * makes the like view unclickable, so loadDataLike cannot be triggered again.
     */
    private void loadDataIsLike() {

        RequestParams params = new RequestParams();

        params.put("circle_id", circle_id);
        params.put("username", getUser().member_name);
        params.put("member_token", getUser().member_token);
        HttpUtil.post(NetRequestConstant.ISLIKE_CIRCLE, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String data) {
                        LogUtil.i(TAG, data);
                        TypeToken<MessageBean<?>> typeToken = new TypeToken<MessageBean<?>>() {
                        };
                        MessageBean<?> dataPackage = GSONUtils.fromJson(data,
                                typeToken);
                        if (dataPackage.status.succeed == 1) {
                            // The same liked state that loadDataLike applies after a successful
                            // like.
                            zan.setImageDrawable(getResources().getDrawable(R.drawable.zan_sc));
                            zan.setClickable(false);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String data,
                                          Throwable throwable) {
                        LogUtil.e(TAG, data, throwable);
                        AppToast.toastShortMessage(mContext,
                                "网络连接失败，请检查当前网络");
                    }
                });
    }

    /**
     * Likes the circle and, on success, shows the count plus one and disables further taps on the
     * like view.
     */
    private void loadDataLike() {

        RequestParams params = new RequestParams();
        params.put("circle_id", circle_id);
        params.put("username", getUser().member_name);
        params.put("member_token", getUser().member_token);
        HttpUtil.post(NetRequestConstant.LIKE_CIRCLE, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String data) {
                        LogUtil.i(TAG, data);
                        TypeToken<MessageBean<?>> typeToken = new TypeToken<MessageBean<?>>() {
                        };
                        MessageBean<?> dataPackage = GSONUtils.fromJson(data,
                                typeToken);
                        if (dataPackage.status.succeed == 1) {
                            // Computed from the loaded count rather than the current text. For
                            // example, 4 shows "(5)" and 0 shows "(1)".
                            zan_num.setText(zan_num_test != 0 ? ("(" + (zan_num_test+1) + ")") : ("(1)"));
                            zan.setImageDrawable(getResources().getDrawable(R.drawable.zan_sc));
                            zan.setClickable(false);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String data,
                                          Throwable throwable) {
                        LogUtil.e(TAG, data, throwable);
                        AppToast.toastShortMessage(mContext,
                                "网络连接失败，请检查当前网络");
                    }
                });
    }

    /**
     * Shared sender for every comment kind. type 1 sends the trimmed text through mask, type 2
     * uploads image_path as a single image, and type 3 sends vedio_url as the content. Logged-out
     * users are sent to login for result 1004 instead.
     */
    private void loadDataComment(final int type) {
        Intent intent = new Intent();
        // 0 from getLogin() means not logged in, the same test the follow and like taps use.
        if (getLogin() == 0) {
            AppToast.toastShortMessage(mContext,
                    "您还没有登录，登录后才能留言");
            intent.setClass(mContext, LoginActivity.class);
            startActivityForResult(intent, 1004);
        } else {
            RequestParams params = new RequestParams();
            params.put("circle_id", circle_id);
            params.put("username", getUser().member_name);
            params.put("member_token", getUser().member_token);
            params.put("content_type", type);
            // A non-zero comment_id turns this into a reply to that comment.
            if (comment_id != 0) {
                params.put("comment_id", comment_id);
            }
            // The caller must set the matching field first: image_path for type 2 (savePhoto) or
            // vedio_url for type 3 (the upload callback).
            if (type == 1) {
                params.put("content", mask(comment_edit.getText().toString().trim()));
            } else if (type == 2) {
                try {
                    // RequestParams opens the file here; a missing file throws
                    // FileNotFoundException and the method returns without sending.
                    params.put("images", new File(image_path));
                    params.put("image_count", 1);
                } catch (FileNotFoundException e) {
                    System.out.println("文件不存在");
                    return;
                }
            } else if (type == 3) {
                // Any other type sends no content field at all, only the identifiers and
                // content_type.
                params.put("content", vedio_url);
            }
            HttpUtil.post(NetRequestConstant.CIRCLE_COMMENT, params,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String data) {
                            LogUtil.i(TAG, data);
                            TypeToken<MessageBean<?>> typeToken = new TypeToken<MessageBean<?>>() {
                            };
                            MessageBean<?> dataPackage = GSONUtils.fromJson(data,
                                    typeToken);
                            if (dataPackage.status.succeed == 1) {
                                AppToast.toastShortMessage(mContext, "评论成功");
                                if (type == 1) {
                                    comment_edit.setText("");
                                }
                                // After a successful reply, the reply target and the hint shown
                                // for it are cleared, so the next comment is a plain one.
                                if (comment_id != 0) {
                                    comment_edit.setHint("");
                                    comment_id = 0;
                                }
                                // Reposting mUpdateResults rebuilds the list from page one, so the
                                // new comment appears after the reload.
                                listHandler.post(mUpdateResults);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String data,
                                              Throwable throwable) {
                            LogUtil.e(TAG, data, throwable);
                            AppToast.toastShortMessage(mContext,
                                    "网络连接失败，请检查当前网络");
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

    /**
     * 处理拍照与相册选图的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requests 1 and 2 are handled. A cancelled picker or camera (a non-OK result) does
        // nothing.
        switch (requestCode) {
            case 1:// 相机
                if (resultCode == Activity.RESULT_OK) {
                    // The camera saved its photo at temp_uri, passed as EXTRA_OUTPUT, so the
                    // result intent's data is not needed.
                    savePhotoFromFile(temp_uri);
                }
                break;
            case 2:// 相册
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

    // 获得相册图片
    private void savePhotoFromPhoto(Uri uri) {
        String path;
        try {
            path = getPhotoPath(uri);
            savePhoto(path);
        } catch (Exception e) {
            LogUtil.e("", "", e);

        }
    }

    // 获得拍照图片
    private void savePhotoFromFile(Uri uri) {
        try {
            String path = uri.getPath();
            savePhoto(path);
        } catch (Exception e) {
            Log.e("", "", e);
        }
    }

    /**
     * Creates a thumbnail named by the current time plus the source extension and sends it as a
     * type-2 comment. For example, "/x/IMG_1.jpg" becomes SDPATH + "1700000000123.jpg". A path
     * with no '.' makes substring(-1) throw, which the callers catch and log.
     */
    private void savePhoto(String original) throws Exception {

        // Makes sure the PhotoFileUtils output directory exists before the thumbnail is written
        // into it.
        if (!PhotoFileUtils.isFileExist("")) {
            PhotoFileUtils.createSDDir("");
        }
        // The destination name needs the source extension, so original must contain a '.'.
        String desPath = PhotoFileUtils.SDPATH + System.currentTimeMillis() + original.substring(original.lastIndexOf("."));
        BitmapUtils.getPicThumbnail(original, desPath);
        image_path = desPath;
        loadDataComment(2);
    }

    // 剪切图片
    @SuppressLint("SimpleDateFormat")
    private void startPhotoZoom(Uri uri) {

        try {

            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
            String address = sDateFormat.format(new Date());
            if (!PhotoFileUtils.isFileExist("")) {
                PhotoFileUtils.createSDDir("");
            }
            // The cropped JPEG is written to a timestamped file under SDPATH. The "hh" pattern is
            // the 12-hour clock, so times twelve hours apart on the same date give the same name.
            image_path = PhotoFileUtils.SDPATH + address + ".JPEG";
            Uri imageUri = Uri.parse("file:///" + image_path);

            // Asks a crop activity for a square 480x480 JPEG written to imageUri, not returned
            // inline, under request code 3.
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

    // 获得路径
    private String getPhotoPath(Uri uri) {
        // Resolves a gallery content URI to a file path by reading the DATA column of the first
        // row of a managed query.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = mContext.managedQuery(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Assumes the query returned a row. An empty cursor makes getString throw, which
        // savePhotoFromPhoto catches and logs.
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        return path;
    }

    /**
     * Opens the photo source menu anchored on image_bt. Camera uses request 1 and writes to
     * temp_uri; the gallery picker uses request 2. Both results come back through
     * onActivityResult.
     */
    private void showPopupWindow() {
        PhotoPopupWindows menuWindow = new PhotoPopupWindows(mContext, image_bt);
        menuWindow.setCameraOnclick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Fixing the output location means the full-size photo is read back from
                // tempFilePath rather than from the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, temp_uri);
                startActivityForResult(intent, 1);
            }
        });
        menuWindow.setChooseOnclick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * Replaces the list and adapter with fresh, empty ones and then loads page one. Every refresh
     * and post-comment reload therefore starts over rather than appending.
     */
    private void initList1() {
        // The adapter receives comment_edit and shares this new list, which loadList fills through
        // adapter.addAll.
        mList = new ArrayList<>();
        adapter = new CommentAdapter(mContext, mList, comment_edit, 0);
        listView1.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView1.setAdapter(adapter);
        listView1.setOnItemClickListener(this);
        loadList();
    }

    private List<CommentList.thislist> mList;

    /**
     * Fetches the next page of five comments for circle_id and appends it. It then resizes the
     * ListView to its children and sets loadfinish from page.more, so that GetDataTask knows
     * whether a pull-up may fetch again.
     */
    private void loadList() {
        RequestParams params = new RequestParams();
        // The page number comes from the items already shown: 0 items gives page 1, 5 gives 2, and
        // 10 gives 3. A partial last page, such as 7 items, asks for page 2 again.
        params.put("page_index", adapter.list.size() / 5 + 1);
        params.put("page_size", 5);
        params.put("circle_id", circle_id);
        HttpUtil.post(NetRequestConstant.GET_CIRCLE_COMMENT_LIST, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String data) {
                        LogUtil.i(TAG, data);
                        TypeToken<MessageBean<CommentList>> typeToken = new TypeToken<MessageBean<CommentList>>() {
                        };
                        MessageBean<CommentList> dataPackage = GSONUtils
                                .fromJson(data, typeToken);
                        if (dataPackage.status.succeed == 1) {
                            adapter.addAll(dataPackage.data.comment_list);
                            setListViewHeightBasedOnChildren(listView1);
                            // more 0 means no further pages, so a later pull-up shows "没有更多了！"
                            // instead of requesting.
                            if (dataPackage.data.page.more == 0) {
                                loadfinish = false;
                            } else {
                                loadfinish = true;
                            }


                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String data,
                                          Throwable throwable) {
                        LogUtil.e(TAG, data, throwable);
                        AppToast.toastShortMessage(mContext,
                                "网络连接失败，请检查当前网络");
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }
                });

    }

    /**
     * Handler for this class's main thread. Posting mUpdateResults delays the list rebuild until
     * the current UI work has finished.
     */
    final Handler listHandler = new Handler();
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            initList1();
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Starts the recorder on name and begins the 300 ms volume polling loop; stop must be called
     * to end both.
     */
    private void start(String name) {
        mSensor.start(name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    /**
     * Cancels the poll loop and the sleep task before stopping the recorder, so no later poll
     * reads a stopped SoundMeter. The volume icon is reset to its lowest level.
     */
    private void stop() {
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        volume.setImageResource(R.drawable.amp1);
    }

    /**
     * Maps the amplitude to one of seven icons by truncating it to int, in pairs. For example, 5.7
     * becomes 5 and shows amp3, and 0 to 1.99 shows amp1. Anything from 12 up falls to the default
     * amp7.
     */
    private void updateDisplay(double signalEMA) {

        // A negative value such as -2 also reaches the default and shows amp7, while anything
        // above -1 truncates to 0.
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
     * Stops recording when run; stop removes it from mHandler along with the poll task.
     */
    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };

    /**
     * Samples the amplitude, updates the icon and reposts itself, so it runs every POLL_INTERVAL
     * until stop or onDestroy removes it.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);

        }
    };
    /**
     * Static, so it is set up once when the class loads. tempFilePath and temp_uri below are built
     * from it, and initView creates the directory.
     */
    protected static String tempFileDic = Environment.getExternalStorageDirectory() + File.separator + "XinMai/temp/graw/";//文件临时url
    private String tempFilePath = tempFileDic + "graw_temp.jpg";
    private Uri temp_uri = Uri.parse("file://" + tempFilePath);

    /**
     * Shares the circle loaded by setData, using its share_url as the title link, the page link
     * and the site link, and its name, description and cover for the text and image. ShareSDK is
     * initialised on every call, just before the share sheet opens.
     */
    private void showShare() {
        String url = share.share_url;
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitleUrl(url);
        oks.setTitle(share.circle_name);
        oks.setText(share.circle_desc);
        oks.setImageUrl(share.circle_cover);
        oks.setUrl(url);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.show(mContext);
    }

    // 对comment_edit 的监听事件
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Keeps the cursor at the end after each change and swaps the image button for the send
        // button whenever the trimmed text is non-empty.
        @Override
        public void afterTextChanged(Editable s) {
            // Only a Spannable supports Selection.setSelection, so other Editable implementations
            // skip the cursor move.
            if (s instanceof Spannable) {
                Spannable spanText = (Spannable) s;
                Selection.setSelection(spanText, s.length());// 将光标移至文字末尾
            }
            // Whitespace-only text counts as empty here too, matching the send check in onClick.
            if (!StringUtils.isEmptyAll(comment_edit.getText().toString().trim())) {
                image_bt.setVisibility(View.INVISIBLE);
                input_bt.setVisibility(View.VISIBLE);
            } else {
                image_bt.setVisibility(View.VISIBLE);
                input_bt.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Runs after either pull gesture. doInBackground only waits, and onPostExecute on the UI
     * thread does the real work, then always calls onRefreshComplete to clear the refresh
     * indicator.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // A fixed two-second pause off the UI thread. An interrupt ends the wait early and
                // is ignored.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }

            return null;
        }


        @Override
        protected void onPostExecute(String[] result) {
            // A visible header means pull-down, which rebuilds the list from page one; otherwise
            // it was a pull-up for the next page.
            if (mPullRefreshScrollView.isShownHeader()) {
                //刷新数据
                initList1();
            } else {
                // loadfinish comes from the last loadList response. It starts true, so the first
                // pull-up always requests.
                if (loadfinish) {
                    loadList();
                } else {
                    AppToast.toastShortMessage(mContext, "没有更多了！");
                }
            }
            // Call onRefreshComplete when the list has been refreshed.
            mPullRefreshScrollView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }

    /**
     * True while the server reports more pages. loadList sets it and GetDataTask reads it to allow
     * or refuse another page fetch.
     */
    private boolean loadfinish = true;
    Handler handlerPlay = new Handler();
}
