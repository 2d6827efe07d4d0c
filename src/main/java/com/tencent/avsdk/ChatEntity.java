/*
 * Holds one chat-list row built from an IM message: its element, whether the local user sent it,
 * the sender name, the timestamp, the conversation type and the delivery status, each set through
 * its own setter.
 */
package com.tencent.avsdk;

import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMMessageStatus;

/**
 * One row of the live-room chat.
 */
public class ChatEntity {
    private TIMElem mElem;
    private boolean mIsSelf;
    /**
     * AvActivity sets this to false for every text row it shows.
     */
    private boolean mIfMoney;
    private long mTime;
    private TIMConversationType mType;
    private String mSenderName;
    private TIMMessageStatus mStatus;

    public TIMElem getElem() {
        return mElem;
    }

    public void setElem(TIMElem elem) {
        mElem = elem;
    }

    public boolean getIsSelf() {
        return mIsSelf;
    }

    public void setIsSelf(boolean isSelf) {
        mIsSelf = isSelf;
    }

    public boolean getIfMoney() {
        return mIfMoney;
    }

    public void setIfMoney(boolean ifMoney) {
        mIfMoney = ifMoney;
    }

    /** seconds */
    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public void setType(TIMConversationType type) {
        mType = type;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public void setSenderName(String senderName) {
        mSenderName = senderName;
    }

    public void setStatus(TIMMessageStatus status) {
        mStatus = status;
    }
}
