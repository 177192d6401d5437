/*
 * Read-only flow entry: a title, the time as a display string and the amount as a float.
 */
package com.obdario.yhhd.driver.bean;

/**
 * 团队收入流水的一条
 */
public class MemberFlow {
    private String title;
    private String time;
    private float amount;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public float getAmount() {
        return amount;
    }
}
