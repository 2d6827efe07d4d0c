/*
 * Holds the app's server endpoint URLs. Each one is formed by appending a `mobile/index.php` query
 * with an `act` group and an `op` name to `Constant.HTTP_API`. That base comes from the
 * `xinmai.host` and `xinmai.port` system properties, read once when `Constant` initializes. Every
 * URL is therefore fixed from then on, and setting the properties later has no effect. For
 * example, `CIRCLE_CLICK` is `HTTP_API` followed by `mobile/index.php?act=circle&op=circle_click`.
 * These fields are built from non-constant expressions, so they are not compile-time constants.
 * Other classes read them at run time instead of inlining them, and they cannot serve as switch
 * case labels.
 */
package com.velnofen.xinmai.constant;

public class NetRequestConstant {

    /**
     * Log tag for this class. It is private, so no other class can read it.
     */
    private static final String TAG = "NetRequestConstant";

    /**
     * 此接口用于获取IM上传文件签名等信息
     */
    public static final String GET_SIGN_FOR_UPLOAD = Constant.HTTP_API
            + "mobile/index.php?act=index&op=get_sign_for_upload";
    /**
     * 直播上创建直播间
     */
    public static final String CREATE_ROOM_ID = Constant.HTTP_API
            + "mobile/index.php?act=member&op=create_room_id";
    /**获取心跳包接口*/
    public static final String UPDATE_HEART = Constant.HTTP_API
            + "mobile/index.php?act=live&op=update_heart";
    /**水印*/
    public static final String GET_WATER_MARK = Constant.HTTP_API
            + "mobile/index.php?act=live&op=get_water_mark";

    /**邻里消息列表*/
    public static final String GET_MY_MESSAGE_LIST = Constant.HTTP_API
            + "mobile/index.php?act=member&op=get_my_message_list";
    /**状态消息列表*/
    public static final String GET_IM_MESSAGE_LIST = Constant.HTTP_API
            + "mobile/index.php?act=member&op=get_im_message_list";
    /**未读邻里消息数量*/
    public static final String NOTREAD_MESSAGE_COUNT = Constant.HTTP_API
            + "mobile/index.php?act=member&op=notread_message_count";
    /**未读状态消息数量*/
    public static final String NOTREAD_IM_MESSAGE_COUNT = Constant.HTTP_API
            + "mobile/index.php?act=member&op=notread_im_message_count";
    /**邻里消息状态改为读*/
    public static final String READ_IM_MESSAGE = Constant.HTTP_API
            + "mobile/index.php?act=member&op=read_im_message";
    /**状态消息详细*/
    public static final String GET_IM_MESSAGE_LIST_DETAIL = Constant.HTTP_API
            + "mobile/index.php?act=member&op=get_im_message_list_detail";
    /**发布状态消息*/
    public static final String SEND_IM_MESSAGE = Constant.HTTP_API
            + "mobile/index.php?act=member&op=send_im_message";
    /**
     * 新的用户注册地址
     */
    public static final String REGISTER = Constant.HTTP_API
            + "mobile/index.php?act=login&op=register";

    /**
     * 是否注册
     */
    public static final String IS_REGISTER = Constant.HTTP_API
            + "mobile/index.php?act=login&op=is_register";
    /**
     * 手机验证码接口
     */
    public static final String SEND_SMS = Constant.HTTP_API
            + "mobile/index.php?act=login&op=send_sms";

    /**
     * 忘记密码
     */
    public static final String FORGET_PASSWORD = Constant.HTTP_API
            + "mobile/index.php?act=login&op=change_password";

    /**
     * 修改密码
     */
    public static final String CHANGE_PASSWORD = Constant.HTTP_API
            + "mobile/index.php?act=member&op=change_password";

    /**
     * 直播关闭
     */
    public static final String LIVE_CLOSE = Constant.HTTP_API
            + "mobile/index.php?act=member&op=live_close";

    /**
     * 注销
     */

    public static final String LOGOUT = Constant.HTTP_API
            + "mobile/index.php?act=member&op=logout";
    /**
     * 直播评论
     */

    public static final String LIVE_COMMENT = Constant.HTTP_API
            + "mobile/index.php?act=member&op=live_comment";

    /**
     * 查询是否超时
     */

    public static final String ISTIMEOUT = Constant.HTTP_API
            + "mobile/index.php?act=member&op=isTimeOut";

    /**
     * 直播获取
     */

