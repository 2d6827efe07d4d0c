/*
 * Holds a member's ID, names, avatar and points, all exposed to Gson. member_points is a String
 * rather than a number.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GetUserName implements Serializable {
    private static final long serialVersionUID = 1L;

    public GetUserName() {
    }

    @Expose
    public Integer member_id;

    @Expose
    public String member_name;

    @Expose
    public String member_nicname;

    @Expose
    public String member_avatar;

    /**
     * Being a String, the points value must be parsed before any arithmetic, and the parse throws
     * on a non-numeric value.
     */
    @Expose
    public String member_points;


}
