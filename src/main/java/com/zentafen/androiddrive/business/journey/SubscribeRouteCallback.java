/*
 * Callback for the subscribe order detail page that draws the route returned by the server. On
 * ret_code 200 it reads the result array as lat and lng points. It then clears the activity's map,
 * adds start and end markers through YCAddOverlay and zooms to them, and draws a polyline through
 * every point. Last, it centres the map between start and end at a computed zoom. Error responses
 * are ignored.
 */
package com.zentafen.androiddrive.business.journey;

import com.baidu.map.YCAddOverlay;
import com.baidu.mapapi.map.BitmapDescriptor;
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

/**
 * Handles actual route information and display it in with a blue polyline from start to end.
 *
 */
class SubscribeRouteCallback implements ResponseCallback {
    final SubscribeOrderDetailActivity activity;

    SubscribeRouteCallback(final SubscribeOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final JSONObject jsonObject, final int statusCode) {
        // A missing ret_code defaults to 0 and, like any code other than 200, leads to nothing
        // being drawn.
        if (200 == jsonObject.optInt("ret_code", 0)) {
            final JSONArray array = jsonObject.optJSONArray("result");
            final int size = array == null ? 0 : array.length();
            // A null array counts as size 0; with fewer than two points the method returns before
            // touching the map.
            if (size < 2) {
                return;
            }

            final List<LatLng> latLngs = new ArrayList<LatLng>();
            for (int i = 0; i < size; i++) {
                final JSONObject object = array.optJSONObject(i);
                // A point lacking lat or lng gets NaN for that coordinate.
                final double latitude = object.optDouble("lat");
                final double longitude = object.optDouble("lng");
                latLngs.add(new LatLng(latitude, longitude));
            }

            final ArrayList<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
            final BitmapDescriptor startBD = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_start);
            // The first point is the start marker and the last point is the end marker; points in
            // between appear only in the polyline.
            LatLng position = latLngs.get(0);
            final OverlayOptions startMark = new MarkerOptions().position(position).icon(startBD);
            overlays.add(startMark);

            final BitmapDescriptor endBD = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_end);
            position = latLngs.get(latLngs.size() - 1);
            final OverlayOptions endMark = new MarkerOptions().position(position).icon(endBD);
            overlays.add(endMark);

            if (overlays.size() > 0) {
                // Without a map the method stops here, so no overlay, polyline or status change is
                // applied.
                if (this.activity.baiduMap == null) {
                    return;
                }

                // Clearing first removes earlier overlays, so a repeated response does not stack
                // routes.
                this.activity.baiduMap.clear();
                final YCAddOverlay ycAddOverlay = new YCAddOverlay(this.activity.baiduMap);
                ycAddOverlay.setData(overlays);
                ycAddOverlay.addToMap();
                ycAddOverlay.zoomToSpan();
            }

            // 添加一条路线图
            final OverlayOptions polyLineOptions = new PolylineOptions()
                    .width(10)
                    .color(0x880000FF)
                    .points(latLngs);

            // The polyline is added after the markers, onto the map cleared above.
            this.activity.baiduMap.addOverlay(polyLineOptions);

            // This final status replaces the one zoomToSpan set: the zoom comes from
            // MapZoomCalculator for start and end, and the centre is their midpoint, so start
            // (30.0, 120.0) and end (31.0, 121.0) give centre (30.5, 120.5).
            final float zoom = MapZoomCalculator.zoomLevelFor(latLngs.get(0), latLngs.get(latLngs.size() - 1));
            final LatLng center = new LatLng((latLngs.get(0).latitude + latLngs.get(latLngs.size() - 1).latitude) / 2, (latLngs.get(0).longitude + latLngs.get(latLngs.size() - 1).longitude) / 2);
            this.activity.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, zoom));
        }
    }

    /**
     * A failed request leaves the map exactly as it was.
     */
    @Override
    public void onError(final int statusCode, final String content) {
        // DoNothing.
    }
}
