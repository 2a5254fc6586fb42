/*
 * Handles the reply to a request that marks the journey's driver as a favourite. On ret_code 200
 * it shows a confirmation toast, flags the journey as collected and adds the driver to the
 * per-user favourites cache kept by ZentafenApplication. CollectRemoveCallback undoes both steps
 * under the same cache key.
 */
package com.zentafen.androiddrive.view;

import android.text.Html;
import android.widget.Toast;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.DriverInfo;
import com.zentafen.androiddrive.business.model.DriverInfo2;
import com.zentafen.androiddrive.business.model.DriverInfoList;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class CollectAddCallback implements HttpTaskCallback {

	final JourneyMorePopup panel;

	CollectAddCallback(final JourneyMorePopup journeyMorePopup) {
		panel = journeyMorePopup;
	}

	@Override
	public void onSuccess(final JSONObject jsonObject, final int statusCode) {
		// Loading dialogs close on every success reply, whatever its ret_code.
		DialogFacade.dismissAllDialogs();
		try {
			// A missing or null ret_code reads as 0, which falls to the default branch and does
			// nothing further.
			final int retCode = jsonObject.isNull("ret_code") ? 0 : jsonObject
					.getInt("ret_code");

			switch (retCode) {
			case 200:

				Toast.makeText(
						panel.activity,
						Html.fromHtml("收藏成功！<br/>订车时，我们会优先指派收藏的司机为您服务"),
						Toast.LENGTH_SHORT).show();
				panel.journey.driverCollected = true;

				// This key must match the one CollectRemoveCallback builds, so that both edit the
				// same list.
				final String cacheKey = String.format("cache_store_driver_%s",
						UserSession.getInstance().userId);
				DriverInfoList cacheList = (DriverInfoList) ZentafenApplication
						.getInstance().readCache(cacheKey);
				if (cacheList == null || cacheList.drivers == null) {
					cacheList = new DriverInfoList();
				}

				final DriverInfo2 info2 = new DriverInfo2();
				info2.brand = panel.journey.carBrand;
				info2.carType = panel.journey.carType;
				info2.name = panel.journey.driverName;
				info2.photoId = panel.journey.driverHead;

				// The driver id is stored as a string here, while the loop below compares
				// getDriverId() with the journey's id directly.
				final DriverInfo info = new DriverInfo(""
						+ panel.journey.driverId, panel.journey.city, info2);
				// replace any cached entry of the same driver
				for (int i = 0; i < cacheList.drivers.size(); i++) {
					if (cacheList.drivers.get(i).getDriverId() == panel.journey.driverId) {
						cacheList.drivers.remove(i);
						break;
					}
				}
				// Removing the old entry first keeps one entry per driver, provided the cache held
				// at most one before. The new entry goes at the end of the list.
				cacheList.drivers.add(info);
				ZentafenApplication.getInstance().writeCache(cacheList, cacheKey);

				break;
			default:

				break;
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(final int statusCode, final String responseString) {
		// A failed request only shows a toast; the journey flag and the cache stay as they were.
		Toast.makeText(panel.activity, "收藏失败", Toast.LENGTH_SHORT).show();
		DialogFacade.dismissAllDialogs();
	}
}
