/*
 * Runs two presenters on one screen. The inherited presenter from createPresenter is a
 * BankCardPresenter that binds the card, and a separate WithdrawPasswordPresenter checks the
 * password typed into the grid. The check's answer arrives in showPasswordResult, which either
 * swaps the check panel for the card form or clears the grid for another try. The form's button
 * sends an AddBankCardRequest, and onBindResult reports the outcome, posts the event and closes
 * the screen. Only passwordPresenter is detached here, in onDestroy.
 */
package com.obdario.yhhd.driver.activity.wallet.bank;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obdario.entp.passwordview.GridPasswordView;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.wallet.WithdrawContract;
import com.obdario.yhhd.driver.activity.wallet.money.BankCardPresenter;
import com.obdario.yhhd.driver.activity.wallet.money.WithdrawPasswordPresenter;
import com.obdario.yhhd.driver.activity.wallet.pwd.WithdrawPasswordView;
import com.obdario.yhhd.driver.bean.CanBindBankInfo;
import com.obdario.yhhd.driver.bean.CityInfoBean;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.request.AddBankCardRequest;
import com.obdario.yhhd.driver.request.SetWithdrawRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Adds (or replaces) the bank card once the withdraw password is checked; opened with "verified"
 * (after an SMS check) it shows the card form at once. A bound card is announced as
 * "BankCardInfo" so the withdraw screen reloads.
 */
public class WithdrawPwdCheckAddBankActivity extends BaseActivity implements View.OnClickListener,
        WithdrawPasswordView, WithdrawContract.BankCardView {

    /**
     * Held apart from the inherited presenter, so this activity owns its lifetime and detaches it
     * itself.
     */
    private WithdrawPasswordPresenter passwordPresenter;
    private GridPasswordView passwordView;

    @Override
    public BasePresenter createPresenter() {
        return new BankCardPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        initTitleBar(R.string.title_add_bank_card_dialog);
        // Built before the grid listener is set, because a finished entry calls it straight away.
        passwordPresenter = new WithdrawPasswordPresenter(this, this);
        passwordView = (GridPasswordView) findViewById(R.id.grid_password);
        passwordView.setPasswordListener(new GridPasswordView.PasswordListener() {
            @Override
            public void onPasswordChanged(String psw) {
            }

            @Override
            public void onInputFinished(String psw) {
                // Fires once the grid is filled. The request carries the current user id and token
                // with the typed password, and the answer comes back through showPasswordResult.
                passwordPresenter.checkWithdrawPassword(new SetWithdrawRequest(HhdApplication.getHApplication().getCurrentUserId(),
                        HhdApplication.getHApplication().getToken(), psw));
            }
        });
        findViewById(R.id.btn_confrim).setOnClickListener(this);
        // A caller that has already verified by SMS skips the check. Null is passed for msg
        // because the success branch never reads it.
        if (getIntent().getBooleanExtra("verified", false)) {
            showPasswordResult(true, null);
        }
    }

    @Override
    public void showPasswordResult(boolean success, String msg) {
        if (success) {
            findViewById(R.id.ll_check).setVisibility(View.GONE);
            findViewById(R.id.ll_form).setVisibility(View.VISIBLE);
        } else {
            showToast(msg);
            // A failed check leaves the check panel up and empties the grid, so the next entry
            // starts from nothing.
            passwordView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button uses this listener, so the view id is not checked. The three
        // fields are sent as typed, with the user id taken from the application.
        AddBankCardRequest request = new AddBankCardRequest();
        request.userId = HhdApplication.getHApplication().getCurrentUserId();
        request.realName = ((EditText) findViewById(R.id.input_name)).getText().toString();
        request.bankName = ((EditText) findViewById(R.id.input_bank)).getText().toString();
        request.cardNumber = ((EditText) findViewById(R.id.input_card)).getText().toString();
        ((BankCardPresenter) presenter).addBankCard(request);
    }

    @Override
    public void onBindResult(boolean success, String msg) {
        showToast(msg);
        // The message is shown either way. Only on success is "BankCardInfo" posted and the screen
        // closed, so after a failed bind the filled form stays for another attempt.
        if (success) {
            EventBus.getDefault().post(new MessageEvent("BankCardInfo"));
            finish();
        }
    }

    /**
     * Required by BankCardView but unused here, since the bank name is typed as free text.
     */
    @Override
    public void showBankList(List<CanBindBankInfo> bankInfoList) {
    }

    @Override
    public void showCityList(List<CityInfoBean> cityInfoBeanList) {
    }

    @Override
    protected void onDestroy() {
        // Detached here because it was created outside createPresenter.
        passwordPresenter.detach();
        super.onDestroy();
    }
}
