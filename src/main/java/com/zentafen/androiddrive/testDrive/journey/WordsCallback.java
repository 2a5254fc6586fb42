/*
 * Fills the common-phrases list from the server's words array, then appends the locally saved
 * texts. On a 200 response each word becomes an enabled OptionItem in pendingTexts. Those items go
 * first in commonTexts, their count goes to setCannotSwipeCount, and the saved texts follow. On a
 * non-200 response, a thrown exception or a network failure, only the saved texts are appended.
 */
package com.zentafen.androiddrive.testDrive.journey;

import com.zentafen.androiddrive.config2.OptionItem;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class WordsCallback implements HttpRequestTask.HttpTaskCallback {
    final TestDriveCurrentJourneyActivity activity;

    WordsCallback(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

@Override
public void onSuccess(JSONObject obj, int taskId) {
	try {
		LogUtils.logWithCaller("fuck","==="+obj);
		if(obj.optInt("ret_code") == 200){
			JSONArray objArray = obj.optJSONObject("result").optJSONArray("words");
			LogUtils.logWithCaller("fuck","==="+(objArray == null ? 0 : objArray.length()));
			// pendingTexts is replaced, not added to, so it holds only this response's words;
			// commonTexts keeps growing with each call.
			activity.pendingTexts = new ArrayList<OptionItem>();
			if (objArray != null && objArray.length() > 0) {
				for (int i = 0; i < objArray.length(); i++) {
					OptionItem optionTemp = new OptionItem();
					optionTemp.text =(objArray.optString(i));
					optionTemp.enabled = true;
					activity.pendingTexts.add(optionTemp);
				}
			}
			if (activity.pendingTexts.size() > 0) {
				activity.commonTexts.addAll(activity.pendingTexts);
				activity.messageList.setCannotSwipeCount(activity.pendingTexts
						.size());
				activity.commonTextAdapter.notifyDataSetChanged();
			}
			if (activity.savedTexts != null && activity.savedTexts.size() > 0) {
				activity.commonTexts.addAll(activity.savedTexts);
				activity.commonTextAdapter.notifyDataSetChanged();
			}
		} else if (activity.savedTexts != null && activity.savedTexts.size() > 0) {
			activity.commonTexts.addAll(activity.savedTexts);
			activity.commonTextAdapter.notifyDataSetChanged();
		}
	} catch (Exception e) {
		// A missing result object throws a NullPointerException that is caught here, so the saved
		// texts still appear.
		if (activity.savedTexts != null && activity.savedTexts.size() > 0) {
			activity.commonTexts.addAll(activity.savedTexts);
			activity.commonTextAdapter.notifyDataSetChanged();
		}
	}
}

@Override
public void onFailure(int errorCode, String message) {
	if (activity.savedTexts != null && activity.savedTexts.size() > 0) {
		activity.commonTexts.addAll(activity.savedTexts);
		activity.commonTextAdapter.notifyDataSetChanged();
	}
	
}
}
