/*
 * Carries one room number; it stays null if the key is missing.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 申请房间号
 *
 */
public class Room implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 房间号
     */
    @Expose
    public Integer room_id;


}
