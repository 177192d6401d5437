/*
 * Holds one account flow row as four strings with getters only. Nothing here sets or parses them,
 * so the amount and time are used as text.
 */
package com.obdario.yhhd.driver.bean;

/**
 * 账户收支流水
 */
public class AccountFlowIO {
    private String optType;
    private String optResult;
    private String time;
    private String amountStr;

    public String getOptType() {
        return optType;
    }

    public String getOptResult() {
        return optResult;
    }

    public String getTime() {
        return time;
    }

    public String getAmountStr() {
        return amountStr;
    }
}
