/*
 * Drives the order-grabbing tab of the driver's home screen under Robolectric, using the server()
 * tables. Each test logs in, starts MainActivity and then advances the main looper clock with
 * wait() to reach polling rounds and offer timers. The helpers tab(), dialog() and tabDialog()
 * look up the grabbing fragment by its tag "tab0" and then its child dialogs, so they work only
 * after the activity has started. Outcomes are read back from server records such as onlineStatus,
 * accepterId and depositPaid, as well as from views and toasts. The @Before step sets the records
 * that every test starts from.
 */
package com.obdario.yhhd.driver.activity.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.google.gson.JsonObject;
import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.MainActivity;
import com.obdario.yhhd.driver.activity.order.OrderingActivity;
import com.obdario.yhhd.driver.dialogfragment.OrderDialogFragment;
import com.obdario.yhhd.driver.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GrabOrderTest extends AppTest {

    /**
     * Runs before each test and before any activity starts. It grants the location, phone and
     * network permissions and sets GUIDE_SP_ALL to false. It also marks driver 10001's deposit as
     * paid and adds an empty appVersions table. The deposit flag matters: the deposit test sets it
     * back to 0 and then expects onlineStatus 1 and a prompt instead of polling.
     */
    @Before
    public void grantAndSkipGuide() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        new PreferenceHelper(app()).putBoolean("GUIDE_SP_ALL", false);
        server().find("accounts", "userId", "10001").addProperty("depositPaid", 1);
        server().db.add("appVersions", new com.google.gson.JsonArray()); // no update dialog on top
    }

    JsonObject driver() {
        return server().find("drivers", "userId", "10001");
    }

    /**
     * Looks up the fragment tagged "tab0" on the activity's fragment manager. It returns null if
     * none is attached, and the cast of null still passes.
     */
    GrabOrderFragment tab(MainActivity main) {
        return (GrabOrderFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    OrderDialogFragment dialog(MainActivity main) {
        // Searches the tab's child fragment manager, so the offer is found only while the tab is
        // attached. A null result means no offer is shown, which the timeout and saved-state tests
        // assert.
        return (OrderDialogFragment) tab(main).getChildFragmentManager().findFragmentByTag("OrderDialogFragment");
    }

    /** A button of the tab's confirm dialog (the deposit prompt, then its result). */
    View tabDialog(MainActivity main, int id) {
        // Throws a NullPointerException if no ConfirmDialogFragment is attached, so call it only
        // after the prompt has appeared.
        return ((android.support.v4.app.DialogFragment) tab(main).getChildFragmentManager()
                .findFragmentByTag("ConfirmDialogFragment")).getDialog().findViewById(id);
    }

    /**
     * Advances the main looper's clock by the given seconds, running each task that falls due, and
     * then calls idle(). In these tests wait(30) is one polling round, and wait(11) covers the
     * delay before the grab button enables.
     */
    void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        idle();
    }

    int rows(MainActivity main) {
        // The row count is the adapter's item count less one; for example, an adapter reporting 3
        // items gives 2 rows.
        return ((XRecyclerView) main.findViewById(R.id.xrecycleview)).getAdapter().getItemCount() - 1;
    }

    @Test
    public void goingOnlinePollsOrdersEveryThirtySecondsAndOfflineRests() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        assertEquals(2, driver().get("onlineStatus").getAsInt());
        assertEquals("30.572815,104.066801", driver().get("location").getAsString());
        assertEquals(2, rows(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_marquee_view).getVisibility());

        // Reopening order 201905270001 with status 9 and an empty accepterId makes the next poll,
        // 30 seconds later, list it as a third row.
        JsonObject order = server().find("orders", "orderNo", "201905270001");
        order.addProperty("orderStatus", 9);
        order.addProperty("accepterId", "");
        wait(30);
        assertEquals(3, rows(main));

        ((CompoundButton) main.findViewById(R.id.switch_button)).setChecked(true);
        idle();
        // After the switch is checked, onlineStatus is 1 and the rest view shows, whereas after
        // start it was 2.
        assertEquals(1, driver().get("onlineStatus").getAsInt());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_rest).getVisibility());
    }

    @Test
    public void grabbingInTheWindowTakesTheOrderAndTheNextOnePops() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        OrderDialogFragment offer = dialog(main);
        View grab = offer.getView().findViewById(R.id.request_order);
        // The grab button starts disabled and enables after 11 seconds. A grab then assigns the
        // order to 10001, shows the success toast and leaves one row.
        assertFalse(grab.isEnabled());

        wait(11);
        assertTrue(grab.isEnabled());
        click(grab);
        assertEquals("10001", server().find("orders", "orderNo", "201906010001").get("accepterId").getAsString());
        assertEquals("抢单成功", toast());
        assertEquals(1, rows(main));

        // One more polling round pops the next offer, whose order is read from the new dialog's
        // OrderInfo argument.
        wait(30);
        assertEquals("201906010002", ((com.obdario.yhhd.driver.bean.OrderInfo) dialog(main).getArguments().getSerializable("OrderInfo")).getOrderNo());
    }

    @Test
    public void anUngrabbedOfferClosesAfterTheThirtySecondWindow() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        // At 34 seconds the offer is still open with its button enabled; by 41 seconds the dialog
        // fragment is gone.
        wait(34);
        assertTrue(dialog(main).getView().findViewById(R.id.request_order).isEnabled());
        wait(7);
        assertNull(dialog(main));
    }

    @Test
    public void anAssignedOrderOpensTheOrderingScreenWithItsChangeWindow() throws Exception {
        // An assignTime of now on order 201906010003 makes the next poll open OrderingActivity
        // with from=GrabOrderFragment. Started from that intent, the ordering screen shows the
        // assigned hint.
        server().find("orders", "orderNo", "201906010003").addProperty("assignTime", System.currentTimeMillis());
        login();
        start(MainActivity.class);
        wait(30);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(OrderingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("GrabOrderFragment", open.getStringExtra("from"));
        OrderingActivity ordering = start(OrderingActivity.class, open);
        assertEquals(View.VISIBLE, ordering.findViewById(R.id.txt_assigned_hint).getVisibility());
    }

    @Test
    public void depositIsAskedForOnCodeTwoAndPaidFromTheBalance() throws Exception {
        JsonObject account = server().find("accounts", "userId", "10001");
        // With the deposit unpaid, the driver stays at onlineStatus 1 and the tab shows the
        // deposit prompt. Its right button pays from the balance, and the result dialog's middle
        // button then puts the driver at onlineStatus 2.
        account.addProperty("depositPaid", 0);
        login();
        MainActivity main = start(MainActivity.class);
        assertEquals(1, driver().get("onlineStatus").getAsInt());

        click(tabDialog(main, R.id.dialog_btn_right));
        assertEquals(1, account.get("depositPaid").getAsInt());
        assertEquals(780, account.get("currentAmount").getAsInt());
        click(tabDialog(main, R.id.dialog_btn_middle));
        assertEquals(2, driver().get("onlineStatus").getAsInt());
    }

    @Test
    public void aGrabAnsweredAfterTheScreenSavedItsStateClosesTheOffer() throws Exception {
        login();
        MainActivity main = start(MainActivity.class);
        wait(11);
        // Uses performClick with no idle before the state save, so the grab's answer is handled
        // only after onSaveInstanceState; the offer must still close.
        dialog(main).getView().findViewById(R.id.request_order).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        idle();
        assertEquals("10001", server().find("orders", "orderNo", "201906010001").get("accepterId").getAsString());
        assertNull(dialog(main));
    }

    @Test
    public void aFixArrivingAfterTheScreenClosedStartsNoPolling() throws Exception {
        login();
        // Built with a controller rather than start() so the test can pause, stop and destroy the
        // activity itself.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        CompoundButton online = (CompoundButton) c.get().findViewById(R.id.switch_button);
        online.setChecked(true);
        idle();
        online.setChecked(false);
        Dialog checking = ShadowDialog.getLatestDialog();
        while (checking.isShowing()) { // until the check answers; the fix is still pending
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // After destruction, 31 more seconds must not bring the driver online, so onlineStatus is
        // expected to stay at 1.
        c.pause().stop().destroy();
        wait(31);
        assertEquals(1, driver().get("onlineStatus").getAsInt());
    }
}
