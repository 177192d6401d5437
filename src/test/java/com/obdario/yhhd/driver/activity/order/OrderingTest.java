/*
 * Tests an order's progress from start to payment, plus the order list, order detail,
 * cancel-reason and change-order screens, against the server() order records. Helpers build the
 * screens' extras, read titles from the TitleBar, tick reasons in list rows and pass intents
 * through a Parcel so that a started screen gets copied extras. payScreen() first sets order
 * 201905300001 to status 30 with paymentStatus 2. The status values read back are 20 after the
 * first status click, 30 after the second and 1 after a cancel.
 */
package com.obdario.yhhd.driver.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.evaluate.EvaluateActivity;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.bean.UserMessage;
import com.obdario.yhhd.driver.c.SessionCache;
import com.obdario.yhhd.driver.service.MessageNotifier;
import com.obdario.yhhd.driver.widget.TitleBar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderingTest extends AppTest {

    static Bundle extras(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    JsonObject order(String orderNo) {
        return server().find("orders", "orderNo", orderNo);
    }

    /**
     * Round-trips the record through its JSON text so Gson fills an OrderInfo from the current
     * fields; later changes to the record do not reach this bean.
     */
    OrderInfo orderInfo(String orderNo) {
        return new Gson().fromJson(order(orderNo).toString(), OrderInfo.class);
    }

    /** The payment screen of a finished order that waits for the shipper's payment. */
    OrderPayforActivity payScreen() throws Exception {
        login();
        // These fields must be set before start, because orderInfo() captures the record at that
        // moment.
        order("201905300001").addProperty("orderStatus", 30);
        order("201905300001").addProperty("paymentStatus", 2);
        return start(OrderPayforActivity.class, orderExtras(orderInfo("201905300001")));
    }

    static Bundle orderExtras(OrderInfo info) {
        Bundle b = extras("orderId", info.getOrderNo());
        b.putSerializable("OrderInfo", info);
        return b;
    }

    /** The intent as the system hands it over: its extras are copies. */
    static Intent parcelled(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start of the written data; without this, createFromParcel would begin
        // reading at the end of the parcel.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    static String title(Activity a) {
        // Throws a NullPointerException if the screen has no title_bar view.
        return ((TitleBar) a.findViewById(R.id.title_bar)).titleView.getText().toString();
    }

    /** Clicks the row of the latest popup (the top-right menu) that shows the text. */
    void clickMenu(String text) {
        click(row(shadowOf(app()).getLatestPopupWindow().getContentView(), text));
    }

    /** Ticks the reason in row {@code index} of the screen's reason list. */
    void check(Activity screen, int listId, int index) {
        ListView reasons = (ListView) screen.findViewById(listId);
        shadowOf(reasons).populateItems();
        click(reasons.getChildAt(index).findViewById(R.id.ckb_doubt));
    }

    @Test
    public void arrivingAtStartAndEndCarriesTheOrderThrough() throws Exception {
        login();
        OrderingActivity a = start(OrderingActivity.class, extras("orderId", "201905310001"));
        assertEquals("待出发", title(a));

        // Each click of order_status advances the order: the first to 20 with paymentStatus 1, the
        // second to 30, after which the pay button shows.
        click(a, R.id.order_status);
        assertEquals(20, order("201905310001").get("orderStatus").getAsInt());
        assertEquals(1, order("201905310001").get("paymentStatus").getAsInt());
        assertEquals("运送中", title(a));

        click(a, R.id.order_status);
        assertEquals(30, order("201905310001").get("orderStatus").getAsInt());
        assertEquals("已完成", title(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_payfor).getVisibility());

        click(a, R.id.iv_phone);
        // The phone icon asks for confirmation, and the right dialog button dials the order's
        // contact through a tel: intent.
        clickInDialog(R.id.dialog_btn_right);
        assertEquals("tel:13912345604", shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void cancellingFromTheMenuSendsTheChosenReason() throws Exception {
        login();
        OrderingActivity a = start(OrderingActivity.class, extras("orderId", "201905310001"));
        // The title bar's right button opens the popup menu that clickMenu() searches.
        click(a.findViewById(R.id.title_bar).findViewById(R.id.right_btn));
        clickMenu("取消订单");
        ListView reasons = (ListView) dialogView(R.id.listview);
        shadowOf(reasons).populateItems();
        // The reason in row 1 of the dialog list is the one sent, so the order goes to status 1
        // with that label as cancelReason.
        click(reasons.getChildAt(1));

        assertEquals(1, order("201905310001").get("orderStatus").getAsInt());
        assertEquals("客户要求取消订单", order("201905310001").get("cancelReason").getAsString());
        assertEquals("已取消", title(a));
    }

    @Test
    public void extraCostRaisesThePriceAndOpensCollection() throws Exception {
        login();
        OrderingActivity ordering = start(OrderingActivity.class, extras("orderId", "201905300001"));
        click(ordering, R.id.order_payfor);
        // The cost screen starts from the intent that ordering started for a result, passed
        // through parcelled() so its extras arrive as copies.
        Intent request = shadowOf(ordering).getNextStartedActivityForResult().intent;
        OrderCostActivity cost = start(OrderCostActivity.class, parcelled(request));
        ((EditText) cost.findViewById(R.id.input_cost)).setText("30");
        click(cost, R.id.order_cost);
        assertEquals("请选择一项额外费用项目!", toast());

        GridView grid = (GridView) cost.findViewById(R.id.scrollView);
        shadowOf(grid).populateItems();
        // Ticking the first grid item and submitting 30 sets accepterPrice to 180 and
        // paymentStatus to 2, and otherContent holds the item label followed by a comma.
        click(grid.getChildAt(0));
        click(cost, R.id.order_cost);

        JsonObject o = order("201905300001");
        assertEquals(180, o.get("accepterPrice").getAsInt());
        assertEquals(2, o.get("paymentStatus").getAsInt());
        assertEquals("过路费,", o.get("otherContent").getAsString());
        // Handing the cost screen's result back to ordering shows ¥180 and opens the payment
        // screen.
        deliverResult(cost, ordering);
        assertEquals("¥180", text(ordering, R.id.txt_cost));
        assertEquals(OrderPayforActivity.class.getName(), startedActivity());
    }

    @Test
    public void paymentByTheShipperLeadsToEvaluation() throws Exception {
        OrderPayforActivity pay = payScreen();
        // Opening the pay screen sets paymentType 4, and the QR image appears only after idling;
        // the first tab switches the type to 5.
        assertEquals(4, order("201905300001").get("paymentType").getAsInt());
        idleUntil(() -> pay.findViewById(R.id.imv_zxxing).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.imv_zxxing).getVisibility());
        click(((ViewGroup) pay.findViewById(R.id.segmenttabLayout)).getChildAt(0));
        assertEquals(5, order("201905300001").get("paymentType").getAsInt());

        // The shipper pays; the push about it reaches the app.
        order("201905300001").addProperty("paymentStatus", 3);
        // Gson parses this lenient text, with unquoted names and single quotes. A type 2 message
        // with paymentStatus 3 must open EvaluateActivity for the order and finish the pay screen.
        MessageNotifier.getInstance().handleUserMessage(app(), new Gson().fromJson(
                "{type:2,orderNo:'201905300001',orderStatus:30,paymentStatus:3,content:'货主已付款'}", UserMessage.class));
        idle();

        Intent evaluate = shadowOf(app()).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
        assertEquals("201905300001", evaluate.getStringExtra("orderId"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void changeOrderReassignsWithinTheWindow() throws Exception {
        login();
        order("201906010003").addProperty("assignTime", System.currentTimeMillis());
        // The SessionCache key is the user id followed by the order number (10001 then
        // 201906010003), and its value is when the change window ends, here 100 seconds from now.
        SessionCache.getInstance().putLong("10001201906010003", System.currentTimeMillis() + 100 * 1000);
        ChangeOrderActivity change = start(ChangeOrderActivity.class, extras("orderId", "201906010003"));
        assertEquals("本月还可改派3次", text(change, R.id.can_change_order));
        click(change, R.id.commit);
        assertEquals(change.getString(R.string.error_for_none_select), toast());

        check(change, R.id.listview, 0);
        click(change, R.id.commit);

        // A committed change clears accepterId to an empty string and returns RESULT_OK before
        // finishing.
        assertEquals("", order("201906010003").get("accepterId").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertTrue(change.isFinishing());
    }

    @Test
    public void changeOrderScreenClosesWhenTheWindowEnds() throws Exception {
        login();
        // The window ends 5 seconds from now, so advancing the looper by 6 seconds passes its end
        // by one second, which must finish the screen.
        SessionCache.getInstance().putLong("10001201906010003", System.currentTimeMillis() + 5000);
        ChangeOrderActivity change = start(ChangeOrderActivity.class, extras("orderId", "201906010003"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertTrue(change.isFinishing());
    }

    @Test
    public void myOrdersListOpensTheScreenForTheRowsStatusAndAPushRefreshesItsRow() throws Exception {
        login();
        OrderListActivity list = start(OrderListActivity.class);
        com.obdario.entp.xrecyclerview.XRecyclerView rows = (com.obdario.entp.xrecyclerview.XRecyclerView) list.findViewById(R.id.xrecycleview);
        // The adapter reports two items beyond the order rows, so 5 items mean 3 orders. Child
        // indexes run one past row positions, with child 1 being the first row.
        assertEquals(3, rows.getAdapter().getItemCount() - 2);
        // A push about the second row's order redraws that row; the app reports it received.
        String push = "{messageId:8,messageType:2,content:'已出发',extraJson:\"{orderNo:'201905310001',orderStatus:20,paymentStatus:1}\"}";
        // The broadcast carries the push library's message-received action with the app's package
        // and category, and the message JSON in its extra; extraJson nests the order change as a
        // string. The receipt key joins the user id and messageId with a slash, giving 10001/8,
        // and is checked after runServices().
        app().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app().getPackageName())
                .addCategory(app().getPackageName()).putExtra("cn.jpush.android.EXTRA", push));
        // 100 ms of looper time lets the broadcast be delivered and the row redrawn.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals("运送中", text(rows.getChildAt(2), R.id.txt_status));
        runServices();
        assertNotNull(server().find("messageReceipts", "key", "10001/8"));
        click(rows.getChildAt(1));
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(OrderingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("201905300001", open.getStringExtra("orderId"));
    }

    @Test
    public void orderDetailShowsTheLogAndOpensThePriceDetail() throws Exception {
        login();
        // Moves 201905310001 to status 20 through the ordering screen first, so the detail screen
        // shows that status with one track entry.
        click(start(OrderingActivity.class, extras("orderId", "201905310001")), R.id.order_status);
        OrderInfoActivity info = start(OrderInfoActivity.class, extras("orderId", "201905310001"));
        assertEquals("运送中", title(info));
        assertEquals("(待支付)", text(info, R.id.txt_paystatus));
        assertEquals(1, ((ListView) info.findViewById(R.id.track_listview)).getAdapter().getCount());

        click(info, R.id.txt_intro);
        Activity price = next();
        assertEquals("¥120", text(price, R.id.txt_real_price));
        assertEquals("¥100", text(price, R.id.txt_cost));
    }

    @Test
    public void cancelReasonsScreenRefusesAnEmptyChoice() throws Exception {
        login();
        OrderReamrkActivity remark = start(OrderReamrkActivity.class);
        // Confirming with nothing ticked is refused. Ticking rows 0 and 2 returns RESULT_OK, with
        // the two labels joined by a comma in the reason extra.
        click(remark, R.id.btn_confrim);
        assertEquals("请选择一个原因!", toast());

        check(remark, R.id.remark_listview, 0);
        check(remark, R.id.remark_listview, 2);
        click(remark, R.id.btn_confrim);
        assertEquals(Activity.RESULT_OK, shadowOf(remark).getResultCode());
        assertEquals("客户联系不上,货物与订单描述不符", shadowOf(remark).getResultIntent().getStringExtra("reason"));
    }

    @Test
    public void aRecycledChangeReasonRowShowsItsOwnOption() throws Exception {
        login();
        SessionCache.getInstance().putLong("10001201906010003", System.currentTimeMillis() + 100 * 1000);
        ChangeOrderActivity change = start(ChangeOrderActivity.class, extras("orderId", "201906010003"));
        check(change, R.id.listview, 0);
        ListView reasons = (ListView) change.findViewById(R.id.listview);
        // Row 0's ticked view is passed in as the convertView for row 1, so the adapter must set
        // the box from row 1's own state rather than keep the old tick.
        View recycled = reasons.getAdapter().getView(1, reasons.getChildAt(0), reasons);
        assertFalse(((CheckBox) recycled.findViewById(R.id.ckb_doubt)).isChecked());
    }

    @Test
    public void aCheckedCancelReasonStaysCheckedWhenItsRowIsRebuilt() throws Exception {
        login();
        OrderReamrkActivity remark = start(OrderReamrkActivity.class);
        check(remark, R.id.remark_listview, 0);
        ListView reasons = (ListView) remark.findViewById(R.id.remark_listview);
        // A null convertView rebuilds row 0 from scratch, so the adapter has to keep the tick.
        View rebuilt = reasons.getAdapter().getView(0, null, reasons);
        assertTrue(((CheckBox) rebuilt.findViewById(R.id.ckb_doubt)).isChecked());
    }

    @Test
    public void reasonsScreenOfAnotherTypeRefusesConfirm() throws Exception {
        login();
        OrderReamrkActivity remark = start(OrderReamrkActivity.class,
                new Intent(app(), OrderReamrkActivity.class).putExtra("messageType", 1));
        click(remark, R.id.btn_confrim);
        assertEquals("请选择一个原因!", toast());
    }

    @Test
    public void aLateQrOfTheOtherTypeLeavesTheShownOne() throws Exception {
        OrderPayforActivity pay = payScreen();
        View qr = pay.findViewById(R.id.imv_zxxing);
        idleUntil(() -> qr.getVisibility() == View.VISIBLE);
        ViewGroup tabs = (ViewGroup) pay.findViewById(R.id.segmenttabLayout);
        // Both tabs are clicked with no idle in between, so the answer for tab 0 can arrive after
        // tab 1's request; the QR must still end up visible.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(1).performClick();
        idle();
        idleUntil(() -> qr.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, qr.getVisibility());
    }

    @Test
    public void anOrderClosedWithOkReloadsMyOrders() throws Exception {
        login();
        OrderListActivity list = start(OrderListActivity.class);
        com.obdario.entp.xrecyclerview.XRecyclerView rows = (com.obdario.entp.xrecyclerview.XRecyclerView) list.findViewById(R.id.xrecycleview);
        // Row 1 starts the order screen for a result. Marking that order finished and returning
        // RESULT_OK must reload the list, leaving 2 of the 3 orders.
        click(rows.getChildAt(1));
        order("201905300001").addProperty("orderStatus", 30);
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(2, rows.getAdapter().getItemCount() - 2);
    }
}
