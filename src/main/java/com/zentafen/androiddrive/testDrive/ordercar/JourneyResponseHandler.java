/*
 * Handles the order query made from the decide screen. A ret_code of 200 opens the current-journey
 * screen with the order parsed from "result" and closes this screen. Any other code, or an error,
 * returns to the main activity.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.content.Intent;

import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.testDrive.journey.TestDriveCurrentJourneyActivity;
import com.zentafen.androiddrive.utils.OrderHelper;

import org.json.JSONObject;

class JourneyResponseHandler implements OrderHelper.OrderQueryListener {
    final TestDriveUserDecideActivity activity;

    JourneyResponseHandler(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result, int usedTime) {
        // optInt gives 0 when ret_code is missing or not a number, so such a reply falls through
        // to goToMainActivity.
        if (200 == result.optInt("ret_code")) {
            OrderEntity order = OrderEntity.fromJson(result.optJSONObject("result"));
            Intent intent = new Intent(this.activity, TestDriveCurrentJourneyActivity.class);
            intent.putExtra("data", order);
            this.activity.startActivity(intent);
            // stopPollingAndCountdown runs before finish, so the activity stops polling while it is still
            // alive.
            this.activity.stopPollingAndCountdown();
            this.activity.finish();
            // The return keeps the success path from also reaching goToMainActivity after finish.
            return;
        }
        this.activity.goToMainActivity();
    }

    @Override
    public void onError(int retCode, String message) {
        this.activity.goToMainActivity();
    }
}
