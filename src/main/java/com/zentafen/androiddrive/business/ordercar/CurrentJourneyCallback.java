package com.zentafen.androiddrive.business.ordercar;

import android.content.Intent;

import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.utils.OrderHelper;

import org.json.JSONObject;

/**
 * The order was taken: a 200 reply opens the trip with the returned order and closes this screen;
 * anything else goes to the main screen.
 */
class CurrentJourneyCallback implements OrderHelper.OrderQueryListener {
    final UserDecideActivity activity;

    CurrentJourneyCallback(UserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result, int code) {
        if (result.optInt("ret_code") == 200) {
            OrderEntity order = OrderEntity.fromJson(result.optJSONObject("result"));
            Intent intent = new Intent(activity, CurrentJourneyActivity.class);
            intent.putExtra("borderentity_key", order);
            activity.startActivity(intent);
            activity.stopPollingAndCountdown();
            activity.finish();
        } else {
            activity.cancelOrderDialogDismiss();
        }
    }

    @Override
    public void onError(int code, String msg) {
        activity.cancelOrderDialogDismiss();
    }
}
