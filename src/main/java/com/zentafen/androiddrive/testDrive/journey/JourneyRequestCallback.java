/*
 * Sets a chat message's send state from a dialog-backed request and refreshes its row. Unlike the
 * plain HTTP callbacks here, a null response and a JSON parse error both count as sent (state 0).
 * Only a non-200 code or onFailure marks the message failed (state 1), and onFailure also shows
 * the server message as a toast.
 */
package com.zentafen.androiddrive.testDrive.journey;

import com.zentafen.androiddrive.config2.ChatMessage;
import com.zentafen.androiddrive.request.task.DialogRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

class JourneyRequestCallback implements DialogRequestTask.DialogTaskCallback {
    final TestDriveCurrentJourneyActivity activity;
    private final ChatMessage chatMessage;
    private final int position;

    JourneyRequestCallback(TestDriveCurrentJourneyActivity activity, ChatMessage chatMessage, int position) {
        this.activity = activity;
        this.chatMessage = chatMessage;
        this.position = position;
    }

@Override
public void onSuccess(JSONObject obj) {
	if (obj == null) {
		chatMessage.chatSendState = 0;
		activity.updateMessage(chatMessage, position);
	} else {
		try {
			// A missing ret_code reads as 0, which is not 200, and marks the row failed.
			int resultCode = obj.isNull("ret_code") ? 0	: obj.getInt("ret_code");
			if (resultCode == 200) {
				chatMessage.chatSendState = 0;
				activity.updateMessage(chatMessage, position);
			} else {
				chatMessage.chatSendState = 1;
				activity.updateMessage(chatMessage, position);
			}
		} catch (JSONException e) {
			// A ret_code that cannot be read as an int ends up here, and the message is still
			// marked sent.
			chatMessage.chatSendState = 0;
			activity.updateMessage(chatMessage, position);
			e.printStackTrace();
		}
	}
}

@Override
public void onFailure(int errorCode, String message) {
	activity.showToast(message);
	chatMessage.chatSendState = 1;
	activity.updateMessage(chatMessage, position);
}
}
