package com.zentafen.androiddrive.business.journey;

import android.view.View;
import android.widget.TextView;

/**
 * Handles long click event on a message text
 *
 */
class MessageLongClickListener implements View.OnLongClickListener {
    final ChatMessageAdapter chatAdapter;

    MessageLongClickListener(final ChatMessageAdapter chatAdapter) {
        this.chatAdapter = chatAdapter;
    }

    /**
     * Returning true consumes the long press, so no click follows it, whether or not recordView
     * takes the text.
     */
    @Override
    public boolean onLongClick(final View view) {
        if (this.chatAdapter.recordView != null) {
            this.chatAdapter.recordView.onTextLongClick(view, ((TextView)view).getText().toString());
        }

        return true;
    }
}
