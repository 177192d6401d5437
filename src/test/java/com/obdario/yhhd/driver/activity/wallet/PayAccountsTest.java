/*
 * Drives the wallet's payout-account screens end to end: adding a bank card after an SMS check,
 * replacing the withdrawal card behind the withdraw password, binding an Alipay account after a
 * real-name dialog, and showing an already bound WeChat account. Each test logs in, starts a
 * screen and follows the activities it opens with next(). It checks both the visible text and,
 * where it can, what the server then reports through account(). fillCard submits the card form in
 * one call, so a test can retry the same form with corrected input.
 */
package com.obdario.yhhd.driver.activity.wallet;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.wallet.bank.MyBankInfoActivity;
import com.obdario.yhhd.driver.activity.wallet.bank.WithdrawPwdCheckAddBankActivity;
import com.obdario.yhhd.driver.activity.wallet.sms.SmsAddBankActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PayAccountsTest extends WalletCase {

    /**
     * Fills holder, bank and card number, then presses confirm. A refused entry leaves the form
     * open, so calling this again on the same form retries it.
     */
    private void fillCard(WithdrawPwdCheckAddBankActivity form, String bank, String number) {
        type(form, R.id.input_name, "张建国");
        type(form, R.id.input_bank, bank);
        type(form, R.id.input_card, number);
        click(form, R.id.btn_confrim);
    }

    @Test
    public void cardIsAddedAfterAnSmsCheckAndShown() throws Exception {
        login();
        MyBankInfoActivity bank = start(MyBankInfoActivity.class);
        // With no card bound yet, the add-card row is visible.
        assertEquals(View.VISIBLE, bank.findViewById(R.id.ll_add_bank).getVisibility());
        click(bank, R.id.add_bank);
        // passSms reads back the code the server issued for this phone and code type 6, then moves
        // on to the card form.
        passSms((SmsAddBankActivity) next(), PHONE, 6);
        WithdrawPwdCheckAddBankActivity form = (WithdrawPwdCheckAddBankActivity) next();

        // A four-digit card number is refused with a toast and the form stays open, which is what
        // lets the next call reuse it.
        fillCard(form, "建设银行", "6217");
        assertEquals("请输入正确的银行卡号", toast());
        fillCard(form, "建设银行", "6217000011112222");
        assertEquals("银行卡绑定成功", toast());
        assertTrue(form.isFinishing());

        // A fresh instance loads the account again, so its fields show the card just saved.
        bank = start(MyBankInfoActivity.class);
        assertEquals("建设银行", text(bank, R.id.bank_name));
        assertEquals("6217000011112222", text(bank, R.id.card_no));
    }

    @Test
    public void changedCardNeedsThePasswordAndReloadsTheWithdrawScreen() throws Exception {
        // This user already has a withdraw password and a bound card, and 135790 is the password
        // the server accepts for it.
        login("13800000002");
        WithdrawActivity withdraw = start(WithdrawActivity.class);
        click(withdraw, R.id.change_bank);
        WithdrawPwdCheckAddBankActivity form = (WithdrawPwdCheckAddBankActivity) next();

        // A full six digits in the password grid are submitted without a click. A wrong password
        // gets a toast and leaves the form on the password step.
        type(form, R.id.grid_password, "000000");
        assertEquals("提现密码错误", toast());
        type(form, R.id.grid_password, "135790");
        fillCard(form, "招商银行", "6225880012348888");

        // The withdraw screen that opened the form shows the new bank with the card's last four
        // digits, so 6225880012348888 gives (8888).
        assertEquals("招商银行   (8888)", text(withdraw, R.id.bank_info));
    }

    @Test
    public void alipayAccountIsBoundAfterTheForcedRealNameCheck() throws Exception {
        login();
        WalletActivity wallet = start(WalletActivity.class);
        click(wallet, R.id.ll_alipay);
        PayInfoActivity info = (PayInfoActivity) next();
        click(info, R.id.add_bank);
        // The real-name check opens as a dialog on the info screen, not as a new activity, so it
        // is taken from ShadowDialog.
        Dialog auth = ShadowDialog.getLatestDialog();
        ((EditText) auth.findViewById(R.id.input_name)).setText("张建国");
        ((EditText) auth.findViewById(R.id.input_ids)).setText("4403051980");
        // A ten-character ID is refused and the dialog stays open for the 18-character one set
        // below.
        click(auth.findViewById(R.id.next_step));
        assertEquals("身份证号码格式不正确", toast());
        ((EditText) auth.findViewById(R.id.input_ids)).setText("44030519800101123X");
        click(auth.findViewById(R.id.next_step));

        AlipayActivity alipay = (AlipayActivity) next();
        type(alipay, R.id.input_account, "zhangjg@example.com");
        click(alipay, R.id.btn_confrim);
        assertEquals("请输入账号昵称", toast());
        type(alipay, R.id.input_name, "建国");
        click(alipay, R.id.btn_confrim);
        // AlipayActivity ends with a result for the info screen, and deliverResult hands it over
        // so the info screen shows the nickname.
        deliverResult(alipay, info);

        assertEquals("建国", text(info, R.id.card_no));
        // Besides the screen text, the server's account record also shows the Alipay binding.
        assertEquals(1, account().getIsBindAlipay());
    }

    @Test
    public void wechatAccountScreenLoadsTheBoundAccountItself() throws Exception {
        login("13800000002");
        Bundle extras = new Bundle();
        // With typeIndex 2 and no account in the extras, the screen has to fetch the bound account
        // itself.
        extras.putInt("typeIndex", 2);
        PayInfoActivity info = start(PayInfoActivity.class, extras);

        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_my_bank_card).getVisibility());
        assertEquals("强哥", text(info, R.id.card_no));
    }
}
