/*
 * Lets the user enter a live title, a description and a square cover image, then creates a live
 * room and opens AvActivity for it. A button click checks the three inputs, posts the member token
 * to the server for a room number and starts the AV SDK context. The broadcast receiver then runs
 * each next step as a completion broadcast arrives: context started, IM group created, room
 * entered. Room number, group id, title, content and cover path are kept in fields between these
 * asynchronous callbacks. A delayed handler message resets the room status flags if room creation
 * does not report back in time.
 */
package com.velnofen.xinmai.activity;

import com.velnofen.xinmai.constant.NetRequestConstant;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.app.AppApplication;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.Room;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.BitmapUtils;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PhotoFileUtils;
import com.velnofen.xinmai.util.StringUtils;
import com.velnofen.xinmai.view.PhotoPopupWindows;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;
import com.tencent.avsdk.QavsdkApplication;
import com.tencent.avsdk.UserInfo;
import com.tencent.avsdk.Util;
import com.tencent.avsdk.activity.AvActivity;
import com.tencent.avsdk.control.QavsdkControl;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

public class ReleaseLiveActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    public String TAG = "ReleaseLiveActivity";
    /**
     * IM group id, set only in createGroup's success callback and then passed to AvActivity.
     */
    private String groupid;
    protected int roomNum;//要创建的房间号

    /**
     * What codes for mHandler: SERVER_OK opens AvActivity, TIMEOUT resets the SDK room flags.
     */
    public static final int MSG_CREATEROOM_SERVER_OK = 2;
    public static final int MSG_CREATEROOM_TIMEOUT = 1;
    /**
     * Delay in milliseconds before MSG_CREATEROOM_TIMEOUT fires after enterRoom; a
     * ROOM_CREATE_COMPLETE broadcast within this time removes the message.
     */
    public static final int MAX_TIMEOUT = 5000;
    @Bind(R.id.live_cover)
    ImageButton live_cover;
    @Bind(R.id.live_title)
    EditText live_title;
    @Bind(R.id.live_content)
    EditText live_content;
    @Bind(R.id.btn)
    TextView btn;

    /**
     * Trimmed input copied in by getInput and later sent to AvActivity as extras.
     */
    private String content;
    private String title;

    private ImageButton mImageButtonCloseLiveCover;
    private QavsdkControl mQavsdkControl;
    private AppApplication mAppApplication;

    private Uri imageUri;
    private String room_id;
    /**
     * 存储头像的文件夹
     */
    protected static String tempFileDic;
    static {
        // Folder on external storage for the camera's temporary shot; onCreate creates it so the
        // camera can write to temp_uri.
        tempFileDic = Environment.getExternalStorageDirectory() + File.separator
                + "XinMai/temp/graw/";
    }
    private String tempFilePath = tempFileDic+ "graw_temp.jpg";// 存储头像临时图片
    private Uri temp_uri = Uri.parse("file://" + tempFilePath);

    /**
     * Read from the av_error_result extra of the completion broadcasts, where 0 means success and
     * is also the default when the extra is missing.
     */
    private int mCreateRoomErrorCode = 0;
    private int mLoginErrorCode = 0;

    /**
     * Returning false lets the Handler's own handleMessage run as well; no subclass overrides it
     * here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CREATEROOM_TIMEOUT: {
                    if (null != mQavsdkControl) {
                        // Reached only if no ROOM_CREATE_COMPLETE broadcast removed the message
                        // within MAX_TIMEOUT; clears the SDK's create and close room status flags.
                        mQavsdkControl.setCreateRoomStatus(false);
                        mQavsdkControl.setCloseRoomStatus(false);
                    }
                }
                break;
                case MSG_CREATEROOM_SERVER_OK: {
                    Log.i(TAG, "CreateRoomStep 6 : jump into AvActivity ");
                    // Triggered by createLive; passes only room number, identifier and group id,
                    // without the title, content or cover extras that the broadcast path adds.
                    startActivity(new Intent(mContext, AvActivity.class)
                            .putExtra("roomnum", roomNum)
                            .putExtra("selfIdentifier", mSelfUserInfo.getUserPhone())
                            .putExtra("groupid", groupid));
                    finish();
                }
                break;
                default:
                    break;
            }

            return false;
        }
    });

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast ends one step and starts the next: a started context leads to
            // createGroup, a group id leads to createRoom, and a created room leads to AvActivity.
            String action = intent.getAction();
            if (action.equals("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE")) {
                // On a nonzero code the chain stops here and only an error is logged.
                mLoginErrorCode = intent.getIntExtra("av_error_result", 0);
                if (mLoginErrorCode != 0) {
                    Log.e(TAG, "登录失败");
                } else {
                    createGroup();
                }
                Log.d(TAG, "start context complete");
            } else if (action.equals("com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE")) {
                // roomNum was set from the server reply in loadData before startContext ran, so
                // this enters the room number the server issued.
                createRoom(roomNum);
            } else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE")) {
                if (null != mQavsdkControl) {
                    mQavsdkControl.setIsInStopContext(false);
                }
            } else if (action.equals("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE")) {
                Log.d(TAG, "CreateRoomStep 3 : AVCreateRoom Complete");
                Log.d(TAG,  "create room complete");
                // Removes the pending timeout so the status flags are not reset after creation has
                // reported back.
                mHandler.removeMessages(MSG_CREATEROOM_TIMEOUT);
                mCreateRoomErrorCode = intent.getIntExtra("av_error_result", 0);
                if (mCreateRoomErrorCode == 0 ) {
                    // Unlike the handler path, this also passes the title, content and cropped
                    // cover path collected earlier.
                    startActivity(new Intent(mContext, AvActivity.class)
                            .putExtra("roomnum", roomNum)
                            .putExtra("selfIdentifier", mSelfUserInfo.getUserPhone())
                            .putExtra("groupid", groupid)
                            .putExtra("title",title)
                            .putExtra("content",content)
                            .putExtra("image_path",image_path));
                    // finish removes this screen from the back stack, so leaving AvActivity does
                    // not return here.
                    finish();
                } else {
                    Log.e(TAG, "创建房间失败");
                }
            } else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE")) {
                Log.i(TAG, "CreateRoomStep 6 : jump into AvActivity ");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release_live);
        ButterKnife.bind(this);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerBroadcastReceiver();

        // Creates the temp folder up front because the camera writes its shot to temp_uri inside
        // it.
        File file = new File(tempFileDic);
        if (!file.exists())
            file.mkdirs();

        initBack();
        initHeaderTitle("创建直播");
        mAppApplication= (AppApplication) getApplication();
        addOnClickListener(R.id.live_cover, R.id.btn);
        // A view holds one click listener, so this replaces any listener set on btn before it. It
        // runs the same validation and request as onClick.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取房间号,开启合流，创建群组
                if (getInput()){
                    loadData();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.live_cover:
                showPopupWindow();
                break;
            case R.id.btn:
                //获取房间号,开启合流，创建群组
                if (getInput()){
                    loadData();
                }
                break;
        }
    }

    /**
     * Copies the trimmed title and content into fields, then checks title, content and cover path
     * in that order. The first empty one shows its toast and the method returns false; for
     * example, an empty title with no cover reports only the title.
     */
    private boolean getInput() {
        boolean validate=false;

        title = live_title.getText().toString().trim();
        content = live_content.getText().toString().trim();

        if (StringUtils.isEmpty(title)){
            AppToast.toastShortMessage(mContext,"直播标题不能为空");
        }else if (StringUtils.isEmpty(content)){
            AppToast.toastShortMessage(mContext,"直播简介不能为空");
        }else if (StringUtils.isEmpty(image_path)){
            AppToast.toastShortMessage(mContext,"直播封面不能为空");
        }else {
            validate=true;
        }
        return validate;
    }

    /**
     * Posts member_token to CREATE_ROOM_ID and parses the reply as MessageBean<Room>; on failure
     * only a network toast is shown.
     */
    private void loadData() {
        String url=NetRequestConstant.CREATE_ROOM_ID;
        RequestParams params = new RequestParams();
        params.put("member_token",getUser_2().member_token);
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LogUtil.i(TAG,s);
                // The anonymous TypeToken subclass keeps the generic Room type, so Gson can fill
                // data with a Room.
                TypeToken<MessageBean<Room>> mTypeToken = new TypeToken<MessageBean<Room>>(){};
                MessageBean<Room> dataPackage = GSONUtils.fromJson(s, mTypeToken);

                // Only status.succeed == 1 continues; any other value ends the flow silently.
                if (dataPackage.status.succeed == 1) {
                    roomNum = dataPackage.data.room_id;
                    // Builds the shared self user from "86-" plus member_name and the nickname,
                    // and sets its user_sig; startContext reads both back from mSelfUserInfo.
                    BaseActivity.mSelfUserInfo= new UserInfo("86-"+getUser_2().member_name,getUser_2().member_nicname);
                    BaseActivity.mSelfUserInfo.setUsersig(getUser_2().user_sig);

                    startContext();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtil.e(TAG,s,throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }
        });
    }

    /**
     * The TextWatcher callbacks are empty, so typing has no effect until getInput reads the fields
     * on click.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     *
     * 结果处理
     */
    private String image_path;
    /**
     * crop_path is set when a crop starts. image_path takes its value only from a successful crop
     * result and is what getInput checks.
     */
    private String crop_path;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 is camera, 2 is gallery, 3 is crop. Camera and gallery both lead to
        // startPhotoZoom; only the crop result sets image_path.
        switch (requestCode) {
            case 1://拍照
                if (resultCode == RESULT_OK) {
                    // The camera wrote its shot to temp_uri, so that file, not data, is cropped.
                    startPhotoZoom(temp_uri);
                }
                break;
            case 2://相册
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            startPhotoZoom(uri);
                        }
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // The crop output was written to crop_path through EXTRA_OUTPUT, so image_path
                    // comes from there rather than from data; the image is shown only when data is
                    // non-null.
                    image_path = crop_path;
                    if (data != null) {
                        ImageLoader.getInstance().displayImage(Uri.fromFile(new File(image_path)).toString(),
                                live_cover, ImageLoadOptions.getDefaultOptions(R.drawable.release_cover));
                    }
                }
                break;
        }
    }

    private void savePhotoFromPhoto(Uri uri) {
        try {
            // Resolves a MediaStore URI to a file path first, then scales and copies the file; any
            // failure is only logged.
            String path = getPhotoPath(uri);
            savePhoto(path);
        } catch (Exception e) {
            LogUtil.e("", "", e);
        }
    }

    private void savePhotoFromFile(Uri uri) {
        try {
            // For file URIs the path is read straight from the URI.
            String path = uri.getPath();
            savePhoto(path);
        } catch (Exception e) {
            Log.e("", "", e);
        }
    }

    private void savePhoto(String sorPath) throws Exception {
        String fileName = "";
        if (!PhotoFileUtils.isFileExist(fileName)) {
            PhotoFileUtils.createSDDir(fileName);
        }
        // The name is the current millisecond time plus the source's extension from its last dot,
        // so /x/a.png gives SDPATH + millis + ".png". A path without a dot makes substring(-1)
        // throw, which the callers catch and log.
        String tempPath = PhotoFileUtils.SDPATH + System.currentTimeMillis()
                + sorPath.substring(sorPath.lastIndexOf("."));

        // 先缩放图片在保存
        try {
            BitmapUtils.getPicThumbnail(sorPath, tempPath);
        } catch (Exception e) {
            throw e;
        }
        // Set only after the thumbnail was written; a thrown exception leaves image_path
        // unchanged.
        image_path = tempPath;
    }

    @SuppressLint("SimpleDateFormat")
    private void startPhotoZoom(Uri uri) {
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                    "yyyyMMddhhmmss");
            String timestamp = sDateFormat.format(new Date());
            String fileName = "";
            if (!PhotoFileUtils.isFileExist(fileName)) {
                PhotoFileUtils.createSDDir(fileName);
            }
            // Output file for the crop activity, named from the current time in yyyyMMddhhmmss
            // form with a .JPEG suffix.
            crop_path = PhotoFileUtils.SDPATH + timestamp +".JPEG";
            Uri imageUri = Uri.parse("file:///" + crop_path);
            // Asks a crop activity for a square 300 by 300 JPEG that is written to crop_path
            // rather than returned in the result, under request code 3.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);// 裁剪框比例  输出图片大小
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX",300);
            intent.putExtra("outputY", 300);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false);
            intent.putExtra("return-data", false);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            startActivityForResult(intent, 3);
        } catch (IOException e) {
            // Reached when the PhotoFileUtils folder calls fail; the trace is printed and no crop
            // is started.
            e.printStackTrace();
        }
    }

    /**
     * Reads the DATA column of the first row for the URI; managedQuery ties the cursor to the
     * activity's lifecycle.
     */
    private String getPhotoPath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = mContext.managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        return actualimagecursor.getString(actual_image_column_index);
    }

    private void showPopupWindow() {
        // The popup is anchored on live_cover. Camera saves a full shot to temp_uri under request
        // 1, and choose opens the gallery under request 2.
        PhotoPopupWindows popupWindows = new PhotoPopupWindows(mContext, live_cover);
        popupWindows.setCameraOnclick(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, temp_uri);
                startActivityForResult(intent, 1);
            }
        });
        popupWindows.setChooseOnclick(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 2);
            }
        });
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");
        intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
        intentFilter.addAction("com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE");
        intentFilter.addAction("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE");
        intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE");
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no further SDK broadcast reaches this activity.
        unregisterBroadcastReceiver();
        super.onDestroy();
    }

    private void startContext() {
        // The application object must be a QavsdkApplication, or this cast throws
        // ClassCastException.
        QavsdkApplication mQavsdkApplication = (QavsdkApplication) getApplication();
        mQavsdkControl = mQavsdkApplication.getQavsdkControl();
        UserInfo info =mSelfUserInfo;
        Log.i(TAG, "initAVSDKStep -1 : ProgramListActivity "
                + mQavsdkControl.hasAVContext());
        String phone=info.getUserPhone();
        // An empty user signature finishes the activity without starting the context.
        if (info.getUsersig().equals("")) {
            finish();
        } else {
            Log.e(TAG, "import phone: " + phone);
            // The receiver later overwrites mLoginErrorCode with the result carried by the
            // START_CONTEXT_COMPLETE broadcast.
            mLoginErrorCode = mQavsdkControl.startContext(phone,info.getUsersig());
            Log.e(TAG, "startContext mLoginErrorCode   " + mLoginErrorCode);
            if (mLoginErrorCode == 0) {
                Log.e(TAG, "startContext mLoginErrorCode   " + mLoginErrorCode);
            }
        }
    }

    /**
     * @Description 创建房间
     */
    private void createRoom(int room) {
        Log.i(TAG,"CreateRoomStep 2: begin create a AVSDK Room ");
        // Without a network only a toast is shown and no timeout is scheduled, so the flow stops
        // here.
        if (Util.isNetworkAvailable(mContext)) {
            mQavsdkControl.enterRoom(room);
            // The timeout is armed right after enterRoom, and the ROOM_CREATE_COMPLETE broadcast
            // removes it.
            mHandler.sendEmptyMessageDelayed(MSG_CREATEROOM_TIMEOUT,
                    MAX_TIMEOUT);
            Toast.makeText(mContext, "正在初始化房间中...",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext,  getString(R.string.notify_no_network),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void createGroup() {
        Log.d(TAG, "CreateRoomStep 4 : Create IMChatRoom");
        ArrayList<String> members = new ArrayList<>();
        // The group starts with only the current user, under the same "86-" prefixed identifier
        // used for the AV login.
        members.add("86-"+getUser_2().member_name);
        TIMGroupManager.getInstance().createGroup(
                "ChatRoom", members, "admin测试", new TIMValueCallBack<String>() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "create group failed: " + i+" :"+s);
                        Toast.makeText(mContext, "创建群失败:" + i+":"+s, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String s) {
                        Log.d(TAG, "create group succ: " + s);
                        groupid=s;
                        // Success is reported as a broadcast so that the receiver continues with
                        // createRoom; an error only shows a toast and ends the flow.
                        mContext.sendBroadcast(new Intent("com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE"));
                    }
                });
    }

    public void createLive() {
        Log.i(TAG, "CreateRoomStep 5: upload info to user server ");
        // The handler then opens AvActivity and finishes this screen.
        mHandler.sendEmptyMessage(MSG_CREATEROOM_SERVER_OK);
    }
}
