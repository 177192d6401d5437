/*
 * Taps a stop in an order's ordering screen and expects navigation to be initialised and the route
 * guidance screen to open. A location request through the application, with an empty callback, and
 * an idle() run first so that a fix is taken before the screen starts.
 */
package com.obdario.yhhd.driver.activity.navigation;

import android.os.Bundle;
import android.widget.ListView;

import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.order.OrderingActivity;
import com.obdario.yhhd.driver.bean.PlaceInfo;
import com.obdario.yhhd.driver.service.LocationHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTest {

    @Test
    public void tappingAStopOpensTheRouteGuidanceFromTheFix() throws Exception {
        login();
        HhdApplication.getHApplication().requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(PlaceInfo placeInfo) {
            }

            @Override
            public void onLocationError() {
            }
        });
        idle();
        Bundle extras = new Bundle();
        extras.putString("orderId", "201905300001");
        OrderingActivity ordering = start(OrderingActivity.class, extras);
        ListView stops = (ListView) ordering.findViewById(R.id.location_listview);
        shadowOf(stops).populateItems();
        // The order has three stops, and row 1's address layout is the one tapped.
        assertEquals(3, stops.getChildCount());

        click(stops.getChildAt(1).findViewById(R.id.addr_layout));
        assertTrue(HhdApplication.getHApplication().isInitNavi());
        // getLatestDialog() must return a dialog here, or isShowing() throws; a dialog has to have
        // been shown by this point and then closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(NaviGuideActivity.class.getName(), startedActivity());
    }
}
