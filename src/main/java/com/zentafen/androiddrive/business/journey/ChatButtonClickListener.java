/*
 * Handles clicks on the chat type button and the chat send button of the journey activity. It
 * reads and changes views that the activity holds, so each click depends on which of
 * textMsgLayout, recordingBg and moreTypeLayout is visible at that moment. The send button has two
 * roles: when its label equals the chat_send string it sends the draft, and otherwise it opens or
 * closes the extra-options panel. This listener and the input listeners set that label when the
 * editor holds text.
 */
package com.zentafen.androiddrive.business.journey;

import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.CommonUtils;

class ChatButtonClickListener implements View.OnClickListener {
    final CurrentJourneyActivity activity;

    ChatButtonClickListener(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_btn_type:
                // Toggle between text input and voice recording
                if (this.activity.textMsgLayout.getVisibility() == View.VISIBLE) {
                    // Switching to voice hides the text row and the options panel, shows the
                    // recording area, and resets the send button to its blank options look.
                    this.activity.textMsgLayout.setVisibility(View.GONE);
                    this.activity.moreTypeLayout.setVisibility(View.GONE);
                    this.activity.recordingBg.setVisibility(View.VISIBLE);
                    this.activity.typeButton.setBackgroundResource(R.drawable.xml_btn_chat_text);
                    this.activity.sendButton.setText("");
                    this.activity.sendButton.setBackgroundResource(R.drawable.btn_type_select);
                } else {
                    this.activity.sendButton.setText("");
                    this.activity.sendButton.setBackgroundResource(R.drawable.btn_type_select);
                    this.activity.textMsgLayout.setVisibility(View.VISIBLE);
                    this.activity.recordingBg.setVisibility(View.GONE);
                    this.activity.typeButton.setBackgroundResource(R.drawable.xml_btn_chat_voice);
                }
                // Visibility was just flipped, so this tests the new mode. In text mode the button
                // shows whether a draft exists and the keyboard opens; in voice mode the keyboard
                // closes.
                if (this.activity.textMsgLayout.getVisibility() == View.VISIBLE) {
                    if (!TextUtils.isEmpty(this.activity.chatEditor.getText().toString())) {
                        this.activity.sendButton.setBackgroundResource(R.drawable.chat_send_bg);
                        this.activity.sendButton.setText(this.activity.getString(R.string.chat_send));
                    } else {
                        this.activity.sendButton.setText("");
                        this.activity.sendButton.setBackgroundResource(R.drawable.btn_type_select);
                    }
                    this.activity.chatEditor.requestFocus();
                    CommonUtils.showKeyboard(this.activity, this.activity.chatEditor);
                    return;
                }
                CommonUtils.hideKeyboard(this.activity);
                return;
            case R.id.chat_btn_send:
                this.activity.hideHeader();
                MobclickAgent.onEvent(this.activity, "trip_send_mess");
                // Any press of send first leaves voice mode, so the text row is visible
                // afterwards.
                if (this.activity.recordingBg.getVisibility() == View.VISIBLE) {
                    this.activity.textMsgLayout.setVisibility(View.VISIBLE);
                    this.activity.recordingBg.setVisibility(View.GONE);
                    this.activity.typeButton.setBackgroundResource(R.drawable.xml_btn_chat_voice);
                }
                this.activity.commonTextList.setVisibility(View.GONE);
                this.activity.typeMoreLayout.setVisibility(View.VISIBLE);
                // The label chooses the action. The index passed is the last position of the
                // message list, so a size of 5 gives 4, and an empty list gives -1.
                if (this.activity.sendButton.getText().equals(this.activity.getString(R.string.chat_send))) {
                    this.activity.sendTextMessage(this.activity.messageList.size() - 1);
                    this.activity.moreTypeLayout.setVisibility(View.GONE);
                    return;
                } else if (this.activity.moreTypeLayout.getVisibility() == View.GONE) {
                    CommonUtils.hideKeyboard(this.activity);
                    this.activity.moreTypeLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    this.activity.moreTypeLayout.setVisibility(View.GONE);
                    return;
                }
            default:
                return;
        }
    }
}
