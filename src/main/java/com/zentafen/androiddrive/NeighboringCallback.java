/*
 * Handles the nearby-count reply requested by TestDriveFragment.requestNearbyAt: it reads
 * result."41".count and shows it on the fragment's orderBadge, and toasts the server's message on
 * error.
 */
package com.zentafen.androiddrive;

import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.ToastUtil;

import org.json.JSONObject;

class NeighboringCallback implements ResponseCallback {
    final TestDriveFragment owner;

    NeighboringCallback(TestDriveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject data, int accpetScene) {
        LogUtils.logWithCaller("chen", "=Neighboring==" + data);
        JSONObject result = data.optJSONObject("result");
        if (null != result) {
            // Both lookups use optJSONObject, so a missing "result" or a missing "41" entry leaves
            // the badge unchanged.
            result = result.optJSONObject("41");
        }
        if (null != result) {
            int count = result.optInt("count", 0);
            // A missing count reads as 0. For example, count 3 sets the badge to 3 and removes its
            // click listener, while 0 keeps whatever listener it had.
            owner.orderBadge.setData(count, 1, true);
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
