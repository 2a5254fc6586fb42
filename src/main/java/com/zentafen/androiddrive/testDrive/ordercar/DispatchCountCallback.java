/*
 * Shows the number of dispatched drivers from the reply on the map fragment.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import com.zentafen.androiddrive.service.ResponseCallback;

import org.json.JSONObject;

/**
 * 调度司机数量回调：解析 result.dispatch_driver_num 并通知 mapFragment 更新调度司机数量。
 */
class DispatchCountCallback implements ResponseCallback {

    final TestDriveUserDecideActivity activity;

    DispatchCountCallback(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject data, int statusCode) {
        // count stays 0 when data, result or dispatch_driver_num is missing. The -1 default marks
        // absence, so a reply of 7 shows 7 and an explicit -1 shows 0.
        int count = 0;
        if (data != null && data.optJSONObject("result") != null) {
            int dispatchNum = data.optJSONObject("result").optInt("dispatch_driver_num", -1);
            if (-1 != dispatchNum) {
                count = data.optJSONObject("result").optInt("dispatch_driver_num", 0);
            }
        }

        // A map exception is printed and otherwise ignored.
        try {
            activity.mapFragment.showWaiting(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors leave the map's count as it was.
     */
    @Override
    public void onError(int code, String msg) {
    }
}
