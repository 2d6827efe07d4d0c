/*
 * Holds one room entry as public fields named exactly like the JSON keys, since Gson matches keys
 * to field names by default. Renaming a field means its value is no longer filled in. None of the
 * fields has @Expose, so a Gson instance that excludes unannotated fields would leave every one of
 * them null.
 */
package com.velnofen.xinmai.bean;

import java.io.Serializable;

/**
 * 房间列表项
 *
 */
public class BroadcastListList implements Serializable {
    /**
     * Keeping this value fixed keeps previously serialized entries readable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 房间ID
     */
    public Integer broadcast_id;
    /**
     * 房间用户ID
     */
    public Integer broadcast_userid;
    /**
     * 房间用户名
     */
    public String broadcast_username;
    /**
     * 房间名
     */
    public String broadcast_name;
    /**
     * 房间描述
     */
    public String broadcast_desc;
    /**
     * 房间内本集播放地址
     */
    public String broad_url;
    /**
     * 房间封面
     */
    public String broadcast_cover;
    /**
     * 推荐地址
     */
    public String recommend_url;
    /**
     * 发表时间
     */
    public String create_time;
}
