/*
 * Drives the journey activity's chat input bar from two buttons. The type button switches between
 * text entry and the voice record area, then sets the send button's look from the editor's content
 * and shows or hides the keyboard to match. The send button returns to text entry and hides the
 * message list. It then either sends the typed text or toggles the extra-types panel.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.text.TextUtils;
import android.view.View;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.CommonUtils;

class ChatClickListener implements View.OnClickListener {
    final TestDriveCurrentJourneyActivity activity;

    ChatClickListener(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.chat_btn_type:
		// A visible text layout means text mode, so this branch switches to voice by hiding the
		// text and extra panels and showing the record area.
		if (activity.textMsgLayout.getVisibility() == View.VISIBLE) {
			activity.textMsgLayout.setVisibility(View.GONE);
			activity.moreTypeContainer.setVisibility(View.GONE);
			activity.recordBgView.setVisibility(View.VISIBLE);
			activity.typeButton.setBackgroundResource(R.drawable.xml_btn_chat_text);
			activity.sendButton.setText("");
			activity.sendButton.setBackgroundResource(R.drawable.btn_type_select);
		} else {
			activity.sendButton.setText("");
			activity.sendButton
					.setBackgroundResource(R.drawable.btn_type_select);
			activity.textMsgLayout.setVisibility(View.VISIBLE);
			activity.recordBgView.setVisibility(View.GONE);
			activity.typeButton
					.setBackgroundResource(R.drawable.xml_btn_chat_voice);
		}
		// Re-reads the visibility just set above. In text mode, a non-empty editor turns the send
		// button into a labelled send button; otherwise it stays an icon.
		if (activity.textMsgLayout.getVisibility() == View.VISIBLE) {
			String text = activity.textEditor.getText().toString();
			if (!TextUtils.isEmpty(text)) {
				activity.sendButton
						.setBackgroundResource(R.drawable.chat_send_bg);
				activity.sendButton
						.setText(activity.getString(R.string.chat_send));
			} else {
				activity.sendButton.setText("");
				activity.sendButton
						.setBackgroundResource(R.drawable.btn_type_select);
			}
			activity.textEditor.requestFocus();
			CommonUtils.showKeyboard(activity.hostActivity, activity.textEditor);
		} else {
			CommonUtils.hideKeyboard(activity.hostActivity);
		}

		break;

	case R.id.chat_btn_send:
		activity.hideMapHeader();
		com.umeng.analytics.MobclickAgent.onEvent(activity, "trip_send_mess");
		if (activity.recordBgView.getVisibility() == View.VISIBLE) {
			activity.textMsgLayout.setVisibility(View.VISIBLE);
			activity.recordBgView.setVisibility(View.GONE);
			activity.typeButton
					.setBackgroundResource(R.drawable.xml_btn_chat_voice);
		}
		activity.messageList.setVisibility(View.GONE);
		activity.moreTypeLayout.setVisibility(View.VISIBLE);
		// The button's label decides the action. When it reads chat_send, the text is sent with
		// the last index of chatMessages, for example 4 for five messages or -1 for an empty list.
		if (activity.sendButton.getText().equals(
				activity.getString(R.string.chat_send))) {
			activity.sendTextMessage(activity.chatMessages.size() - 1);
			activity.moreTypeContainer.setVisibility(View.GONE);
		} else {
			// Hides the keyboard before showing the panel; a second press while the panel is open
			// hides it again.
			if (activity.moreTypeContainer.getVisibility() == View.GONE) {
				CommonUtils.hideKeyboard(activity.hostActivity);
				activity.moreTypeContainer.setVisibility(View.VISIBLE);
			} else {
				activity.moreTypeContainer.setVisibility(View.GONE);
			}

		}
		break;
	}
}
}
