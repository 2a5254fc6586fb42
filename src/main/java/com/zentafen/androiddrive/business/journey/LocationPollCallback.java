/*
 * Parses a polled location response and stores the returned coordinate on the journey screen. It
 * redraws the distance text and map overlays when both coordinates are above 1. Whether the
 * response parses, throws while parsing or the request fails, it posts message 4097 to the
 * screen's messageHandler one minute later if polling was enabled at construction. That repost is
 * what keeps the poll cycle going.
 */
package com.zentafen.androiddrive.business.journey;

import com.baidu.location.BDLocation;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONObject;

class LocationPollCallback implements HttpRequestTask.HttpTaskCallback {
    final CurrentJourneyActivity activity;
    /**
     * Fixed at construction. When false, the response is still applied but no further poll is
     * scheduled.
     */
    private final boolean pollEnabled;

    LocationPollCallback(CurrentJourneyActivity activity, boolean isActive) {
        this.activity = activity;
        this.pollEnabled = isActive;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int statusCode) {
        try {
            int retCode = jsonObject.optInt("ret_code");

            if (retCode == 200) {
                /**请求成功*/
                JSONObject result = jsonObject.optJSONObject("result");
                // A missing result, coords or currentCoord object makes the next dereference throw
                // a NullPointerException. The catch below absorbs it, so the delayed repost still
                // happens.
                JSONObject coords = result.optJSONObject("coords");
                JSONObject currentCoord = coords.optJSONObject("currentCoord");
                // optDouble yields NaN for a missing key, and NaN fails the greater-than-1 check
                // below, so nothing is redrawn.
                activity.currentLatitude = currentCoord.optDouble("lat");
                activity.currentLongitude = currentCoord.optDouble("lng");

                /**如果车的经纬都大于1的话，把司机图标所需要的loc更新*/
                if (activity.currentLatitude > 1 && activity.currentLongitude > 1) {
                    activity.currentLocation = new BDLocation();
                    activity.currentLocation.setLatitude(activity.currentLatitude);
                    activity.currentLocation.setLongitude(activity.currentLongitude);

                    activity.updateDistanceText(activity.currentLocation);
                    activity.drawMapOverlays();
                }
            }
        } catch (Exception nullObject) {
            nullObject.printStackTrace();
            /**无论解析是否异常，都进行轮询，为了稳定*/
        }
        if (pollEnabled) {
            /**开始进行轮询*/
            activity.messageHandler.sendEmptyMessageDelayed(4097, 60 * 1000);
        }
    }

    @Override
    public void onFailure(int statusCode, String error) {
        if (pollEnabled) {
            /**开始进行轮询*/
            activity.messageHandler.sendEmptyMessageDelayed(4097, 60 * 1000);
        }
    }
}
