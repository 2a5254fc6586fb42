/*
 * Draws the recorded route of an order on OrderConfirmActivity's Baidu map. The points in a 200
 * reply's result array are thinned when there are many, turned into LatLng values and shown as
 * start and end markers plus a polyline. The camera is then centred between the first and last
 * point, at a zoom from MapZoomCalculator. Errors are only logged under OrderConfirmActivity.TAG.
 */
package com.zentafen.androiddrive.business.pay;

import com.baidu.map.YCAddOverlay;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.MapZoomCalculator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callback for route trace data.
 */
class RouteTraceCallback implements ResponseCallback {
    final OrderConfirmActivity activity;

    RouteTraceCallback(OrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject responseJson, int statusCode) {
        // optInt gives 0 for a missing or non-numeric code, so such replies fall through and
        // nothing is drawn.
        final int retCode = responseJson.optInt("ret_code", 0);
        if (200 == retCode) {
            JSONArray jsonArray = responseJson.optJSONArray("result");
            int size = jsonArray == null ? 0 : jsonArray.length();
            // Fewer than two points draw nothing, since a route needs a start and an end. A
            // missing array counts as zero points.
            if (size < 2) return;

            // keep only every sampleRate-th point of large traces
            int sampleRate = size / 10000 + 1;
            // sampleRate is size / 10000 + 1, so 9,999 points keeps all of them. 25,000 points
            // gives a rate of 3 and keeps indices 0, 3, 6 and so on, 8,334 points in total. The
            // last point is always kept, so the trace ends where the trip did.
            List<LatLng> routePoints = new ArrayList<LatLng>();

            if (sampleRate >= 2) {
                for (int i = 0; i < size; i++) {
                    if (i % sampleRate == 0 || i == size - 1) {
                        JSONObject pointJson = jsonArray.optJSONObject(i);
                        // Entries that are not JSON objects are skipped. A missing lat or lng
                        // becomes NaN through optDouble.
                        if (null != pointJson) {
                            double latitude = pointJson.optDouble("lat");
                            double longitude = pointJson.optDouble("lng");
                            LatLng point = new LatLng(latitude, longitude);
                            routePoints.add(point);
                        }
                    }
                }
            } else {
                // Traces of up to 9,999 points take this branch and keep every entry.
                for (int i = 0; i < size; i++) {
                    JSONObject pointJson = jsonArray.optJSONObject(i);
                    if (null != pointJson) {
                        double latitude = pointJson.optDouble("lat");
                        double longitude = pointJson.optDouble("lng");
                        LatLng point = new LatLng(latitude, longitude);
                        routePoints.add(point);
                    }
                }
            }
            
            // add the start and end markers
            ArrayList<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
            BitmapDescriptor startBitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_map_start);
            // The first and last kept points become the markers. Sampling keeps the final index,
            // so the end marker sits on the last reported point.
            LatLng startLatLng = routePoints.get(0);
            OverlayOptions startLocOverlayOption = new MarkerOptions()
                    .position(startLatLng).icon(startBitmap);
            overlays.add(startLocOverlayOption);

            BitmapDescriptor endBitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_map_end);
            LatLng endLatLng = routePoints.get(routePoints.size() - 1);
            OverlayOptions endLocOverlayOption = new MarkerOptions()
                    .position(endLatLng).icon(endBitmap);
            overlays.add(endLocOverlayOption);
            
            if (overlays.size() > 0) {
                // Without a map nothing is drawn, and the polyline and camera steps below are
                // skipped too.
                if (null == activity.baiduMap) {
                    return;
                }
                // Clearing first removes markers and lines from an earlier trace, so a repeated
                // reply does not stack overlays.
                activity.baiduMap.clear();
                YCAddOverlay ycOverlay = new YCAddOverlay(activity.baiduMap);
                ycOverlay.setData(overlays);
                ycOverlay.addToMap();
                // zoomToSpan fits the markers, but setMapStatus at the end replaces that view with
                // the midpoint of start and end at the computed zoom.
                ycOverlay.zoomToSpan();
            }
            
            // add polyline
            PolylineOptions polylineOptions = new PolylineOptions().width(10)
                    .color(0x880000FF).points(routePoints);
            // A 10-pixel line through every kept point, in the order received.
            activity.baiduMap.addOverlay(polylineOptions);

             // The zoom depends only on the two end points, not on how far the route strays
             // between them.
             float zoom = MapZoomCalculator.zoomLevelFor(
             routePoints.get(0),
             routePoints.get(routePoints.size() - 1));
            
             // The centre is the plain average of start and end, so a start of (30.0, 120.0) and
             // an end of (30.2, 120.4) centre at (30.1, 120.2). A round trip centres on its start.
             double centerLatitude = (routePoints.get(0).latitude +
             routePoints.get(routePoints.size() - 1).latitude) / 2;
             double centerLongitude = (routePoints.get(0).longitude +
             routePoints.get(routePoints.size() - 1).longitude) / 2;
            
             MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngZoom(
             new LatLng(centerLatitude, centerLongitude), zoom);
            
             activity.baiduMap.setMapStatus(statusUpdate);
        }
    }

    @Override
    public void onError(int error, String errMsg) {
        // Only logs, and the map keeps whatever it showed before.
        LogUtils.error(OrderConfirmActivity.TAG, "无法获取到行车轨迹");
    }
}
