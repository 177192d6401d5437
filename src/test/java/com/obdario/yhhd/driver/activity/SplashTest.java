/*
 * Drives the splash screen end to end in Robolectric, from the first launch through the permission
 * answer, the start-up service and the guide pages, then on to login or to the main screen.
 * launch() is the shared entry point: it opens the splash, answers its permission request and
 * waits out the splash delay, running started services before and after that wait. The tests
 * depend on stored preference flags and on the fake server's drivers table. The flags must be set
 * before the splash starts, because the screen reads them while it opens.
 */
package com.obdario.yhhd.driver.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.realm.ConsignorDao;
import com.obdario.yhhd.driver.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {
    /**
     * Five permissions, passed both to the permission result and to the shadow application. The
     * permission-result array is built to match this list one to one.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Opens the splash as the launcher does, answers its permission request and runs the start-up service. */
    private SplashActivity launch(boolean grant) throws Exception {
        // The activity starts first, so the permission callback below reaches a screen that is
        // already created.
        SplashActivity splash = start(SplashActivity.class);
        int[] results = new int[PERMISSIONS.length];
        // Every result gets the same answer, so the screen sees all five permissions granted or
        // all five denied, never a mix.
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // When granting, the shadow application also records the grants, so later permission
            // checks agree with the callback's answer.
            shadowOf(app()).grantPermissions(PERMISSIONS);
        }
        // 11 is passed as the request code, and the callback is expected to accept it as its own
        // permission request.
        splash.onRequestPermissionsResult(11, PERMISSIONS, results);
        // The first pass runs the services that the permission answer started. The second pass
        // runs any that were started while the 1200 ms delay ran on the main looper.
        runServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        runServices();
        return splash;
    }

    /**
     * Jumps to pager item 3 without animation and then clicks every pager child that has a click
     * listener. Only pages that are currently attached as children are searched.
     */
    private void lastGuidePage(SplashActivity splash) {
        ViewPager pager = (ViewPager) splash.findViewById(R.id.view_pager);
        pager.setCurrentItem(3, false);
        // Idling lets the pager lay out the page it jumped to before its children are searched.
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                click(pager.getChildAt(i));
            }
        }
    }

    @Test
    public void firstStartShowsTheGuideThenLoginReachesTheMainScreen() throws Exception {
        SplashActivity splash = launch(false);
        // A denial shows one toast per refused permission group, and both are checked here.
        assertTrue(ShadowToast.showedToast("请允许地址权限，方便定位！"));
        assertTrue(ShadowToast.showedToast("请允许读写SD卡权限，否则可能会导致app异常！"));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.view_pager).getVisibility());

        lastGuidePage(splash);
        // Going past the last guide page stores the first-start flag as false, so a later launch
        // skips the guide.
        assertFalse(new PreferenceHelper(app()).getBoolean("1hhdc_is_first_start", true));
        assertTrue(splash.isFinishing());
        Activity login = next();
        ((EditText) login.findViewById(R.id.input_phone)).setText("1380000000");
        ((EditText) login.findViewById(R.id.input_pwd)).setText(PASSWORD);
        click(login, R.id.login);
        // The ten-digit number is rejected before any login request, and only the toast appears.
        assertEquals("请输入正确的手机号", toast());

        ((EditText) login.findViewById(R.id.input_phone)).setText(PHONE);
        click(login, R.id.login);
        HhdApplication app = HhdApplication.getHApplication();
        assertEquals("10001", app.getCurrentUserId());
        // The app keeps the token that the fake server stored for this driver. The next check
        // shows the same token was also written to the local consignor table for user 10001.
        assertEquals(server().find("drivers", "userName", PHONE).get("token").getAsString(), app.getToken());
        assertEquals(app.getToken(), app.getDaoSession().getConsignorDao().queryBuilder()
                .where(ConsignorDao.Properties.UserId.eq("10001")).unique().getToken());
        // The login is announced by starting a service, so the test searches the string form of
        // the started-service list for its action.
        assertTrue(shadowOf(app()).getAllStartedServices().toString().contains("act=IHHD_ACTION_LOGINED"));
        assertEquals(MainActivity.class.getName(), startedActivity());
        assertTrue(login.isFinishing());
    }

    @Test
    public void anInitializedAppShowsTheGuideOnAFirstStart() throws Exception {
        runServices(); // the start-up service: the app is initialized before the splash opens
        // Only the all-guide flag is stored, while the first-start flag is left unset. With
        // permissions already granted, the guide pager still shows after the delay.
        new PreferenceHelper(app()).putBoolean("GUIDE_SP_ALL", false);
        shadowOf(app()).grantPermissions(PERMISSIONS);
        SplashActivity splash = start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.view_pager).getVisibility());
    }

    @Test
    public void backOnTheGuideAsksAndQuits() throws Exception {
        SplashActivity splash = launch(true);
        splash.onBackPressed();
        idle();
        // Back on the guide does not close at once; it opens a confirmation dialog first.
        assertEquals("确认退出？", ((TextView) dialogView(R.id.dialog_title)).getText().toString());
        clickInDialog(R.id.dialog_btn_right);
        runServices();
        // Confirming with the right button kills the process and starts a home-category intent.
        // The services are run first so that the quit takes effect.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aLaterStartLogsTheStoredDriverBackIn() throws Exception {
        login();
        // clearData drops the in-memory session that login() set up. Only the stored account
        // remains for the start-up service to restore.
        HhdApplication.getHApplication().clearData();
        // Both flags are stored as false, which marks this as a later start with no guide, so the
        // splash goes straight to the main screen.
        new PreferenceHelper(app()).putBoolean("1hhdc_is_first_start", false);
        new PreferenceHelper(app()).putBoolean("GUIDE_SP_ALL", false);
        shadowOf(app()).grantPermissions(PERMISSIONS);
        SplashActivity splash = start(SplashActivity.class);
        runServices();
        // User 10001 is restored by the start-up service alone, before the splash delay ends.
        assertEquals("10001", HhdApplication.getHApplication().getCurrentUserId());
        assertEquals(null, startedActivity()); // the splash stays 1200 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(MainActivity.class.getName(), startedActivity());
        assertTrue(splash.isFinishing());
    }
}
