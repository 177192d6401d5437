package com.obdario.yhhd.driver.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线覆盖物：在地图上画出路线折线以及起点、终点标记
 */
public class RouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap baiduMap;
    private DrivingRouteLine routeLine;
    private final List<Overlay> overlays = new ArrayList<>();

    public RouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /**
     * Icon of the start marker; none is drawn when null.
     */
    public BitmapDescriptor getStartIcon() {
        return null;
    }

    /**
     * Icon of the end marker; none is drawn when null.
     */
    public BitmapDescriptor getEndIcon() {
        return null;
    }

    /**
     * Removes what this overlay drew before, then draws the route line through every step's way
     * points, and the start and end markers.
     */
    public void addToMap() {
        for (Overlay overlay : overlays)
            overlay.remove();
        overlays.clear();
        List<LatLng> points = new ArrayList<>();
        for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep())
            points.addAll(step.getWayPoints());
        if (points.size() >= 2)
            overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points)));
        addMarker(routeLine.getStarting().getLocation(), getStartIcon());
        addMarker(routeLine.getTerminal().getLocation(), getEndIcon());
    }

    private void addMarker(LatLng position, BitmapDescriptor icon) {
        if (icon != null)
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(position).icon(icon)));
    }

    /**
     * Clicks on this overlay's own markers are consumed.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return overlays.contains(marker);
    }
}
