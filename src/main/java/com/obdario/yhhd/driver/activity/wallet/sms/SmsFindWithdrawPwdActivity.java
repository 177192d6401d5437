/*
 * Reuses the set-password flow's onSmsResult, so a verified code also opens the new-password
 * entry. Only the SMS type, the two keys and the title differ.
 */
package com.obdario.yhhd.driver.activity.wallet.sms;

import com.obdario.yhhd.driver.R;

/**
 * Finds (resets) a forgotten withdraw password after an SMS check.
 */
public class SmsFindWithdrawPwdActivity extends SmsSetWithdrawPwdActivity {

    @Override
    public int getSmsType() {
        return 5;
    }

    @Override
    public String getMobileKey() {
        return "find_withdraw_pwd_mobile";
    }

    @Override
    public String getCountKey() {
        return "find_withdraw_pwd_count";
    }

    @Override
    public int getTitleResId() {
        return R.string.title_find_withdraw_pwd;
    }
}
