/*
 * Wraps one page of live entries: page holds the paging values and live_list the LiveContent
 * items, both exposed.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class GetLiveList implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The no-argument constructor is what Gson can call to build the object.
     */
    public GetLiveList() {
    }

    /**
     * 分页
     */
    @Expose
    public Page page;

    /**
     * 直播列表
     */
    @Expose
    public List<LiveContent> live_list;

}
