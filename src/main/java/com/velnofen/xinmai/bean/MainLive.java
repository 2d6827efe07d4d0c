/*
 * Holds one live item's id, name, image address and rtmp_url, all exposed to Gson.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MainLive implements Serializable {
    private static final long serialVersionUID = 1L;

    public MainLive() {
    }

    /**
     * Boxed, so guard against null before unboxing.
     */
    @Expose
    public Integer id;

    @Expose
    public String image_url;

    @Expose
    public String name;

    @Expose
    public String rtmp_url;

}
