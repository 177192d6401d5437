/*
 * Opens the Mine tab of MainActivity for a logged-in driver and checks what it shows and which
 * screen each entry opens. Setup grants permissions, sets the guide flag to false and adds an
 * empty appVersions table before start. It then clicks tab_mine and drains the started-activity
 * queue, so the queue holds only the screens that each test's own clicks open.
 */
package com.obdario.yhhd.driver.activity.fragments;

import android.Manifest;

import com.google.gson.JsonArray;
import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.MainActivity;
import com.obdario.yhhd.driver.activity.about.AboutUsActivity;
import com.obdario.yhhd.driver.activity.about.ServiceCenterActivity;
import com.obdario.yhhd.driver.activity.account.MyInfoActivity;
import com.obdario.yhhd.driver.activity.account.UploadDriverPhotoActivity;
import com.obdario.yhhd.driver.activity.message.InviteActivity;
import com.obdario.yhhd.driver.activity.message.MessageActivity;
import com.obdario.yhhd.driver.activity.order.OrderListActivity;
import com.obdario.yhhd.driver.activity.stick.CarStickActivity;
import com.obdario.yhhd.driver.activity.team.TeamActivity;
import com.obdario.yhhd.driver.activity.wallet.WalletActivity;
import com.obdario.yhhd.driver.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends AppTest {
    private MainActivity main;

    @Before
    public void openTheMineTab() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new PreferenceHelper(app()).putBoolean("GUIDE_SP_ALL", false);
        login();
        server().db.add("appVersions", new JsonArray());
        main = start(MainActivity.class);
        click(main, R.id.tab_mine);
        // getNextStartedActivity removes each intent it returns, so the loop ends at null with the
        // queue empty.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // screens the other tabs asked for
        }
    }

    @Test
    public void showsTheDriverAndTheFirstRunGuideLeadsToTheServiceCentre() {
        assertEquals("张建国", text(main, R.id.name));
        assertEquals("会员司机", text(main, R.id.driver_level));
        assertEquals("会员到期时间：2099-12-31", text(main, R.id.txt_member_time));
        assertEquals("已认证", text(main, R.id.driver_status));
        assertEquals("96", text(main, R.id.service_point));
        assertEquals("4.8", text(main, R.id.star_level));
        assertEquals("今日:0小时0分钟", text(main, R.id.txt_today_times));
        // The expected amount is built from getAsFloat plus the unit, so a whole balance keeps
        // Java's float form; for example, 780 reads as "780.0" before the unit.
        assertEquals(server().find("accounts", "userId", "10001").get("currentAmount").getAsFloat() + "元", text(main, R.id.amount));

        // Tapping the first-run guide layer removes it from the view tree and opens the service
        // centre.
        click(main, R.id.layer_next);
        assertNull(main.findViewById(R.id.layer_next));
        assertEquals(ServiceCenterActivity.class.getName(), startedActivity());
    }

    @Test
    public void everyEntryOpensItsScreen() {
        // entries and screens pair by index, so they must stay the same length and in the same
        // order. The loop fails on the first entry whose click opens a different screen.
        int[] entries = {R.id.avatar, R.id.driver_status, R.id.message, R.id.ll_my_order, R.id.ll_my_wallet, R.id.ll_driver_team,
                R.id.ll_my_car_stick, R.id.ll_service_center, R.id.ll_about_us, R.id.ll_invite};
        Class<?>[] screens = {MyInfoActivity.class, UploadDriverPhotoActivity.class, MessageActivity.class, OrderListActivity.class,
                WalletActivity.class, TeamActivity.class, CarStickActivity.class, ServiceCenterActivity.class, AboutUsActivity.class,
                InviteActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            assertEquals(screens[i].getName(), startedActivity());
        }
    }
}
