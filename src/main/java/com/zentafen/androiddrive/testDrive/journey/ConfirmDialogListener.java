/*
 * Receives chat row events from the message adapter. An unread change stores its flag in the
 * activity's voiceAvailable. A resend tap opens a confirm dialog whose OK button retries that
 * message at its position.
 */
package com.zentafen.androiddrive.testDrive.journey;

import com.zentafen.androiddrive.business.journey.ChatMessageAdapter;
import com.zentafen.androiddrive.config2.ChatMessage;
import com.zentafen.androiddrive.view.CommonDialog;

class ConfirmDialogListener implements ChatMessageAdapter.ChatItemListener {
    final TestDriveCurrentJourneyActivity activity;

    ConfirmDialogListener(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

@Override
public void onUnreadChanged(boolean update) {
	// 更新数据
	activity.voiceAvailable = update;
}

@Override
public void onResend(final ChatMessage chatMessage, final int position) {
	// 点击 重发
	String content = chatMessage.chatSource == 10000 ? "是否重新下载"
			: "是否重新发送";
	
	// Cancel and OK go to separate listeners; only the OK one carries the message and its
	// position.
	CommonDialog.showDialog(activity, content, "取消", "确定",
			new CancelClickListener(this),
			new RetryClickListener(this, chatMessage, position));
}
}
