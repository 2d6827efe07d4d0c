// Stands in for the Tencent cloud IM SDK's TIMConversation: a group (or system) conversation of the user
// who was logged in when it was obtained.
package com.tencent;

import java.util.Collection;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    final String owner;

    TIMConversation(TIMConversationType type, String peer, String owner) {
        this.type = type;
        this.peer = peer;
        this.owner = owner;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** unread counts are not kept, so there is nothing to mark */
    public void setReadMessage(TIMMessage msg) {
    }

    /**
     * Sends msg to the group: the sender gets it back through cb (isSelf true), the group's other logged-in
     * members through their message listeners. May be called from any thread; all runs on the main looper.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final TIMManager im = TIMManager.getInstance();
        im.post(new Runnable() {
            @Override
            public void run() {
                Collection<String> members = type == TIMConversationType.Group
                        ? TIMGroupManager.getInstance().members(peer) : null;
                if (!im.isLoggedIn(owner)) {
                    cb.onError(6014, "not logged in");
                } else if (members == null) {
                    cb.onError(10010, "group " + peer + " does not exist");
                } else if (!members.contains(owner)) {
                    cb.onError(10007, owner + " is not a member of group " + peer);
                } else {
                    msg.sent(owner, System.currentTimeMillis() / 1000, TIMConversation.this, true);
                    cb.onSuccess(msg);
                    im.dispatch(members, owner, msg);
                }
            }
        });
    }
}
