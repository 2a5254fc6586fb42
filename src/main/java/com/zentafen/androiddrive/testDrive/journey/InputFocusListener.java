/*
 * When the chat editor gains focus, hides the more-type panel and the map header. On any focus
 * change, if the editor holds something other than only newlines, switches the send button to its
 * labelled send look.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.text.TextUtils;
import android.view.View;

import com.zentafen.androiddrive.R;

class InputFocusListener implements View.OnFocusChangeListener {
    final TestDriveCurrentJourneyActivity activity;

    InputFocusListener(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.moreTypeContainer.setVisibility(View.GONE);
            activity.hideMapHeader();
        }
        // Newlines are stripped before the length check, so text of "\n\n" leaves the button as it
        // was.
        if (!TextUtils.isEmpty(activity.textEditor.getText().toString()) && !TextUtils.isEmpty(activity.textEditor.getText().toString()) && activity.textEditor.getText().toString().replaceAll("\n", "").length() > 0) {
            activity.sendButton.setBackgroundResource(R.drawable.chat_send_bg);
            activity.sendButton.setText(activity.getString(R.string.chat_send));
        }
    }
}
