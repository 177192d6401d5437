// Stand-in for the Baidu route search SDK (not served), a service: answers a driving search with the straight route from start to end.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {

    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * Answers on the main thread: one route in one step from start to end, or AMBIGUOUS_ROURE_ADDR when a
     * place has no location.
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        LatLng start = option.from != null ? option.from.getLocation() : null;
        LatLng end = option.to != null ? option.to.getLocation() : null;
        if (start == null || end == null) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR;
        } else {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.getRouteLines().add(new DrivingRouteLine(RouteNode.location(start), RouteNode.location(end),
                    Collections.singletonList(new DrivingRouteLine.DrivingStep(Arrays.asList(start, end)))));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    /**
     * Results still on their way are dropped.
     */
    public void destroy() {
        listener = null;
    }
}
