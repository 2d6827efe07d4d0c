/*
 * Carries a single count; it stays null when the key is missing, so unboxing it unchecked throws.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 数量
 *
 */
public class Count implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 数量
     */
    @Expose
    public Integer count;

}
