/*
 * Holds one integer id under the JSON key id, exposed so an exposure-filtering Gson still reads
 * it.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 广播id
 *
 */
public class Dome implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     *广播id
     */
    @Expose
    public Integer id;

}
