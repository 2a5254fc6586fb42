/*
 * Records the result of sending one chat message and redraws it at its list position.
 * chatSendState becomes 0 for a 200 ret_code, and 1 for any other code or a failed request; a
 * failed request also shows the server message as a toast.
 */
package com.zentafen.androiddrive.business.journey;

import org.json.JSONObject;

import com.zentafen.androiddrive.config2.ChatMessage;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

class SendResultCallback implements HttpRequestTask.HttpTaskCallback {
    final CurrentJourneyActivity activity;
    private final ChatMessage item;
    private final int position;

    SendResultCallback(CurrentJourneyActivity activity, ChatMessage item, int position) {
        this.activity = activity;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onSuccess(JSONObject json, int retCode) {
        // A null response leaves both the state and the row unchanged.
        if (json != null) {
            if (json.optInt("ret_code") == 200) {
                this.item.chatSendState = 0;
                this.activity.updateMessage(this.item, this.position);
                return;
            }
            this.item.chatSendState = 1;
            this.activity.updateMessage(this.item, this.position);
        }
    }

    @Override
    public void onFailure(int retCode, String retMsg) {
        this.activity.showToast(retMsg);
        this.item.chatSendState = 1;
        this.activity.updateMessage(this.item, this.position);
    }
}
