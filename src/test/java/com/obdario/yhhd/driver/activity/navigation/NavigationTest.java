package com.obdario.yhhd.driver.activity.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.order.OrderingActivity;
import com.obdario.yhhd.driver.bean.PlaceInfo;
import com.obdario.yhhd.driver.service.LocationHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTest {

    @Test
    public void tappingAStopStartsTheNavigatorFromTheFix() throws Exception {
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
        assertEquals(3, stops.getChildCount());

        click(stops.getChildAt(1).findViewById(R.id.addr_layout));
        assertTrue(HhdApplication.getHApplication().isInitNavi());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theRouteIsDrawnBetweenTheTwoPlaces() throws Exception {
        login();
        Intent intent = new Intent(app(), MapRouteActivity.class)
                .putExtra("stNode", PlanNode.withLocation(new LatLng(30.572815, 104.066801)))
                .putExtra("enNode", PlanNode.withLocation(new LatLng(30.657401, 104.065861)));
        MapRouteActivity route = start(MapRouteActivity.class, intent);
        BaiduMap map = ((MapView) route.findViewById(R.id.mapview)).getMap();
        Field overlays = BaiduMap.class.getDeclaredField("overlays");
        overlays.setAccessible(true);
        // the two place markers, then the route line and its two (transparent) end markers
        assertEquals(5, ((List<?>) overlays.get(map)).size());
    }
}
