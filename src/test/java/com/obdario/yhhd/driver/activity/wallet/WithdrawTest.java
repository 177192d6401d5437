/*
 * Exercises withdrawal and the withdraw password. The cases are a withdrawal confirmed with the
 * password, refusals for bad amounts and a wrong password, setting a first password after an SMS
 * check, changing it after checking the current one, and a channel tapped before the account has
 * loaded. openWithdraw uses the second test user, who has a password, bound accounts and 356.5
 * available. The password grid submits itself once full. On the withdraw screen it sits in a
 * dialog, while the password screens hold it directly, hence the two typePassword overloads.
 * Results are checked through account() and passwordIs.
 */
package com.obdario.yhhd.driver.activity.wallet;

import android.app.AlertDialog;
import android.widget.EditText;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.wallet.pwd.WithdrawPwdCheckActivity;
import com.obdario.yhhd.driver.activity.wallet.sms.SmsFindWithdrawPwdActivity;
import com.obdario.yhhd.driver.activity.wallet.sms.SmsSetWithdrawPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawTest extends WalletCase {

    private WithdrawActivity openWithdraw() throws Exception {
        login("13800000002");
        return start(WithdrawActivity.class);
    }

    private void withdraw(WithdrawActivity screen, String amount) {
        type(screen, R.id.input_amount, amount);
        click(screen, R.id.next_step);
    }

    /**
     * Sets the grid inside the dialog the withdraw screen opened, then idles so the submitted
     * password is processed.
     */
    private void typePassword(String password) {
        ((EditText) dialogView(R.id.grid_password)).setText(password);
        idle();
    }

    @Test
    public void withdrawalWithThePasswordTakesTheAmountFromTheBalance() throws Exception {
        WithdrawActivity screen = openWithdraw();
        // The bank line shows the last four digits of the bound card.
        assertEquals("可提现金额: 356.5", text(screen, R.id.label_can_withdraw));
        assertEquals("工商银行   (2233)", text(screen, R.id.bank_info));
        assertEquals("微信账号：强哥", text(screen, R.id.wechat_info));
        assertEquals("支付宝账号：志强", text(screen, R.id.alipay_info));

        withdraw(screen, "100");
        typePassword("135790");
        // The middle dialog button confirms the withdrawal.
        clickInDialog(R.id.dialog_btn_middle);

        assertTrue(screen.isFinishing());
        // 356.5 less the 100 withdrawn leaves 256.5.
        assertEquals(256.5f, account().getCurrentAmount(), 0);
    }

    @Test
    public void amountAndPasswordMistakesAreRefused() throws Exception {
        WithdrawActivity screen = openWithdraw();
        withdraw(screen, "");
        assertEquals("请输入提现金额", toast());
        // A leading zero makes the amount invalid.
        withdraw(screen, "050");
        assertEquals("请输入正确的金额", toast());
        // 357 is more than the 356.5 available.
        withdraw(screen, "357");
        assertEquals("可提现金额不足", toast());

        withdraw(screen, "100");
        typePassword("000000");
        assertEquals("提现密码错误", toast());
        assertFalse(screen.isFinishing());
        // A refused password leaves the balance untouched.
        assertEquals(356.5f, account().getCurrentAmount(), 0);
    }

    private void typePassword(WithdrawPwdCheckActivity screen, String password) {
        type(screen, R.id.grid_password, password);
    }

    @Test
    public void firstPasswordIsSetAfterAnSmsCheck() throws Exception {
        login();
        WalletActivity wallet = start(WalletActivity.class);
        click(wallet, R.id.more);
        // This user has no password yet, so the more menu shows a confirm dialog whose right
        // button starts setting one.
        clickInDialog(R.id.dialog_btn_right);
        passSms((SmsSetWithdrawPwdActivity) next(), PHONE, 4);
        WithdrawPwdCheckActivity screen = (WithdrawPwdCheckActivity) next();

        // The screen takes the new password twice. After the differing second entry the test types
        // both entries again, and only then is the password saved.
        typePassword(screen, "246810");
        typePassword(screen, "246811");
        assertEquals("两次输入的密码不一致", toast());
        typePassword(screen, "246810");
        typePassword(screen, "246810");

        assertEquals("提现密码设置成功", toast());
        assertTrue(screen.isFinishing());
        assertTrue(passwordIs("246810"));
    }

    @Test
    public void passwordIsChangedAfterTheCurrentOneIsChecked() throws Exception {
        login("13800000002");
        WalletActivity wallet = start(WalletActivity.class);
        click(wallet, R.id.more);
        // For a user who has a password, the more menu is a list: item 0 checks the current
        // password and item 1 opens SMS recovery.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        WithdrawPwdCheckActivity screen = (WithdrawPwdCheckActivity) next();

        typePassword(screen, "000000");
        assertEquals("提现密码错误", toast());
        // Once the current password is accepted, the same screen takes the new one twice.
        typePassword(screen, "135790");
        typePassword(screen, "112233");
        typePassword(screen, "112233");
        assertTrue(passwordIs("112233"));

        click(wallet, R.id.more);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertTrue(next() instanceof SmsFindWithdrawPwdActivity);
    }

    @Test
    public void aChannelTappedBeforeTheAccountArrivesIsRefused() throws Exception {
        login("13800000002");
        // The stand-in answers while it holds its own lock, so holding it keeps the account pending.
        synchronized (server()) {
            // Built and set up while the lock is held, so the channel tap lands while the account
            // request is still unanswered.
            WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
            screen.findViewById(R.id.ll_alipay).performClick();
        }
        // After the lock is released, the delayed answer and the resulting toast are processed.
        idle();
        assertEquals(app().getString(R.string.error_get_driver_info), toast());
    }
}
