/*
 * Exercises the driver team screens: the team page for members and non-members, inviting drivers,
 * the team's monthly income with each member's flows, and paying the member fee. Every test logs
 * in first and opens screens through the shared start helper or the team helper below. It then
 * checks the views against rows in the server tables drivers, userMessages, teamIncomes, accounts
 * and memberFeeOrders. Some tests write rows before starting a screen, so the first load already
 * sees them. One test stops the server partway through and restarts it on the same port.
 */
package com.obdario.yhhd.driver.activity.team;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdario.entp.dailog.LoadingDialog;
import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.about.WebViewActivity;
import com.obdario.yhhd.driver.bean.MemberInfo;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.widget.WheelMonthPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamTest extends AppTest {

    /** The team screen as the Mine tab opens it. */
    private TeamActivity team(int isMember) {
        // isMember picks the layout: 1 shows the member and share layouts, 0 shows the
        // become-member layout.
        MemberInfo info = new MemberInfo();
        info.setIsMember(isMember);
        Bundle extras = new Bundle();
        extras.putSerializable("MemberInfo", info);
        extras.putString("UserName", "张建国");
        return start(TeamActivity.class, extras);
    }

    private JsonObject driver(String userId) {
        return server().find("drivers", "userId", userId);
    }

    /**
     * A member sees the team list with a member's fee line; income opens TeamIncomeActivity, and
     * the about link opens the member page in WebViewActivity.
     */
    @Test
    public void teamShowsMembersAndOpensIncomeAndTheMemberPage() throws Exception {
        login();
        TeamActivity team = team(1);

        assertEquals(View.VISIBLE, team.findViewById(R.id.member_layout).getVisibility());
        assertEquals(View.VISIBLE, team.findViewById(R.id.share_layout).getVisibility());
        assertNotNull(find(team.findViewById(R.id.xrecycleview), "王小明"));
        assertNotNull(find(team.findViewById(R.id.xrecycleview), "已缴会员费¥30.0"));

        click(team, R.id.txt_income);
        assertTrue(next() instanceof TeamIncomeActivity);
        click(team, R.id.txt_about);
        // The about page is started for a result, so it is read from the result queue, which also
        // holds the request code 1099.
        ShadowActivity.IntentForResult page = shadowOf(team).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals(ApiUrls.MEMBER_ILLUSTRATE_URL, page.intent.getStringExtra("url"));
        assertEquals(1099, page.requestCode);
    }

    @Test
    public void inviteReachesAFreeDriverOnlyOnce() throws Exception {
        login();
        TeamActivity team = team(1);

        // The same driver is invited twice, then a phone whose driver is already in a team; only
        // the first call may create a message.
        for (String phone : new String[]{"13800000003", "13800000003", "13800000101"}) {
            click(team, R.id.txt_bind);
            // The bind dialog is a fragment found by its tag, and it is looked up again after
            // every txt_bind click.
            View dialog = team.getSupportFragmentManager().findFragmentByTag("BindDialogFragment").getView();
            ((EditText) dialog.findViewById(R.id.input_phone)).setText(phone);
            click(dialog.findViewById(R.id.txt_confrim));
        }

        // Counts userMessages rows whose receiverId is 10003, the receiver the test expects for
        // the first number; exactly one means the repeat invite sent nothing.
        int invitations = 0;
        for (JsonElement e : server().table("userMessages")) {
            invitations += "10003".equals(e.getAsJsonObject().get("receiverId").getAsString()) ? 1 : 0;
        }
        assertEquals(1, invitations);
        // This toast comes from the third phone, whose driver has already joined a team.
        assertEquals("该司机已加入车队", toast());
    }

    @Test
    public void incomeOfTheMonthOpensTheMembersFlows() throws Exception {
        login();
        // Two rows fall in this month and one a month back, so the picker has a second month to
        // show: this month totals 6 + 2.5 = 8.5, with 6 from the fee reward and 2.5 from the order
        // reward; last month is 4 and 0.
        long now = System.currentTimeMillis();
        server().table("teamIncomes").add(income("10101", "fee", 6f, now));
        server().table("teamIncomes").add(income("10101", "order", 2.5f, now));
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        server().table("teamIncomes").add(income("10101", "fee", 4f, lastMonth.getTimeInMillis()));
        TeamIncomeActivity income = start(TeamIncomeActivity.class);

        assertEquals("¥8.5", text(income, R.id.txt_todayin));
        assertEquals("¥6.0", text(income, R.id.txt_reward));
        assertEquals("¥2.5", text(income, R.id.txt_allin));
        // right_text opens the month picker; position 1 is the previous month here, since the
        // totals then become 4.0 and 0.0.
        click(income, R.id.right_text);
        ((WheelMonthPicker) dialogView(R.id.month_picker)).setSelectedItemPosition(1);
        clickInDialog(R.id.txt_confrim);
        assertEquals("¥4.0", text(income, R.id.txt_reward));
        assertEquals("¥0.0", text(income, R.id.txt_allin));

        // Tapping the member's row opens TeamMemberActivity, which lists both reward titles that
        // income() built for that member.
        click(row(income.findViewById(R.id.xrecycleview), "王小明"));
        Activity flows = next();
        assertTrue(flows instanceof TeamMemberActivity);
        assertNotNull(find(flows.findViewById(R.id.xrecycleview), "王小明订单流水奖励"));
        assertNotNull(find(flows.findViewById(R.id.xrecycleview), "王小明缴纳会员费奖励"));
    }

    /**
     * The server is stopped under a pull-to-refresh, and the list header must not be left showing
     * its refreshing text.
     */
    @Test
    public void aRefreshThatCannotReachTheServerEndsItsSpinner() throws Exception {
        login();
        TeamIncomeActivity income = start(TeamIncomeActivity.class);
        View list = income.findViewById(R.id.xrecycleview);
        row(list, 0);
        // the header settles after the first load's refresh
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The port is saved so the server comes back at the address the app already uses;
        // start(port) is in finally, so it runs even if the gesture throws.
        int port = HttpUrl.get(server().apiBase()).port();
        server().stop();
        try {
            // pulled down and let go
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                // DOWN at y 0, then MOVE and UP at y 1000, pulls the list far down before
                // releasing it.
                list.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 1000, 0));
            }
            idle();
        } finally {
            server().start(port);
        }
        // Once the failed request has been handled, no view may still show the refreshing text.
        assertNull(find(list, "正在刷新..."));
    }

    /**
     * Builds a teamIncomes row owed to inviter 10001; its title adds the fee reward label when
     * kind is fee and the order reward label otherwise, and TeamMemberActivity is checked for
     * these titles.
     */
    private JsonObject income(String memberId, String kind, float amount, long time) {
        JsonObject i = new JsonObject();
        i.addProperty("invitorId", "10001");
        i.addProperty("memberId", memberId);
        i.addProperty("kind", kind);
        i.addProperty("title", "王小明" + (kind.equals("fee") ? "缴纳会员费奖励" : "订单流水奖励"));
        i.addProperty("amount", amount);
        i.addProperty("time", time);
        return i;
    }

    /** Picks a payment in the pay sheet of the become-member screen. */
    private void pay(TobeTeamActivity tobe, int row) {
        // row is a view id inside the pay sheet; the sheet is opened, that row is picked, and the
        // choice is committed.
        click(tobe, R.id.btn_pay);
        clickInDialog(row);
        clickInDialog(R.id.commit);
    }

    /**
     * Driver 10101, not yet a member, pays from the wallet: the screen finishes with RESULT_OK,
     * the balance afterwards is 20, the driver becomes a member, and the newest teamIncomes row
     * gives 6 to inviter 10001.
     */
    @Test
    public void walletPaysTheMemberFeeAndRewardsTheLeader() throws Exception {
        login("13800000101");
        TeamActivity team = team(0);
        assertEquals(View.VISIBLE, team.findViewById(R.id.tobe_layout).getVisibility());

        click(team, R.id.btn_commit);
        TobeTeamActivity tobe = (TobeTeamActivity) next();
        pay(tobe, R.id.ll_wallet);

        assertTrue(tobe.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tobe).getResultCode());
        // A delta of 0 requires the stored balance to be exactly 20.
        assertEquals(20f, server().find("accounts", "userId", "10101").get("currentAmount").getAsFloat(), 0);
        assertEquals(1, driver("10101").getAsJsonObject("memberInfo").get("isMember").getAsInt());
        // The reward is read from the last teamIncomes row, which assumes the payment appends it
        // at the end.
        JsonObject reward = server().table("teamIncomes").get(server().table("teamIncomes").size() - 1).getAsJsonObject();
        assertEquals("10001", reward.get("invitorId").getAsString());
        assertEquals(6f, reward.get("amount").getAsFloat(), 0.001);
    }

    /**
     * Driver 10102's wallet is too low and is refused with a toast; the other two payment rows
     * each create an order that is never paid.
     */
    @Test
    public void feeIsNotPaidWithoutBalanceNorByUnpaidAlipayOrWeChat() throws Exception {
        login("13800000102");
        TobeTeamActivity tobe = start(TobeTeamActivity.class);

        pay(tobe, R.id.ll_wallet);
        assertEquals("余额不足，请选择其他支付方式", toast());
        pay(tobe, R.id.ll_alipay);
        pay(tobe, R.id.ll_wechat_pay);
        // A short real-time sleep before idle gives the two order requests time to arrive; the
        // driver must still not be a member.
        Thread.sleep(200);
        idle();

        assertTrue(!tobe.isFinishing());
        assertEquals(0, driver("10102").getAsJsonObject("memberInfo").get("isMember").getAsInt());
        // Counting from the end, i = 1 is the newest order, from the third pay call, and must
        // carry paymentType 2; i = 2 is the one before it and carries 1; both keep status 0.
        int size = server().table("memberFeeOrders").size();
        for (int i = 1; i <= 2; i++) {
            JsonObject order = server().table("memberFeeOrders").get(size - i).getAsJsonObject();
            assertEquals(3 - i, order.get("paymentType").getAsInt());
            assertEquals(0, order.get("status").getAsInt());
        }
    }

    @Test
    public void aDoubleTapOnPayLeavesNoLoadingBehind() throws Exception {
        login("13800000102");
        TobeTeamActivity tobe = start(TobeTeamActivity.class);
        click(tobe, R.id.btn_pay);
        clickInDialog(R.id.ll_wallet);
        // The commit view is held and clicked twice, so two commits are sent even if the first one
        // closes the sheet; afterwards no LoadingDialog may be left showing.
        View commit = dialogView(R.id.commit);
        commit.performClick();
        commit.performClick();
        idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        }
    }
}
