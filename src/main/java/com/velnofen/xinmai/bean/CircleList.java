/*
 * Holds one circle entry as Gson maps it, with field names matching the JSON keys. Lists, counts
 * and the author's member data sit together on each entry.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 圈子列表
 *
 */
public class CircleList implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 圈子ID
     */
    @Expose
    public Integer circle_id;
    /**
     * Boxed Integer fields such as this stay null when the key is missing, so unboxing them
     * without a null check throws NullPointerException.
     */
    @Expose
    public Integer circle_mcount;
    /**
     * 圈子名
     */
    @Expose
    public String circle_name;
    /**
     * 圈子描述
     */
    @Expose
    public String circle_desc;
    @Expose
    public String publish_date;
    /**
     * 圈子图片
     */
    @Expose
    public ArrayList<String> path;
    @Expose
    public ArrayList<String> path_url;
    @Expose
    public String share_url;
    @Expose
    public String circle_cover;
    @Expose
    public Integer circle_like_count;
    @Expose
    public Integer member_follow;
    public Integer circle_status;
    @Expose
    public Integer circle_type;
    @Expose
    public Integer member_id;
    @Expose
    public String member_nicname;
    @Expose
    public String member_avatar;

}
