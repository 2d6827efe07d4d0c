/*
 * Holds one live entry as Gson maps it: timing, viewer and follow counts, stream addresses, cover,
 * and the owning member's profile. Every field is exposed. groupid is a String, while the other
 * IDs are Integer.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 直播内容表
 *
 */
public class LiveContent implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 创建直播时间
     */
    @Expose
    public String begin_time;

    /**
     * 被关注数
     */
    @Expose
    public Integer member_follow_num;
    /**
     * 直播正在观看数
     */
    @Expose
    public Integer online_num;
    /**
     * Boxed like every numeric field here, so a missing key leaves null.
     */
    @Expose
    public Integer program_id;
    /**
     * 会员ID
     */
    @Expose
    public Integer member_id;

    /**
     * 直播名字
     */
    @Expose
    public String live_name;

    /**
     * 直播描述
     */
    @Expose
    public String live_desc;

    /**
     * 直播推流地址
     */
    @Expose
    public String recommend_url;

    /**
     * 直播地址
     */
    @Expose
    public String rtmp_url;

    /**
     * 直播来源
     * 0：自己，1：第三方
     */
    @Expose
    public Integer live_from;

    /**
     * 分享地址
     */
    @Expose
    public String share_url;

    /**
     * 直播封面
     */
    @Expose
    public String live_cover;

    /**
     * 直播ID
     */
    @Expose
    public String groupid;

    /**
     * 昵称
     */
    @Expose
    public String member_nicname;

    /**
     * 0：不是，1：是
     */
    @Expose
    public Integer is24H;

    /**
     * 头像地址
     */
    @Expose
    public String member_avatar;

    /**
     * 0：未开始，1：直播中
     */
    @Expose
    public Integer live_state;

    /**
     * 会员描述
     */
    @Expose
    public String member_desc;


}
