/*
 * Wraps one page of circles: page holds the paging values and circle_list the CircleList entries;
 * both are exposed to Gson.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class GetCircleList implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The no-argument constructor gives Gson a direct way to build the object.
     */
    public GetCircleList() {
    }

    /**
     * 分页
     */
    @Expose
    public Page page;

    /**
     * 动态列表
     */
    @Expose
    public List<CircleList> circle_list;

}
