package com.zentafen.androiddrive.testDrive.journey;

import com.zentafen.androiddrive.config2.ChatMessage;
import com.zentafen.androiddrive.request.task.DialogRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown-dialog variant; a null body counts as success here.
 */
class JourneyRequestCallback implements DialogRequestTask.DialogTaskCallback {
    final TestDriveCurrentJourneyActivity activity;
    private final ChatMessage journey;
    private final int position;

    JourneyRequestCallback(TestDriveCurrentJourneyActivity activity, ChatMessage journey, int position) {
        this.activity = activity;
        this.journey = journey;
        this.position = position;
    }

@Override
public void onSuccess(JSONObject obj) {
	if (obj == null) {
		journey.chatSendState = 0;
		activity.updateMessage(journey, position);
	} else {
		try {
			// A missing ret_code reads as 0, which is not 200, and marks the row failed.
			int resultCode = obj.isNull("ret_code") ? 0	: obj.getInt("ret_code");
			if (resultCode == 200) {
				journey.chatSendState = 0;
				activity.updateMessage(journey, position);
			} else {
				journey.chatSendState = 1;
				activity.updateMessage(journey, position);
			}
		} catch (JSONException e1) {
			journey.chatSendState = 0;
			activity.updateMessage(journey, position);
			e1.printStackTrace();
		}
	}
}

/**
 * Network failure shows the server message, then marks the row failed.
 */
@Override
public void onFailure(int errorCode, String message) {
	activity.showToast(message);
	journey.chatSendState = 1;
	activity.updateMessage(journey, position);
}
}
