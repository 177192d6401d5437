/*
 * Row type for the ORDER_MESSAGE table mapped by OrderMessageDao; each instance holds one received
 * order push.
 */
package com.obdario.yhhd.driver.realm;

/**
 * 订单推送消息（JPush附加数据），收到后保存在greenDAO中（OrderMessageDao）。extraJson为订单的JSON
 */
public class OrderMessage {
    /**
     * Local row id, null until the row is inserted; it is separate from messageId.
     */
    private Long key;
    private long messageId;
    private int messageType;
    private int status;
    private String userId;
    /**
     * content and extraJson are public fields with no accessors, and OrderMessageDao reads and
     * writes them directly.
     */
    public String content;
    public String extraJson;

    public Long getKey() {
        return key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
