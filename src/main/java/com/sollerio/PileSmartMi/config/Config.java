/*
 * Gathers app-wide constants in one static class: storage key names, server base paths, order type
 * codes, order status codes and web page addresses. Every code is held as a String rather than an
 * int, so a comparison has to match the exact text, such as "10" and not "010". Most values are
 * literals, but BASE_CACHE_PATH and URL_CHECK_VERSION are computed when the class first loads.
 */
package com.sollerio.PileSmartMi.config;

import com.sollerio.PileSmartMi.WireManApp;
import com.hj.librongcloud.lib.Http;

public class Config {
    /**
     * These three are not final, so any code can reassign them at runtime.
     */
    public static String KEY_USER_TELEPHONE = "user_telephone";
    public static String KEY_ELECTRICIAN_USER = "isElectricianUser";
    public static String CONSUMER_TELEPHONE = "13800000000";

    public static final String BASE_URL_PHP = "http://service.vendor.example/Service/";
    public static final String BASE_URL = "http://api.vendor.example/app/";
    /**
     * Computed once, when Config first loads: the parent of the app's files directory plus a
     * trailing slash. WireManApp.getInstance() must already return a live instance before any
     * Config field is touched, or this initializer fails.
     */
    public static final String BASE_CACHE_PATH = WireManApp.getInstance().getFilesDir().getParent() + "/";
    public static final String AN = "30";
    public static final String WEI = "10";
    public static final String XUN = "20";
    /**
     * Order type codes; type "5" is declared further down as FIGURE_TYPE.
     */
    public static final String MAINTE_TYPE = "1";//检修
    public static final String POLLING_TYPE = "2";//巡检
    public static final String UPKEEP_TYPE = "3";//维护类型
    public static final String INSPEC_TYPE = "4";//消防通道检修
    public static final String INSPEC_FIRURE_TYPE = "6";//消防门检修
    /**
     * Order status codes run from "1" (DRAFT_ORDER, declared below) to "16"; TO_CANCEL_THE ("15")
     * is listed after CANCELED_ORDER ("16").
     */
    public static final String CHECK_PENDING_ORDER = "2";//待验货
    public static final String NOT_PASS_ORDER = "3";//未通过
    public static final String TO_RECEIVE_ORDER = "4";//待接单
    public static final String TO_STAY_RECEIVE = "5";//已接单待进场
    public static final String ACCEPTED_ORDER1 = "6";//已接单
    public static final String ACCEPTED_ORDER2 = "7";//已接单
    public static final String IN_PROGRESS_ORDER = "8";//进行中
    public static final String FOR_ACCEPTANCE_ORDER = "9";//待验收
    public static final String REVOCATIOLN_ORDER = "10";//待撤销
    public static final String APPROVED_ORDER = "11";//已验收
    public static final String SETTLED_ORDER = "12";//已结算
    public static final String IN_REVOCATIOLN_ORDER = "13";//撤销中
    public static final String REFUSE_ORDER = "14";//拒绝
    public static final String CANCELED_ORDER = "16";//已取消
    public static final String TO_CANCEL_THE = "15";//待取消
    /**
     * Passed through Http.host when the class loads, so unlike the plain literals its final value
     * is whatever that call returns.
     */
    public static String URL_CHECK_VERSION = Http.host("http://api.vendor.example/app/system/getAPPVersion");
    public static final String ABOUT_US_URL = "http://service.vendor.example/Service/Article/page/page_id/21";
    public static final String FIGURE_TYPE = "5";//图纸交底

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String DRAFT_ORDER = "1";//草稿单
    public static final String PRIVATE_PLICY = "http://service.vendor.example/Service/Article/page/page_id/24"; // 隐私政策
    public static final String USER_AGREEMENT = "http://service.vendor.example/Service/Article/page/page_id/20"; // 用户协议
    public static final String SERVICE_AGREEMENT = "http://service.vendor.example/Service/Article/page/page_id/22"; // 服务协议
    public static final String CONSTRUCT_AGREEMENT = "http://service.vendor.example/Service/Article/getConstruct"; // 安装施工标准
    public static final String HELP_AND_FEEDBACK = "http://service.vendor.example/Service/Feedback/problemInfo/id"; // 帮助与反馈
    public static final String SMART_HELP = "http://service.vendor.example/Service/Support/info/id";//在线客服

}
