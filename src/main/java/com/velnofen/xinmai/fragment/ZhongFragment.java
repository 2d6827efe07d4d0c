/*
 * Shows a publish menu whose three buttons open the live-broadcast, picture-post and video-post
 * screens, and also carries the AV room flow used to start a broadcast. Each publish button first
 * checks getLogin(). A nonzero result lets the screen open and this host finishes; otherwise the
 * login screen opens. startContext gets the shared QavsdkControl from the application and either
 * starts an AV context or goes straight to createRoom. Completion arrives as broadcasts to
 * mBroadcastReceiver. A created room opens AvActivity with roomNum, the user's phone and groupid,
 * which are shared with the background request, the group callback and mHandler.
 */
package com.velnofen.xinmai.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.BaseActivity;
import com.velnofen.xinmai.activity.LoginActivity;
import com.velnofen.xinmai.activity.ReleaseLiveActivity;
import com.velnofen.xinmai.activity.ReleasedDynamicPicActivity;
import com.velnofen.xinmai.activity.TakeVideoActivity;
import com.velnofen.xinmai.util.AppToast;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;
import com.tencent.avsdk.HttpUtil;
import com.tencent.avsdk.QavsdkApplication;
import com.tencent.avsdk.UserInfo;
import com.tencent.avsdk.Util;
import com.tencent.avsdk.activity.AvActivity;
import com.tencent.avsdk.control.QavsdkControl;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ZhongFragment extends BaseFragment {
    /**
     * Delay in milliseconds that createRoom gives MSG_CREATEROOM_TIMEOUT before the handler resets
     * the control's room status.
     */
    public static final int MAX_TIMEOUT = 5000;
    public static final int MSG_CREATEROOM_TIMEOUT = 1;
    public static final int MSG_CREATEROOM_SERVER_OK = 2;
    /**
     * Both codes are read from the "av_error_result" extra or from startContext; 0 means success.
     */
    private int mCreateRoomErrorCode = 0;
    private int mLoginErrorCode = 0;
    private DisplayMetrics dm;

    @Override
    public void onResume() {
        // Stretches the host window to the full display width and keeps its current height
        // attribute, so a 1080-pixel-wide display gives a layout width of 1080.
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mContext.getWindow().setLayout(dm.widthPixels, mContext.getWindow().getAttributes().height);
        super.onResume();
    }

    @Override
    protected int setContentView() {
        return R.layout.photo_mian;
    }

    @Override
    protected void initView() {
        // Routes clicks on these five views to onClick below.
        addOnClickListener(R.id.layout, R.id.zb_img, R.id.zj_pupian, R.id.zj_shiping, R.id.closed);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every branch; only its target class is set per button.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout:
                finish();
                break;
            case R.id.zb_img://直播
                // A getLogin() of 0 opens LoginActivity without finish(), so this menu is still
                // there when the user comes back.
                if (getLogin() != 0) {
                    // member_type is a boxed value, so a null value and any value other than 1
                    // both show the no-permission toast; only 1 opens ReleaseLiveActivity.
                    if (getUser().member_type != null) {
                        if (getUser().member_type == 1) {
                            intent.setClass(mContext, ReleaseLiveActivity.class);
                            startActivity(intent);
                            // Finishing after the start leaves the new screen on top without this
                            // menu behind it.
                            finish();
                        } else
                            AppToast.toastShortMessage(mContext, "您还没有主播权限！");
                    } else
                        AppToast.toastShortMessage(mContext, "您还没有主播权限！");

                } else {
                    AppToast.toastShortMessage(mContext, "请先登录！");
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.zj_pupian://图片
                if (getLogin() != 0) {
                    intent.setClass(mContext, ReleasedDynamicPicActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    AppToast.toastShortMessage(mContext, "请先登录");
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.zj_shiping://视频
                if (getLogin() != 0) {
                    intent.setClass(mContext, TakeVideoActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    AppToast.toastShortMessage(mContext, "请先登录");
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.closed:
                finish();
                break;

        }
        // Runs for every click, including ids not handled in the switch.
        super.onClick(v);
    }

    /**
     * Only these four actions reach the receiver; it must be unregistered on the same mContext.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");
        intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
        intentFilter.addAction("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE");
        intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE");
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        // The receiver is assigned when the fragment is built, so the null check only matters if
        // that field is cleared.
        if (mBroadcastReceiver != null)
            mContext.unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE")) {
                // On a context start result of 0, creation goes on with the current roomNum; any
                // other code is only logged.
                mLoginErrorCode = intent.getIntExtra("av_error_result", 0);
                if (mLoginErrorCode != 0) {
                    Log.e(TAG, "登录失败");
                } else {
                    createRoom(roomNum);
                }
                Log.d(TAG, "start context complete");

            } else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE")) {
                // Clears the control's stop-context flag once the context has closed.
                mQavsdkControl.setIsInStopContext(false);
            } else if (action.equals("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE")) {
                Log.d(TAG, "CreateRoomStep 3 : AVCreateRoom Complete");
                Log.d(TAG, "create room complete");
                // Cancels the pending timeout, so a finished creation, failed or not, is not later
                // reset by the handler.
                mHandler.removeMessages(ZhongFragment.MSG_CREATEROOM_TIMEOUT);
                mCreateRoomErrorCode = intent.getIntExtra("av_error_result", 0);
                if (mCreateRoomErrorCode == 0) {
                    // Sends the same three extras as the MSG_CREATEROOM_SERVER_OK path: roomnum,
                    // selfIdentifier as the user's phone, and groupid.
                    startActivity(new Intent(mContext, AvActivity.class)
                            .putExtra("roomnum", roomNum)
                            .putExtra("selfIdentifier", BaseActivity.mSelfUserInfo.getUserPhone())
                            .putExtra("groupid", groupid));
                    finish();
                } else {
                    Log.e(TAG, "创建房间失败");
                }
            } else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE")) {
                Log.i(TAG, "CreateRoomStep 6 : jump into AvActivity ");
            }
        }
    };

    /**
     * Stays null until startContext runs, which is why the timeout handler checks it.
     */
    private QavsdkControl mQavsdkControl;

    private void startContext() {
        // The cast needs the app's Application to be a QavsdkApplication, or it throws
        // ClassCastException.
        QavsdkApplication application = (QavsdkApplication) getActivity().getApplication();
        mQavsdkControl = application.getQavsdkControl(); //get avcontrol
        UserInfo selfInfo = BaseActivity.mSelfUserInfo;
        Log.i(TAG, "initAVSDKStep -1 : ProgramListActivity " + mQavsdkControl.hasAVContext());
        // If a context already exists, login is skipped. Otherwise startContext only begins the
        // login, and the result comes back through the START_CONTEXT_COMPLETE broadcast.
        if (mQavsdkControl.hasAVContext() == false) {
            String phone = selfInfo.getUserPhone();
            // 登录
            if (selfInfo.getUsersig().equals("")) {
                finish();
            } else {
                Log.e(TAG, "import phone: " + phone);
                // The return value only reports an immediate failure; room creation continues in
                // the receiver.
                mLoginErrorCode = mQavsdkControl.startContext(phone, selfInfo.getUsersig());
                Log.e(TAG, "startContext mLoginErrorCode   " + mLoginErrorCode);
                if (mLoginErrorCode != 0) {
                    Log.e(TAG, "startContext mLoginErrorCode   " + mLoginErrorCode);
                }
            }

        } else {
            createRoom(roomNum);
        }
    }

    /**
     * Used by enterRoom and passed to AvActivity; createRoomNum sets it to the same value.
     */
    protected int roomNum = 78544;
    private String groupid = "@TGS#3NO5DUAER";

    /**
     * *************************************************申请房间号********************************************
     */
    public void createRoomNum() {
        Log.i(TAG, "CreateRoomStep 1 : Apply AV room num");
        // The network call runs off the UI thread. The error toast is posted through mHandler,
        // which runs on the looper of the thread that built the fragment.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String url = "http://203.0.113.34/create_room_id.php"; // 服务器请求接口
                String response = HttpUtil.PostUrl(url, new ArrayList<>());
                Log.d(TAG, "createRoomNum response" + response);
                // A response that does not end in "}" is treated as not JSON and returns without
                // any broadcast.
                if (!response.endsWith("}")) {
                    Log.e(TAG, "onSmsRegisterInfo response is not json style" + response);
                    return;
                }
                JSONTokener jsonTokener = new JSONTokener(response);
                try {
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    int error = jsonObject.getInt("code");
                    Log.d(TAG, error + "");
                    // Any code other than 200 toasts it and returns without broadcasting, so a
                    // code of 500 shows "error:500".
                    if (error != 200) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "error:" + error, Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    // Throws a JSONException if "data" is missing. That is caught below, and the
                    // broadcast still goes out.
                    jsonObject.getJSONObject("data");
                    // 房间号固定，不取服务器返回值
                    roomNum = 78544;
                    Log.d(TAG, "roomnum = " + roomNum);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Sent after success or a caught JSONException. This action is not among the four
                // in registerBroadcastReceiver, so this fragment's receiver does not handle it.
                mContext.sendBroadcast(new Intent("com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE"));
            }
        }.start();
    }

    private void createRoom(int roomnum) { // createAVRoom
        Log.i(TAG, "CreateRoomStep 2: begin create a AVSDK Room ");
        // With no network, only the toast is shown; no room is entered and no timeout is queued.
        if (Util.isNetworkAvailable(mContext)) {
            mQavsdkControl.enterRoom(roomnum);
            // If ROOM_CREATE_COMPLETE does not arrive within 5000 ms, the handler clears the
            // control's create-room and close-room status.
            mHandler.sendEmptyMessageDelayed(MSG_CREATEROOM_TIMEOUT, MAX_TIMEOUT);
            Toast.makeText(mContext, "正在初始化房间中...", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, getString(R.string.notify_no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * *************************************************创建群********************************************
     */
    private void createGroup() {
        Log.d(TAG, "CreateRoomStep 4 : Create IMChatRoom");

        //创建群
        ArrayList<String> members = new ArrayList<String>();
        members.add("admin");
        // Creates a "ChatRoom" group with "admin" as its only listed member; the result comes back
        // through the callback.
        TIMGroupManager.getInstance().createGroup("ChatRoom", members, "admin测试", new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "create group failed: " + code + " :" + desc);
                Toast.makeText(mContext, "创建群失败:" + code + ":" + desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String groupId) {
                Log.d(TAG, "create group succ: " + groupId);
                // Replaces the default group id, so later AvActivity launches carry the id of the
                // new group.
                groupid = groupId;
                mContext.sendBroadcast(new Intent("com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE"));
            }
        });
    }

    public void createLive() {
        Log.i(TAG, "CreateRoomStep 5: upload info to user server ");
        // Only queues the message; the AvActivity launch happens in handleMessage.
        mHandler.sendEmptyMessage(MSG_CREATEROOM_SERVER_OK);
    }

    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CREATEROOM_TIMEOUT:
                    // The timeout can fire before startContext has set the control, hence the null
                    // guard.
                    if (mQavsdkControl != null) {
                        mQavsdkControl.setCreateRoomStatus(false);
                        mQavsdkControl.setCloseRoomStatus(false);
                    }
                    break;
                case MSG_CREATEROOM_SERVER_OK:
                    Log.i(TAG, "CreateRoomStep 6 : jump into AvActivity ");
                    startActivity(new Intent(mContext, AvActivity.class)
                            .putExtra("roomnum", roomNum)
                            .putExtra("selfIdentifier", BaseActivity.mSelfUserInfo.getUserPhone())
                            .putExtra("groupid", groupid));
                    finish();


                    break;
                default:
                    break;
            }
            // Returning false passes the message on to the Handler's own handleMessage as well,
            // which this plain Handler does not override.
            return false;
        }

    });
}
