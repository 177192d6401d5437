/*
 * Read-only record of one member's fee, with fee and creation time already formatted as strings;
 * it is Serializable, so it can be written with Java serialization.
 */
package com.obdario.yhhd.driver.bean;

import java.io.Serializable;

/**
 * 团队成员的会费记录
 */
public class MemberFeeInfo implements Serializable {
    private String realName;
    private String userName;
    private String headUrl;
    private String feeStr;
    private String createTimeStr;

    public String getRealName() {
        return realName;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getFeeStr() {
        return feeStr;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }
}
