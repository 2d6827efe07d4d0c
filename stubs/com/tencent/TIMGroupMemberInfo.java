// Stands in for the Tencent cloud IM SDK's TIMGroupMemberInfo (one member of a group).
package com.tencent;

public class TIMGroupMemberInfo {
    private final String user, role;
    private final long joinTime;

    TIMGroupMemberInfo(String user, long joinTime, String role) {
        this.user = user;
        this.joinTime = joinTime;
        this.role = role;
    }

    public String getUser() {
        return user;
    }

    /** seconds */
    public long getJoinTime() {
        return joinTime;
    }

    /** "Owner" or "Normal" */
    public String getRole() {
        return role;
    }
}
