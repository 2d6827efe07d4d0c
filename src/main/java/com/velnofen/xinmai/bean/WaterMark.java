/*
 * Carries water_mark and water_pos, both exposed; water_pos is boxed and null if missing.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WaterMark implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    public String water_mark;
    @Expose
    public Integer water_pos;

}
