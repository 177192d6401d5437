/*
 * Private message record. dealStatus is its only mutable field, changed through setDealStatus. Two
 * helpers read orderStatus and paymentStatus together to answer whether the linked order is
 * complete or cancelled.
 */
package com.obdario.yhhd.driver.bean;

import java.io.Serializable;

/**
 * 私信。type：2 订单消息，5 团队邀请，6 其他；dealStatus：0 未处理
 */
public class UserMessage implements Serializable {
    private int type;
    private String typeStr;
    private String content;
    private long createTime;
    private String senderId;
    private String senderHeadUrl;
    private byte dealStatus;
    private boolean canDeal;
    private String orderNo;
    private int orderStatus;
    private int paymentStatus;

    public int getType() {
        return type;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderHeadUrl() {
        return senderHeadUrl;
    }

    public byte getDealStatus() {
        return dealStatus;
    }

    public void setDealStatus(byte dealStatus) {
        this.dealStatus = dealStatus;
    }

    public boolean isCanDeal() {
        return canDeal;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    /**
     * 与OrderInfo相同的规则
     */
    public boolean isOrderComplete() {
        // Complete when the status is 40, or when the status is 30 and paymentStatus is 3. For
        // example, status 30 with payment 2 is not complete.
        return (orderStatus == 30 && paymentStatus == 3) || orderStatus == 40;
    }

    /**
     * Any status below 9 counts as cancelled, so an unset orderStatus of 0 also returns true.
     */
    public boolean isOrderCancel() {
        return orderStatus < 9;
    }
}
