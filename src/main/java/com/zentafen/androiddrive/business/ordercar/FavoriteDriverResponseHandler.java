package com.zentafen.androiddrive.business.ordercar;

import com.zentafen.androiddrive.service.ResponseCallback;

import org.json.JSONObject;

/**
 * Number of drivers the order was sent to (result.dispatch_driver_num, 0 when missing), shown on
 * the waiting map.
 */
class FavoriteDriverResponseHandler implements ResponseCallback {
    final UserDecideActivity activity;

    FavoriteDriverResponseHandler(UserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject data, int status) {
        JSONObject result = data == null ? null : data.optJSONObject("result");
        int count = result == null ? 0 : result.optInt("dispatch_driver_num", 0);
        try {
            activity.mapFragment.showWaiting(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
    }
}
