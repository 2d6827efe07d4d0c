/*
 * Generic wrapper parsed from server replies: callers check status for succeed and error_desc and
 * read data as the payload type chosen by their TypeToken.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 服务器返回的数据包：{"status":{…},"data":…}
 */
public class MessageBean<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 请求状态
     */
    @Expose
    public Status status;

    /**
     * 数据
     */
    @Expose
    public T data;
}
