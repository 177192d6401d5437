/*
 * Checks that application start-up has already asked for InitService. Running that service marks
 * the application as initialised and posts a MessageEvent whose className is "Init". The test
 * subscribes itself on the default EventBus only around the service run, and unregisters in
 * finally so the subscriber never outlives the test.
 */
package com.obdario.yhhd.driver.service;

import android.content.Intent;

import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitServiceTest {
    /**
     * Holds the className of the last MessageEvent posted while the test was registered.
     */
    private String posted;

    @Subscribe
    public void onEvent(MessageEvent event) {
        posted = event.className;
    }

    @Test
    public void startUpRunsTheInitServiceWhichAnnouncesInit() {
        // The start request was recorded when the test application was created, so it is the next
        // started service in the shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(InitService.class.getName(), started.getComponent().getClassName());
        EventBus.getDefault().register(this);
        try {
            // Creates the service and delivers the recorded intent, so its announcement is posted
            // while onEvent is listening.
            Robolectric.buildService(InitService.class, started).create().startCommand(0, 1);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(HhdApplication.getHApplication().isInit());
        assertEquals("Init", posted);
    }
}
