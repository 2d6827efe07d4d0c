package com.tencent.avsdk.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.avsdk.MemberInfo;

import java.util.ArrayList;

/**
 * The live-room control: the IM login ("context") of the user, the room the host is in, and the members of
 * the room on screen. Results are announced by the broadcasts com.tencent.avsdk.ACTION_*_COMPLETE, with
 * int extra "av_error_result" (0 = ok).
 */
public class QavsdkControl {
    private static final String TAG = "QavsdkControl";
    public static final String EXTRA_AV_ERROR_RESULT = "av_error_result";
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<MemberInfo> mMemberList = new ArrayList<MemberInfo>();
    private int mRoomNum;
    private boolean mIsInCreateRoom = false;

    public QavsdkControl(Context context) {
        mContext = context;
        TIMManager.getInstance().init(context);
    }

    private void broadcast(String action, int result) {
        mContext.sendBroadcast(new Intent("com.tencent.avsdk." + action).putExtra(EXTRA_AV_ERROR_RESULT, result));
    }

    /** Logs identifier into IM; returns 0 (started) and ACTION_START_CONTEXT_COMPLETE follows once it is in. */
    public int startContext(String identifier, String usersig) {
        TIMManager.getInstance().login(identifier, usersig, new TIMCallBack() {
            @Override
            public void onSuccess() {
                broadcast("ACTION_START_CONTEXT_COMPLETE", 0);
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "login failed " + code + " " + desc);
                broadcast("ACTION_START_CONTEXT_COMPLETE", code);
            }
        });
        return 0;
    }

    public boolean hasAVContext() {
        return TIMManager.getInstance().getLoginUser() != null;
    }

    /**
     * Enters (creates) room roomNum; ACTION_ROOM_CREATE_COMPLETE follows. Ignored while a room is being
     * entered or when already in that room.
     */
    public void enterRoom(final int roomNum) {
        if (mIsInCreateRoom || roomNum == mRoomNum)
            return;
        mIsInCreateRoom = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsInCreateRoom = false;
                int result = hasAVContext() ? 0 : 1;
                if (result == 0)
                    mRoomNum = roomNum;
                broadcast("ACTION_ROOM_CREATE_COMPLETE", result);
            }
        });
    }

    public void setCreateRoomStatus(boolean status) {
        mIsInCreateRoom = status;
    }

    /** closing a room, stopping the context, the request count and the net type change nothing here */
    public void setCloseRoomStatus(boolean status) {
    }

    public void setIsInStopContext(boolean status) {
    }

    public void setRequestCount(int count) {
    }

    public void setNetType(int netType) {
    }

    /** the members of the room being watched; shared, the screens add and remove them */
    public ArrayList<MemberInfo> getMemberList() {
        return mMemberList;
    }

    /** no member video is shown in this build, so there is no view to close */
    public void closeMemberView(String userPhone) {
        Log.d(TAG, "closeMemberView " + userPhone);
    }

    /** the live screen closes: its room and members are left behind */
    public void onDestroy() {
        mRoomNum = 0;
        mMemberList.clear();
    }
}
