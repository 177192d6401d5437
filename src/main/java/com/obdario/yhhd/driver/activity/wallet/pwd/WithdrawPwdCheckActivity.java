/*
 * Drives a three-step entry through the step field. Each full entry goes to onPassword, which
 * either asks the presenter to check or set the password, or moves the step locally. The presenter
 * answers in showPasswordResult, and what that answer means depends on the step still in force, so
 * the step changes only through showStep.
 */
package com.obdario.yhhd.driver.activity.wallet.pwd;

import android.os.Bundle;
import android.widget.TextView;

import com.obdario.entp.passwordview.GridPasswordView;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.wallet.money.WithdrawPasswordPresenter;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.request.SetWithdrawRequest;

/**
 * Changes the withdraw password: the current one is checked first, then the new one is typed
 * twice and set. Opened with "verified" (after an SMS check) it starts at the new one.
 */
public class WithdrawPwdCheckActivity extends BaseActivity implements WithdrawPasswordView {

    /**
     * 0 the current password, 1 the new one, 2 the new one again.
     */
    private int step;
    /**
     * First entry of the new password, kept between step 1 and step 2 and compared with the second
     * entry.
     */
    private String newPassword;
    private TextView hintText;
    private GridPasswordView passwordView;

    @Override
    public BasePresenter createPresenter() {
        return new WithdrawPasswordPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_pwd);
        initTitleBar(R.string.title_modify_withdraw_pwd);
        hintText = (TextView) findViewById(R.id.txt_hint);
        passwordView = (GridPasswordView) findViewById(R.id.grid_password);
        passwordView.setPasswordListener(new GridPasswordView.PasswordListener() {
            @Override
            public void onPasswordChanged(String psw) {
            }

            @Override
            public void onInputFinished(String psw) {
                onPassword(psw);
            }
        });
        // Starts at step 1 when verified, so no current password is asked for.
        showStep(getIntent().getBooleanExtra("verified", false) ? 1 : 0);
    }

    private void onPassword(String password) {
        // The request is built for every step but sent only at steps 0 and 2. At step 2 it carries
        // the second entry, which equals newPassword.
        SetWithdrawRequest request = new SetWithdrawRequest(HhdApplication.getHApplication().getCurrentUserId(),
                HhdApplication.getHApplication().getToken(), password);
        if (step == 0) {
            ((WithdrawPasswordPresenter) presenter).checkWithdrawPassword(request);
        } else if (step == 1) {
            newPassword = password;
            showStep(2);
        } else if (password.equals(newPassword)) {
            ((WithdrawPasswordPresenter) presenter).setWithdrawPassword(request);
        } else {
            // A mismatch, for example 123456 then 123465, sends the user back to step 1, where
            // both entries are typed again.
            showToast("两次输入的密码不一致");
            showStep(1);
        }
    }

    /**
     * Setting the step, clearing the grid and changing the hint together keep the screen in line
     * with what onPassword will do with the next entry.
     */
    private void showStep(int step) {
        this.step = step;
        passwordView.setText("");
        hintText.setText(step == 0 ? "请输入原提现密码" : step == 1 ? "请设置6位数字提现密码" : "请再次输入提现密码");
    }

    @Override
    public void showPasswordResult(boolean success, String msg) {
        // A rejected entry keeps the current step and only clears the grid.
        if (!success) {
            showToast(msg);
            passwordView.setText("");
        } else if (step == 0) {
            showStep(1);
        } else {
            showToast(msg);
            finish();
        }
    }
}
