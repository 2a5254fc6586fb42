/*
 * Handles the reply to an unfavorite request. It dismisses dialogs and clears the favorite state
 * only when ret_code is 200. A request failure shows a long error toast.
 */
package com.zentafen.androiddrive.business.driver;

import android.widget.Toast;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

/**
 * 
 * @description 取消收藏回调
 *
 */
class CancelFavoriteCallback implements HttpRequestTask.HttpTaskCallback{

	final DriverInfoActivity activity;
	
	CancelFavoriteCallback(final DriverInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(JSONObject result, int requestCode) {
		DialogFacade.dismissAllDialogs();
		// optInt falls back to 0 when ret_code is absent, so a malformed reply leaves the state
		// unchanged.
		if(result.optInt("ret_code", 0) == 200) {
			activity.updateCollectState(false);
		}
	}

	@Override
	public void onFailure(int errCode, String errInfo) {
		Toast.makeText(activity, "取消收藏司机失败", Toast.LENGTH_LONG).show();
		DialogFacade.dismissAllDialogs();
	}

}
