/*
 * Handles the reply to adding or removing a driver as a favourite on TestDrivePayCompleteActivity.
 * The constructor flag records which of the two was requested, and it picks both the toast and the
 * stored value.
 */
package com.zentafen.androiddrive.testDrive.pay;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

class FavoriteCallback2 implements HttpRequestTask.HttpTaskCallback {
    final TestDrivePayCompleteActivity activity;
    private final boolean favorite;

    FavoriteCallback2(TestDrivePayCompleteActivity activity, boolean isFavourite) {
        this.activity = activity;
        favorite = isFavourite;
    }

    @Override
    public void onSuccess(JSONObject object, int code) {
        try {
            int ret_code = object.getInt("ret_code");
            if (ret_code == 200) {
                if (favorite) {
                    activity.showToast("收藏司机成功");
                } else {
                    activity.showToast("取消收藏成功");
                }

                // Only a 200 reply changes driverCollected and redraws the store button. Other
                // codes, JSON errors and transport failures leave the button as it was and show
                // the generic network error.
                activity.orderEntity.driverCollected = favorite;
                activity.updateStoreButton();
            } else {
                activity.showResMessage(R.string.net_unknown_error);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.showResMessage(R.string.net_unknown_error);
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        activity.showResMessage(R.string.net_unknown_error);
    }
}
