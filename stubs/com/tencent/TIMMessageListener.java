// Stands in for the Tencent cloud IM SDK's TIMMessageListener (new messages for the logged-in user).
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** the messages come newest first */
    boolean onNewMessages(List<TIMMessage> msgs);
}
