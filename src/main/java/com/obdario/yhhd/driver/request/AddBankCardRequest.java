/*
 * Request body for adding a bank card; the caller fills the public fields.
 */
package com.obdario.yhhd.driver.request;

/**
 * 添加银行卡
 */
public class AddBankCardRequest {
    public String userId;
    public String realName;
    public String bankName;
    public String cardNumber;
}
