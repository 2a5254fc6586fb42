/*
 * Applies a favorite or unfavorite reply on PayCompleteActivity. On a 200 reply it toasts the
 * result, stores isFavorite in order.driverCollected and redraws the store-driver button. Any
 * other reply code shows the generic network error rather than the server's message.
 */
package com.zentafen.androiddrive.business.pay;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Favorite/unfavorite callback for the complete activity.
 */
class PayCompleteFavoriteCallback implements HttpRequestTask.HttpTaskCallback {
    final PayCompleteActivity activity;
    private final boolean isFavorite;

    PayCompleteFavoriteCallback(PayCompleteActivity activity, boolean isFavorite) {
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
                // Updated only on success, so a rejected or failed request leaves driverCollected
                // as it was.
                activity.order.driverCollected = isFavorite;
                activity.updateStoreDriverButton();
            } else {
                activity.showResMessage(R.string.net_unknown_error);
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
