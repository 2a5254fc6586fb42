/*
 * Reads the driver's position from the response. A 200 reply yields the current coordinate, which
 * becomes the driver location for the distance and map-marker updates when both latitude and
 * longitude exceed 1. With restart set, success and failure alike post message 4097 to the main
 * handler one minute later.
 */
package com.zentafen.androiddrive.testDrive.journey;

import com.baidu.location.BDLocation;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONObject;

class LocationCallback implements HttpRequestTask.HttpTaskCallback {
    final TestDriveCurrentJourneyActivity activity;
    private final boolean restart;

    LocationCallback(TestDriveCurrentJourneyActivity activity, boolean restart) {
        this.activity = activity;
        this.restart = restart;
    }

@Override
public void onSuccess(JSONObject obj, int taskId) {
	try {
		LogUtils.logWithCaller("fuck","==="+obj);
		// Any missing key throws, and the catch below swallows it; polling still continues.
		if(obj.optInt("ret_code") == 200){
			JSONObject objMap = obj.optJSONObject("result").optJSONObject("coords").optJSONObject("currentCoord");
			LogUtils.logWithCaller("fuck","==="+objMap);
			activity.lastLatitude = objMap.optDouble("lat");
			activity.lastLongitude = objMap.optDouble("lng");
			// Values of 1 or less are skipped, such as 0.0. So is a missing key, since optDouble
			// then gives NaN and NaN fails every comparison.
			if(activity.lastLatitude > 1 && activity.lastLongitude > 1){
				activity.driverLocation = new BDLocation();
				activity.driverLocation.setLatitude(activity.lastLatitude);
				activity.driverLocation.setLongitude(activity.lastLongitude);
				activity.updateDriverDistance(activity.driverLocation);
				activity.showMapMarkers();
			}
		}
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	//继续请求
	if(restart){
		// 1 * 60 * 1000 is 60000 ms, one minute.
		activity.mainHandler.sendEmptyMessageDelayed(4097, 1 * 60 * 1000);
	}
}

@Override
public void onFailure(int errorCode, String message) {
	if(restart){
		activity.mainHandler.sendEmptyMessageDelayed(4097, 1 * 60 * 1000);
	}
}
}
