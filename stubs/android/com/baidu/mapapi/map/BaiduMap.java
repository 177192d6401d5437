// Stand-in for the Baidu map SDK (not served), a renderer: keeps the overlays added to the map; draws nothing.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;

    private final List<Overlay> overlays = new ArrayList<>();

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    public void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            remove(overlay);
        }
    }

    /**
     * The map is loaded once its view has been laid out.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /**
     * Nothing is drawn, so no marker is ever clicked.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }
}
