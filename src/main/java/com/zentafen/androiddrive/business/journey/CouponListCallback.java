/*
 * Receives the server's available-coupon list for the current journey, appends any parsed entries
 * to the activity's coupon list, filters them, and opens the coupon picker screen for a result
 * with request code 254. Every dialog is dismissed on both outcomes; a failure shows a
 * network-error toast and opens nothing.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.Intent;

import com.zentafen.androiddrive.business.model.CouponAvailableEntry;
import com.zentafen.androiddrive.my.coupon.CouponSelectActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CouponListCallback implements HttpRequestTask.HttpTaskCallback {
    final CurrentJourneyActivity activity;

    CouponListCallback(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int retCode, String errMsg) {
        DialogFacade.dismissAllDialogs();
        ToastUtil.show("请求网络失败");
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int retCode) {
        try {
            // A missing or JSON-null result, or one that is not an array, skips the append but
            // still filters and opens the picker with whatever the list already held.
            if (!jsonObject.isNull("result")) {
                JSONArray jsonArray = jsonObject.optJSONArray("result");
                if (jsonArray != null) {
                    List<CouponAvailableEntry> list = CouponAvailableEntry.parseNestedList(jsonObject.getJSONArray("result"));
                    if (list != null && list.size() > 0) {
                        // Appends to the activity's list rather than replacing it.
                        activity.couponList.addAll(list);
                    }
                }
            }
            activity.filterCoupons();
            Intent intent = new Intent(activity, CouponSelectActivity.class);
            intent.putExtra(com.zentafen.androiddrive.business.model.CouponAvailableEntry.class.getSimpleName(), activity.filteredCouponList);
            intent.putExtra("borderentity_key", activity.journeyOrder);
            intent.putExtra(CurrentJourneyActivity.journeyActivityTag, true);
            if (activity.journeyOrder.corporateId > 0.0D) {
                // start_type 1 is sent only for corporate orders.
                intent.putExtra("start_type", 1);
            }
            activity.startActivityForResult(intent, 254);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            DialogFacade.dismissAllDialogs();
        }
    }
}
