package com.zentafen.androiddrive.testDrive.pay;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The favorite flag chooses between collect and uncollect. The same flag is written to the order,
 * and the driver cache is then refreshed with it.
 */
class FavoriteCallback implements HttpRequestTask.HttpTaskCallback {
	private final boolean favorite;
	final TestDriveOrderConfirmActivity activity;
	
	FavoriteCallback(TestDriveOrderConfirmActivity activity, boolean favorite) {
		this.activity = activity;
		this.favorite = favorite;
	}
	
	@Override
	public void onSuccess(JSONObject jsonObject, int statusCode) {
		try {
			if (jsonObject.getInt("ret_code") == 200) {
				if (favorite) {
					activity.showToast("收藏司机成功");
				} else {
					activity.showToast("取消收藏成功");
				}
				// Applied only after ret_code 200, so a refused request leaves the local favorite
				// state unchanged.
				activity.orderEntity.driverCollected = favorite;
				activity.queryDriverFavorite(activity.orderEntity.driverId, favorite);
				activity.updateStoreDriverState();
			} else {
				activity.showToast(jsonObject.getString("ret_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.showResMessage(R.string.net_unknown_error);
		}
	}

	@Override
	public void onFailure(int statusCode, String content) {
		activity.showResMessage(R.string.net_unknown_error);
	}
}
