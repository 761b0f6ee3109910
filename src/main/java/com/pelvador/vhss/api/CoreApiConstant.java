/*
 * Holds the service address, the API version prefix and the relative endpoint paths for the
 * live-streaming backend, grouped by first path segment: users, webinars, interacts, vss/lottery
 * and commons. The paths carry no leading slash, while API_AREA starts and ends with one, so
 * joining API_AREA and API_USER_LOGIN gives "/v3/users/user/login". A platform code and two server
 * error codes sit alongside the paths.
 */
package com.pelvador.vhss.api;

public class CoreApiConstant {

    /**
     * Unlike the endpoint paths, API_AREA and API_HOST are not final, so they can be reassigned at
     * run time, and every later read of either field sees the new value.
     */
    public static       String API_AREA              = "/v3/";
    public static       String API_HOST              = "https://service.example";
    /**
     * Account endpoints live under "users/": login with account credentials, login by third-party
     * id and logout here, and sending a verification code in API_CODE_SEND further down.
     */
    public static final String API_USER_LOGIN        = "users/user/login"; //主播或嘉宾登录
    public static final String API_USER_LOGIN_THIRDID= "users/open-user/login"; //第三方ID登录
    public static final String API_USER_LOGOUT        = "users/user/logout"; //主播或嘉宾登出
    /**
     * Paths under "webinars/live/" act on a running broadcast (init, role login, start, report
     * info, end), while the "webinars/webinar/" paths below work on the webinar record itself
     * (list, info, state, create, edit).
     */
    public static final String API_GET_WEBINAR_LIVE_INFO  = "webinars/live/init"; //获取直播观看或者推流信息
    public static final String API_ROLE_LOGIN    = "webinars/live/role-login"; //角色登录
    /**
     * Most remaining paths sit under "interacts/", split by feature. "inav-user" holds the
     * participant's own mic actions (apply, cancel, speak, accept or reject an invite), and "inav"
     * holds the host-side actions (invite, agree or reject an apply, hands-up, no-speak). The
     * other features are room, sign, qa, chat, chat-user, document, players, keyword and feedback.
     */
    public static final String API_GET_ROOM_STATUS  = "interacts/room/get-inav-tool-status"; //获取互动房间状态
    public static final String API_CANCEL_APPLY     = "interacts/inav-user/cancel-apply"; //取消上麦申请
    public static final String API_USER_SIGN   = "interacts/sign/user-sign";  //用户签到
    public static final String API_USER_SPEAK    = "interacts/inav-user/speak"; //麦上开关麦
    public static final String API_REJECT_INVITE = "interacts/inav-user/reject-invite"; //拒绝上麦邀请
    public static final String API_OWNER_NO_SPEAK    = "interacts/inav-user/nospeak"; //对麦上的人禁麦或解禁
    public static final String API_AGREE_INVITE    = "interacts/inav-user/agree-invite"; //同意上麦邀请
    public static final String API_SUBMIT_QUESTION    = "interacts/qa/submit-one-question"; //提交问题
    public static final String API_GET_QUESTION_HISTORY    = "interacts/qa/get-webinar-history-questions"; //获取问题历史
    public static final String API_SEND_CUSTOM_MESSAGE   = "interacts/chat/send-custom-message"; //发送自定义消息
    public static final String API_APPLY = "interacts/inav-user/apply"; //申请上麦
    public static final String API_CODE_SEND     = "users/code/send"; //发送验证码
    public static final String API_SCROLLING     = "interacts/players/get-scrolling-screen-config"; //获取滚动字幕
    /**
     * Same path as API_GET_DOC_LIST further down, so the two names can be used interchangeably.
     */
    public static final String API_GET_DOCUMENT_LIST      = "interacts/document/get-webinar-document-list"; //获取文件列表
    public static final String API_GET_WATERMARK    = "interacts/players/get-watermark-config"; //获取水印配置
    /**
     * The only "commons/" entries are this upload path and API_VERSION_INIT_CONFIG.
     */
    public static final String API_UPLOAD_FILE    = "commons/upload/index"; //上传文件
    public static final String API_GET_ROOM_NOTICE = "interacts/chat/get-announcement-list"; //获取公告
    public static final String API_CHAT_GET_LIST = "interacts/chat/get-list"; // 获取互动聊天历史
    public static final String API_WEBINAR_LIST = "webinars/webinar/get-list"; // 获取活动列表
    public static final String API_GET_WEBINAR_BASE_INFO = "webinars/webinar/info"; // 获取直播基础信息
    public static final String API_GET_WEBINAR_STATE = "webinars/webinar/get-webinar-state"; // 获取直播间状态
    public static final String API_GET_WEBINAR_LIVE_START = "webinars/live/start"; // 开始直播
    public static final String API_GET_WEBINAR_GET_REPORT_INFO = "webinars/live/get-report-info"; // 获取本次直播详情
    public static final String API_GET_WEBINAR_LIVE_END = "webinars/live/end"; // 结束直播
    public static final String API_GET_WEBINAR_WATCH_INFO = "webinars/watch/sdk-init"; // 获取观看信息
    public static final String API_GET_KEYWORD = "interacts/keyword/get-current-user-all-keyword"; //获取关键词过滤列表
    /**
     * The lottery endpoints sit under "vss/lottery/" rather than "interacts/".
     */
    public static final String API_GET_PRIZE_INFO = "vss/lottery/watch/get-draw-prize-info"; //获取轮询抽奖奖品信息
    public static final String API_JOIN_LOTTERY = "vss/lottery/participation"; //参与抽奖
    public static final String API_AWARD_CHECK = "vss/lottery/check"; //检查抽奖权限
    public static final String API_AWARD_LOTTERY = "vss/lottery/award"; //抽奖
    public static final String API_USER_GET_LOTTERY = "vss/lottery/users-get"; //获取抽奖用户信息
    /**
     * These are the read paths for four chat-user lists: online, banned, bounded and kicked.
     * API_SET_KICKED and API_SET_BANNED below are the matching write paths for two of them.
     */
    public static final String API_GET_ONLINE_LIST = "interacts/chat-user/get-online-list"; //获取在线用户
    public static final String API_GET_BANNED_LIST = "interacts/chat-user/get-banned-list"; //获取所有禁言用户
    public static final String API_GET_SPECIAL_LIST = "interacts/chat-user/get-bounded-list"; //获取特殊用户列表
    public static final String API_GET_KICKED_LIST = "interacts/chat-user/get-kicked-list"; //获取所有踢出用户
    public static final String API_CREATE_FEED_BACK = "interacts/feedback/user-create-feedback"; //创建反馈
    public static final String API_PRIVILEGE_INFO = "webinars/privilege/info"; //查询权限
    public static final String API_SET_MAIN_SCREEN = "interacts/room/set-main-screen"; //设置主屏
    public static final String API_SET_DEVICE = "interacts/room/set-device"; //设置设备
    public static final String API_SET_DEVICE_STATUS = "interacts/room/set-device-status"; //设置设备状态
    public static final String API_SET_DOC_PERMISSION = "interacts/room/set-doc-permission"; //设置文档权限
    public static final String API_INVITE = "interacts/inav/invite"; //邀请上麦
    public static final String API_AGREE_APPLY = "interacts/inav/agree-apply"; //同意上麦申请
    public static final String API_REJECT_APPLY = "interacts/inav/reject-apply"; //拒绝上麦申请
    public static final String API_SET_HANDS_UP = "interacts/inav/set-handsup"; //设置举手
    /**
     * Host-side counterpart of API_OWNER_NO_SPEAK, which lives under "inav-user" instead of
     * "inav".
     */
    public static final String API_NO_SPEAK = "interacts/inav/nospeak"; //禁麦或解禁
    public static final String API_SET_KICKED = "interacts/chat-user/set-kicked"; //用户踢出
    public static final String API_SET_BANNED = "interacts/chat-user/set-banned"; //用户禁言
    public static final String API_VERSION_INIT_CONFIG = "commons/version/init-config"; //获取初始化配置
    public static final String API_GET_DOC_LIST = "interacts/document/get-webinar-document-list"; //获取文件列表
    public static final String API_CREATE_WEBINAR = "webinars/webinar/create"; //创建直播间
    public static final String API_EDIT_WEBINAR = "webinars/webinar/edit"; //编辑直播间
    public static final String API_PRIVILEGE_OPEN = "webinars/privilege/open-privilege"; //开启或关闭某一项权限

    public static String SECRET_KEY = "";

    public static String API_PLATFORM = "1"; // android为1


    /**
     * Both error codes are plain static ints, not final, so they are not constant expressions and
     * cannot be used as switch case labels.
     */
    public static int ERROR_CODE_OLD_FLASH = 512502;//视频流是flash的直播间
    public static int ERROR_CODE_OLD_H5 = 512503;//视频流是H5的直播间
}
