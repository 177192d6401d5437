/*
 * Covers several wallet flows: the wallet home, paying the deposit from the balance, the paged
 * transaction list, Alipay top-ups in both outcomes, and a transaction load whose session has
 * ended. Tests start screens, follow them with next(), and run the main looper so network answers
 * arrive. They then check the server's records through account(), deposit() and server().find.
 * PaidAlipay.set switches the payment answer and must be set back afterwards, which the paid test
 * does in a finally block.
 */
package com.obdario.yhhd.driver.activity.wallet;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alipay.sdk.app.PaidAlipay;
import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.earnest.DispostActivity;
import com.obdario.yhhd.driver.activity.wallet.topup.TopUpActivity;
import com.obdario.yhhd.driver.activity.wallet.transaction.TransactionActivity;
import com.obdario.yhhd.driver.activity.wallet.transaction.TransactionProgressActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends WalletCase {

    @Test
    public void homeShowsBalanceAndDepositAndPaysTheDepositFromTheBalance() throws Exception {
        login();
        WalletActivity wallet = start(WalletActivity.class);
        // The default user starts with 1280.0 available and no deposit paid.
        assertEquals("1280.0", text(wallet, R.id.can_withdraw_amount));
        assertEquals("未缴纳", text(wallet, R.id.txt_cash_status));

        click(wallet, R.id.ll_dispost);
        DispostActivity deposit = (DispostActivity) next();
        assertEquals("500元", text(deposit, R.id.txt_topup));
        click(deposit, R.id.bnt_topup);
        // The middle button of the confirmation dialog pays the deposit from the balance.
        clickInDialog(R.id.dialog_btn_middle);
        // Hands the deposit screen's result back to the wallet, which then shows the paid status.
        deliverResult(deposit, wallet);

        assertEquals("已缴纳", text(wallet, R.id.txt_cash_status));
        // 1280 less the 500 deposit leaves 780.
        assertEquals(780f, account().getCurrentAmount(), 0);
        assertEquals(1, deposit().getPayStatus());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void transactionsLoadPageByPageAndARowOpensItsProgress() throws Exception {
        login();
        TransactionActivity screen = start(TransactionActivity.class);
        XRecyclerView list = (XRecyclerView) screen.findViewById(R.id.xrecycleview);
        RecyclerView.Adapter rows = list.getAdapter();
        // The first page holds ten rows, and the count has two more positions beyond them; the
        // first row sits at position 1.
        assertEquals(10 + 2, rows.getItemCount());
        TextView newest = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.label_num);
        assertEquals("+100.00", newest.getText().toString());

        // Advances the main looper by a second before the idle scroll state asks the list for its
        // next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        idle();
        // The second page adds two rows, making 12 in all.
        assertEquals(12 + 2, rows.getItemCount());

        // Tapping the first row opens that transaction's progress screen.
        click(list.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(next() instanceof TransactionProgressActivity);
    }

    @Test
    public void topUpOrderGoesToAlipayWhichAnswersUnpaid() throws Exception {
        login();
        TopUpActivity screen = start(TopUpActivity.class);
        assertEquals("充值账号：" + PHONE, text(screen, R.id.txt_account));
        click(screen, R.id.next_step);
        // Pressing next with no amount entered is refused.
        assertEquals("请输入正确的充值金额", toast());

        type(screen, R.id.input_amount, "100");
        click(screen, R.id.ll_alipay);
        click(screen, R.id.next_step);

        // The Alipay answer arrives asynchronously, so the test idles until its toast shows up.
        idleUntil(() -> "支付宝支付，失败!".equals(toast()));
        assertEquals("支付宝支付，失败!", toast());
        // A failed payment keeps the screen open, yet the recharge order with amount 100 was
        // already recorded on the server.
        assertFalse(screen.isFinishing());
        assertEquals(100, server().find("recharges", "userId", "10001").get("amount").getAsInt());
    }

    @Test
    public void paidAlipayTopUpIsReported() throws Exception {
        login();
        TopUpActivity screen = start(TopUpActivity.class);
        type(screen, R.id.input_amount, "100");
        click(screen, R.id.ll_alipay);
        // Reset in finally so that even a failed wait leaves later tests with the unpaid answer.
        PaidAlipay.set(true);
        try {
            click(screen, R.id.next_step);
            idleUntil(() -> "充值成功!".equals(toast()));
        } finally {
            PaidAlipay.set(false);
        }
        assertEquals("充值成功!", toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void transactionsRefusedToAnEndedSessionLeaveNoSpinner() throws Exception {
        login();
        // Replacing the stored token means the token the app holds no longer matches, as if the
        // driver had signed in elsewhere.
        server().find("drivers", "userId", "10001").addProperty("token", "signed-in-elsewhere");
        start(TransactionActivity.class);
        // The loading dialog must be closed even though the request was refused.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
