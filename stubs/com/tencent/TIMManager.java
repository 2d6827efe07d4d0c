// Stands in for the Tencent cloud IM SDK's TIMManager. The IM runs inside this process: every identity that
// logs in stays logged in until it logs out, and the last one to log in is the current user; conversations,
// listeners and group calls act for the user that was current when they were obtained, added or made.
// Messages reach the listeners of the other logged-in members of a group. Every callback runs on the main
// looper; the IM state is only touched there.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> users = new HashSet<String>();
    private final Map<TIMMessageListener, String> listeners = new LinkedHashMap<TIMMessageListener, String>();
    private String self;

    public static TIMManager getInstance() {
        return instance;
    }

    /** one IM per app process: a new application starts it with no one logged in and only the seed's live groups */
    public void init(Context context) {
        handler = new Handler(Looper.getMainLooper());
        users.clear();
        listeners.clear();
        self = null;
        TIMGroupManager.getInstance().clear();
    }

    public void login(String identifier, String userSig, final TIMCallBack cb) {
        users.add(identifier);
        self = identifier;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    /** logs the current user out */
    public void logout(final TIMCallBack cb) {
        users.remove(self);
        self = null;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    /** the current user, or null */
    public String getLoginUser() {
        return self;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer, self);
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.put(listener, self);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    boolean isLoggedIn(String user) {
        return user != null && users.contains(user);
    }

    void post(Runnable r) {
        handler.post(r);
    }

    /** hands msg (sent by from) to the listeners of the other logged-in users among to */
    void dispatch(Collection<String> to, String from, TIMMessage msg) {
        for (Map.Entry<TIMMessageListener, String> e : new ArrayList<Map.Entry<TIMMessageListener, String>>(listeners.entrySet())) {
            String user = e.getValue();
            if (to.contains(user) && !user.equals(from) && users.contains(user) && listeners.containsKey(e.getKey())) {
                TIMConversation c = msg.getConversation();
                TIMMessage copy = msg.copyFor(new TIMConversation(c.getType(), c.getPeer(), user));
                e.getKey().onNewMessages(new ArrayList<TIMMessage>(Collections.singletonList(copy)));
            }
        }
    }
}
