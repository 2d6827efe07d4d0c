/*
 * Holds the member's identity, credentials, token, type, user_sig and points, all exposed to Gson
 * so they are read and written together.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 用户信息
 */
public class User implements Serializable {

    /**
     * Declared public, unlike the other beans; serialization only relies on the name and the value
     * 1L.
     */
    public final static long serialVersionUID = 1L;

    /**
     * 会员ID
     */
    @Expose
    public Integer member_id;
    /**
     * 用户名
     */
    @Expose
    public String member_name;
    /**
     * 昵称
     */
    @Expose
    public String member_nicname;
    /**
     * 密码
     */
    @Expose
    public String password;
    /**
     * 头像
     */
    @Expose
    public String member_avatar;
    /**
     * 用户token
     */
    @Expose
    public String member_token;
    /**
     * 用户类型
     * 0：普通用户，1：广播用户
     */
    @Expose
    public Integer member_type;
    /**
     * 会话sig
     */
    @Expose
    public String user_sig;
    /**
     * 积分
     */
    @Expose
    public String member_points;

}
