/*
 * Draws an order's route on the detail screen's Baidu map from a list of points. It places start
 * and end markers at the first and last points, draws a polyline of width 10 through all points,
 * then centres the view between the two ends at a zoom computed from them. A reply without
 * ret_code 200, with fewer than two points, or arriving while the map is null draws nothing.
 * Errors are ignored.
 */
package com.zentafen.androiddrive.testDrive.journey;

import com.baidu.map.YCAddOverlay;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.utils.MapZoomCalculator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class RouteResponseCallback implements ResponseCallback {
    final TestDriveSubscribeOrderDetailActivity activity;

    RouteResponseCallback(TestDriveSubscribeOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jresult, int httpcode) {
        if (200 != jresult.optInt("ret_code", 0)) {
            return;
        }
        JSONArray points = jresult.optJSONArray("result");
        int size = points == null ? 0 : points.length();
        if (size >= 2) {
            List<LatLng> jarray_data = new ArrayList();
            for (int i = 0; i < size; i++) {
                JSONObject point = points.optJSONObject(i);
                // optDouble gives NaN when lat or lng is missing from a point.
                jarray_data.add(new LatLng(point.optDouble("lat"), point.optDouble("lng")));
            }
            ArrayList<OverlayOptions> options = new ArrayList<OverlayOptions>();
            OverlayOptions option = new MarkerOptions().position(jarray_data.get(0)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_start));
            options.add(option);
            OverlayOptions endOption = new MarkerOptions().position(jarray_data.get(jarray_data.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_end));
            options.add(endOption);
            if (options.size() > 0) {
                if (activity.baiduMap != null) {
                    // Clearing first removes earlier overlays, so a repeated reply does not stack
                    // markers or lines.
                    activity.baiduMap.clear();
                    YCAddOverlay ycAddOverlay = new YCAddOverlay(activity.baiduMap);
                    ycAddOverlay.setData(options);
                    ycAddOverlay.addToMap();
                    ycAddOverlay.zoomToSpan();
                } else {
                    return;
                }
            }
            activity.baiduMap.addOverlay(new PolylineOptions().width(10).color(-2013265665).points(jarray_data));
            float zoom = MapZoomCalculator.zoomLevelFor(jarray_data.get(0), jarray_data.get(jarray_data.size() - 1));
            // Midpoint example: ends at latitude 30.0 and 31.0 give 30.5, and longitude is
            // averaged the same way.
            double latitude = (jarray_data.get(0).latitude + jarray_data.get(jarray_data.size() - 1).latitude) / 2.0d;
            double longitude = (jarray_data.get(0).longitude + jarray_data.get(jarray_data.size() - 1).longitude) / 2.0d;
            // This runs after zoomToSpan, so the final view is this midpoint and zoom rather than
            // the fit to the markers.
            activity.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        }
    }

    @Override
    public void onError(int httpcode, String msg) {
    }
}
