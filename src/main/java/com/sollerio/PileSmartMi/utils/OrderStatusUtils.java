/*
 * Maps order status codes to a colour resource and to a coarse group number. Codes 0 to 50 in
 * steps of 10 are the main stages, and 11 to 15 are reservation outcomes. Both switches cover the
 * same eleven codes and fall back to a preset value for any other code.
 */
package com.sollerio.PileSmartMi.utils;

import com.sollerio.PileSmartMi.R;

public class OrderStatusUtils {

    public static final int ORDER_STATUS_INIT = 0; //初始化
    public static final int ORDER_STATUS_MEMBER = 10; //预约
    public static final int ORDER_STATUS_START = 20; //开始充电
    public static final int ORDER_STATUS_CHECK = 30; //检查
    public static final int ORDER_STATUS_CLEAR = 40;  //清空
    public static final int ORDER_STATUS_OK = 50; //完成


    public static final int ORDER_STATUS_MEMBER_YES = 11; //已标注自动取消
    public static final int ORDER_STATUS_MEMBER_NO = 12; //未标注自动取消
    public static final int ORDER_MEMBER_STATUS_CANCEL = 13; //手动取消
    public static final int ORDER_MEMBER_STATUS_OP_CANCEL = 14;  //后台取消
    public static final int ORDER_MEMBER_STATUS_FAILED = 15; //预约请求失败


    /**
     * Codes 0, 10, 20 and 11 use colorff801a; 30, 40 and 50 use color333333; 12 to 15 use
     * color999999. An unknown code such as 99 keeps the initial color333333.
     */
    public static int getOrderStatusColor(int orderStatus) {
        int colorId = R.color.color333333;
        switch (orderStatus) {
            case ORDER_STATUS_INIT:
                colorId = R.color.colorff801a;//初始化
                break;
            case ORDER_STATUS_MEMBER://预约
                colorId = R.color.colorff801a;
                break;
            case ORDER_STATUS_START: //开始充电
                colorId = R.color.colorff801a;
                break;
            case ORDER_STATUS_CHECK: //检查
                colorId = R.color.color333333;
                break;
            case ORDER_STATUS_CLEAR://清空
                colorId = R.color.color333333;
                break;
            case ORDER_STATUS_OK://完成
                colorId = R.color.color333333;
                break;
            case ORDER_STATUS_MEMBER_YES:  //已标注自动取消
                colorId = R.color.colorff801a;
                break;
            case ORDER_STATUS_MEMBER_NO: //未标注自动取消
                colorId = R.color.color999999;
                break;
            case ORDER_MEMBER_STATUS_CANCEL: //手动取消
                colorId = R.color.color999999;
                break;
            case ORDER_MEMBER_STATUS_OP_CANCEL: //后台取消
                colorId = R.color.color999999;
                break;
            case ORDER_MEMBER_STATUS_FAILED: //预约请求失败
                colorId = R.color.color999999;
                break;
        }
        return colorId;
    }

    /**
     * Groups 3 applies only to code 0. Group 1 covers 10, 20 and 11, group 2 covers 12 to 15, and
     * group 0 covers 30, 40 and 50. An unrecognised code also returns 0, the same value as codes
     * 30, 40 and 50.
     */
    public static int returnOrderStatus(int orderStatus) {
        int status = 0;
        switch (orderStatus) {
            case ORDER_STATUS_INIT:
                status = 3;//初始化
                break;
            case ORDER_STATUS_MEMBER://预约
                status = 1;
                break;
            case ORDER_STATUS_START: //开始充电
                status = 1;
                break;
            case ORDER_STATUS_CHECK: //检查
                status = 0;
                break;
            case ORDER_STATUS_CLEAR://清空
                status = 0;
                break;
            case ORDER_STATUS_OK://完成
                status = 0;
                break;
            case ORDER_STATUS_MEMBER_YES:  //已标注自动取消
                status = 1;
                break;
            case ORDER_STATUS_MEMBER_NO: //未标注自动取消
                status = 2;
                break;
            case ORDER_MEMBER_STATUS_CANCEL: //手动取消
                status = 2;
                break;
            case ORDER_MEMBER_STATUS_OP_CANCEL: //后台取消
                status = 2;
                break;
            case ORDER_MEMBER_STATUS_FAILED: //预约请求失败
                status = 2;
                break;
        }
        return status;
    }
}
