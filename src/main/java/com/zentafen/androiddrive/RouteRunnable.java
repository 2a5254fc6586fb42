/*
 * Task that delivers a saved driving route result to DrivingRouteListener again; it is posted for
 * the one-second retry while the map is not ready.
 */
package com.zentafen.androiddrive;

import com.baidu.mapapi.search.route.DrivingRouteResult;

class RouteRunnable implements Runnable {
    private final DrivingRouteResult result;
    final BaseMapActivity.DrivingRouteListener listener;

    RouteRunnable(BaseMapActivity.DrivingRouteListener listener, DrivingRouteResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        listener.onGetDrivingRouteResult(result);
    }
}
