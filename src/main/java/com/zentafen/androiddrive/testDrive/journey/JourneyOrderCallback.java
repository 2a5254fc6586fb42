/*
 * Records the server's verdict on one sent chat message and refreshes the row at the stored
 * position. ret_code 200 marks it sent (state 0); any other code or a network failure marks it
 * failed (state 1). A null response or a JSON error leaves the state and the row untouched.
 */
package com.zentafen.androiddrive.testDrive.journey;

import com.zentafen.androiddrive.config2.ChatMessage;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class JourneyOrderCallback implements HttpRequestTask.HttpTaskCallback {
    final TestDriveCurrentJourneyActivity activity;
    private final ChatMessage chatMessage;
    private final int position;

    JourneyOrderCallback(TestDriveCurrentJourneyActivity activity, ChatMessage chatMessage, int position) {
        this.activity = activity;
        this.chatMessage = chatMessage;
        this.position = position;
    }

@Override
public void onSuccess(JSONObject obj, int taskId) {
	if(obj != null){
		LogUtils.error("order", "obj:"+obj);
		try {
			// A missing ret_code reads as 0, so it counts as a failure.
			int resultCode = obj.isNull("ret_code") ? 0: obj.getInt("ret_code");
			if(resultCode == 200 ){
				chatMessage.chatSendState = 0;
				activity.updateMessage(chatMessage, position);
			}else{
				chatMessage.chatSendState = 1;
				activity.updateMessage(chatMessage, position);
			}
		} catch (JSONException e) {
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
