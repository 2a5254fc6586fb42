/*
 * Handles the result of the coupon-giving HTTP request for CouponPresentActivity, and first closes
 * any open dialogs. A ret_code of 200 returns the selected coupon id to the caller, finishes the
 * screen and lowers the session's coupon count. Any other code shows the server's message. A
 * transport failure shows a retry toast.
 */
package com.zentafen.androiddrive.my.coupon;

import android.content.Intent;

import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class CouponPresentCallback implements HttpRequestTask.HttpTaskCallback {
	final CouponPresentActivity activity;
	
	CouponPresentCallback(CouponPresentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject jobj, int requestCode) {
		DialogFacade.dismissAllDialogs();
		try {
			// If ret_code is missing or null, nothing happens beyond closing the dialogs.
			if (!jobj.isNull("ret_code")) {
				int code = jobj.getInt("ret_code");
				if (code == 200) {
					activity.showToast("送券成功");
					DialogFacade.dismissAllDialogs();
					Intent data = new Intent();
					data.putExtra(CouponPresentActivity.RESULT_EXTRA_KEY, activity.selectedCouponId);
					activity.setResult(0, data);
					activity.finish();
					// couponCount is kept as decimal text, so it is parsed, decremented and
					// written back; for example, "3" becomes "2".
					UserSession.getInstance().couponCount = (Integer.parseInt(UserSession.getInstance().couponCount) - 1) + "";
				} else {
					DialogFacade.dismissAllDialogs();
					// If ret_msg is absent, getString throws, and the catch below only prints the
					// trace, so no toast appears.
					activity.showToast("送券失败," + jobj.getString("ret_msg"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int status, String errorReason) {
		DialogFacade.dismissAllDialogs();
		activity.showToast("送券失败，请稍后重试");
	}
}
