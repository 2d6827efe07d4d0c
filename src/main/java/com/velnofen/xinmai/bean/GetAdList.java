/*
 * Wraps one page of ads: page holds the paging values and ad_list the MainAd entries, both exposed
 * to Gson.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class GetAdList implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An explicit no-argument constructor lets Gson create the object directly.
     */
    public GetAdList() {
    }

    /**
     * 分页
     */
    @Expose
    public Page page;

    /**
     * 广告列表
     */
    @Expose
    public List<MainAd> ad_list;

}
