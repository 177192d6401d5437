// Stand-in for the Baidu map SDK (not served), a renderer: a line through points, as a route overlay draws.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {

    public PolylineOptions points(List<LatLng> points) {
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Overlay();
    }
}
