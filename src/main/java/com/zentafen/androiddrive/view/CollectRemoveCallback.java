/*
 * Handles the reply to removing the journey's driver from favourites. It confirms with a toast,
 * clears the journey's collected flag and deletes the driver's entry from the per-user cache that
 * CollectAddCallback fills.
 */
package com.zentafen.androiddrive.view;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.DriverInfoList;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class CollectRemoveCallback implements ResponseCallback {
	final JourneyMorePopup panel;

	CollectRemoveCallback(final JourneyMorePopup journeyMorePopup) {
		panel = journeyMorePopup;
	}

	@Override
	public void onSuccess(final JSONObject obj, final int requestCode) {
		DialogFacade.dismissAllDialogs();
		panel.activity.showToast("取消收藏成功");
		panel.journey.driverCollected = false;

		final String cacheKey = String.format("cache_store_driver_%s",
				UserSession.getInstance().userId);
		DriverInfoList cacheList = (DriverInfoList) ZentafenApplication
				.getInstance().readCache(cacheKey);
		if (cacheList == null || cacheList.drivers == null) {
			cacheList = new DriverInfoList();
		}
		// Only the first entry with a matching id is removed. The list is written back even when
		// nothing matched, which stores a freshly created list if the cache was empty.
		for (int i = 0; i < cacheList.drivers.size(); i++) {
			if (cacheList.drivers.get(i).getDriverId() == panel.journey.driverId) {
				cacheList.drivers.remove(i);
				break;
			}
		}
		ZentafenApplication.getInstance().writeCache(cacheList, cacheKey);
	}

	@Override
	public void onError(final int requestCode, final String errMsg) {
		DialogFacade.dismissAllDialogs();
		panel.activity.showToast("取消收藏失败");
	}
}
