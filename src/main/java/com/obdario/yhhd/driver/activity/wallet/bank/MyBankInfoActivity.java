/*
 * Reuses the shared pay-info layout for bank cards. onCreate swaps in the bank icon and texts and
 * wires both buttons, and onResume asks AccountInfoPresenter for the account. showAccountInfo
 * keeps the answer and shows either the empty state or the card. onClick routes on the kept
 * account, so taps before the first answer only toast.
 */
package com.obdario.yhhd.driver.activity.wallet.bank;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.wallet.WithdrawContract;
import com.obdario.yhhd.driver.activity.wallet.money.AccountInfoPresenter;
import com.obdario.yhhd.driver.activity.wallet.sms.SmsAddBankActivity;
import com.obdario.yhhd.driver.bean.AccountInfo;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.util.ActivityLauncher;

/**
 * 我的银行卡: the bound card, or the way to add one (after the withdraw password or, without one,
 * an SMS check). Reloaded on every resume, so a card added meanwhile shows.
 */
public class MyBankInfoActivity extends BaseActivity implements View.OnClickListener, WithdrawContract.AccountInfoView {

    /**
     * Last account from the presenter; it is null until the first load returns, and onClick
     * depends on it.
     */
    private AccountInfo accountInfo;

    @Override
    public BasePresenter createPresenter() {
        // Returned as BasePresenter, so onResume casts it back to reach loadAccountInfo.
        return new AccountInfoPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payinfo);
        initTitleBar(R.string.label_my_bank);
        ((ImageView) findViewById(R.id.iv_icon)).setImageResource(R.drawable.bank_icon);
        ((ImageView) findViewById(R.id.icon_emp)).setImageResource(R.drawable.bank_icon);
        ((TextView) findViewById(R.id.txt_emp)).setText("还没有绑定银行卡");
        ((TextView) findViewById(R.id.add_bank)).setText("添加银行卡");
        ((TextView) findViewById(R.id.change_bank)).setText("更换银行卡");
        findViewById(R.id.add_bank).setOnClickListener(this);
        findViewById(R.id.change_bank).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AccountInfoPresenter) presenter).loadAccountInfo();
    }

    @Override
    public void showAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
        // A null account leaves both panels as the layout set them.
        if (accountInfo != null) {
            AccountInfo.BankInfo bank = accountInfo.getBankInfo();
            // Exactly one of the add panel and the card panel is visible, chosen by whether a card
            // is bound.
            findViewById(R.id.ll_add_bank).setVisibility(bank == null ? View.VISIBLE : View.GONE);
            findViewById(R.id.ll_my_bank_card).setVisibility(bank == null ? View.GONE : View.VISIBLE);
            if (bank != null) {
                ((TextView) findViewById(R.id.bank_name)).setText(bank.getBankName());
                ((TextView) findViewById(R.id.card_no)).setText(bank.getCardNumber());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Adding a card without a withdraw password goes through the SMS check. Adding with a
        // password, and any change of card, go through the password check.
        if (accountInfo == null) {
            showToast(R.string.error_get_driver_info);
        } else if (v.getId() == R.id.add_bank && !accountInfo.hasWithdrawPwd()) {
            ActivityLauncher.startActivity(this, SmsAddBankActivity.class);
        } else {
            ActivityLauncher.startActivity(this, WithdrawPwdCheckAddBankActivity.class);
        }
    }
}
