/*
 * Reacts to focus changes on the chat editor. Gaining focus closes the options panel and the
 * header.
 */
package com.zentafen.androiddrive.business.journey;

import android.text.TextUtils;
import android.view.View;

import com.zentafen.androiddrive.R;

class InputFocusListener implements View.OnFocusChangeListener {
    final CurrentJourneyActivity activity;

    InputFocusListener(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.activity.moreTypeLayout.setVisibility(View.GONE);
            this.activity.hideHeader();
        }
        // The send label is set only when the draft still has characters after its newlines are
        // removed. A draft of just "\n\n" leaves the button as it was, and this listener never
        // resets the button.
        if (!TextUtils.isEmpty(this.activity.chatEditor.getText().toString()) && !TextUtils.isEmpty(this.activity.chatEditor.getText().toString()) && this.activity.chatEditor.getText().toString().replaceAll("\n", "").length() > 0) {
            this.activity.sendButton.setBackgroundResource(R.drawable.chat_send_bg);
            this.activity.sendButton.setText(this.activity.getString(R.string.chat_send));
        }
    }
}
