/*
 * Applies a driver-info HTTP response to the order-confirm activity's driver cache and writes the
 * cache out. On ret_code 200 the result is parsed and the withExtra flag picks the action: update
 * or add the entry with the order's area code, or remove it. The whole cache is then written under
 * the activity's cacheKey. Any other code shows an error toast. Parse exceptions are only printed.
 * Dialogs are dismissed on every path.
 */
package com.zentafen.androiddrive.testDrive.pay;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.DriverInfo2;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class DriverInfoCallback implements HttpRequestTask.HttpTaskCallback {
	private final boolean withExtra;
	private final int requestCode;
	final TestDriveOrderConfirmActivity activity;
	
	DriverInfoCallback(TestDriveOrderConfirmActivity activity, boolean withExtra, int requestCode) {
		this.activity = activity;
		this.withExtra = withExtra;
		this.requestCode = requestCode;
	}
	
	@Override
	public void onSuccess(JSONObject jsonObject, int statusCode)  {
		try {
			if (jsonObject.getInt("ret_code") == 200) {
				DriverInfo2 driverInfo = DriverInfo2.parse(jsonObject.getJSONObject("result"));
				// A null parse result ends here, leaving the cache unchanged and unwritten.
				if (driverInfo == null) {
					DialogFacade.dismissAllDialogs();
					return ;
				}
				if (withExtra) {
					// The request code is used as a string key, so request 3 stores and removes
					// the entry under "3".
					activity.cachedStoreDriver.updateOrAdd(requestCode + "", driverInfo, activity.orderEntity.areaCode);
				} else {
					activity.cachedStoreDriver.removeById(requestCode + "");
				}
				ZentafenApplication.getInstance().writeCache(activity.cachedStoreDriver, activity.cacheKey);
			} else {
				activity.showToast("获取司机信息" + activity.getString(R.string.data_error));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DialogFacade.dismissAllDialogs();
	}

	@Override
	public void onFailure(int statusCode, String content) {
		DialogFacade.dismissAllDialogs();
		activity.showToast("获取司机信息" +
		activity.getString(R.string.data_error));
	}
}
