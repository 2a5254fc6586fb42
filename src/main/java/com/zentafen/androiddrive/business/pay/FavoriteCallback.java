/*
 * Applies the server's answer to a favorite or unfavorite request on the order confirmation
 * screen. isFavorite is the state that was requested. On a 200 reply it is toasted, stored in
 * order.driverCollected and passed to checkDriverFavorite, and then updateFavoriteState redraws.
 */
package com.zentafen.androiddrive.business.pay;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Favorite toggle callback.
 */
class FavoriteCallback implements HttpRequestTask.HttpTaskCallback {
    final OrderConfirmActivity activity;
    private final boolean isFavorite;

    FavoriteCallback(OrderConfirmActivity activity, boolean isFavorite) {
        this.activity = activity;
        this.isFavorite = isFavorite;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int statusCode) {
        try {
            if (jsonObject.getInt("ret_code") == 200) {
                if (isFavorite) {
                    activity.showToast("收藏司机成功");
                } else {
                    activity.showToast("取消收藏成功");
                }
                // Set first, so the two calls below run after the order already holds the new
                // state.
                activity.order.driverCollected = isFavorite;
                activity.checkDriverFavorite(activity.order.driverId, isFavorite);
                activity.updateFavoriteState();
            } else {
                // Non-200 replies show the server's own ret_msg. A missing ret_msg throws and ends
                // in the generic error below.
                activity.showToast(jsonObject.getString("ret_msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.showResMessage(R.string.net_unknown_error);
        }
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        activity.showResMessage(R.string.net_unknown_error);
    }
}
