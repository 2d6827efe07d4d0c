/*
 * Carries the registration flag; check it for null before comparing, since a missing key leaves
 * the boxed value unset.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 是否注册
 *
 */
public class Is_Register implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 是否注册 0：未注册，1：注册
     */
    @Expose
    public Integer is_register;

}
