/*
 * Collects shared constants and has no behaviour. It holds String keys for the logged-in phone,
 * the access token and the currently activated item with its remaining days and source. It also
 * holds switch and order-origin markers, payment period names, String result statuses and int
 * payment result codes. Every field is public static final with a literal value, so the compiler
 * inlines each value into the code that reads it. Changing a value therefore needs those callers
 * to be recompiled too.
 */
package com.albenix.ai.common;

public class Constants {


    /**
     * 登陆用户
     */
    public static final String LOGIN_PHONE = "login_phone";

    /**
     * token
     */
    public static final String ACCESSTOKEN = "accessToken";



    /**
     *  平台构造状态(以平台商为进入点)
     */
    public static final String SWITCH_PLATFORM = "switch_platform";
    /**
     *  单一信心构造状态(以信心为进入单位)
     */
    public static final String SWITCH_SINGLE_SOURCE = "switch_single_source";

    /**
     * 内部下单
     */
    public static final String INNER = "inner";

    /**
     *  外部下单
     */
    public static final String OUTTER = "outter";

    /**
     *  支付宝交易状态码
     */
    public static final int ALIPAY_RESULT_STATUS_9000 = 9000; //订单支付成功
    /**
     * These result codes are ints, unlike the String statuses further down, so they are matched
     * with == against a numeric code rather than with equals.
     */
    public static final int ALIPAY_RESULT_STATUS_8000 = 8000; //正在处理中，支付结果未知（有可能已经支付成功）
    public static final int ALIPAY_RESULT_STATUS_4000 = 4000; //订单支付失败
    public static final int ALIPAY_RESULT_STATUS_5000 = 5000; //重复请求
    public static final int ALIPAY_RESULT_STATUS_6001 = 6001; //用户中途取消
    public static final int ALIPAY_RESULT_STATUS_6002 = 6002; //网络连接出错
    public static final int ALIPAY_RESULT_STATUS_6004 = 6004; //支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态

    /**
     * 当前激活的信心
     */
    public static final String CURRENT_ACTIVATE_ACCOUNT = "current_activate_account";

    /**
     * 当前激活的信心剩余天数
     */
    public static final String CURRENT_ACTIVATE_ACCOUNT_REMAIN_DAY = "current_activate_account_remain_day";

    /**
     * 当前激活的信心来源
     */
    public static final String CURRENT_ACTIVATE_ACCOUNT_FROM = "current_activate_account_from";

    /**
     * 每周支付
     */
    public static final String PAY_TYPE_WEEK = "WEEK";
    /**
     * 每月支付
     */
    public static final String PAY_TYPE_MONTH = "MONTH";
    /**
     * 一次性支付
     */
    public static final String PAY_TYPE_HUNDRED = "HUNDRED";


    /**
     * 已存在订单
     */
    public static final String STATUS_ERROR_HAVE_ORDER = "ERROR_HAVE_ORDER";

    /**
     * 已经存在的数据
     */
    public static final String STATUS_ERROR_EXISTED = "ERROR_EXISTED";


    /**
     * 错误
     */
    public static final String STATUS_ERROR = "ERROR";

    /**
     * 成功
     */
    public static final String STATUS_OK = "OK";


    /**
     * 认证失败
     */
    public static final String STATUS_AUTH_FAIL = "AUTH FAIL";






}
