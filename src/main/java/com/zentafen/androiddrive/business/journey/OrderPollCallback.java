/*
 * Reports the outcome of sending one chat message back to the journey screen. The message's
 * chatSendState becomes 0 when the response carries ret_code 200, and 1 for any other code or a
 * request failure. updateMessage is then called with the same message and its stored list
 * position.
 */
package com.zentafen.androiddrive.business.journey;

import com.zentafen.androiddrive.config2.ChatMessage;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class OrderPollCallback implements HttpRequestTask.HttpTaskCallback {
    final CurrentJourneyActivity activity;
    private final ChatMessage order;
    private final int index;

    OrderPollCallback(CurrentJourneyActivity activity, ChatMessage chatMessage, int position) {
        this.activity = activity;
        this.order = chatMessage;
        this.index = position;
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int statusCode) {
        // Stays 0 when ret_code is absent or JSON null, so such a response takes the failed
        // branch.
        int retCode = 0;
        // A null response leaves the message's state unchanged and calls nothing on the screen.
        if (jsonObject != null) {
            LogUtils.error("order", "obj:" + jsonObject);

            try {
                if (!jsonObject.isNull("ret_code")) {
                    retCode = jsonObject.getInt("ret_code");
                }
                if (retCode == 200) {
                    /**发送成功*/
                    this.order.chatSendState = 0;

                    this.activity.updateMessage(this.order, this.index);
                } else {
                    /**发送失败*/
                    this.order.chatSendState = 1;

                    this.activity.updateMessage(this.order, this.index);
                }
            } catch (JSONException nullPointerError) {
                nullPointerError.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, String error) {
        // The error text is shown as a toast before the message is marked as failed.
        activity.showToast(error);
        /**发送失败*/
        this.order.chatSendState = 1;
        this.activity.updateMessage(this.order, this.index);
    }
}
