/*
 * Holds one theme entry: its ID, name, description, image address, publish date and play count,
 * all exposed.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 专辑列表项
 *
 */
public class ThemeList implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 发布日期
     */
    @Expose
    public String publish_date;
    /**
     * 专辑说明
     */
    @Expose
    public String class_desc;
    /**
     * 专辑ID
     */
    @Expose
    public Integer class_id;
    /**
     * 专辑图片
     */
    @Expose
    public String image_url;
    /**
     * 播放量
     */
    @Expose
    public String play_count;
    /**
     * 专辑名
     */
    @Expose
    public String class_name;


}
