/*
 * Groups appid, bucket, secret_id, secret_key and sign.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Sign implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Only appid is exposed; an exposure-filtering Gson skips the other four fields in both
     * directions.
     */
    @Expose
    public String appid;

    public String bucket;

    public String secret_id;

    public String secret_key;

    public String sign;
}
