/*
 * Holds a live-room member's phone, name and head image path, fixed at construction and read
 * through getters. The no-argument constructor leaves all three null.
 */
package com.tencent.avsdk;

/**
 * A member of a live room.
 */
public class MemberInfo {
    private String mUserPhone;
    private String mUserName;
    private String mHeadImagePath;

    public MemberInfo() {
    }

    public MemberInfo(String phone, String name, String headImagePath) {
        mUserPhone = phone;
        mUserName = name;
        mHeadImagePath = headImagePath;
    }

    public String getUserPhone() {
        return mUserPhone;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getHeadImagePath() {
        return mHeadImagePath;
    }
}
