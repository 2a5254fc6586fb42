/*
 * Marks one chat message as sent (chatSendState 0) when the dialog request returns ret_code 200,
 * or as failed (1) otherwise. It then asks the journey screen to refresh that message at its
 * stored position.
 */
package com.zentafen.androiddrive.business.journey;

import com.zentafen.androiddrive.config2.ChatMessage;
import com.zentafen.androiddrive.request.task.DialogRequestTask;

import org.json.JSONObject;

class OrderStateCallback implements DialogRequestTask.DialogTaskCallback {
    final CurrentJourneyActivity activity;
    private final ChatMessage order;
    private final int index;

    OrderStateCallback(CurrentJourneyActivity activity, ChatMessage chatMessage, int position) {
        this.activity = activity;
        this.order = chatMessage;
        this.index = position;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // optInt returns 0 for a missing ret_code, which takes the failed branch.
        if (jsonObject.optInt("ret_code") == 200) {
            /**发送成功*/
            this.order.chatSendState = 0;

            this.activity.updateMessage(this.order, this.index);
        } else {
            /**发送失败*/
            this.order.chatSendState = 1;

            this.activity.updateMessage(this.order, this.index);
        }
    }

    @Override
    public void onFailure(int statusCode, String error) {
        // On a request failure the error is shown as a toast first.
        activity.showToast(error);
        /**发送失败*/
        this.order.chatSendState = 1;
        this.activity.updateMessage(this.order, this.index);
    }
}
