/*
 * Exercises MainService's login and logout handling under Robolectric. Before each test the
 * instance subscribes to the default EventBus, and it keeps the latest MessageEvent whose
 * className is "HHDLogin". store() writes Consignor rows through the application's DAO session.
 * login() starts the service with an IHHD_ACTION_LOGIN intent, after which the tests read the
 * event's arg1 and the application's session state. The logout test clears the private userId of
 * the SessionCache singleton by reflection and expects LoginActivity to be the next activity
 * started.
 */
package com.obdario.yhhd.driver.service;

import android.content.Intent;

import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.activity.account.LoginActivity;
import com.obdario.yhhd.driver.c.SessionCache;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.realm.Consignor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    /**
     * Stays null until an "HHDLogin" event arrives, so an assertion on it fails with
     * NullPointerException if none was posted.
     */
    private MessageEvent login;

    @Subscribe
    public void onEvent(MessageEvent event) {
        if ("HHDLogin".equals(event.className)) {
            login = event;
        }
    }

    @Before
    public void register() {
        // The default bus is shared across the process, so registration is paired with the
        // unregister in @After to keep stale test instances from receiving events.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private static void store(String userId, String token, long lastTime) {
        Consignor consignor = new Consignor();
        consignor.setUserId(userId);
        consignor.setToken(token);
        consignor.setLastTime(lastTime);
        HhdApplication.getHApplication().getDaoSession().getConsignorDao().insert(consignor);
    }

    private static void login() {
        // create() runs onCreate, then startCommand(0, 1) calls onStartCommand with this intent,
        // flags 0 and start id 1.
        Robolectric.buildService(MainService.class, new Intent("IHHD_ACTION_LOGIN")).create().startCommand(0, 1);
    }

    @Test
    public void loginRestoresTheLatestDriverThatKeptItsToken() {
        // u2 has the latest lastTime, 3000, but an empty token, so the expected pick is u3 at 2000
        // over u1 at 1000.
        store("u1", "t1", 1000);
        store("u2", "", 3000);
        store("u3", "t3", 2000);
        login();
        HhdApplication app = HhdApplication.getHApplication();
        // The second test below expects arg1 to be 0 when no token is left.
        assertEquals(1, login.arg1);
        assertEquals("u3", app.getCurrentUserId());
        assertEquals("t3", app.getToken());
    }

    @Test
    public void logoutBeforeAnySessionInThisProcessOpensLogin() throws Exception {
        Field userId = SessionCache.class.getDeclaredField("userId");
        userId.setAccessible(true);
        userId.set(SessionCache.getInstance(), null); // a new process has saved no user yet
        Robolectric.buildService(MainService.class, new Intent("IHHD_ACTION_LOGOUT")).create().startCommand(0, 1);
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithNoTokenLeftReportsLoggedOut() {
        // The only row has an empty token, so there is nothing to restore.
        store("u2", "", 3000);
        login();
        assertEquals(0, login.arg1);
        assertFalse(HhdApplication.getHApplication().hasLogin());
    }
}
