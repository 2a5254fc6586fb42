/*
 * Handles the driver detail reply for the driver info activity. A 200 ret_code parses the result
 * object into DriverInfo2 and hands it to showDriverInfo. Any other code, a parse exception or a
 * failed request shows the same data-error toast, and loading dialogs are dismissed in every case.
 */
package com.zentafen.androiddrive.testDrive.driver;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.DriverInfo2;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class DriverInfoLoadCallback implements HttpRequestTask.HttpTaskCallback {
	final TestDriveDriverInfoActivity activity;

	DriverInfoLoadCallback(TestDriveDriverInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result, int httpCode) {
		
		try{
			// getInt throws when ret_code is missing. The catch below absorbs it and shows a
			// toast.
			int code = result.getInt("ret_code");
		
			if(code == 200){
				JSONObject infoJson = result.getJSONObject("result");
				
				DriverInfo2 driver = DriverInfo2.parse(infoJson);
				
				activity.showDriverInfo(driver);
			}else{
				activity.showToast("获取司机信息"+activity.getString(R.string.data_error));
			}
		}catch (Exception e) {
			e.printStackTrace();
			activity.showToast("获取司机信息"+activity.getString(R.string.data_error));
		}
		
		// Runs after both the success and error paths, since the catch swallows every exception.
		DialogFacade.dismissAllDialogs();
		
	}

	@Override
	public void onFailure(int errCode, String message) {
		DialogFacade.dismissAllDialogs();
		activity.showToast("获取司机信息"+activity.getString(R.string.data_error));
	}
}
