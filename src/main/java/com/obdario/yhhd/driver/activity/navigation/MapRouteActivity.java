/*
 * Shows a driving route between two points passed in the Intent as parcelable PlanNode extras
 * "stNode" and "enNode". Once the map has loaded, it centres on the start point, adds custom start
 * and end markers and starts a driving route search. The result listener then draws the first
 * returned route line. The loading state opened at the end of onCreate is closed when the driving
 * result arrives, and onDestroy releases the search, the map and both marker bitmaps.
 */
package com.obdario.yhhd.driver.activity.navigation;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.overlay.RouteOverlay;

public class MapRouteActivity extends BaseActivity {

    private PlanNode startNode;

    private PlanNode endNode;

    private MapView mapView;

    /**
     * Created together with the activity; its listener is attached in onCreate and it is destroyed
     * in onDestroy.
     */
    private RoutePlanSearch routeSearch = RoutePlanSearch.newInstance();

    /**
     * The marker bitmaps are kept as fields so they can be recycled in onDestroy after the map is
     * cleared.
     */
    BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_start);

    BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_poi_end);

    BaiduMap.OnMapLoadedCallback mapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {
        @Override
        public void onMapLoaded() {
            // Runs after the map loads and needs startNode and endNode already read from the
            // Intent; if an extra is missing, the node is null and getLocation throws here.
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(startNode.getLocation());

            mapView.getMap().animateMapStatus(update);
            MarkerOptions startOptions = new MarkerOptions().position(startNode.getLocation()).
                    icon(startIcon);
            MarkerOptions endOptions = new MarkerOptions().position(endNode.getLocation()).
                    icon(endIcon);
            mapView.getMap().addOverlay(startOptions);
            mapView.getMap().addOverlay(endOptions);
            mapView.showZoomControls(false);
            // The search starts only here, so no route is requested before the map can draw it;
            // the answer comes back through routePlanListener.
            DrivingRoutePlanOption plan = new DrivingRoutePlanOption();
            plan.from(startNode).to(endNode);
            routeSearch.drivingSearch(plan);
        }
    };

    @Override
    public BasePresenter createPresenter() {
        // This screen has no presenter and calls the map SDK directly.
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maproute);
        initTitleBar(R.string.label_route);
        mapView = (MapView) findViewById(R.id.mapview);
        // The zoom is set before the map loads; onMapLoaded later moves only the centre, so level
        // 15 stays in place.
        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomTo(15f));
        mapView.getMap().setOnMapLoadedCallback(mapLoadedCallback);
        // The listener is attached here so it is in place before onMapLoaded can start a search.
        routeSearch.setOnGetRoutePlanResultListener(routePlanListener);
        // 从Intent中读取起点和终点
        startNode = getIntent().getParcelableExtra("stNode");
        endNode = getIntent().getParcelableExtra("enNode");
        // Opens the loading state that onGetDrivingRouteResult closes.
        onFailure("正在加载");
    }

    @Override
    protected void onDestroy() {
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        // Overlays are cleared before the MapView is destroyed and before the bitmaps are
        // recycled, because the markers still reference startIcon and endIcon.
        mapView.getMap().clear();
        mapView.onDestroy();
        startIcon.recycle();
        endIcon.recycle();
        super.onDestroy();
    }


    OnGetRoutePlanResultListener routePlanListener = new OnGetRoutePlanResultListener() {
        // This screen issues only driving searches, so the other route result callbacks are left
        // empty.
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            // The loading state is closed first, so it ends on both the failure and the success
            // path.
            MapRouteActivity.this.onComplete();

            // A null result or any error code stops here with a toast, so only NO_ERROR results
            // reach the drawing code.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                showToast("路线查询失败!");
                return;
            }
            if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                showToast("路线查询失败!");
            } else if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                // 创建路线覆盖物实例
                RouteOverlay overlay = new TransparentRouteOverlay(mapView.getMap());
                // The overlay is registered as the marker click listener and is given the first
                // route line, at index 0 of getRouteLines.
                mapView.getMap().setOnMarkerClickListener(overlay);
                // 获取路径规划数据,(以返回的第一条数据为例)
                // 为路线覆盖物设置数据
                overlay.setData(result.getRouteLines().get(0));
                // 在地图上绘制路线覆盖物
                overlay.addToMap();
            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        }
    };

    /**
     * Route overlay whose own start and end icons are a transparent drawable, so the visible route
     * ends are the markers added in onMapLoaded.
     */
    private class TransparentRouteOverlay extends RouteOverlay {
        public TransparentRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getEndIcon() {
            return BitmapDescriptorFactory.fromResource(R.drawable.transparent_icon);
        }

        @Override
        public BitmapDescriptor getStartIcon() {
            return BitmapDescriptorFactory.fromResource(R.drawable.transparent_icon);
        }
    }

}
