/*
 * Holds the paging values total_page and more, shared by every paged wrapper in this package.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Page implements Serializable {
    private static final long serialVersionUID = 1L;

    public Page() {
    }

    @Expose
    public Integer total_page;

    @Expose
    public Integer more;
}
