/*
 * Wraps one page of theme entries: page holds the paging values and theme_list the ThemeList
 * items, both exposed.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class GetThemeList implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The no-argument constructor gives Gson a direct way to build the object.
     */
    public GetThemeList() {
    }

    /**
     * 分页
     */
    @Expose
    public Page page;

    /**
     * 专辑列表
     */
    @Expose
    public List<ThemeList> theme_list;

}
