/*
 * Handles the reply to a driver-info request made from OrderConfirmActivity and keeps the
 * activity's local driver cache in step with it. On a 200 reply whose result parses, hasDetail
 * decides whether the driver is added to or updated in storeDriverCache, or removed from it. The
 * cache is then written out under storeDriverCacheKey. Any other outcome shows a data-error toast.
 */
package com.zentafen.androiddrive.business.pay;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.DriverInfo2;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

/**
 * Callback for driver information.
 */
class DriverInfoCallback implements HttpRequestTask.HttpTaskCallback {
    final OrderConfirmActivity activity;
    private final boolean hasDetail;
    private final int orderId;

    DriverInfoCallback(OrderConfirmActivity activity, boolean hasDetail, int orderId) {
        this.activity = activity;
        this.hasDetail = hasDetail;
        this.orderId = orderId;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int statusCode) {
        try {
            // Only a ret_code of 200 is accepted. Any other code, and a null from
            // DriverInfo2.parse, get the same toast and leave the cache as it was.
            if (jsonObject.getInt("ret_code") == 200) {
                DriverInfo2 driverInfo = DriverInfo2.parse(jsonObject
                        .getJSONObject("result"));
                if (driverInfo == null) {
                    activity.showToast("获取司机信息" + activity.getString(R.string.data_error));
                } else {
                    if (hasDetail) {
                        // The key is the driver id (checkDriverFavorite passes it as orderId) as
                        // a string. The whole cache is saved after every put or remove.
                        activity.storeDriverCache.updateOrAdd(orderId + "", driverInfo,
                                activity.order.areaCode);
                    } else {
                        // The write below runs after both the add and the remove branch.
                        activity.storeDriverCache.removeById(orderId + "");
                    }
                    ZentafenApplication.getInstance().writeCache(
                            activity.storeDriverCache,
                            activity.storeDriverCacheKey);
                }
            } else {
                activity.showToast("获取司机信息" + activity.getString(R.string.data_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissal sits after the try, so open dialogs close even when a JSON key is missing and
        // the exception is only printed.
        DialogFacade.dismissAllDialogs();
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        // A failed request also closes dialogs before the toast, as onSuccess does.
        DialogFacade.dismissAllDialogs();
        activity.showToast("获取司机信息" + activity.getString(R.string.data_error));
    }
}
