// Stands in for the Tencent cloud IM SDK's TIMGroupManager: groups of the in-process IM (see TIMManager),
// created with a fresh id, joined, quit and deleted; each call acts for the current user. Whenever the IM
// starts, the seed's live groups (stubs/xinmai/server/seed.json) are there, each owned by its live's host, as the operator made them.
package com.tencent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import xinmai.server.Store;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();
    /** group id to its members and their join times (seconds); the first member is the owner */
    private final Map<String, LinkedHashMap<String, Long>> groups = new LinkedHashMap<String, LinkedHashMap<String, Long>>();
    private int seq;

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** back to the seed's live groups, each holding only its host ("86-" + member name, as the app logs in) */
    void clear() {
        groups.clear();
        Store seed = new Store();
        seed.load();
        for (Store.Live l : seed.lives.values())
            if (!l.groupid.isEmpty()) {
                LinkedHashMap<String, Long> g = new LinkedHashMap<String, Long>();
                g.put("86-" + seed.members.get(l.member).name, now());
                groups.put(l.groupid, g);
            }
    }

    Collection<String> members(String groupId) {
        LinkedHashMap<String, Long> g = groups.get(groupId);
        return g == null ? null : g.keySet();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** the current user creates a group holding itself and members, and gets its new id */
    public void createGroup(String type, List<String> members, String name, final TIMValueCallBack<String> cb) {
        final String self = TIMManager.getInstance().getLoginUser();
        if (self == null) {
            error(cb, 6014, "not logged in");
            return;
        }
        final String id = "@TGS#" + (++seq);
        LinkedHashMap<String, Long> g = new LinkedHashMap<String, Long>();
        g.put(self, now());
        for (String m : members)
            if (!g.containsKey(m))
                g.put(m, now());
        groups.put(id, g);
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(id);
            }
        });
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        LinkedHashMap<String, Long> g = group(groupId, cb);
        if (g != null) {
            if (!g.containsKey(self()))
                g.put(self(), now());
            done(cb);
        }
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        LinkedHashMap<String, Long> g = group(groupId, cb);
        if (g != null && member(g, cb)) {
            g.remove(self());
            done(cb);
        }
    }

    /** the owner deletes the group; its other members get a group-deleted notice */
    public void deleteGroup(String groupId, TIMCallBack cb) {
        LinkedHashMap<String, Long> g = group(groupId, cb);
        if (g == null || !member(g, cb))
            return;
        final String self = self();
        if (!g.keySet().iterator().next().equals(self)) {
            error(cb, 10007, "only the owner may delete group " + groupId);
            return;
        }
        groups.remove(groupId);
        done(cb);
        final Collection<String> to = g.keySet();
        final TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE));
        msg.sent(self, now(), new TIMConversation(TIMConversationType.System, "", self), true);
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                TIMManager.getInstance().dispatch(to, self, msg);
            }
        });
    }

    public void getGroupMembers(String groupId, final TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        LinkedHashMap<String, Long> g = groups.get(groupId);
        if (g == null) {
            error(cb, 10010, "group " + groupId + " does not exist");
            return;
        }
        final List<TIMGroupMemberInfo> list = new ArrayList<TIMGroupMemberInfo>();
        for (Map.Entry<String, Long> e : g.entrySet())
            list.add(new TIMGroupMemberInfo(e.getKey(), e.getValue(), list.isEmpty() ? "Owner" : "Normal"));
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(list);
            }
        });
    }

    private static String self() {
        return TIMManager.getInstance().getLoginUser();
    }

    private LinkedHashMap<String, Long> group(String groupId, TIMCallBack cb) {
        LinkedHashMap<String, Long> g = groups.get(groupId);
        if (self() == null)
            error(cb, 6014, "not logged in");
        else if (g == null)
            error(cb, 10010, "group " + groupId + " does not exist");
        else
            return g;
        return null;
    }

    private boolean member(LinkedHashMap<String, Long> g, TIMCallBack cb) {
        if (g.containsKey(self()))
            return true;
        error(cb, 10007, self() + " is not a member");
        return false;
    }

    private static void done(final TIMCallBack cb) {
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    private static void error(final Object cb, final int code, final String desc) {
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (cb instanceof TIMCallBack)
                    ((TIMCallBack) cb).onError(code, desc);
                else
                    ((TIMValueCallBack<?>) cb).onError(code, desc);
            }
        });
    }
}
