/*
 * Keeps the send button in step with the chat editor text on every change; only onTextChanged does
 * any work.
 */
package com.zentafen.androiddrive.business.journey;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.zentafen.androiddrive.R;

class InputTextWatcher implements TextWatcher {
    final CurrentJourneyActivity activity;

    InputTextWatcher(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty input, or input made only of line breaks such as "\n", resets the button to its
        // unlabelled options look. Anything else gives it the send background and label, which
        // ChatButtonClickListener checks to decide whether to send.
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(this.activity.chatEditor.getText().toString()) || this.activity.chatEditor.getText().toString().replaceAll("\n", "").length() <= 0) {
            this.activity.sendButton.setText("");
            this.activity.sendButton.setBackgroundResource(R.drawable.btn_type_select);
            return;
        }
        this.activity.sendButton.setBackgroundResource(R.drawable.chat_send_bg);
        this.activity.sendButton.setText(this.activity.getString(R.string.chat_send));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
