/*
 * Holds the account summary: the balance, int flags for channel binding and real-name checks, a
 * boolean for whether a withdraw password exists, and details for each channel. Only the two bind
 * flags and the two pay-info objects have setters, so only those can change after the object is
 * filled.
 */
package com.obdario.yhhd.driver.bean;

/**
 * 账户信息：余额、提现渠道的绑定状态和账号
 */
public class AccountInfo {
    /**
     * The balance is a float and is returned as stored.
     */
    private float currentAmount;
    private int isBindAlipay;
    private int isBindWechat;
    /**
     * These flags are ints whose values this class does not interpret.
     */
    private int isRealNameAuth;
    private int isForceAlipayRealNameAuth;
    private int isForceWechatRealNameAuth;
    private boolean hasWithdrawPwd;
    private PayInfo wechatInfo;
    private PayInfo alipayInfo;
    private BankInfo bankInfo;

    public float getCurrentAmount() {
        return currentAmount;
    }

    public int getIsBindAlipay() {
        return isBindAlipay;
    }

    public void setIsBindAlipay(int isBindAlipay) {
        this.isBindAlipay = isBindAlipay;
    }

    public int getIsBindWechat() {
        return isBindWechat;
    }

    public void setIsBindWechat(int isBindWechat) {
        this.isBindWechat = isBindWechat;
    }

    public int getIsRealNameAuth() {
        return isRealNameAuth;
    }

    public int getIsForceAlipayRealNameAuth() {
        return isForceAlipayRealNameAuth;
    }

    public int getIsForceWechatRealNameAuth() {
        return isForceWechatRealNameAuth;
    }

    /**
     * Named without the get prefix, unlike the other getters.
     */
    public boolean hasWithdrawPwd() {
        return hasWithdrawPwd;
    }

    public PayInfo getWechatInfo() {
        return wechatInfo;
    }

    public void setWechatInfo(PayInfo wechatInfo) {
        this.wechatInfo = wechatInfo;
    }

    public PayInfo getAlipayInfo() {
        return alipayInfo;
    }

    public void setAlipayInfo(PayInfo alipayInfo) {
        this.alipayInfo = alipayInfo;
    }

    public BankInfo getBankInfo() {
        return bankInfo;
    }

    /**
     * 已绑定的银行卡
     */
    public static class BankInfo {
        private String cardNumber;
        private String bankName;
        private String logoPath;

        public String getCardNumber() {
            return cardNumber;
        }

        public String getBankName() {
            return bankName;
        }

        public String getLogoPath() {
            return logoPath;
        }
    }
}
