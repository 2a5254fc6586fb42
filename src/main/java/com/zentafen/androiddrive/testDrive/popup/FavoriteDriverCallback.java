/*
 * Handles the reply to JourneyMorePopup's favorite-driver request. On ret_code 200 it shows a
 * toast, marks the order's driver as collected, and stores the driver in the per-user favorites
 * cache held by the application. setupMoreItems reads driverCollected when it titles the favorite
 * item. Any other code only dismisses dialogs; a failed request shows a failure toast.
 */
package com.zentafen.androiddrive.testDrive.popup;

import android.text.Html;
import android.widget.Toast;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.DriverInfo;
import com.zentafen.androiddrive.business.model.DriverInfo2;
import com.zentafen.androiddrive.business.model.DriverInfoList;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class FavoriteDriverCallback implements HttpRequestTask.HttpTaskCallback {
	final JourneyMorePopup popup;

	FavoriteDriverCallback(JourneyMorePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onSuccess(JSONObject content, int code) {
		DialogFacade.dismissAllDialogs();
		int status = 0;
		try {
			// A missing ret_code leaves status 0, so only the dialog dismissal happens; a non-int
			// value makes getInt throw JSONException, caught below.
			if (!content.isNull("ret_code"))
				status = content.getInt("ret_code");

			if (status == 200) {
				Toast.makeText(popup.journey, Html.fromHtml("收藏成功！<br/>订车时，我们会优先指派收藏的司机为您服务"), Toast.LENGTH_SHORT).show();
				popup.order.driverCollected = true;

				String key = String.format("cache_store_driver_%s", UserSession.getInstance().userId);
				// The cache key is per user, e.g. user id 42 gives "cache_store_driver_42"; with
				// no cached list a new one is started.
				DriverInfoList dList = (DriverInfoList) ZentafenApplication.getInstance().readCache(key);
				if (dList == null || dList.drivers == null) {
					dList = new DriverInfoList();
				}
				DriverInfo2 driverInfo = new DriverInfo2();
				driverInfo.brand = popup.order.carBrand;
				driverInfo.carType = popup.order.carType;
				driverInfo.name = popup.order.driverName;
				driverInfo.photoId = popup.order.driverHead;
				DriverInfo driver = new DriverInfo(popup.order.driverId + "", popup.order.city, driverInfo);
				// replace any cached entry of the same driver
				for (int i = 0; i < dList.drivers.size(); i++) {
					// Only the first matching entry is removed, and the new entry is then
					// appended, so this driver ends up last in the list.
					if (dList.drivers.get(i).getDriverId() == popup.order.driverId) {
						dList.drivers.remove(i);
						break;
					}
				}
				dList.drivers.add(driver);
				ZentafenApplication.getInstance().writeCache(dList, key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int code, String msg) {
		Toast.makeText(popup.journey, "收藏失败", Toast.LENGTH_SHORT).show();
		DialogFacade.dismissAllDialogs();
	}
}
