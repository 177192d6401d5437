/*
 * Fills in the SMS screen's hooks for setting the withdraw password and passes a verified code on
 * to the password entry screen. SmsFindWithdrawPwdActivity inherits this handling.
 */
package com.obdario.yhhd.driver.activity.wallet.sms;

import android.os.Bundle;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.sms.SmsCodeActivity;
import com.obdario.yhhd.driver.activity.wallet.pwd.WithdrawPwdCheckActivity;
import com.obdario.yhhd.driver.util.ActivityLauncher;

/**
 * Sets the withdraw password after an SMS check: a verified code opens the new-password entry.
 */
public class SmsSetWithdrawPwdActivity extends SmsCodeActivity {

    @Override
    public int getSmsType() {
        // Type 4 here; the find flow overrides it with 5.
        return 4;
    }

    @Override
    public String getMobileKey() {
        return "set_withdraw_pwd_mobile";
    }

    @Override
    public String getCountKey() {
        return "set_withdraw_pwd_count";
    }

    @Override
    public int getTitleResId() {
        return R.string.title_set_withdraw_pwd;
    }

    @Override
    public void onSmsResult(boolean verified, String token) {
        super.onSmsResult(verified, token);
        if (verified) {
            Bundle params = new Bundle();
            // Makes WithdrawPwdCheckActivity begin at step 1, skipping the current-password check.
            params.putBoolean("verified", true);
            ActivityLauncher.startActivity(this, WithdrawPwdCheckActivity.class, params);
            // Finished so that going back from password entry skips the SMS screen.
            finish();
        }
    }
}
