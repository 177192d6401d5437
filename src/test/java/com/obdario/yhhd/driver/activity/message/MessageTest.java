/*
 * Tests the message screens and the complaint screen against the server() tables. MessageActivity
 * holds a notice tab and a personal tab, both found by tab() and read through their adapter and
 * recyclerView fields; the index extra 1 opens the personal tab. The complaint tests start
 * ComplainActivity through complain(), which adds the order first, and tick reasons with check().
 * Results are read from toasts, view visibility and the complaints table.
 */
package com.obdario.yhhd.driver.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.about.WebViewActivity;
import com.obdario.yhhd.driver.c.PreferencesStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTest {

    /**
     * Matches the exact class rather than using instanceof, because PersonnalMessageFragment is
     * also a MessageFragment and a request for MessageFragment.class must not return the personal
     * tab. Throws an AssertionError naming the type when no attached fragment matches.
     */
    private MessageFragment tab(MessageActivity activity, Class<? extends MessageFragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return (MessageFragment) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void noticesArePagedAndOpenTheirLink() throws Exception {
        login();
        MessageActivity activity = start(MessageActivity.class);
        MessageFragment notices = tab(activity, MessageFragment.class);
        assertEquals(5, notices.adapter.getItemCount());
        assertEquals("端午节期间平台正常接单，请注意行车安全", text(row(notices.recyclerView, 0), R.id.notice_note));
        // The first page holds 5 notices; one onLoadMore() followed by idle() appends the sixth.
        notices.onLoadMore();
        idle();
        assertEquals(6, notices.adapter.getItemCount());

        // The second notice opens WebViewActivity with its url and title extras.
        click(row(notices.recyclerView, 1));
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://new.freight.example/member/driver/illustrate", web.getStringExtra("url"));
        assertEquals("公告", web.getStringExtra("title"));
    }

    @Test
    public void noticesRefusedToAnEndedSessionOfferARefresh() throws Exception {
        login();
        // Changing the driver's stored token makes the app's session stale, so the notice request
        // is refused and the state layout offers a refresh.
        server().find("drivers", "userId", "10001").addProperty("token", "signed-in-elsewhere");
        MessageFragment notices = tab(start(MessageActivity.class), MessageFragment.class);
        assertNotNull(find(notices.stateLayout, "点击刷新"));
    }

    @Test
    public void personalMessagesShowTheirTypesAndAnInvitationIsAgreed() throws Exception {
        login();
        // Row 0 is the unread team invitation and row 1 is a system message.
        MessageActivity activity = start(MessageActivity.class, new Intent(app(), MessageActivity.class).putExtra("index", 1));
        MessageFragment personal = tab(activity, PersonnalMessageFragment.class);
        assertEquals(2, personal.adapter.getItemCount());
        assertEquals("系统消息", text(row(personal.recyclerView, 1), R.id.content_title));
        View invite = row(personal.recyclerView, 0);
        assertEquals("车队邀请", text(invite, R.id.content_title));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.notice_red_icon).getVisibility());

        // Agreeing sets dealStatus 1 on the first userMessages record and invitorId 10002 on the
        // driver, and it hides the row's red dot.
        click(invite);
        clickInDialog(R.id.dialog_btn_right);
        JsonObject message = server().table("userMessages").get(0).getAsJsonObject();
        assertEquals(1, message.get("dealStatus").getAsInt());
        assertEquals("10002", server().find("drivers", "userId", "10001").get("invitorId").getAsString());
        assertEquals(View.GONE, row(personal.recyclerView, 0).findViewById(R.id.notice_red_icon).getVisibility());
    }

    @Test
    public void aRefusedInvitationJoinsNoTeamAndOpensNoMore() throws Exception {
        login();
        MessageActivity activity = start(MessageActivity.class, new Intent(app(), MessageActivity.class).putExtra("index", 1));
        MessageFragment personal = tab(activity, PersonnalMessageFragment.class);
        click(row(personal.recyclerView, 0));
        // Refusing sets dealStatus 2 and leaves invitorId unset.
        clickInDialog(R.id.dialog_btn_left);
        assertEquals(2, server().table("userMessages").get(0).getAsJsonObject().get("dealStatus").getAsInt());
        assertFalse(server().find("drivers", "userId", "10001").has("invitorId"));

        // Resetting ShadowDialog clears the latest dialog, so a null afterwards proves the second
        // click opened no dialog.
        ShadowDialog.reset();
        click(row(personal.recyclerView, 0));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /**
     * Adds an order record holding only its orderNo before start, so the orderId extra names an
     * order that exists.
     */
    private ComplainActivity complain() throws Exception {
        login();
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "201906010001");
        server().table("orders").add(order);
        return start(ComplainActivity.class, new Intent(app(), ComplainActivity.class).putExtra("orderId", "201906010001"));
    }

    private void check(Activity activity, int index) {
        ListView list = (ListView) activity.findViewById(R.id.remark_listview);
        // populateItems lays out the list's rows so that getChildAt(index) returns a view.
        shadowOf(list).populateItems();
        click(list.getChildAt(index).findViewById(R.id.ckb_doubt));
    }

    @Test
    public void aComplaintWithTheCheckedReasonsIsSent() throws Exception {
        ComplainActivity activity = complain();
        // Rows 0 and 2 are sent as their two labels joined by a slash, and that text appears both
        // on the result view and as the stored complaint content.
        check(activity, 0);
        check(activity, 2);
        click(activity, R.id.next_confrim);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.complain_layout).getVisibility());
        assertEquals("客户爽约/拖欠运费", text(activity, R.id.txt_complain));
        JsonObject sent = server().table("complaints").get(0).getAsJsonObject();
        assertEquals("201906010001", sent.get("orderNo").getAsString());
        assertEquals("客户爽约/拖欠运费", sent.get("content").getAsString());
    }

    @Test
    public void anEmptyOrRepeatedComplaintIsRefusedWithItsMessage() throws Exception {
        ComplainActivity activity = complain();
        // Submitting with nothing ticked is refused and stores nothing.
        click(activity, R.id.next_confrim);
        assertEquals("请选择投诉内容！", toast());
        assertEquals(0, server().table("complaints").size());

        // An existing complaint by 10001 on the same order makes the next submit refused, and the
        // form stays shown.
        JsonObject earlier = new JsonObject();
        earlier.addProperty("orderNo", "201906010001");
        earlier.addProperty("userId", "10001");
        server().table("complaints").add(earlier);
        check(activity, 1);
        click(activity, R.id.next_confrim);
        assertEquals("该订单已投诉，请等待处理", toast());
        assertTrue(activity.findViewById(R.id.complain_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCheckedReasonStaysCheckedWhenItsRowIsMadeAgain() throws Exception {
        ComplainActivity activity = complain();
        check(activity, 1);
        ListView list = (ListView) activity.findViewById(R.id.remark_listview);
        // A null convertView builds a fresh row, so the checked state has to come from the adapter
        // rather than from the old row view.
        View again = list.getAdapter().getView(1, null, list);
        assertTrue(((CheckBox) again.findViewById(R.id.ckb_doubt)).isChecked());
    }

    @Test
    public void withoutCachedReasonsSubmittingAsksForAReason() throws Exception {
        login();
        // Removing CLIENT_OPTION_LABEL and starting without an orderId leaves no cached reasons,
        // yet submitting still gives the choose-a-reason toast.
        PreferencesStore.getInstance(app()).remove("CLIENT_OPTION_LABEL");
        ComplainActivity activity = start(ComplainActivity.class);
        click(activity, R.id.next_confrim);
        assertEquals("请选择投诉内容！", toast());
    }
}
