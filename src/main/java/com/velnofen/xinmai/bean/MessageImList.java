/*
 * Holds one page of messages: page carries the paging values and message_list the entries, each a
 * nested thislist with sender and receiver data side by side. No field has @Expose, so an
 * exposure-filtering Gson would fill nothing here.
 */
package com.velnofen.xinmai.bean;

import java.io.Serializable;
import java.util.List;

public class MessageImList implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the response omits paging, so check it first.
     */
    public Page page;

    /**
     * 消息列表
     */
    public List<thislist> message_list;

    /**
     * Static and serializable, so an entry needs no enclosing MessageImList and travels with it.
     */
    public static class thislist implements Serializable {
        private static final long serialVersionUID = 1L;
        public Integer message_id;
        public Integer member_id_from;
        public Integer member_id_to;
        public String member_name_from;
        public String member_name_to;
        public String member_avatar_from;
        public String member_avatar_to;
        public String content;
        public Integer content_type;//0：文字，1：图片
        public String create_time;
        /**
         * Boxed, so it is null rather than 0 when the key is missing.
         */
        public Integer is_read;
        /**
         * Null when absent; guard it before iterating.
         */
        public List<String> path;
    }
}
