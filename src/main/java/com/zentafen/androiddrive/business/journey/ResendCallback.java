/*
 * Receives item events from the chat message list. A resend request opens a confirmation dialog
 * whose cancel button gets a CancelClickListener and whose confirm button retries that message at
 * its position. An unread change is stored in the activity's voiceFileValid.
 */
package com.zentafen.androiddrive.business.journey;

import com.zentafen.androiddrive.config2.ChatMessage;
import com.zentafen.androiddrive.view.CommonDialog;

class ResendCallback implements ChatMessageAdapter.ChatItemListener {
    final CurrentJourneyActivity activity;

    ResendCallback(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResend(ChatMessage item, int position) {
        // Source 10000 marks a received message that has to be downloaded again
        CommonDialog.showDialog(this.activity, item.chatSource == 10000 ? "是否重新下载" : "是否重新发送", "取消", "确定", new CancelClickListener(this), new RetryClickListener(this, item, position));
    }

    @Override
    public void onUnreadChanged(boolean unread) {
        this.activity.voiceFileValid = unread;
    }
}
