/*
 * Builds an OrderEntity from the order JSON and, when the parse gives an order with a positive
 * serviceOrderId, opens its page and then stores the raw JSON keyed by that id.
 */
package com.zentafen.androiddrive.testDrive.entry;

import android.content.Context;

import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.utils.CommonUtils;

import org.json.JSONObject;

class EntryResultCallback implements TestDriveCardBinder.JourneyCallback {
    final TestDriveCardBinder entry;
    private final Context context;

    EntryResultCallback(TestDriveCardBinder entry, Context context) {
        this.entry = entry;
        this.context = context;
    }

    @Override
    public void onResult(JSONObject json) {
        OrderEntity order = OrderEntity.fromJson(json);
        if (order != null && order.serviceOrderId > 0) {
            this.entry.openOrderPage(this.context, order);
            // Example: serviceOrderId 42 is passed on as the key "42".
            CommonUtils.saveJsonToPrefs(json, String.valueOf(order.serviceOrderId));
        }
    }
}
