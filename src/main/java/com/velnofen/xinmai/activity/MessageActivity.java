/*
 * A chat screen for the thread with one member: it lists the thread's messages and sends text,
 * photo or voice messages to that member. Every send goes through loadDataComment, with
 * content_type 1 for text, 2 for an image file and 3 for the URL of an uploaded voice file; a
 * successful send rebuilds the list through initList and loadList. While btn_rcd is held, a voice
 * note is recorded with SoundMeter; after release, loadDataSystem fetches an upload signature,
 * doUploadVoice and doUpload upload the file with the com.tencent.upload classes, and the returned
 * URL is posted. Photos arrive from the camera or the gallery through onActivityResult and are
 * thumbnailed by savePhoto before sending. The steps share state in fields: btn_vocie and flag for
 * the recording gesture, voiceName for the file, image_path and Url for the pending payload.
 */
package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.constant.NetRequestConstant;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.adapter.MessageAdapter;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.MessageImList;
import com.velnofen.xinmai.bean.Sign;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.BitmapUtils;
import com.velnofen.xinmai.util.FaceConversionUtil;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PhotoFileUtils;
import com.velnofen.xinmai.util.SoundMeter;
import com.velnofen.xinmai.util.StringUtils;
import com.velnofen.xinmai.view.PhotoPopupWindows;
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

/***
 * 留言列表
 **/
