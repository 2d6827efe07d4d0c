/*
 * Holds the three startup values, image, link and name, as exposed strings; any key the response
 * omits stays null, so callers check before use.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GetStart implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The no-argument constructor lets Gson instantiate directly.
     */
    public GetStart() {
    }

    /**
     * 开机图片
     */
    @Expose
    public String startup_img;

    /**
     * 链接地址
     */
    @Expose
    public String startup_link;

    /**
     * 名字
     */
    @Expose
    public String startup_name;


}
