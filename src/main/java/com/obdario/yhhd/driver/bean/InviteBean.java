/*
 * Public fields for invite rewards: award amount, invite count and a description.
 */
package com.obdario.yhhd.driver.bean;

/**
 * 邀请司机的奖励说明
 */
public class InviteBean {
    public float driverAwardAmount;
    public int driverInviteCount;
    public String description;
}
