/*
 * Handles the coupon-list response. It appends parsed coupons to the activity's list, lets the
 * activity filter the usable ones, then opens the coupon picker with request code 254. Loading
 * dialogs are dismissed on every path: success, JSON error or network failure, with a toast on
 * failure.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.content.Intent;

import com.zentafen.androiddrive.business.model.CouponAvailableEntry;
import com.zentafen.androiddrive.my.coupon.CouponSelectActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CouponListCallback implements HttpRequestTask.HttpTaskCallback {
    final TestDriveCurrentJourneyActivity activity;

    CouponListCallback(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

@Override
public void onSuccess(JSONObject obj, int taskId) {
	try {
		// A null or non-array result skips parsing, but the picker still opens with whatever
		// coupons are already held.
		if(!obj.isNull("result") && obj.optJSONArray("result") != null){
			List<CouponAvailableEntry> listTemp = CouponAvailableEntry
					.parseNestedList(obj.getJSONArray("result"));
			// Coupons are appended, not replaced, so a repeated call keeps earlier entries; a null
			// or empty parse adds nothing.
			if (listTemp != null && listTemp.size() > 0) {
				activity.couponList.addAll(listTemp);
			}
		}

		// 判断哪些优惠券可使用
		activity.filterAvailableCoupons();
		Intent intent = new Intent(activity, CouponSelectActivity.class);
		intent.putExtra(CouponAvailableEntry.class.getSimpleName(), activity.availableCoupons);
		intent.putExtra("borderentity_key", activity.order);
		intent.putExtra(TestDriveCurrentJourneyActivity.currentJourneyTag, true);
		// start_type 1 is passed only for corporate orders.
		if(activity.order.corporateId > 0){
			intent.putExtra("start_type", 1);
		}
		activity.startActivityForResult(intent, 254);
	} catch (JSONException e) {
		e.printStackTrace();
	} finally {
		// The finally block also runs when getJSONArray throws, in which case the picker is not
		// opened.
		DialogFacade.dismissAllDialogs();
	}
}

@Override
public void onFailure(int errorCode, String message) {
	DialogFacade.dismissAllDialogs();
	ToastUtil.show("请求网络失败");
}
}
