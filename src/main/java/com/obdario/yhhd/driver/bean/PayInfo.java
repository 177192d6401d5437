/*
 * Holds the linked WeChat and Alipay account details, with getters and setters for most fields.
 * getWeName returns weNickName and getAliName returns aliUserName, the same values as
 * getWeNickName and getAliUserName. weRealName has a setter only.
 */
package com.obdario.yhhd.driver.bean;

import java.io.Serializable;

/**
 * 绑定的微信或支付宝账号。显示名：微信为昵称，支付宝为账号名
 */
public class PayInfo implements Serializable {
    private String weUserId;
    private String weNickName;
    private String weRealName;
    private String aliUserId;
    private String aliUserName;

    public String getWeUserId() {
        return weUserId;
    }

    public void setWeUserId(String weUserId) {
        this.weUserId = weUserId;
    }

    public String getWeNickName() {
        return weNickName;
    }

    public void setWeNickName(String weNickName) {
        this.weNickName = weNickName;
    }

    public void setWeRealName(String weRealName) {
        this.weRealName = weRealName;
    }

    /**
     * Returns the nickname alone; a null nickname gives null, with no fallback to weRealName.
     */
    public String getWeName() {
        return weNickName;
    }

    public String getAliUserId() {
        return aliUserId;
    }

    public void setAliUserId(String aliUserId) {
        this.aliUserId = aliUserId;
    }

    public String getAliUserName() {
        return aliUserName;
    }

    public void setAliUserName(String aliUserName) {
        this.aliUserName = aliUserName;
    }

    public String getAliName() {
        return aliUserName;
    }
}
