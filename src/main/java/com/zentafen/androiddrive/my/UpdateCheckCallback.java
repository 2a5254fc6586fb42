package com.zentafen.androiddrive.my;

import android.content.Intent;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

/**
 * Reply to the settings' update check: a release newer than this build opens UpdateDialogActivity
 * with its notes, download address and whether it is mandatory; otherwise a toast says so.
 */
class UpdateCheckCallback implements HttpRequestTask.HttpTaskCallback {
	final SettingActivity activity;

	UpdateCheckCallback(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, int code) {
		DialogFacade.dismissAllDialogs();
		JSONObject release = json.optJSONObject("result");
		if (json.optInt("ret_code", 0) != 200 || release == null) {
			activity.showToast("检查更新失败，请稍后重试");
		} else if (release.optInt("version_code", 0) <= CommonUtils.getVersionCode(activity)) {
			activity.showToast("已是最新版本");
		} else {
			activity.startActivity(new Intent(activity, UpdateDialogActivity.class)
					.putExtra("content", release.optString("content", ""))
					.putExtra("http_url", release.optString("http_url", ""))
					.putExtra("isMust", release.optInt("is_must", 0) == 1));
		}
	}

	@Override
	public void onFailure(int code, String message) {
		DialogFacade.dismissAllDialogs();
		activity.showToast("检查更新失败，请稍后重试");
	}
}
