/*
 * Handles the reply to adding a driver to favorites: a 200 ret_code marks the driver as collected
 * on the info screen and shows a confirmation toast.
 */
package com.zentafen.androiddrive.testDrive.driver;

import android.text.Html;
import android.widget.Toast;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class FavoriteAddCallback implements HttpRequestTask.HttpTaskCallback {

	final TestDriveDriverInfoActivity activity;

	FavoriteAddCallback(TestDriveDriverInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result, int httpCode) {
		DialogFacade.dismissAllDialogs();
		try {
			// A null or absent ret_code counts as 0, so no state change or toast follows.
			int code = result.isNull("ret_code") ? 0 : result
					.getInt("ret_code");

			if (code == 200) {// 请求成功
				activity.updateCollectState(true);

				// Html.fromHtml turns the <br/> into a line break in the toast.
				Toast.makeText(
						activity,
						Html.fromHtml("收藏成功！<br/>订车时，我们会优先指派收藏的司机为您服务"),
						Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int errCode, String message) {
		DialogFacade.dismissAllDialogs();
	}

}
