// Stands in for the Tencent cloud IM SDK's TIMMessage (a message: its elements, and once sent its sender,
// time in seconds and conversation).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<TIMElem>();
    private String sender;
    private long time;
    private boolean self;
    private TIMConversation conversation;
    private TIMMessageStatus status = TIMMessageStatus.Sending;

    /** 0 = added */
    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    public boolean isSelf() {
        return self;
    }

    /** seconds */
    public long timestamp() {
        return time;
    }

    public String getSender() {
        return sender;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** marks this message sent by sender at time (seconds) on conversation, as seen by its sender or not */
    TIMMessage sent(String sender, long time, TIMConversation conversation, boolean self) {
        this.sender = sender;
        this.time = time;
        this.conversation = conversation;
        this.self = self;
        status = TIMMessageStatus.SendSucc;
        return this;
    }

    /** the copy a receiver gets on its own conversation */
    TIMMessage copyFor(TIMConversation conversation) {
        TIMMessage m = new TIMMessage();
        m.elems.addAll(elems);
        return m.sent(sender, time, conversation, false);
    }
}
