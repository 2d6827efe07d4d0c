package com.tencent.avsdk;

import android.app.Application;

import com.tencent.avsdk.control.QavsdkControl;

/**
 * The application base that holds the live-room control, the count of rooms entered and the host shown in
 * the chat.
 */
public class QavsdkApplication extends Application {
    private QavsdkControl mQavsdkControl;
    private int mEnterIndex;
    private MemberInfo mHostInfo;

    public QavsdkControl getQavsdkControl() {
        if (mQavsdkControl == null)
            mQavsdkControl = new QavsdkControl(this);
        return mQavsdkControl;
    }

    public void enterPlusPlus() {
        mEnterIndex++;
    }

    public int getEnterIndex() {
        return mEnterIndex;
    }

    public void setHostInfo(MemberInfo hostInfo) {
        mHostInfo = hostInfo;
    }

    public MemberInfo getHostInfo() {
        return mHostInfo;
    }
}
