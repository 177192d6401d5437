/*
 * Checks the deposit screen for two fake-server drivers: one whose balance cannot pay the deposit,
 * and one who has paid and asks for a refund. The test class subscribes itself to EventBus so that
 * refund announcements can be recorded in events. The deposit and account state are read back from
 * the server afterwards.
 */
package com.obdario.yhhd.driver.activity.earnest;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.wallet.WalletCase;
import com.obdario.yhhd.driver.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DepositTest extends WalletCase {

    /**
     * Each event is stored as its class name followed by arg1, which gives the test one string to
     * compare.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        // For example, className Dispost with arg1 0 is stored as Dispost0.
        events.add(event.className + event.arg1);
    }

    @Test
    public void payingWithTooLittleBalanceShowsTheServersRefusal() throws Exception {
        login("13800000003");
        DispostActivity screen = start(DispostActivity.class);

        click(screen, R.id.bnt_topup);

        assertEquals("余额不足，请先充值", toast());
        // The server refuses the payment and its message is toasted, so the deposit stays unpaid
        // with status 0.
        assertEquals(0, deposit().getPayStatus());
    }

    @Test
    public void refundNeedsAReasonThenReturnsTheDepositAndAnnouncesIt() throws Exception {
        login("13800000002");
        // The test registers before the screen starts, so no event from the refund is missed.
        EventBus.getDefault().register(this);
        DispostActivity screen = start(DispostActivity.class);
        assertEquals("我要退款", text(screen, R.id.bnt_topup));
        click(screen, R.id.bnt_topup);
        // For a paid deposit, the left dialog button leads to the refund form.
        clickInDialog(R.id.dialog_btn_left);
        RefundActivity refund = (RefundActivity) next();

        type(refund, R.id.et_reason, "不干了");
        click(refund, R.id.bnt_refund);
        // The short reason is refused with a toast, and the deposit stays paid with status 1.
        assertEquals("希望您认真填写退款原因!", toast());
        assertEquals(1, deposit().getPayStatus());

        type(refund, R.id.et_reason, "车辆要卖掉了，暂时不接单");
        click(refund, R.id.bnt_refund);
        clickInDialog(R.id.dialog_btn_middle);
        // The middle button confirms the refund. The refund screen's result is then delivered to
        // the deposit screen, which sets DispostStatus 0 in its own result and posts one event.
        deliverResult(refund, screen);

        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("DispostStatus", -1));
        assertEquals("[Dispost0]", events.toString());
        // The refunded deposit is credited back, leaving a balance of 856.5.
        assertEquals(856.5f, account().getCurrentAmount(), 0);
    }
}
