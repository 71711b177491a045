/*
 * Lists every action a command can name. Command puts the constant's name() inside its default
 * key, and MException switches on it to turn a numeric error code into a message for the user.
 * Renaming a constant therefore changes both the keys built from it and which error branch
 * applies.
 */
package com.rennetec.iball.network.control;

/**
 * 行为命令
 */
public enum Action {
    SERVER_TIME,
    /**
     * 发送验证码
     */
    AUTH_CODE_REG,
    AUTH_CODE_PASSWORD,
    /**
     * Any failure for this action yields one fixed message, whatever the code.
     */
    HINTE_AUTH_CODE_PASSWORD,
    /**
     * 手机注册
     */
    REG,
    /**
     * Mapped exactly like REG when error messages are built.
     */
    UREG,
    /**
     * 手机登录
     */
    LOGIN,
    /**
     * Unlike LOGIN, error code 1 gets its own login-failure message.
     */
    ULOGIN,
    /**
     * 登录购物车
     */
    LOGIN_CART,

    /**
     * 更改密码
     */
    CHANGE_PASSWORD,
    /**
     * 重置密码:
     */
    RESET_PASSWORD,
    HINTER_RESET_PASSWORD,
    /**
     * 主页展示的图集:
     */
    HOME_GALLERY,
    /**
     * 版块列表:
     */
    BLOCK_LIST,
    /**
     * 主页的热贴:
     */
    HOME_HOT_POSTS,
    /**
     * 获取版块的详情:
     */
    BLOCK_DETAIL,
    /**
     * 获某个版块下的所有帖子:
     */
    BLOCK_POSTS,
    /**
     * 获取该版块下的所有精品的帖子:
     */
    BLOCK_BEST_POSTS,
    /**
     * 帖子的详情:
     */
    POST_DETAIL,
    /**
     * 获取该帖子的所有评论:
     */
    POST_COMMENTS,
    /**
     * 获取所有一楼评论:
     */
    POST_OWNER_COMMENTS,

    /**
     * 发帖:
     */
    NEW_POST,
    /**
     * 删除帖子:
     */
    DELETE_POST,
    /**
     * 跟帖，一级和二级回复:
     */
    REPLY_POST,
    /**
     * 收藏:
     */
    FAV,
    /**
     * 取消收藏:
     */
    UNFAV,
    /**
     * 获取自己收藏的列表:
     */
    FAV_LIST,
    /**
     * 赞帖子:
     */
    PRAISE_TOPIC,
    /**
     * 赞评论:
     */
    PRAISE_COMMENT,
    USER_INFO,
    /**
     * 我的帖子:
     */
    MY_POST,
    /**
     * 获取举报的类型:
     */
    REPORT_TYPE,
    /**
     * 举报用户及其帖子:
     */
    REPORT,
    /**
     * 意见反馈:
     */
    FEEDBACK,
    /**
     * 意见反馈列表:
     */
    FEEDBACK_LIST,
    /**
     * 获取回复我的列表:
     */
    REPLY_ME,
    /**
     * 公告列表:
     */
    NOTICE_LIST,
    /**
     * 公告内容详情:
     */
    NOTICE_CONTENT,
    /**
     * 修改用户信息:
     */
    MODIFY_USER_INFO,
    MY_MESSAGES_COUNT,
    LOCAL_CLEAR_CACHE,
    LOCAL_CACHE_SIZE,
    UPLOAD_IMAGE,
    CHECK_UPDATE,
    /**
     * 更新最新版本
     */
    UPDATE_APP,
    HARDWARE_UP,
    UPGRADE_SUCCESS;
}
