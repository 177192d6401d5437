/*
 * Holds one member income record: head image URL, award income, member count, real name and user
 * id, each with a plain getter and setter and no derived values.
 */
package com.obdario.yhhd.driver.bean;

import java.io.Serializable;

public class MemberIncome implements Serializable {

    private String headUrl;
    /**
     * Stored as a float, so fractional amounts carry binary rounding.
     */
    private float awardIncome;
    private int memberNum;
    private String realName;
    private String userId;

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public float getAwardIncome() {
        return awardIncome;
    }

    public void setAwardIncome(float awardIncome) {
        this.awardIncome = awardIncome;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
