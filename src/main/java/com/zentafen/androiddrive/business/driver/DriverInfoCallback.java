/*
 * Handles the driver profile reply. A ret_code of 200 parses the result into DriverInfo2 and shows
 * it. Any other code, a parse exception or a request failure shows the same data-error toast.
 * Dialogs are dismissed on every path.
 */
package com.zentafen.androiddrive.business.driver;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.DriverInfo2;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

/**
 * @description 获取司机信息
 *
 */
class DriverInfoCallback implements HttpRequestTask.HttpTaskCallback{
	
	final DriverInfoActivity activity;
	
	DriverInfoCallback(final DriverInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(JSONObject ret, int requestCode) {
		try {
			// getInt throws when ret_code is missing, and the catch below turns that into the
			// error toast.
			if (ret.getInt("ret_code") == 200) {
				DriverInfo2 driverInfo = DriverInfo2.parse(ret.getJSONObject("result"));
				activity.showDriverInfo(driverInfo);
			}else{
				activity.showToast("获取司机信息" + activity.getString(R.string.data_error));
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.showToast("获取司机信息" + activity.getString(R.string.data_error));
		}
		DialogFacade.dismissAllDialogs();
	}

	@Override
	public void onFailure(int erroCode, String info) {
		DialogFacade.dismissAllDialogs();
		activity.showToast("获取司机信息" + activity.getString(R.string.data_error));
	}
	
}
