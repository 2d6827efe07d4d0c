/*
 * Holds one typed entry with an id, name, image and target address; type and id are boxed and stay
 * null when their keys are absent.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MainList implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The no-argument constructor is what Gson can call here.
     */
    public MainList() {
    }


    @Expose
    public Integer type;

    @Expose
    public Integer id;

    @Expose
    public String tagret_url;

    @Expose
    public String image_url;

    @Expose
    public String name;

}
