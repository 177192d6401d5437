/*
 * Plugs the find-password flow into the shared SMS-code screen by supplying its SMS type,
 * preference keys and title. Once the base class reports a verified code, it passes the typed
 * mobile number on to the new-password screen.
 */
package com.obdario.yhhd.driver.activity.account;

import android.os.Bundle;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.sms.SmsCodeActivity;
import com.obdario.yhhd.driver.util.ActivityLauncher;

public class FindLoginPwdActivity extends SmsCodeActivity {

    @Override
    public int getSmsType() {
        return 3;
    }

    @Override
    public String getMobileKey() {
        return "find_login_pwd_mobile";
    }

    @Override
    public String getCountKey() {
        return "find_login_pwd_count";
    }

    @Override
    public int getTitleResId() {
        return R.string.title_find_pwd;
    }

    @Override
    public void onSmsResult(boolean verified, String token) {
        super.onSmsResult(verified, token);
        // The base handling always runs first, and the next screen opens only when verified is
        // true.
        if (verified) {
            Bundle params = new Bundle();
            params.putString("mobile", mobileInput.getText().toString());
            ActivityLauncher.startActivity(this, InputLoginPwdActivity.class, params);
        }
    }
}
