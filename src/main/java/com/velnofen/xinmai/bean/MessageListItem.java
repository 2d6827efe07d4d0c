/*
 * Holds one message with its ID, member, title, content, read flag and creation time. None of the
 * fields has @Expose, so only a Gson that does not filter on exposure fills them.
 */
package com.velnofen.xinmai.bean;

import java.io.Serializable;

public class MessageListItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The no-argument constructor lets Gson create the object directly.
     */
    public MessageListItem() {
    }

    /**
     * 消息ID
     */
    public Integer message_id;
    /**
     * 会员ID
     */
    public Integer member_id;
    /**
     * 消息标题
     */
    public String title;
    /**
     * 消息内容
     */
    public String content;
    /**
     * 是否已读
     */
    public Integer is_read;
    /**
     * 创建时间
     */
    public String create_time;

}
