/*
 * Maps an Alipay payment result status code to a Chinese message for display. It is one static
 * method with no state, and the Constants status values serve as its switch cases.
 */
package com.albenix.ai.utils;

import com.albenix.ai.common.Constants;

public class AlipayUtil {
    /**
     * 解析支付宝返回码，其他值可以参考官方文档
     *
     * @param resultStatus 返回码
     * @return 对应信息
     */
    public static String parseResultStatus(int resultStatus) {
        //其他状态值则为支付失败
        switch (resultStatus) {
            //9000订单支付成功
            case Constants.ALIPAY_RESULT_STATUS_9000:
                return "订单支付成功";
            //8000正在处理中，支付结果未知（有可能已经支付成功）
            case Constants.ALIPAY_RESULT_STATUS_8000:
                return "正在处理中";
            //5000重复请求
            case Constants.ALIPAY_RESULT_STATUS_5000:
                return "重复请求";
            //6004支付结果未知
            case Constants.ALIPAY_RESULT_STATUS_6004:
                return "支付结果未知，请联系客服";
            //4000订单支付失败
            case Constants.ALIPAY_RESULT_STATUS_4000:
                return "订单支付失败";
            //6001取消支付
            case Constants.ALIPAY_RESULT_STATUS_6001:
                return "已取消支付";
            //6002网络连接出错
            case Constants.ALIPAY_RESULT_STATUS_6002:
                return "网络连接出错";
            //其他值则为支付失败
            default:
                // Any status that matches no case above ends up here, so the method never throws
                // and never returns null.
                return "未知支付错误";
        }
    }
}
