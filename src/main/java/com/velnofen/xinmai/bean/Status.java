/*
 * Holds the success flag and error code and description; the boxed succeed is null if the key is
 * missing.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Status implements Serializable { //json数据传输
    private static final long serialVersionUID = 1L;

    /**
     * The no-argument constructor lets Gson build the object.
     */
    public Status() {
    }

    /**
     * 是否成功
     */
    @Expose
    public Integer succeed;

    @Expose
    public String error_code;

    @Expose
    public String error_desc;
}
