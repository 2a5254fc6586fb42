/*
 * Reads nearby drivers from result["11"] and turns each entry into a LatLng. It shows the pickup
 * point passed to the constructor, then schedules DriversDisplayTask on the activity handler to
 * draw the markers 5000 ms later. A count of 0 draws nothing.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.service.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 周边司机列表回调：生成司机位置列表，移动地图到起点，延迟 5 秒后显示司机标记。
 */
class NearbyDriversCallback implements ResponseCallback {

    final TestDriveUserDecideActivity activity;
    private final double latitude;
    private final double longitude;

    NearbyDriversCallback(TestDriveUserDecideActivity activity, double lat, double lng) {
        this.activity = activity;
        this.latitude = lat;
        this.longitude = lng;
    }

    @Override
    public void onSuccess(JSONObject data, int statusCode) {
        if (data == null || data.optJSONObject("result") == null
                || data.optJSONObject("result").optJSONObject("11") == null) {
            // Missing data, a missing result or a missing "11" object ends the callback with
            // nothing drawn.
            return;
        }

        JSONObject nearbyObj = data.optJSONObject("result").optJSONObject("11");
        int driverCount = nearbyObj.optInt("count", 0);
        final ArrayList positions = new ArrayList();
        if (driverCount > 0) {
            JSONArray list = nearbyObj.optJSONArray("list");
            int len = list.length();
            for (int i = 0; i < len; ++i) {
                JSONObject driverJson = list.optJSONObject(i);
                // Coordinates missing from an entry default to 0.0, which places that marker at
                // 0,0.
                double lat = driverJson.optDouble("latitude", 0.0D);
                double lng = driverJson.optDouble("longitude", 0.0D);
                positions.add(new LatLng(lat, lng));
            }

            // If showPickupPoint throws, the delayed marker task is never posted.
            try {
                LatLng center = new LatLng(this.latitude, this.longitude);
                activity.mapFragment.showPickupPoint(center);
                activity.handler.postDelayed(new DriversDisplayTask(this, positions), 5000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Errors are ignored; the map keeps whatever it already showed.
     */
    @Override
    public void onError(int code, String msg) {
    }
}
