/*
 * Handles the tag-download reply started by CommentActivity.loadCommentTags. On success it caches
 * the tag JSON and the version it was fetched for, then binds the tags; any failure shows the
 * no-data state.
 */
package com.zentafen.androiddrive.business.assess;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONArray;
import org.json.JSONObject;

class TagLoadCallback implements HttpRequestTask.HttpTaskCallback {
	final CommentActivity activity;
	private final String tagVersion;

	TagLoadCallback(CommentActivity activity, String tagVersion) {
		this.activity = activity;
		this.tagVersion = tagVersion;
	}

	@Override
	public void onSuccess(JSONObject response, int seq) {

		DialogFacade.dismissAllDialogs();

		// A missing ret_code reads as 0 and is treated like any other non-200 code.
		int errcode = response.optInt("ret_code", 0);
		JSONArray result = null;
		if (errcode != 200) {
			activity.showNoData();
		} else {
			result = response.optJSONArray("result");
			String tagString = result.toString();
			// The JSON is stored before the version is recorded, so a matching version on a later
			// open will find the tags in preferences.
			ZentafenApplication.getInstance().getDefaultPrefs().edit()
					.putString("comment_tag", tagString).commit();
			ZentafenApplication.getInstance().setLocalCommentTagVersion(
					tagVersion);
			activity.bindTags(tagString);
		}
	}

	@Override
	public void onFailure(int code, String msg) {
		DialogFacade.dismissAllDialogs();
		activity.showNoData();
	}

}
