/*
 * Holds a member's ID, names, avatar, type and like and follow counts, all exposed to Gson.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserMain implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    public Integer member_id;

    @Expose
    public String member_name;

    @Expose
    public String member_nicname;

    @Expose
    public String member_avatar;

    @Expose
    public Integer member_type;

    /**
     * The counts are boxed and stay null when absent, so check them before unboxing.
     */
    @Expose
    public Integer member_like_num;

    @Expose
    public Integer member_follow_num;

}
