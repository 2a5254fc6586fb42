/*
 * Handles the reply to the cancel-collect request from JourneyMorePopup.unfavoriteDriver. On
 * success it clears order.driverCollected, so the menu's index-4 title switches back, and removes
 * the driver from the per-user favorites cache. Both outcomes dismiss dialogs and show a toast.
 */
package com.zentafen.androiddrive.testDrive.popup;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.DriverInfoList;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class UnfavoriteDriverCallback implements ResponseCallback {
	final JourneyMorePopup popup;

	UnfavoriteDriverCallback(JourneyMorePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onSuccess(JSONObject json, int code) {
		DialogFacade.dismissAllDialogs();
		popup.journey.showToast("取消收藏成功");
		popup.order.driverCollected = false;

		String key = String.format("cache_store_driver_%s", UserSession.getInstance().userId);
		DriverInfoList dList = (DriverInfoList) ZentafenApplication.getInstance().readCache(key);
		if (dList == null || dList.drivers == null) {
			dList = new DriverInfoList();
		}
		// drop the driver from the cached favorites
		for (int i = 0; i < dList.drivers.size(); i++) {
			if (dList.drivers.get(i).getDriverId() == popup.order.driverId) {
				dList.drivers.remove(i);
				break;
			}
		}
		// The list is written back even when no entry matched, so an empty list is stored if
		// nothing was cached before.
		ZentafenApplication.getInstance().writeCache(dList, key);
	}

	@Override
	public void onError(int code, String msg) {
		DialogFacade.dismissAllDialogs();
		popup.journey.showToast("取消收藏失败");
	}
}
