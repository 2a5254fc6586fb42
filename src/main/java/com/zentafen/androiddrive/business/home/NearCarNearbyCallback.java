/*
 * Parses the nearby-cars response for one searched point and pushes it into NearCarActivity. Car
 * positions go to showCars with the reported count and display cap. The nearest driver goes to
 * showDistance together with the searched target, or null when no driver is given. A response with
 * a null or absent result does nothing, and an error only shows errMsg as a toast.
 */
package com.zentafen.androiddrive.business.home;

import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.business.model.NearCarInfo;
import com.zentafen.androiddrive.service.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class NearCarNearbyCallback implements ResponseCallback {
    final NearCarActivity activity;
    /**
     * Point the request was made for; it is passed to showDistance as the origin.
     */
    private final LatLng target;

    NearCarNearbyCallback(NearCarActivity activity, LatLng target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int retCode) {
        if (!jsonObject.isNull("result")) {
            JSONObject result = jsonObject.optJSONObject("result");
            // All car data sits under the key "11" inside result.
            JSONObject nearCarJson = result.optJSONObject("11");
            int count = nearCarJson.optInt("count", 0);
            ArrayList<NearCarInfo> cars = new ArrayList<>();
            // A count of zero skips the list, so showCars gets an empty list.
            if (count > 0) {
                JSONArray list = nearCarJson.optJSONArray("list");
                int listCount = list.length();
                for (int i = 0; i < listCount; i++) {
                    JSONObject carJson = list.optJSONObject(i);
                    // A car missing a coordinate gets 0 for it instead of being skipped.
                    double lat = carJson.optDouble("latitude", 0d);
                    double lng = carJson.optDouble("longitude", 0d);
                    cars.add(new NearCarInfo(lat, lng));
                }
            }
            // Defaults to 10 when the field is absent.
            int maxShow = nearCarJson.optInt("max_show_near_car_num", 10);
            // showCars gets the reported count, which can differ from cars.size(), since the loop
            // runs over the list length.
            activity.showCars(count, cars, maxShow);
            JSONObject nearestDriver = nearCarJson.optJSONObject("nearest_driver_info");
            if (null != nearestDriver) {
                LatLng driverAt = new LatLng(nearestDriver.optDouble("lat"), nearestDriver.optDouble("lng"));
                activity.showDistance(this.target, driverAt);
            } else {
                // showDistance is still called, with a null driver position, when
                // nearest_driver_info is absent.
                activity.showDistance(this.target, null);
            }
        }
    }

    @Override
    public void onError(int retCode, String errMsg) {
        activity.showToast(errMsg);
    }
}
