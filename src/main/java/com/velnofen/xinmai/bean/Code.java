/*
 * Carries one code string in the field code; @Expose keeps it visible to an exposure-filtering
 * Gson.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 验证信息
 *
 */
public class Code implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 验证信息
     */
    @Expose
    public String code;

}
