/*
 * Wraps one page of search results: page holds the paging values and search_list the Serach_list
 * entries.
 */
package com.velnofen.xinmai.bean;

import java.io.Serializable;
import java.util.List;

public class Serach implements Serializable {
    private static final long serialVersionUID = 1L;

    public Serach() {
    }

    /**
     * 分页
     */
    public Page page;

    /**
     * 搜索结果
     */
    public List<Serach_list> search_list;

}