    public static final String LIVE_LISTGET = Constant.HTTP_API
            + "mobile/index.php?act=live&op=live_listget";
    /**
     * 直播获取24小时
     */

    public static final String LIVE_LISTGET_24H = Constant.HTTP_API
            + "mobile/index.php?act=live&op=live_listget_24h";

    /**
     * 圈子点赞
     */
    public static final String LIKE_CIRCLE = Constant.HTTP_API
            + "mobile/index.php?act=member&op=like_circle";

    /**
     * 圈子点赞 状态
     */
    public static final String ISLIKE_CIRCLE = Constant.HTTP_API
            + "mobile/index.php?act=member&op=islike_circle";

    /**
     * 圈子评论
     */
    public static final String CIRCLE_COMMENT = Constant.HTTP_API
            + "mobile/index.php?act=member&op=circle_comment";

    /**
     * Reads the comment list for a circle post under the `circle` group. Posting a comment goes
     * through `CIRCLE_COMMENT` under the `member` group instead, so reading and writing comments
     * use different `act` values.
     */
    public static final String GET_CIRCLE_COMMENT_LIST = Constant.HTTP_API
            + "mobile/index.php?act=circle&op=get_circle_comment_list";

    /**
     * Fetches a single circle post through `op=get_circle_entity` in the `circle` group. It sits
     * next to the list endpoints that return many posts.
     */
    public static final String GET_CIRCLE_ENTITY = Constant.HTTP_API
            + "mobile/index.php?act=circle&op=get_circle_entity";

    /**
     * Unfiltered circle post list in the `circle` group. `Constant.PAGE_SIZE` is the app's general
     * per-page load size for lists like this.
     */
    public static final String GET_CIRCLE_LIST = Constant.HTTP_API
            + "mobile/index.php?act=circle&op=get_circle_list";

    /**
     * Same `circle` group as `GET_CIRCLE_LIST`, but the op is `get_circle_list_by_theme`.
     * `GET_THEME_LIST` below is the theme list endpoint in the same group.
     */
    public static final String GET_CIRCLE_LIST_BY_THEME = Constant.HTTP_API
            + "mobile/index.php?act=circle&op=get_circle_list_by_theme";


    /**
     * List of followed members under the `member` group. It belongs to the same group as the
     * `FOLLOW`, `CANCEL_FOLLOW` and `ISFOLLOW` endpoints defined further down, which change or
     * query a follow.
     */
    public static final String GET_MY_FOLLOW_LIST = Constant.HTTP_API
            + "mobile/index.php?act=member&op=get_my_follow_list";

    /**
     * Circle posts of the current member under the `member` group. Compare `GET_TA_CIRCLE_LIST`,
     * which uses the `circle` group and op `get_ta_circle_list`.
     */
    public static final String GET_MY_CIRCLE_LIST = Constant.HTTP_API
            + "mobile/index.php?act=member&op=get_my_circle_list";
    /**发布麦圈*/
    public static final String CREATE_CIRCLE = Constant.HTTP_API
            + "mobile/index.php?act=member&op=create_circle";

    /**
     * Circle list in the `circle` group with op `get_ta_circle_list`. Only the `act` and `op` pair
     * distinguishes it from `GET_MY_CIRCLE_LIST`, whose op is `get_my_circle_list` under `member`.
     */
    public static final String GET_TA_CIRCLE_LIST = Constant.HTTP_API
            + "mobile/index.php?act=circle&op=get_ta_circle_list";

    /**
     * Theme list in the `circle` group. Its op name matches the `by_theme` suffix of
     * `GET_CIRCLE_LIST_BY_THEME`.
     */
    public static final String GET_THEME_LIST = Constant.HTTP_API
            + "mobile/index.php?act=circle&op=get_theme_list";

    /**
     * 新的登录地址
     */
    public static final String LOGIN = Constant.HTTP_API
            + "mobile/index.php?act=login&op=login";

    /**
     * Feedback endpoint in the `member` group, the same group that holds account changes such as
     * `CHANGE_INFO` and `LOGOUT`.
     */
    public static final String FEEDBACK = Constant.HTTP_API
            + "mobile/index.php?act=member&op=feedback";
    /**
     * 第三方登陆
     */
    public static final String OTHER_LOGIN = Constant.HTTP_API
            + "mobile/index.php?act=login&op=other_login";

