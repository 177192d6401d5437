/*
 * Wallet home screen. It shows the withdrawable balance and whether the deposit is paid, and
 * routes to the account, top-up, withdraw, transaction and verification screens. DepositPresenter
 * loads the deposit once in onCreate and the account info on every onResume, answering through
 * showDeposit and showAccountInfo. The latest AccountInfo is kept; it decides what the more menu
 * offers and what the WeChat and Alipay rows pass to PayInfoActivity. The deposit screen is
 * started for a result under 1087, and its returned status updates the deposit label.
 */
package com.obdario.yhhd.driver.activity.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.earnest.DispostActivity;
import com.obdario.yhhd.driver.activity.wallet.money.DepositPresenter;
import com.obdario.yhhd.driver.activity.wallet.bank.MyBankInfoActivity;
import com.obdario.yhhd.driver.activity.wallet.pwd.WithdrawPwdCheckActivity;
import com.obdario.yhhd.driver.activity.wallet.sms.SmsFindWithdrawPwdActivity;
import com.obdario.yhhd.driver.activity.wallet.sms.SmsSetWithdrawPwdActivity;
import com.obdario.yhhd.driver.activity.wallet.topup.TopUpActivity;
import com.obdario.yhhd.driver.activity.wallet.transaction.TransactionActivity;
import com.obdario.yhhd.driver.bean.AccountInfo;
import com.obdario.yhhd.driver.bean.DepositInfo;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.dialogfragment.AuthenticationFragment;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.dialogfragment.ListDialogFragment;
import com.obdario.yhhd.driver.util.ActivityLauncher;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener, WithdrawContract.DepositView {

    private TextView cashStatusView;
    private TextView canWithdrawView;
    /**
     * Latest account info from the presenter. It is null until a load delivers one, and several
     * click paths branch on it.
     */
    private AccountInfo accountInfo;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Casts of presenter to DepositPresenter elsewhere rely on createPresenter returning this
     * type.
     */
    public DepositPresenter newPresenter() {
        return new DepositPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet);

        initViews();

        ((DepositPresenter) presenter).loadDeposit();
    }

    @Override
    public void onResume() {
        // Account info reloads on each resume, so the balance and bound accounts reflect changes
        // made in screens started from here.
        super.onResume();

        ((DepositPresenter) presenter).loadAccountInfo();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(R.string.label_my_wallet);
        findViewById(R.id.more).setOnClickListener(this);
        canWithdrawView = (TextView) findViewById(R.id.can_withdraw_amount);
        cashStatusView = (TextView) findViewById(R.id.txt_cash_status);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);

        findViewById(R.id.ll_bank).setOnClickListener(this);
        findViewById(R.id.ll_wechat).setOnClickListener(this);
        findViewById(R.id.ll_alipay).setOnClickListener(this);

        findViewById(R.id.top_up).setOnClickListener(this);
        findViewById(R.id.withdraw).setOnClickListener(this);
        findViewById(R.id.detail_transaction).setOnClickListener(this);
        findViewById(R.id.ll_dispost).setOnClickListener(this);
        findViewById(R.id.detail_id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.more:
                // Without account info there is no way to tell whether a withdrawal password
                // exists, so only an error toast is shown.
                if (accountInfo == null) {
                    showToast(R.string.error_get_driver_info);
                } else {
                    if (!accountInfo.hasWithdrawPwd()) {
                        // With no withdrawal password, the confirm dialog leads to setting one by
                        // SMS only when which is 1.
                        dialogHelper.showConfirmDialog(getString(R.string.title_set_withdraw_pwd),
                                getString(R.string.hint_for_set_withdraw_pwd),
                                true, new ConfirmDialogFragment.ConfirmClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 1) {
                                            ActivityLauncher.startActivity(WalletActivity.this, SmsSetWithdrawPwdActivity.class);
                                        }
                                    }
                                });
                    } else {
                        // With a password set, list position 0 opens the password check and
                        // position 1 the SMS recovery. Other positions do nothing.
                        dialogHelper.showListDialog(getResources().getStringArray(R.array.select_withdraw_pwd_find),
                                true, new ListDialogFragment.ListSelectListener() {
                                    @Override
                                    public void onSelect(int position) {
                                        if (position == 1) {//短信验证找回
                                            ActivityLauncher.startActivity(WalletActivity.this, SmsFindWithdrawPwdActivity.class);
                                        } else if (position == 0) {
                                            ActivityLauncher.startActivity(WalletActivity.this, WithdrawPwdCheckActivity.class);
                                        }
                                    }
                                });
                    }
                }
                break;
            case R.id.ll_bank://我的银行卡信息
                ActivityLauncher.startActivity(this, MyBankInfoActivity.class);
                break;
            case R.id.ll_wechat://我的微信提现信息
            {
                Bundle bundle = new Bundle();

                // When account info is loaded, the bundle carries it with Reload false, so
                // PayInfoActivity skips its own fetch. Otherwise only typeIndex is sent, and that
                // screen reloads.
                if (accountInfo != null) {
                    bundle.putBoolean("Reload", false);
                    bundle.putSerializable("PayInfo", accountInfo.getWechatInfo());
                    // Real-name verification is forced when the WeChat flag is 1 and the user is
                    // unverified, the same rule PayInfoActivity.showAccountInfo applies.
                    bundle.putBoolean("forceRealName", accountInfo.getIsForceWechatRealNameAuth() == 1 && accountInfo.getIsRealNameAuth() == 0);
                }
                bundle.putInt("typeIndex", 2);
                ActivityLauncher.startActivity(this, PayInfoActivity.class, bundle);
            }
            break;
            case R.id.ll_alipay://我的支付宝提现信息
            {
                Bundle bundle = new Bundle();
                if (accountInfo != null) {
                    bundle.putBoolean("Reload", false);
                    bundle.putSerializable("PayInfo", accountInfo.getAlipayInfo());
                    bundle.putBoolean("forceRealName", accountInfo.getIsForceAlipayRealNameAuth() == 1 && accountInfo.getIsRealNameAuth() == 0);
                }
                // 3 is not 2, so PayInfoActivity treats this as Alipay.
                bundle.putInt("typeIndex", 3);
                ActivityLauncher.startActivity(this, PayInfoActivity.class, bundle);
            }
            break;
            case R.id.ll_dispost://查看保证金缴纳状态
                // Started for a result under 1087; onActivityResult reads the status it returns.
                ActivityLauncher.startActivityForResult(this, DispostActivity.class, 1087);
                break;
            case R.id.detail_transaction://交易明细
                ActivityLauncher.startActivity(this, TransactionActivity.class);
                break;
            case R.id.detail_id://实名认证
                // Opens the real-name dialog with no result listener, so nothing on this screen
                // reacts to its outcome.
                dialogHelper.showAuthDialog(true, (AuthenticationFragment.OnAuthenticationResultListener) null);
                break;
            case R.id.top_up://充值
                ActivityLauncher.startActivity(this, TopUpActivity.class);
                break;
            case R.id.withdraw://提现
                ActivityLauncher.startActivity(this, WithdrawActivity.class);
                break;
        }
    }

    @Override
    public void showDeposit(DepositInfo depositInfo) {
        if (depositInfo != null) {
            // Pay status 1 shows paid; any other value, including 0, shows unpaid. A null deposit
            // leaves the label unchanged.
            if (depositInfo.getPayStatus() == 1) {
                cashStatusView.setText("已缴纳");
            } else {
                cashStatusView.setText("未缴纳");
            }
        }
    }

    @Override
    public void showAccountInfo(AccountInfo accountInfo) {
        // Stored even when null. Later taps on more then fall back to the error toast, and the
        // account rows let PayInfoActivity reload.
        this.accountInfo = accountInfo;
        if (this.accountInfo != null) {
            // The balance is shown by string concatenation, without number formatting.
            canWithdrawView.setText(this.accountInfo.getCurrentAmount() + "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1087) {
            if (resultCode == RESULT_OK) {
                // A missing DispostStatus extra defaults to 0 and shows unpaid; only 1 shows paid.
                int status = data.getIntExtra("DispostStatus", 0);
                if (status == 1) {//已经缴纳清欠保证金
                    cashStatusView.setText("已缴纳");
                } else {
                    cashStatusView.setText("未缴纳");
                }
            }
        }
    }
}
