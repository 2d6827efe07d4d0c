/*
 * Holds one page of comments: page carries the paging values and comment_list the entries, each a
 * nested thislist. No field in either class has @Expose, so a Gson restricted to exposed fields
 * would fill nothing here.
 */
package com.velnofen.xinmai.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 *
 */
public class CommentList implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Null when the response has no page object, so check it before reading total_page or more.
     */
    public Page page;
    /**
     * 评论列表
     */
    public List<thislist> comment_list;

    /**
     * Static and serializable, so an entry needs no enclosing CommentList and travels with it.
     */
    public static class thislist implements Serializable {
        private static final long serialVersionUID = 1L;
        public Integer comment_id;
        public Integer content_type;
        public String content;
        public Integer create_userid;
        public String create_date;
        public Integer state;//0：正常、1：删除、2：屏蔽
        /**
         * Boxed like the other IDs here, so a missing key leaves it null rather than 0.
         */
        public Integer reply_id;
        public Integer report_count;//举报数量
        public Integer reply_userid;
        public String reply_username;
        public Integer circle_id;
        public Integer broadcast_id;
        /**
         * Null when the key is absent, so guard it before iterating.
         */
        public ArrayList<String> path;
        public String member_nicname;
        public String member_avatar;
    }
}
