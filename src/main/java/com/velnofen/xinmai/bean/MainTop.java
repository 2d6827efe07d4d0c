/*
 * Wraps a single live_list of LiveContent items, exposed to Gson, with no paging.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class MainTop implements Serializable {
    private static final long serialVersionUID = 1L;

    public MainTop() {
    }

    @Expose
    public List<LiveContent> live_list;

}
