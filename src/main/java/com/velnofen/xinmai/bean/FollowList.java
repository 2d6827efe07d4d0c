/*
 * Holds one followed member; none of the fields has @Expose, so only a Gson that does not filter
 * on exposure fills them.
 */
package com.velnofen.xinmai.bean;

import java.io.Serializable;

/**
 * 我的关注列表
 *
 */
public class FollowList implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 关注ID
     */
    public Integer follow_id;
    public String member_avatar;
    public Integer member_id;
    public String member_truename;
    /**
     * Boxed, so it stays null when the key is absent.
     */
    public Integer follow_count;

}
