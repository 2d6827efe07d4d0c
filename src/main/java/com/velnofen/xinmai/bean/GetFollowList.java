/*
 * Wraps one page of followed members in follow_list, with the paging values in page.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class GetFollowList implements Serializable {
    private static final long serialVersionUID = 1L;

    public GetFollowList() {
    }

    /**
     * 分页
     */
    public Page page;

    /**
     * 关注列表
     */
    @Expose
    public List<FollowList> follow_list;

}
