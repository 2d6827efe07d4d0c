/*
 * Carries one circle ID; under a Gson instance that only handles exposed fields, the @Expose here
 * is what lets circle_id through.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 圈子ID
 *
 */
public class CircleId implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 圈子ID
     */
    @Expose
    public Integer circle_id;

}
