/*
 * Public evaluation state for an order, with star level, content and button text for display.
 */
package com.obdario.yhhd.driver.bean;

/**
 * 订单评价状态，status：1 未评价，2 已评价
 */
public class EvaluateStatus {
    public int status;
    public int isCanShare;
    public String content;
    public float starLevel;
    public String prompt;
    public String buttonName;
    public String statusDesc;
}
