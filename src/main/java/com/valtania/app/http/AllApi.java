/*
 * Central table of backend endpoint names for the app's HTTP layer, grouped roughly by feature:
 * login and account binding, charging and VIP, bookstore and shelf, welfare and ads, withdrawal,
 * search, comments, messages, profile edits and author rewards. Nearly all values are relative
 * paths without a leading slash, which fits HOST's trailing slash. The two payment callback
 * constants are instead full URLs built from HOST. Every field is a public static final String, so
 * callers read them directly and no instance is needed.
 */
package com.valtania.app.http;

public class AllApi {
    /**
     * Ends with a slash, so the relative paths below and the api/pay suffixes join to it without a
     * doubled or missing separator. It and the constants built from it are compile-time constants
     * that Java inlines into callers, so changing it needs those callers recompiled.
     */
    public static final String HOST = "https://www.api-host.example/";

    /**
     * Login and account paths sit at the root with no feature prefix, while most later groups use
     * a prefix such as bookstores/ or withdraw/.
     */
    public static final String quicklogin = "quick_login";//一键登录
    public static final String smssend = "common/sms_send";//获取验证码
    public static final String register = "register";//注册
    public static final String pwdlogin = "pwd_login";//密码登录
    public static final String loginthird = "login_by_third";//授权登录
    public static final String bind_phone = "bind_phone";//绑定手机
    public static final String resetpwd = "reset_pwd";//重置密码
    public static final String getbindinfo = "get_bind_info";//绑定信息
    public static final String bindthird = "bind_third";//绑定第三方
    public static final String unbindthird = "unbind_third";//解绑第三方
    public static final String logout = "logout";//退出登录
    public static final String savehobby = "user/save_hobby";//保存爱好
    public static final String userinfo = "user_info";//用户信息

    public static final String chargeinfo = "charge/base_info";//充值配置
    public static final String createorder = "charge/create_order";//充值下单
    /**
     * A full URL, unlike its neighbours: HOST plus the callback path, so it follows any change to
     * HOST.
     */
    public static final String alipaybackurl = HOST+"api/pay/ali_callback";//支付宝回调
    public static final String myinfo = "user/base_info";//我的信息

    public static final String receivecoin = "ad/receive_coin";//领取金币
    public static final String bookshelf = "bookstores/shelf";// 书架
    public static final String bookchannel = "bookstores/channel";// 频道
    public static final String bookinfo = "bookstores/anime_info";// 漫剧详情
    public static final String bookchapter = "bookstores/chapter";// 章节

    public static final String chapterinfo = "bookstores/read";// 章节详情
    public static final String hobby = "user/hobby";// 爱好标签
    public static final String sign = "welfare/sign";// 签到
    public static final String baseinfo = "welfare/base_info";// 签到基础配置
    public static final String census = "ad/census";// 广告统计

    public static final String wallet = "withdraw/base_info";// 我的钱包
    public static final String withdrawlogs = "withdraw/logs";// 提现记录
    public static final String withdrawdetail = "withdraw/detail";// 提现详情
    public static final String addshelve = "bookstores/add_to_shelve";//添加到书架
    public static final String removeshelve = "bookstores/remove_from_shelve";//取消加入书架
    public static final String withdrawinfo = "withdraw/index";// 提现配置
    public static final String withdraw = "withdraw/at_once";// 立即提现
    public static final String getbookmore = "bookstores/get_anime_by_channel";// 获取漫剧列表

    public static final String paychapter = "bookstores/pay_chapter";// 章节购买支付
    public static final String vipinfo = "vip/base_info";// VIP 基础信息
    public static final String vipcreateorder = "vip/create_order";// VIP 创建订单
    /**
     * Same pattern as the charge callback, but a separate path for VIP orders.
     */
    public static final String vipalipaybackurl = HOST+"api/pay/vip_ali_callback";// VIP 支付宝回调
    public static final String changeguess = "bookstores/change_guess";// 猜你喜欢

    public static final String removelike = "bookstores/remove_like";//取消喜欢
    public static final String search = "search/index";//搜索
    public static final String searchinfo = "search/base_info";//搜索基础配置
    public static final String clearsearch = "search/clear";//清空搜索记录
    public static final String commentlist = "comment/list";//评论列表

    public static final String commentadd = "comment/add";//评论
    public static final String commentdetail = "comment/detail";//评论详情
    public static final String commentlike = "comment/do_likes";//评论点赞
    public static final String cancellike = "comment/cancel_likes";//评论取消赞
    public static final String readhistory = "bookstores/read_history";//阅读记录

    public static final String appinit = "common/appinit";//初始化信息
    public static final String deletereadhistory = "bookstores/delete_read_history";//删除阅读记录
    public static final String readmessage = "message/reading";//阅读消息
    public static final String message = "message/index";//消息
    /**
     * Points at the unread total, despite the name.
     */
    public static final String getreadcount = "message/get_unread_total";//未读消息个数
    public static final String addreadhistory = "bookstores/add_read_history";//添加阅读记录
    public static final String emptyreadhistory = "bookstores/empty_read_history";//清空阅读记录
    public static final String updatereadtime = "bookstores/count_read_time";//阅读时长统计

    /**
     * Profile edits also sit at the root, while save_hobby lives under user/; the value for
     * savesex is save_gender.
     */
    public static final String saveavatar = "save_avatar";//保存头像
    public static final String savenickname = "save_nickname";//保存昵称
    public static final String savesex = "save_gender";//保存性别
    public static final String savesign = "save_sign";//保存签名

    /**
     * The only path here with a version segment; keep both v2 parts exact.
     */
    public static final String stackroombook = "bookstores/v2/channel_data_v2";//频道书籍数据

    /**
     * This path segment is camelCase, unlike the snake_case elsewhere, so keep its casing exactly.
     */
    public static final String qiniutoken = "common/getQiniuToken";//七牛上传凭证
    /**
     * Upper-case name like READ_REWARD, but the same kind of relative path as the rest.
     */
    public static final String LISTEN_TIME = "ad/listen_time";//收听时长上报

    public static final String changephone="change_phone";//修改手机
  
    public static final String deletemessage = "message/delete";//删除消息

    public static final String writerapply="user/get_writer_apply";//作者申请
    public static final String commitReword="bookstores/writer_reward";//作者打赏
    public static final String rewordPackage ="bookstores/writer_reward_package";//打赏列表
    public static final String READ_REWARD = "bookstores/reward"; // 阅读奖励
}
