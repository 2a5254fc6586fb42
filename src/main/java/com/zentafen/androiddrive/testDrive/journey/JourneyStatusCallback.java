/*
 * Updates one chat message's send state from a status response and redraws its row in the
 * activity. A 200 code gives state 0. A non-200 code or a network failure gives state 1, and the
 * failure also shows a toast.
 */
package com.zentafen.androiddrive.testDrive.journey;

import com.zentafen.androiddrive.config2.ChatMessage;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class JourneyStatusCallback implements HttpRequestTask.HttpTaskCallback {
    final TestDriveCurrentJourneyActivity activity;
    private final ChatMessage chatMessage;

    private final int position;

    JourneyStatusCallback(TestDriveCurrentJourneyActivity activity, ChatMessage chatMessage, int position) {
        this.activity = activity;
        this.chatMessage = chatMessage;
        this.position = position;
    }

@Override
public void onSuccess(JSONObject obj, int taskId) {
	if(obj != null){
		LogUtils.error("order", "obj:"+obj);
		try {
			// An absent ret_code is read as 0 and takes the failure branch.
			int resultCode = obj.isNull("ret_code") ? 0 : obj.getInt("ret_code");
			if(resultCode == 200){
				chatMessage.chatSendState = 0;
				activity.updateMessage(chatMessage, position);
			}else{
				chatMessage.chatSendState = 1;
				activity.updateMessage(chatMessage, position);
			}
		} catch (JSONException e) {
			// A parse error leaves both the state and the row unchanged.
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
