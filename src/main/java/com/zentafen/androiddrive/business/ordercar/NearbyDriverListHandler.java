package com.zentafen.androiddrive.business.ordercar;

import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.service.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nearby cars around the start point (result."11"): the map is centred on the start point and,
 * 5 seconds later, the cars are drawn on the waiting map. No cars leave the map as it is.
 */
class NearbyDriverListHandler implements ResponseCallback {
    final UserDecideActivity activity;
    private final double latitude;
    private final double longitude;

    NearbyDriverListHandler(UserDecideActivity activity, double latitude, double longitude) {
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onSuccess(JSONObject data, int status) {
        JSONObject result = data == null ? null : data.optJSONObject("result");
        JSONObject nearby = result == null ? null : result.optJSONObject("11");
        if (nearby == null || nearby.optInt("count", 0) <= 0) {
            return;
        }
        final ArrayList<LatLng> positions = new ArrayList<LatLng>();
        JSONArray list = nearby.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject car = list.optJSONObject(i);
            positions.add(new LatLng(car.optDouble("latitude", 0), car.optDouble("longitude", 0)));
        }
        activity.mapFragment.centerMap(new LatLng(latitude, longitude));
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.mapFragment.showCarMarkers(positions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
    }
}
