/*
 * Keeps the send button in step with the chat editor as the user types. Blank or newline-only text
 * turns it into the unlabelled type-select button, and any other text turns it into the labelled
 * send button.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.zentafen.androiddrive.R;

class InputTextWatcher implements TextWatcher {
    final TestDriveCurrentJourneyActivity activity;

    InputTextWatcher(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the editor's current text as well as s. A lone "\n" counts as empty, so typing
        // only line breaks keeps the type-select look.
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(activity.textEditor.getText().toString()) || activity.textEditor.getText().toString().replaceAll("\n", "").length() <= 0) {
            activity.sendButton.setText("");
            activity.sendButton.setBackgroundResource(R.drawable.btn_type_select);
            return;
        }
        activity.sendButton.setBackgroundResource(R.drawable.chat_send_bg);
        activity.sendButton.setText(activity.getString(R.string.chat_send));
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }
}
