/*
 * Plain holder for a withdrawal request; every field is public and has no checks.
 */
package com.obdario.yhhd.driver.bean;

/**
 * 提现申请
 */
public class ApplyVO {
    public int amount;
    public String withdrawPassword;
    public int channelId;
    public String userId;
    public int clientType;
}
