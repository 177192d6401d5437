/*
 * Withdrawal screen where a driver picks a payout channel (bank card, Alipay or WeChat), enters a
 * whole-number amount and confirms with a withdraw password. The account info loaded through
 * WithdrawPresenter is kept in accountInfo and drives every click; until it arrives, clicks only
 * show an error. Choosing a channel may first require a withdraw password, real-name
 * authentication or binding the account through dialogs, WeChat authorization or AlipayActivity,
 * and successful bindings update accountInfo in place. A bank card EventBus event reloads the
 * account, and next_step validates the amount before the password dialog sends the withdrawal.
 */
package com.obdario.yhhd.driver.activity.wallet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdario.entp.passwordview.GridPasswordView;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.wallet.money.WithdrawPresenter;
import com.obdario.yhhd.driver.activity.wallet.bank.WithdrawPwdCheckAddBankActivity;
import com.obdario.yhhd.driver.activity.wallet.sms.SmsAddBankActivity;
import com.obdario.yhhd.driver.activity.wallet.sms.SmsSetWithdrawPwdActivity;
import com.obdario.yhhd.driver.bean.AccountInfo;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.PayInfo;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.dialogfragment.AuthenticationFragment;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener, WithdrawContract.WithdrawActivityView {
    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * The presenter is built as a WithdrawPresenter, which is why later calls can cast the
     * inherited presenter field to it.
     */
    public WithdrawPresenter buildPresenter(){
        return new WithdrawPresenter(this,this);
    }

    /**
     * Indexed 0 bank card, 1 Alipay, 2 WeChat, matching the layout ids filled in onCreate and the
     * index passed to selectChannel.
     */
    private CheckBox[] channelCheckBoxes;
    private EditText amountInput;
    private TextView bankInfoText;
    private TextView changeBankButton;
    private TextView wechatInfoText;
    private TextView alipayInfoText;
    private TextView canWithdrawText;
    private AccountInfo accountInfo;
    private ImageView bankIconView;
    /**
     * Stays -1 until a channel is chosen; selectChannel stores the index plus one, so the value is
     * 1 to 3 afterwards, and next_step only checks that it is not negative.
     */
    private int currentSelect = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        initTitleBar(R.string.label_withdraw);

        channelCheckBoxes = new CheckBox[3];

        bankInfoText = (TextView) findViewById(R.id.bank_info);
        wechatInfoText = (TextView) findViewById(R.id.wechat_info);
        alipayInfoText = (TextView) findViewById(R.id.alipay_info);
        canWithdrawText = (TextView) findViewById(R.id.label_can_withdraw);
        bankIconView = (ImageView) findViewById(R.id.bank_icon);

        final int[] channelLayoutIds = new int[]{R.id.select_bank, R.id.select_alipay, R.id.select_wechat};
        for (int i = 0; i < channelLayoutIds.length; i++) {
            channelCheckBoxes[i] = (CheckBox) findViewById(channelLayoutIds[i]);
        }

        amountInput = (EditText) findViewById(R.id.input_amount);
        // The hint is drawn at a fixed size of 36 through a span on the hint text alone.
        setHintWithSize(amountInput, getString(R.string.hint_for_input_amount), 36);

        changeBankButton = (TextView) findViewById(R.id.change_bank);
        changeBankButton.setOnClickListener(this);
        findViewById(R.id.next_step).setOnClickListener(this);
        findViewById(R.id.bank_layout).setOnClickListener(this);
        findViewById(R.id.ll_alipay).setOnClickListener(this);
        findViewById(R.id.ll_wechat_pay).setOnClickListener(this);

        // Paired with the unregister in onDestroy, so the subscriber stays registered for the
        // whole life of the screen.
        EventBus.getDefault().register(this);

        ((WithdrawPresenter) presenter).loadAccountInfo();
    }

    @Subscribe
    public void onEventChange(MessageEvent event){
        // Only events whose className is "BankCardInfo" matter, and they trigger a fresh
        // loadAccountInfo.
        if ("BankCardInfo".equals(event.className)){
            ((WithdrawPresenter) presenter).loadAccountInfo();
        }
    }

    /**
     * Authorizes with WeChat in two steps: doOauthVerify yields an id, then getPlatformInfo
     * fetches the profile that becomes the PayInfo sent to bindPayAccount. Failure or cancel at
     * either step only shows a toast, and the messages ending in 1 mark the first step.
     */
    private void startWechatAuth(){
        UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {}
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Authorization is requested for WEIXIN, so this reads openid; an empty id ends
                // the flow after a failure toast.
                String openid = platform == SHARE_MEDIA.WEIXIN ? data.get("openid") : data.get("unionid");
                if (TextUtils.isEmpty(openid)){
                    showToast("微信授权失败");
                    return;
                }else {
                    showToast("微信授权成功");
                }
                UMShareAPI.get(WithdrawActivity.this).getPlatformInfo(WithdrawActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {}
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        // The bound id is the openid from the profile response, and screen_name
                        // becomes the nickname sent to the server.
                        PayInfo info = new PayInfo();
                        info.setWeUserId(data.get("openid"));
                        info.setWeNickName(data.get("screen_name"));
                        info.setWeRealName(data.get("name"));
                        ((WithdrawPresenter) presenter).bindPayAccount(info);
                    }
                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        showToast("微信授权失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        showToast("微信授权取消");
                    }
                });
            }
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                showToast("微信授权失败1");
            }
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                showToast("微信授权取消1");
            }
        });
    }

    /**
     * Returns true only when the account already has a withdraw password; otherwise it shows a
     * dialog offering to set one and returns false at once, without waiting for the user's answer.
     */
    private boolean checkWithdrawPassword(){
        boolean canContinue = true;
        if (!accountInfo.hasWithdrawPwd()) {
            dialogHelper.showConfirmDialog(getString(R.string.title_set_withdraw_pwd), getString(R.string.hint_for_set_withdraw_pwd), true,
                    new ConfirmDialogFragment.ConfirmClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only which == 1 opens the SMS screen for setting a password; any
                            // other value does nothing.
                            if (which == 1) {
                                ActivityLauncher.startActivity(WithdrawActivity.this, SmsSetWithdrawPwdActivity.class);
                            }
                        }
                    });
            canContinue = false;
        }
        return canContinue;
    }

    @Override
    public void onClick(View view) {
        // Every row reads the account, so nothing goes on until the account info has arrived.
        if (accountInfo == null) {
            showToast(R.string.error_get_driver_info);
            return;
        }
        switch (view.getId()) {
            case R.id.next_step:
                // Rejects next_step until a channel has been picked, either by a tap or by a
                // loaded bank card.
                if (currentSelect < 0) {
                    showToast("请选择一个提现账号");
                    return;
                }
                String inputAmount = amountInput.getText().toString();
                if (TextUtils.isEmpty(inputAmount)) {
                    showToast(R.string.error_empty_money);
                    return;
                } else if (inputAmount.startsWith("0")) {
                    showToast("请输入正确的金额");
                    return;
                } else {
                    int money = Integer.parseInt(inputAmount);
                    if (money <= 0){
                        showToast("请输入正确的金额");
                        return;
                    }else if (accountInfo.getCurrentAmount() > 0 && money > accountInfo.getCurrentAmount()) {
                        showToast(R.string.error_not_enough_money);
                        return;
                    }
                }
                // Passes the validated text to the password dialog; the withdrawal itself is sent
                // from the dialog's callback.
                showPasswordDialog(inputAmount);
                break;
            case R.id.change_bank:
                ActivityLauncher.startActivity(this, WithdrawPwdCheckAddBankActivity.class);
                break;
            case R.id.ll_alipay:
                if (checkWithdrawPassword()){
                    // When the account forces real-name authentication for Alipay and the driver
                    // has none, AlipayActivity opens only after the authentication dialog reports
                    // success.
                    if (accountInfo.getIsForceAlipayRealNameAuth() == 1 && accountInfo.getIsRealNameAuth() == 0) {
                        dialogHelper.showAuthenticationDialog(true, new AuthenticationFragment.OnAuthenticationResultListener() {
                            @Override
                            public void onResult(boolean result) {
                                if (result)
                                    ActivityLauncher.startActivityForResult(WithdrawActivity.this, AlipayActivity.class, 1088);
                            }
                        });
                    } else {
                        // An unbound Alipay account is bound first through AlipayActivity, whose
                        // result arrives in onActivityResult under request code 1088; a bound one
                        // is selected directly.
                        if (accountInfo.getIsBindAlipay() == 0) {
                            ActivityLauncher.startActivityForResult(this, AlipayActivity.class, 1088);
                        } else {
                            selectChannel(1);
                        }
                    }
                }
                break;
            case R.id.ll_wechat_pay:
                if (checkWithdrawPassword()){
                    if (accountInfo.getIsForceWechatRealNameAuth() == 1 && accountInfo.getIsRealNameAuth() == 0) {
                        dialogHelper.showAuthenticationDialog(true, new AuthenticationFragment.OnAuthenticationResultListener() {
                            @Override
                            public void onResult(boolean result) {
                                startWechatAuth();
                            }
                        });
                    } else {
                        // Without a bound WeChat account the driver authorizes first; that flow
                        // does not select the channel, it only updates the account text after
                        // binding.
                        if (accountInfo.getIsBindWechat() == 0) {
                            startWechatAuth();
                        } else {
                            selectChannel(2);
                        }
                    }
                }
                break;
            case R.id.bank_layout:
                // Without a bank card, the dialog offers to add one, going through the withdraw
                // password check screen when a password exists and through SMS verification
                // otherwise.
                if (accountInfo.getBankInfo() == null){
                    dialogHelper.showConfirmDialog(getString(R.string.title_add_bank_card_dialog), getString(R.string.content_add_bank_card_dialog), true, new ConfirmDialogFragment.ConfirmClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1){
                                if (accountInfo.hasWithdrawPwd()){
                                    ActivityLauncher.startActivity(WithdrawActivity.this, WithdrawPwdCheckAddBankActivity.class);
                                }else {
                                    ActivityLauncher.startActivity(WithdrawActivity.this, SmsAddBankActivity.class);
                                }
                            }
                        }
                    });
                }else {
                    selectChannel(0);
                }
                break;
            default:
                break;
        }
    }

    private void selectChannel(int channelIndex) {//selectedChannel 0 银行卡 ;1 支付宝  ;2 微信
        // Stores the index plus one: picking WeChat (2) sets currentSelect to 3.
        currentSelect = channelIndex+1;
        // All boxes are cleared before one is checked, so at most one channel is checked, and the
        // change-bank link shows only for the bank card.
        for (CheckBox box : channelCheckBoxes) {
            box.setChecked(false);
        }
        channelCheckBoxes[channelIndex].setChecked(true);
        changeBankButton.setVisibility(channelIndex == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Spans the whole hint with an absolute size with the dip flag set, and sets it as a
     * SpannedString so only the hint carries that size.
     */
    public void setHintWithSize(EditText editText, String hint, int sizeInSp) {
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(sizeInSp, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    private void showPasswordDialog(String amount) {
        dialogHelper.showPasswordDialog(amount, new GridPasswordView.PasswordListener() {
            @Override
            public void onPasswordChanged(String psw) {
            }

            @Override
            public void onInputFinished(String password) {
                // The withdrawal uses the input field's text at the moment the password is
                // complete, parsed as int, together with the entered password.
                String inputAmount = amountInput.getText().toString();
                ((WithdrawPresenter) presenter).withdraw(Integer.parseInt(inputAmount), password);
            }
        });
    }

    @Override
    public void showWithdrawResult(boolean success, String msg) {
        // On success, a result dialog closes the screen when its button is clicked; on failure,
        // the server message is shown and the screen stays open.
        if (success) {
            dialogHelper.showResultDialog("提现结果", "提现成功", "知道了", new ConfirmDialogFragment.ConfirmClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            showToast(msg);
        }
    }

    @Override
    public void showAccountInfo(AccountInfo account) {
        accountInfo = account;
        // A null account means loading failed, so the screen closes rather than running with
        // nothing to check clicks against.
        if (accountInfo == null) {
            showToast("账号获取失败，请重新获取!");
            finish();
        } else {
            canWithdrawText.setText("可提现金额: " + accountInfo.getCurrentAmount());
            if (accountInfo.getBankInfo() != null) {
                String cardNumber = accountInfo.getBankInfo().getCardNumber();
                String cardNumbersSubject = "";
                // Only the last four digits show, and only for numbers longer than four:
                // "12345678" gives "5678", while a four-digit number shows empty parentheses.
                if (!TextUtils.isEmpty(cardNumber) && cardNumber.length() > 4){
                    cardNumbersSubject = cardNumber.substring(cardNumber.length() - 4);
                }
                bankInfoText.setTextColor(Color.parseColor("#333333"));
                bankInfoText.setText(accountInfo.getBankInfo().getBankName() + "   (" + cardNumbersSubject + ")");
                // The bank logo loads from its path as a bitmap and falls back to the built-in
                // bank icon on error.
                Glide.with(this)
                        .load(accountInfo.getBankInfo().getLogoPath()).asBitmap().centerCrop()
                        .error(R.drawable.bank_icon).into(bankIconView);
            }
            if (accountInfo.getWechatInfo() != null) {
                wechatInfoText.setTextColor(Color.parseColor("#333333"));
                wechatInfoText.setText("微信账号："+accountInfo.getWechatInfo().getWeName());
            }
            if (accountInfo.getAlipayInfo() != null) {
                alipayInfoText.setTextColor(Color.parseColor("#333333"));
                alipayInfoText.setText("支付宝账号："+accountInfo.getAlipayInfo().getAliUserName());
            }

            // A bound bank card is selected by default, so next_step works without a tap when a
            // card exists.
            if (accountInfo.getBankInfo() != null) {
                selectChannel(0);
            }
        }
    }

    @Override
    public void showWechatBindResult(boolean result, String msg, PayInfo info) {
        // On success, accountInfo is updated in place from the PayInfo that was sent, so later
        // clicks see WeChat as bound without reloading.
        if (result){
            accountInfo.setWechatInfo(info);
            accountInfo.setIsBindWechat(1);
            wechatInfoText.setTextColor(Color.parseColor("#333333"));
            wechatInfoText.setText("微信账号："+accountInfo.getWechatInfo().getWeName());
        }else {
            showToast(msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1088 is the request code used for both AlipayActivity launches; a cancelled or failed
        // result changes nothing.
        if (requestCode == 1088 && resultCode == Activity.RESULT_OK) {
            // AlipayActivity returns the bound account as a serializable PayInfo under the
            // "PayInfo" extra, which is recorded in accountInfo the same way as a WeChat binding.
            PayInfo payInfo = (PayInfo) data.getSerializableExtra("PayInfo");
            accountInfo.setAlipayInfo(payInfo);
            accountInfo.setIsBindAlipay(1);
            alipayInfoText.setTextColor(Color.parseColor("#333333"));
            alipayInfoText.setText("支付宝账号："+accountInfo.getAlipayInfo().getAliUserName());
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the pending Glide load for the bank icon and ends the EventBus subscription
        // before the activity is destroyed.
        Glide.clear(bankIconView);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
