/*
 * Holds one search result with a type, id, title, date and other, all exposed. type and id stay
 * null when absent.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Serach_list implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    public String other;
    @Expose
    public String create_date;
    @Expose
    public Integer type;
    @Expose
    public String title;
    @Expose
    public Integer id;

}
