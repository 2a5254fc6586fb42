/*
 * Handles the server's reply to a request to favorite a driver. Every reply first dismisses open
 * dialogs. Only a ret_code of 200 marks the driver as favorited on the activity and shows a
 * confirmation toast.
 */
package com.zentafen.androiddrive.business.driver;

import android.text.Html;
import android.widget.Toast;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 收藏回调
 *
 */
class AddFavoriteCallback implements HttpRequestTask.HttpTaskCallback{

	final DriverInfoActivity activity;
	
	AddFavoriteCallback(final DriverInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(JSONObject result, int requestCode) {
		DialogFacade.dismissAllDialogs();
		try {
			// A missing or null ret_code counts as 0, so the reply falls through without changing
			// the favorite state.
			int retCode = result.isNull("ret_code") ? 0 : result.getInt("ret_code");
			if(retCode == 200) {
				activity.updateCollectState(true);
				Toast.makeText(activity, Html.fromHtml("收藏成功！<br/>订车时，我们会优先指派收藏的司机为您服务"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int erroCode, String info) {
		DialogFacade.dismissAllDialogs();
	}

}
