/*
 * Loads the coupons available on the line detail screen and stores the parsed nested list in the
 * activity's coupons field when the server answers 200.
 */
package com.zentafen.androiddrive.bus.my;

import android.util.Log;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.bus.model.CouponAvailable;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class CouponListCallback implements HttpTaskCallback {

    final BusLineDetailInfoActivity activity;

    CouponListCallback(BusLineDetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, int id) {
        int retCode = response.optInt("ret_code");
        Log.d("bus", "优惠券result:"
                + response.toString());
        // Non-200 replies are ignored without a toast and leave coupons as it was; success also
        // dismisses no dialog.
        if (200 == retCode) {
            try {
                activity.coupons = CouponAvailable.parseNestedList(
                        response.getJSONArray("result"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int requestCode, String error) {
        DialogFacade.dismissAllDialogs();
        // networkError is shared with the other line-detail callbacks, so once any of them has
        // toasted, later failures stay silent while the flag is set.
        if (!activity.networkError) {
            CommonUtils
                    .showToastById(activity, R.string.net_error_check_network);
            activity.networkError = true;
        }
    }
}