    /**
     * 验证码2
     */
    public static final String SEND_SMS2 = Constant.HTTP_API
            + "mobile/index.php?act=login&op=send_sms2";

    /**
     * 获取广告列表
     */
    public static final String GETAD = Constant.HTTP_API
            + "mobile/index.php?act=index&op=getAd";

    /**
     * 获取启动图列表
     */
    public static final String GET_START = Constant.HTTP_API
            + "mobile/index.php?act=index&op=start";

    /**
     * 根据分类获取广播数据
     */
    public static final String GETBROADLIST = Constant.HTTP_API
            + "mobile/index.php?act=index&op=getBroadList";

    /**
     * 个人信息获取
     */
    public static final String MEMBER_INFO = Constant.HTTP_API
            + "mobile/index.php?act=index&op=member_info";

    /**
     * 个人信息获取 按名字获取
     */
    public static final String MEMBER_INFO_BY_NAME = Constant.HTTP_API
            + "mobile/index.php?act=index&op=member_info_by_name";

    /**
     * 修改个人信息
     */

    public static final String CHANGE_INFO = Constant.HTTP_API
            + "mobile/index.php?act=member&op=change_info";
    /**
     * 广播查询
     */
    public static final String BROAD_LIST = Constant.HTTP_API
            + "mobile/index.php?act=broad&op=broad_list";

    /**
     * Comment list for broadcasts, read under `act=broad`. Posting a broadcast comment uses
     * `BROAD_COMMENT` under `act=member`, and reporting a comment uses `REPORT_COMMENT`, also
     * under `member`. Changing one of these paths does not affect the others.
     */
    public static final String GET_BROAD_COMMENT_LIST = Constant.HTTP_API
            + "mobile/index.php?act=broad&op=get_broad_comment_list";
    /**
     * 评论
     */
    public static final String BROAD_COMMENT = Constant.HTTP_API
            + "mobile/index.php?act=member&op=broad_comment";
    /**
     * 举报
     */
    public static final String REPORT_COMMENT = Constant.HTTP_API
            + "mobile/index.php?act=member&op=report_comment";
    /**
     * 举报直播
     */
    public static final String REPORT_LIVE = Constant.HTTP_API
            + "mobile/index.php?act=member&op=report_live";
    /**
     * 关注
     */
    public static final String FOLLOW = Constant.HTTP_API
            + "mobile/index.php?act=member&op=follow";
    /**
     * 取消关注
     */
    public static final String CANCEL_FOLLOW = Constant.HTTP_API
            + "mobile/index.php?act=member&op=cancel_follow";
    /**
     * 是否关注
     */
    public static final String ISFOLLOW = Constant.HTTP_API
            + "mobile/index.php?act=member&op=isfollow";
    /**
     * 直播创建
     */
    public static final String LIVE_CREATE = Constant.HTTP_API
            + "mobile/index.php?act=member&op=live_create";
    /**
     * 直播详细信息
     */
    public static final String LIVE_INFOGET = Constant.HTTP_API
            + "mobile/index.php?act=live&op=live_infoget";
    /**
     * 直播评论列表
     */
    public static final String GET_LIVE_COMMENT_LIST = Constant.HTTP_API
            + "mobile/index.php?act=live&op=get_live_comment_list";
    /**
     * 支付充值
     */
    public static final String SEND_RECHARGE = Constant.HTTP_API
            + "mobile/index.php?act=member&op=send_recharge";
    /**
     * 支付充值记录添加
     */
    public static final String RECHARGE_ADD = Constant.HTTP_API
            + "mobile/index.php?act=recharge&op=recharge_add";
    /**
     * 支付进行查询
     */
    public static final String PAY_RETURN = Constant.HTTP_API
            + "mobile/index.php?act=payment&op=return";

    /**
     * 绑定手机
     */
    public static final String BIND_MOBILE = Constant.HTTP_API
            + "mobile/index.php?act=member&op=bind_mobile";


    /**
     * 综合搜索
     */
    public static final String GET_SEARCH_LIST = Constant.HTTP_API
            + "mobile/index.php?act=index&op=get_search_list";


    /**
     * 搜索推荐表
     */
    public static final String GET_RECOMMEND_LIST = Constant.HTTP_API
            + "mobile/index.php?act=index&op=get_recommend_list";

    /**圈子点击*/
    public static final String CIRCLE_CLICK = Constant.HTTP_API
            + "mobile/index.php?act=circle&op=circle_click";
}
