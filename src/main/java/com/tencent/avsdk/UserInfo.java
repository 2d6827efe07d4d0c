package com.tencent.avsdk;

/**
 * The logged-in user as the live rooms know it: the identifier ("86-" + member name) is its IM id.
 */
public class UserInfo {
    private String mUserPhone;
    private String mUserName;
    private String mUsersig = "";
    private String mHeadImagePath = "";

    public UserInfo(String identifier, String name) {
        mUserPhone = identifier;
        mUserName = name;
    }

    public String getUserPhone() {
        return mUserPhone;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String name) {
        mUserName = name;
    }

    public String getUsersig() {
        return mUsersig;
    }

    public void setUsersig(String usersig) {
        mUsersig = usersig;
    }

    public String getHeadImagePath() {
        return mHeadImagePath;
    }

    public void setHeadImagePath(String path) {
        mHeadImagePath = path;
    }
}
