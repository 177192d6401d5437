/*
 * Carries a withdrawal password together with the user id and token. All values are fixed in the
 * constructor and exposed through getters only.
 */
package com.obdario.yhhd.driver.request;

/**
 * 设置或校验提现密码
 */
public class SetWithdrawRequest {
    private String userId;
    private String token;
    private String withdrawPassword;

    public SetWithdrawRequest(String userId, String token, String withdrawPassword) {
        this.userId = userId;
        this.token = token;
        this.withdrawPassword = withdrawPassword;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getWithdrawPassword() {
        return withdrawPassword;
    }
}
