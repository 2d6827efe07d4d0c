/*
 * Bundles the ad, live and circle lists that one response returns together, reusing the same
 * MainAd, LiveContent and CircleList types as the paged wrappers.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class Main implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The no-argument constructor lets Gson build the object directly.
     */
    public Main() {
    }

    @Expose
    public List<MainAd> ad_list;

    @Expose
    public List<LiveContent> live_list;

    @Expose
    public List<CircleList> circle_list;

}
