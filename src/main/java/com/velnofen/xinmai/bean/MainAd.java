/*
 * Holds one ad with an id, a name, an image address and two link addresses, all exposed to Gson.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MainAd implements Serializable {
    private static final long serialVersionUID = 1L;
    public MainAd() {
    }

    /**
     * Boxed, so it is null when the key is missing.
     */
    @Expose
    public Integer id;
    @Expose
    public String tagret_url;
    @Expose
    public String image_url;
    @Expose
    public String name;
    @Expose
    public String link_url;
}