public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Sent with every list and send request. It is filled from the "member_id" extra in onCreate;
     * if the extra is absent, the field's own value of 0 is used as the default.
     */
    private int member_id;
    /**
     * Set by onUploadSucceed and sent as the content of a type-3 message.
     */
    private String Url;
    /**
     * Set by savePhoto (and by startPhotoZoom as its crop target) before loadDataComment(2)
     * attaches this file as images[].
     */
    private String image_path;

    /**
     * Camera output directory on external storage. onCreate creates it when it is missing, so the
     * camera app can write graw_temp.jpg into it.
     */
    static protected String tempFileDic;

    static {
        tempFileDic = Environment.getExternalStorageDirectory() + File.separator + "XinMai/temp/graw/";
    }

    public final String TAG = "MessageActivity";

    /**
     * Views injected by ButterKnife.bind in onCreate; each of them is null before that call and
     * after unbind in onDestroy.
     */
    @Bind(R.id.voice_rcd_hint_loading)
    LinearLayout voice_rcd_hint_loading;
    @Bind(R.id.volume)
    ImageView volume;
    @Bind(R.id.rcChat_popup)
    LinearLayout rcChat_popup;

    @Bind(R.id.listView)
    ListView listView;
    /**
     * Replaced by the server's message_list in loadList. initList builds the adapter on a fresh
     * empty list, and loadList adds the server list to it with addAll.
     */
    private List<MessageImList.thislist> mList;
    private MessageAdapter adapter;
    @Bind(R.id.ll_facechoose)
    RelativeLayout ll_facechoose;

    @Bind(R.id.voice_bt)
    ImageView voice_bt;
    @Bind(R.id.voice_rcd_hint_rcding)
    LinearLayout voice_rcd_hint_rcding;
    @Bind(R.id.del_re)
    LinearLayout del_re;
    private boolean isfollow = false;
    /**
     * True while the input bar is in voice mode (btn_rcd shown, text field hidden). The touch
     * handler on btn_rcd ignores every event while it is false.
     */
    private boolean btn_vocie = false;
    @Bind(R.id.biaoqing)
    ImageView biaoqing;
    @Bind(R.id.comment_edit)
    EditText comment_edit;
    @Bind(R.id.img1)
    ImageView img1;
    @Bind(R.id.input_bt)
    Button input_bt;

    /**
     * Remote directory base for getCurPath; while it is empty, uploads go to the root path "/".
     */
    private String mCurPath;
    /**
     * Wall-clock milliseconds at press and at release. Their difference, in whole seconds, decides
     * whether a recording is too short.
     */
    private long startVoiceT, endVoiceT;
    /**
     * 1 means idle and 2 means recording. ACTION_DOWN starts a recording only at 1, and UP or
     * CANCEL finishes one only at 2, so a repeated event cannot start or stop a recording twice.
     */
    private int flag = 1;

    private SoundMeter mSensor;
    /**
     * File name of the current recording, built as startVoiceT plus ".amr" (for example
     * "<millis>.amr"). The same name is used to delete the file or to upload it.
     */
    private String voiceName;
    /**
     * Main-thread handler for the 300 ms and 500 ms hint delays and the amplitude poll; onDestroy
     * clears all of its callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * True while the too-short hint is showing. It stops the 300 ms switch scheduled on press from
     * putting the recording hint over that hint; it is cleared after 500 ms.
     */
    private boolean isShosrt = false;
    @Bind(R.id.voice_rcd_hint_tooshort)
    LinearLayout voice_rcd_hint_tooshort;
    @Bind(R.id.sc_img1)
    ImageView sc_img1;
    @Bind(R.id.image_bt)
    ImageView image_bt;
    //存放拍照图片的文件路径
    private String tempFilePath = tempFileDic + "graw_temp.jpg";

    //指定存放拍照图片的位置
    private Uri temp_uri = Uri.parse("file://" + tempFilePath);
    @Bind(R.id.btn_rcd)
    TextView btn_rcd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind, and bind must run before find(),
        // because find() uses the bound views.
        super.onCreate(savedInstanceState);
        // Face-text loading runs on its own thread, so onCreate does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceConversionUtil.getInstace().getFileText(mContext);
            }
        }).start();
        setContentView(R.layout.message_list);
        ButterKnife.bind(this);
        member_id = getIntent().getIntExtra("member_id", member_id);

        File file = new File(tempFileDic);
        if (!file.exists()) {
            // mkdirs also creates missing parent directories. Its boolean result is ignored.
            file.mkdirs();
        }

        // These ids are the ones handled by the voice_bt, image_bt, biaoqing and input_bt cases in
        // onClick.
        addOnClickListener(R.id.voice_bt, R.id.biaoqing, R.id.image_bt, R.id.input_bt);
        initBack();
        initHeaderTitle(getString(R.string.message));
        find();

        // This runs after find(), so it replaces the PauseOnScrollListener that initList
        // installed; a ListView keeps only one scroll listener. Each later initList call, after a
        // successful send, installs PauseOnScrollListener again.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到顶部
                        if (listView.getFirstVisiblePosition() == 0) {
                        }
                        // 判断滚动到底部
                        if (listView.getLastVisiblePosition() == (listView
                                .getCount() - 1)) {
                        }

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        // top_lift is handled here even though it is not in the list passed to addOnClickListener.
        switch (v.getId()) {
            case R.id.top_lift:
                finish();
                break;
            // Toggles between text and voice input. In voice mode image_bt is made INVISIBLE, so
            // it keeps its space in the bar, while the emoji button and the text field are made
            // GONE.
            case R.id.voice_bt:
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
            case R.id.biaoqing:
                // Opening the emoji panel also hides the soft keyboard so that the two do not
                // overlap; closing the panel leaves the keyboard as it is.
                if (ll_facechoose.getVisibility() == View.VISIBLE) {
                    ll_facechoose.setVisibility(View.GONE);
                } else {
                    ll_facechoose.setVisibility(View.VISIBLE);
                    hideSoftInputView();
                }
                break;
            case R.id.input_bt:
                // The text is trimmed before the check, so input made only of spaces is rejected
                // with a toast instead of being sent.
                if (!StringUtils.isEmptyAll(comment_edit.getText().toString().trim())) {
                    loadDataComment(1);
                } else {
                    AppToast.toastShortMessage(mContext, "评论不能为空");
                }
                break;
        }
        // The base class handling runs after the cases above, for every click.
        super.onClick(v);
    }

    private void find() {
        // Order: the recording touch handler is set first, then the send-button watcher is
        // attached, then the list is built and the first loadList request is started.
        initVoiceRecord();
        comment_edit.addTextChangedListener(watcher);
        initList();
    }

    /**
     * The btn_rcd touch listener runs the press-to-talk gesture. ACTION_DOWN at flag 1 starts a
     * recording. UP or CANCEL at flag 2 either discards the recording (CANCEL, or release over
     * del_re) or finishes it and uploads it. Every event in voice mode then updates the
     * cancel-zone hint by comparing the finger's X with the button's left edge.
     */
    private void initVoiceRecord() {
        mSensor = new SoundMeter();
        btn_rcd.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // When external storage is unavailable, the gesture is rejected with a toast
                // before any state changes.
                if (!Environment.getExternalStorageDirectory().exists()) {
                    AppToast.toastShortMessage(mContext, "语音发布失败");
                    return false;
                }

                if (btn_vocie) {
                    System.out.println("1");
                    int[] location = new int[2];
                    // Screen coordinates are taken because getRawX and getRawY report the touch on
                    // the screen, not within the view.
                    btn_rcd.getLocationOnScreen(location); // 获取在屏幕上的绝对坐标

                    int btnRcY = location[1];
                    int btn_rc_X = location[0];

                    int[] del_location = new int[2];
                    del_re.getLocationOnScreen(del_location);
                    int del_Y = del_location[1];
                    int del_x = del_location[0];
                    if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
                        if (!Environment.getExternalStorageDirectory().exists()) {
                            return false;
                        }
                        System.out.println("2");
                        // Only the button's left edge is compared. For example, with btn_rcd at
                        // x=100, a press at raw x 150 starts recording and a press at 80 does not.
                        if (event.getRawX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
                            System.out.println("3");
                            btn_rcd.setBackgroundResource(R.drawable.btn_nor_two);
                            rcChat_popup.setVisibility(View.VISIBLE);
                            voice_rcd_hint_loading.setVisibility(View.VISIBLE);
                            voice_rcd_hint_rcding.setVisibility(View.GONE);
                            voice_rcd_hint_tooshort.setVisibility(View.GONE);
                            // The loading hint shows for 300 ms and then gives way to the
                            // recording hint, unless the too-short hint has taken over in the
                            // meantime.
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
                            // The start time also names the file, so each recording gets its own
                            // file.
                            startVoiceT = System.currentTimeMillis();
                            voiceName = startVoiceT + ".amr";
                            start(voiceName);
                            System.out.println("开始");
                            System.out.println(startVoiceT + "");
                            System.out.println(voiceName + "");
                            flag = 2;
                        }
                    } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && flag == 2) {// 松开手势时执行录制完成，手势被取消时同取消录制

                        System.out.println("4");
                        btn_rcd.setBackgroundResource(R.drawable.btn_nor);

                        // && binds tighter than ||, so the recording is discarded on CANCEL or
                        // when the finger is released inside the del_re rectangle. For example,
                        // with del_re at (40, 500) and 200×200 in size, a release at (100, 650)
                        // discards it.
                        if (event.getAction() == MotionEvent.ACTION_CANCEL
                                || event.getRawY() >= del_Y
                                && event.getRawY() <= del_Y + del_re.getHeight()
                                && event.getRawX() >= del_x
                                && event.getRawX() <= del_x + del_re.getWidth()) {
                            rcChat_popup.setVisibility(View.GONE);
                            img1.setVisibility(View.VISIBLE);
                            del_re.setVisibility(View.GONE);
                            stop();
                            flag = 1;
                            // Deletes the file with that name at the root of external storage, the
                            // same path that is uploaded on a normal release.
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
                            // Integer division truncates: a 999 ms hold gives 0 and counts as too
                            // short, while a 1000 ms hold gives 1 and is sent.
                            int time = (int) ((endVoiceT - startVoiceT) / 1000);
                            System.out.println(time + "");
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
                                return false;
                            }
                            File file = new File(Environment.getExternalStorageDirectory() + "/" + voiceName);
                            // The upload is asynchronous: loadDataSystem first requests a
                            // signature, and the popup is hidden at once without waiting for the
                            // result.
                            loadDataSystem(file);
                            rcChat_popup.setVisibility(View.GONE);
                        }

                    }
                    // Runs for every event in voice mode, including DOWN and MOVE. A finger to the
                    // left of the button's left edge reveals del_re, and del_re is highlighted
                    // when the finger is inside its rectangle.
                    if (event.getRawX() < btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮以外的范围
                        System.out.println("5");
                        Animation mLitteAnimation = AnimationUtils.loadAnimation(mContext, R.anim.cancel_rc);
                        Animation mBigAnimation = AnimationUtils.loadAnimation(mContext, R.anim.cancel_rc2);
                        img1.setVisibility(View.GONE);
                        del_re.setVisibility(View.VISIBLE);
                        del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
                        if (event.getRawY() >= del_Y
                                && event.getRawY() <= del_Y + del_re.getHeight()
                                && event.getRawX() >= del_x
                                && event.getRawX() <= del_x + del_re.getWidth()) {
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

                // Returning true consumes the event, so the listener keeps receiving the MOVE and
                // UP events of the same gesture.
                return true;
            }
        });
    }

    private void start(String name) {
        // The recorder starts first; the first amplitude read is then scheduled POLL_INTERVAL ms
        // later.
        mSensor.start(name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    private void stop() {
        // Both pending tasks are removed before the sensor stops, so no poll reads the amplitude
        // after stop. The volume image is reset to the quietest level for the next recording.
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        volume.setImageResource(R.drawable.amp1);

    }

    private static final int POLL_INTERVAL = 300;

    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };

    /**
     * Reposts itself after each read, which forms a 300 ms loop that only stop() breaks.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);

        }
    };

    /**
     * Truncates the amplitude to an int and maps each pair of values to one image: 0–1 gives amp1
     * and so on up to 10–11 for amp6, while 12 or more, and any negative value, give amp7. For
     * example, 5.8 becomes 5 and shows amp3.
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

    /***
     * 获取签名
     **/
    private void loadDataSystem(final File file) {
        // The signature request carries no parameters. The file is captured as final so the
        // callback can pass it on, and a response whose succeed is not 1 ends the flow with no
        // message to the user.
        final String url = NetRequestConstant.GET_SIGN_FOR_UPLOAD;
        HttpUtil.post(url, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                LogUtil.i(TAG, "statusCode: " + statusCode);
                TypeToken<MessageBean<Sign>> typeToken = new TypeToken<MessageBean<Sign>>() {
                };
                MessageBean<Sign> dataPackage = GSONUtils.fromJson(s, typeToken);
                if (dataPackage.status.succeed == 1) {
                    doUploadVoice(file, dataPackage.data);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                LogUtil.e(TAG, s, throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }
        });
    }

    private void doUploadVoice(File file, final Sign sign) {

        // The remote path is getCurPath() plus the local name, so with mCurPath empty a recording
        // <millis>.amr goes to "/<millis>.amr".
        if (file != null && file.exists()) {

            VideoAttr videoAttr = new VideoAttr();

            String srcFilePath = file.getAbsolutePath();
            String destFilePath = getCurPath() + file.getName();

            videoAttr.isCheck = false;
            videoAttr.title = file.getName();
            videoAttr.desc = "cos-video-desc-" + file.getName();
            //视频上传成功后 此URL 对应视频的 缩略图
            videoAttr.coverUrl = "www.qcloud.com";

            // Dentry supplies the path and attribute that are passed to doUpload.
            Dentry dentry = new Dentry(3).setPath(destFilePath);

            String destPath, attribute;
            destPath = dentry.path;
            attribute = dentry.attribute;

            doUpload(sign, srcFilePath, destPath, attribute, videoAttr);
        } else {
            // Reached when the recording file is missing, for example when the recorder never
            // wrote it.
            Toast.makeText(mContext, "视频不存在", Toast.LENGTH_SHORT).show();
        }
    }


    private void doUpload(final Sign sign, String srcPath, String destPath, String attribute, VideoAttr videoAttr) {
        // A new UploadManager is built for each upload from the signature's appid. The
        // FileUploadTask below gets the bucket, the source and destination paths, and the
        // signature as its auth.
        UploadManager videoUploadMgr = new UploadManager(mContext, sign.appid, Const.FileType.File, null);
        IUploadTaskListener listener = new IUploadTaskListener() {

            @Override
            public void onUploadSucceed(FileInfo result) {
                Log.i("Video", "upload succeed: " + result.url);
                // The URL is stored before loadDataComment(3) reads it as the message content.
                Url = result.url;
                loadDataComment(3);
            }

            @Override
            public void onUploadStateChange(ITask.TaskState state) {

            }

            @Override
            public void onUploadProgress(long totalSize, long sendSize) {

                // Computed in float, so a totalSize of 0 does not throw. For example, 2,500 of
                // 10,000 bytes sent gives 25.
                long p = (long) ((sendSize * 100L) / (totalSize * 1.0f));
                Log.i("Video", "上传进度: " + p + "%");
            }

            @Override
            public void onUploadFailed(int errorCode, String errorMessage) {
                Log.i("Video", "上传结果:失败! ret:" + errorCode + " msg:" + errorMessage);
                AppToast.toastShortMessage(mContext, "语音发布失败");

            }

        };
        FileUploadTask fileUploadTask = new FileUploadTask(sign.bucket, srcPath,
                destPath, attribute, listener);
        fileUploadTask.setAuth(sign.sign);
        videoUploadMgr.upload(fileUploadTask);
    }

    /**
     * Returns a directory path that always ends in '/'. An empty value gives "/"; "a/b/" is kept
     * as it is; "a/b/c" is cut back to "a/b/"; "abc", which has no slash, falls back to "/".
     */
    private String getCurPath() {
        String curPath = "/";
        if (TextUtils.isEmpty(mCurPath)) {
            curPath = getRootPath();
        } else {
            int lastsepos = mCurPath.length() - 1;
            if (mCurPath.charAt(lastsepos) == '/') {
                curPath = mCurPath;
            } else {
                lastsepos = mCurPath.lastIndexOf("/");
                if (lastsepos < 0) {
                    curPath = getRootPath();
                } else {
                    curPath = mCurPath.substring(0, lastsepos + 1);
                }
            }
        }
        return curPath;
    }

    private String getRootPath() {

        return "/";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the camera, which writes to temp_uri, so the result intent is not read. Code 2
        // is the gallery, which returns the picked image's uri in the intent.
        switch (requestCode) {

            //如果用相机照相
            case 1:
                if (resultCode == RESULT_OK)
                    savePhotoFromFile(temp_uri);
                break;

            //如果用相册照片
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    Uri path = data.getData();
                    if (path != null) {
                        savePhotoFromPhoto(path);
                    }
                }
                break;
        }
    }


    //保存用相册照片的文件
    private void savePhotoFromPhoto(Uri uri) {
        // Any failure, including a null path from the query, ends in the send-failed toast.
        try {
            String photoPath = getPhotoPath(uri);
            savePhoto(photoPath);
        } catch (Exception e) {
            LogUtil.e("", "", e);
            AppToast.toastShortMessage(mContext, "图片发送失败");
        }
    }

    //保存用相机照相后的照片文件
    private void savePhotoFromFile(Uri uri) {
        // For camera photos a failure is only logged; no toast is shown.
        try {
            savePhoto(uri.getPath());
        } catch (Exception e) {
            Log.e("", "", e);
        }
    }

    private void savePhoto(String sorPath) throws Exception {
        if (!PhotoFileUtils.isFileExist("")) {
            PhotoFileUtils.createSDDir("");
        }
        // The new name is the current millis plus the source's extension; for example,
        // ".../IMG_1.jpg" becomes SDPATH + "<millis>.jpg". A source with no dot makes
        // substring(-1) throw, and the caller's catch handles it.
        String destPath = PhotoFileUtils.SDPATH + System.currentTimeMillis() + sorPath.substring(sorPath.lastIndexOf("."));
        BitmapUtils.getPicThumbnail(sorPath, destPath);
        // image_path is set before loadDataComment(2) attaches this thumbnail.
        image_path = destPath;
        loadDataComment(2);
    }


    @SuppressLint("SimpleDateFormat")
    private void startPhotoZoom(Uri uri) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
            String timestamp = format.format(new Date());
            if (!PhotoFileUtils.isFileExist("")) {
                PhotoFileUtils.createSDDir("");
            }
            image_path = PhotoFileUtils.SDPATH + timestamp + ".JPEG";
            Uri imageUri = Uri.parse("file:///" + image_path);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);// 裁剪框比例
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 480);// 输出图片大小
            intent.putExtra("outputY", 480);
            //存储路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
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
     * Reads the DATA column of the first row, which is the file path of the picked image.
     */
    private String getPhotoPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = mContext.managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    private void showPopupWindow() {
        // The popup is anchored to image_bt. Camera uses request code 1 with EXTRA_OUTPUT set to
        // temp_uri, so onActivityResult finds the photo there; gallery uses code 2.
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
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * Builds one send request. Type 1 sends the trimmed text passed through mask; type 2 attaches
     * image_path; type 3 sends Url. A missing image file returns before any request is made.
     */
    private void loadDataComment(final int type) {
        RequestParams params = new RequestParams();
        params.put("member_id", member_id);
        params.put("member_token", getUser_2().member_token);
        params.put("content_type", type);
        if (type == 1) {
            params.put("content", mask(comment_edit.getText().toString().trim()));
        } else if (type == 2) {
            try {
                params.put("images[]", new File(image_path));
                params.put("image_count", 1);


            } catch (FileNotFoundException e) {
                System.out.println("文件不存在");
                return;
            }

        } else if (type == 3) {
            params.put("content", Url);
        }

        HttpUtil.post(NetRequestConstant.SEND_IM_MESSAGE, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                LogUtil.i(TAG, s);
                TypeToken<MessageBean<?>> t = new TypeToken<MessageBean<?>>() {
                };
                MessageBean<?> dataPackage = GSONUtils.fromJson(s, t);
                // Only text sends show a toast and clear the input. Every successful type reloads
                // the whole list, because initList rebuilds the adapter instead of appending the
                // new message.
                if (dataPackage.status.succeed == 1) {
                    if (type == 1) {
                        LogUtil.i(TAG, "发送成功");
                        AppToast.toastShortMessage(mContext, "发送成功");
                        comment_edit.setText("");
                    }
                    // The refresh is posted to listHandler, which was created with the activity,
                    // rather than run directly inside the callback.
                    listHandler.post(mUpdateResults);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                LogUtil.e(TAG, s, throwable);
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

    final Handler listHandler = new Handler();
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            initList();
        }
    };

    private void initList() {
        // Each call starts from a new empty list and a new adapter, so a reload never duplicates
        // the messages already shown.
        mList = new ArrayList<MessageImList.thislist>();
        adapter = new MessageAdapter(mContext, mList, getUser_2().member_id);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, true));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadList();

    }

    private void loadList() {
        RequestParams params = new RequestParams();
        params.put("member_token", getUser_2().member_token);
        params.put("member_id", member_id);

        HttpUtil.post(NetRequestConstant.GET_IM_MESSAGE_LIST_DETAIL, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String s) {
                        LogUtil.i(TAG, s);
                        TypeToken<MessageBean<MessageImList>> typeToken = new TypeToken<MessageBean<MessageImList>>() {
                        };
                        MessageBean<MessageImList> dataPackage = GSONUtils.fromJson(s, typeToken);
                        if (dataPackage.status.succeed == 1) {
                            // After adding the items, the list height is recomputed and the list
                            // scrolls to its end so that the latest messages are in view.
                            mList = dataPackage.data.message_list;
                            adapter.addAll(mList);
                            setListViewHeightBasedOnChildren(listView);
                            listView.setSelection(adapter.getCount());

                        } else if (dataPackage.status.error_code.equals("001")) {
                            AppToast.toastShortMessage(mContext, "帐号已过期，请重新登录");
                            Intent intent = new Intent();
                            intent.setClass(mContext, LoginActivity.class);
                            startActivity(intent);
                            load_out(mContext);
                            finish();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                        LogUtil.e(TAG, s, throwable);
                        AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
                    }
                });
    }


    /**
     * After every change the cursor moves to the end of the text, and image_bt and input_bt swap
     * so that the send button shows only while the trimmed text is not empty.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s instanceof Spannable) {
                Spannable spanText = (Spannable) s;
                Selection.setSelection(spanText, s.length());
            }
            if (!StringUtils.isEmptyAll(comment_edit.getText().toString().trim())) {
                image_bt.setVisibility(View.INVISIBLE);
                input_bt.setVisibility(View.VISIBLE);
            } else {
                image_bt.setVisibility(View.VISIBLE);
                input_bt.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void onDestroy() {
        // 录音中关闭：停止录音和提示、轮询任务；窗口移除时的取消手势不再交给已解绑的视图
        stop();
        // This also drops the pending 300 ms and 500 ms hint runnables, which would otherwise
        // touch the views after unbind.
        mHandler.removeCallbacksAndMessages(null);
        btn_rcd.setOnTouchListener(null);
        // Unbinding comes after stop(), because stop() sets the image on the bound volume view.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Registered in initList; tapping a message does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
