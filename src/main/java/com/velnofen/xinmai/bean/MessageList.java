/*
 * Wraps a message_list of MessageListItem entries together with paging values.
 */
package com.velnofen.xinmai.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class MessageList implements Serializable {
    private static final long serialVersionUID = 1L;

    public MessageList() {
    }

    /**
     * 消息列表
     */
    @Expose
    public List<MessageListItem> message_list;

    public Page page;

}
