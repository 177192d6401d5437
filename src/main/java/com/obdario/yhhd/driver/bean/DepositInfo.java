/*
 * Read-only deposit details: an int amount, the rule text and a payment status code.
 */
package com.obdario.yhhd.driver.bean;

/**
 * 保证金信息，payStatus为1表示已缴纳
 */
public class DepositInfo {
    private int deposit;
    private String depositRule;
    private int payStatus;

    public int getDeposit() {
        return deposit;
    }

    public String getDepositRule() {
        return depositRule;
    }

    public int getPayStatus() {
        return payStatus;
    }
}
