/*
 * Draws a driving track on the Baidu map of TestDriveOrderConfirmActivity from a ret_code 200
 * reply whose result is an array of lat/lng objects. With at least two points, it thins very long
 * tracks, places start and end markers through YCAddOverlay and adds the polyline. It then centres
 * the map between the first and last point, at a zoom level from MapZoomCalculator. Any other
 * code, fewer than two points or a null map draws nothing, and request errors are only logged.
 */
package com.zentafen.androiddrive.testDrive.pay;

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
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.MapZoomCalculator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TrackRouteCallback implements ResponseCallback {
    final TestDriveOrderConfirmActivity activity;

    TrackRouteCallback(TestDriveOrderConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, int id) {
        if (200 == response.optInt("ret_code", 0)) {
            JSONArray points = response.optJSONArray("result");
            if (null == points) {
                points = new JSONArray();
            }

            int pointNum = points.length();
            if (pointNum >= 2) {
                // Below 10000 points jump is 1 and every point is kept. At 10000 points it becomes
                // 2. For example, 25000 points give jump 3, which keeps indexes 0, 3 … 24999, or
                // 8334 points.
                int jump = pointNum / 10000 + 1;

                // Entries that are not JSON objects are skipped, so datas can be shorter than
                // pointNum. The datas.get(0) call below needs at least one entry that is an
                // object.
                List<com.baidu.mapapi.model.LatLng> datas = new ArrayList<com.baidu.mapapi.model.LatLng>();
                if (jump >= 2) {
                    for (int i = 0; i < pointNum; ++i) {
                        // 点过多时每隔 jump 个取一个点
                        int round = i % jump;
                        // Only indexes that are multiples of jump, plus the last index, are kept.
                        // Index 0 always is a multiple, so both the start and the end stay exact.
                        if (0 == round || i == pointNum - 1) {
                            JSONObject point = points.optJSONObject(i);
                            if (null != point) {
                                // optDouble returns NaN when lat or lng is missing, and that NaN
                                // goes straight into LatLng.
                                double latitude = point.optDouble("lat");
                                double longitude = point.optDouble("lng");
                                com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(latitude, longitude);
                                datas.add(latLng);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < pointNum; ++i) {
                        JSONObject point = points.optJSONObject(i);
                        if (null != point) {
                            double latitude = point.optDouble("lat");
                            double longitude = point.optDouble("lng");
                            com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(latitude, longitude);
                            datas.add(latLng);
                        }
                    }
                }

                ArrayList<OverlayOptions> poi_option = new ArrayList<>();
                //添加起点图标
                BitmapDescriptor startbd = BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_map_start);
                com.baidu.mapapi.model.LatLng stLng = datas.get(0);
                MarkerOptions startOption = new MarkerOptions().position(stLng)
                        .icon(startbd);
                poi_option.add(startOption);
                //添加终点图标
                BitmapDescriptor endbd = BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_map_end);
                com.baidu.mapapi.model.LatLng edLng = datas.get(datas.size() - 1);
                MarkerOptions endOption = new MarkerOptions().position(edLng)
                        .icon(endbd);
                poi_option.add(endOption);

                // At this point the list holds both markers, so only the null-map test can return
                // early, before anything is cleared or drawn.
                if (poi_option.size() > 0) {
                    if (activity.baiduMap == null) {
                        return;
                    }
                    // Clearing first removes earlier overlays, so a repeated reply does not stack
                    // tracks.
                    activity.baiduMap.clear();
                    YCAddOverlay overlay = new YCAddOverlay(activity.baiduMap);
                    overlay.setData(poi_option);
                    overlay.addToMap();
                    overlay.zoomToSpan();
                }

                //构建PolylineOptions 对象
                PolylineOptions polylineOptions = new PolylineOptions().width(10).color(0x880000FF).points(datas);

                //在地图上添加轨迹
                activity.baiduMap.addOverlay(polylineOptions);

                //调用地图接口，设置缩放范围
                float zoom = MapZoomCalculator.zoomLevelFor(datas.get(0), datas.get(datas.size() - 1));
                // The centre is the plain average of start and end, not of the whole track. For
                // example, 30.0/120.0 and 31.0/121.0 give 30.5/120.5, which this final
                // setMapStatus applies after zoomToSpan.
                double latitude = (datas.get(0).latitude + datas.get(datas.size() - 1).latitude) / 2;
                double longitude = (datas.get(0).longitude + datas.get(datas.size() - 1).longitude) / 2;
                com.baidu.mapapi.model.LatLng mLatLng = new com.baidu.mapapi.model.LatLng(latitude, longitude);
                activity.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(mLatLng, zoom));
            }
        }
    }

    @Override
    public void onError(int id, String msg) {
        // Only a log line is written, so the map keeps whatever it showed before.
        LogUtils.error(TestDriveOrderConfirmActivity.TAG, "无法获取到行车轨迹");
    }
}
