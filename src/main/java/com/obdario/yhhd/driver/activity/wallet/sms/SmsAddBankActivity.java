/*
 * Fills in the SMS screen's hooks for adding a bank card and, once the code verifies, hands over
 * to the card form.
 */
package com.obdario.yhhd.driver.activity.wallet.sms;

import android.os.Bundle;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.sms.SmsCodeActivity;
import com.obdario.yhhd.driver.activity.wallet.bank.WithdrawPwdCheckAddBankActivity;
import com.obdario.yhhd.driver.util.ActivityLauncher;

/**
 * Adds a bank card after an SMS check (for a driver without a withdraw password): a verified code
 * opens the card form.
 */
public class SmsAddBankActivity extends SmsCodeActivity {

    @Override
    public int getSmsType() {
        // SMS type 6 sets this flow apart from the password flows, which use 4 and 5.
        return 6;
    }

    @Override
    public String getMobileKey() {
        return "add_bank_mobile";
    }

    @Override
    public String getCountKey() {
        return "add_bank_count";
    }

    @Override
    public int getTitleResId() {
        return R.string.title_add_bank_card_dialog;
    }

    @Override
    public void onSmsResult(boolean verified, String token) {
        // The base handling runs first, whatever the result.
        super.onSmsResult(verified, token);
        if (verified) {
            Bundle params = new Bundle();
            // Read by WithdrawPwdCheckAddBankActivity so it opens straight on the card form.
            params.putBoolean("verified", true);
            ActivityLauncher.startActivity(this, WithdrawPwdCheckAddBankActivity.class, params);
            // Closing here means that going back from the card form does not return to the SMS
            // screen.
            finish();
        }
    }
}
