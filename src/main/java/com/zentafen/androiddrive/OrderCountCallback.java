/*
 * Handles the reply requested by TestDriveFragment.requestNearbyBaidu and parses result."41".count
 * the same way NeighboringCallback does, but passes 0 as the badge's second argument and the
 * application's isLocationSameAsShow value as its third.
 */
package com.zentafen.androiddrive;

import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.utils.ToastUtil;

import org.json.JSONObject;

class OrderCountCallback implements ResponseCallback {
    final TestDriveFragment owner;

    OrderCountCallback(TestDriveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject data, int accpetScene) {
        JSONObject result = data.optJSONObject("result");
        if (null != result) {
            result = result.optJSONObject("41");
        }
        if (null != result) {
            int count = result.optInt("count", 0);
            // Read when the reply arrives, so it reflects the location state at that moment, not
            // when the request was sent.
            boolean showCity = ZentafenApplication.getInstance().isLocationSameAsShow();
            owner.orderBadge.setData(count, 0, showCity);
            if (0 != count) {
                owner.orderBadge.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        ToastUtil.show(errorMsg);
    }
}
