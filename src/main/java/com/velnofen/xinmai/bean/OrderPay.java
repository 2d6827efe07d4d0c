/*
 * Carries two exposed values, the integer pdr_id and the string pdr_sn, as they arrive under those
 * keys.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrderPay implements Serializable {
    private static final long serialVersionUID = 1L;
    public OrderPay() {

    }

    @Expose
    public Integer pdr_id;
    @Expose
    public String pdr_sn;
}
