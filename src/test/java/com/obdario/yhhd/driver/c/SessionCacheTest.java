/*
 * Checks two things about the session store. clearData ends the login but keeps the token and the
 * server clock offset, and a stored value expires after its time. The first test builds a
 * LoginInfo from JSON whose systemTime is five seconds behind the device clock, so there is a
 * recorded offset to compare. The second test moves the shadow clock forward and reads the value
 * on either side of its expiry.
 */
package com.obdario.yhhd.driver.c;

import com.google.gson.Gson;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.bean.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SessionCacheTest {

    @Test
    public void tokenAndClockOffsetOutliveClearData() {
        HhdApplication app = HhdApplication.getHApplication();
        long serverNow = System.currentTimeMillis() - 5000;
        LoginInfo info = new Gson().fromJson("{\"driver\":{\"userId\":\"u1\",\"userName\":\"13800138000\"},\"systemTime\":"
                + serverNow + "}", LoginInfo.class);
        app.initLoginfo(info);
        app.setToken("t1");
        long offset = app.getServerTimeOffset();

        app.clearData();

        // Only the login state is dropped, while the token and the offset read back unchanged.
        assertFalse(app.hasLogin());
        assertEquals("t1", app.getToken());
        assertEquals(offset, (long) app.getServerTimeOffset());
    }

    // Instrumenting the store's package lets the test clock drive its System.currentTimeMillis.
    @Test
    @Config(instrumentedPackages = "com.obdario.yhhd.driver.c")
    public void expiringValueIsGoneAfterItsTime() {
        SessionCache cache = SessionCache.getInstance();
        cache.saveUser(RuntimeEnvironment.getApplication(), "u1");
        cache.putLong("u1O100", 1234L);
        // After 100 seconds the value is still returned.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(100));
        assertEquals(1234L, cache.getLong("u1O100"));
        // After 111 seconds in all, the value is gone and reads as 0.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        assertEquals(0L, cache.getLong("u1O100"));
    }
}
