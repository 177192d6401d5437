/*
 * Tests the main screen of a logged-in driver against the backend that the test runner starts.
 * Before each test, readyToWork grants the permissions the screen uses, stores the guide flag as
 * false and sets depositPaid on the seeded account 10001. Each test then logs in, starts
 * MainActivity and works the tabs or the dialogs the screen opens.
 */
package com.obdario.yhhd.driver.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.about.WebViewActivity;
import com.obdario.yhhd.driver.activity.fragments.CommunityFragment;
import com.obdario.yhhd.driver.activity.fragments.MineFragment;
import com.obdario.yhhd.driver.activity.fragments.bid.TaskhallFragment;
import com.obdario.yhhd.driver.service.UpdateService;
import com.obdario.yhhd.driver.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Before
    public void readyToWork() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new PreferenceHelper(app()).putBoolean("GUIDE_SP_ALL", false);
        server().find("accounts", "userId", "10001").addProperty("depositPaid", 1);
    }

    /** The button of whichever open dialog has it (the order offer may be open too). */
    View inDialogs(int id) {
        // Looks at every dialog that is still showing and returns the button from the first one
        // that has it; returns null if none has it.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndTheTaskHallCountShowsOnItsTab() throws Exception {
        login();
        // An empty appVersions collection on the server, so the start-up check finds no new
        // version to offer.
        server().db.add("appVersions", new JsonArray());
        MainActivity main = start(MainActivity.class);
        assertTrue(main.findViewById(R.id.tab_grab).isSelected());

        click(main, R.id.tab_task);
        assertTrue(main.findViewById(R.id.tab_task).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab1") instanceof TaskhallFragment);
        // After the switch, the badge on the task tab is visible, set from the count the task hall
        // loads.
        assertEquals(View.VISIBLE, main.findViewById(R.id.task_badge).getVisibility());

        click(main, R.id.tab_community);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab2") instanceof CommunityFragment);
        // Switching tabs hides the previous fragment instead of removing it, so tab1 can still be
        // found by its tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab1").isHidden());
        click(main, R.id.tab_mine);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab3") instanceof MineFragment);
    }

    @Test
    public void aNewVersionFoundAtStartIsDownloadedByTheUpdateService() throws Exception {
        login();
        start(MainActivity.class);
        click(inDialogs(R.id.dialog_btn_right));
        Intent update = shadowOf(app()).getNextStartedService();
        // The update service may be queued behind the start-up InitService, so at most one other
        // service start is skipped.
        if (!UpdateService.class.getName().equals(update.getComponent().getClassName())) {
            update = shadowOf(app()).getNextStartedService(); // after the start-up InitService
        }
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getStringExtra(UpdateService.UPDATE_URL_KEY).endsWith("yhhd-driver-4.5.0.apk"));
    }

    @Test
    public void withoutAnUpdateTheNoticePopsUpAndOpensItsLink() throws Exception {
        login();
        server().db.add("appVersions", new JsonArray());
        start(MainActivity.class);
        // With no update offered, the notice dialog can be found. Tapping its image starts
        // WebViewActivity with the notice link in the url extra.
        click(inDialogs(R.id.iv_notice));
        Intent link = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://new.freight.example/member/driver/illustrate", link.getStringExtra("url"));
    }
}
