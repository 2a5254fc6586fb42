/*
 * Long-click handler that passes the clicked view and its text, read through a TextView cast, to
 * the adapter's recordView when one exists.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.View;
import android.widget.TextView;

class ChatTextLongClickListener implements View.OnLongClickListener {
    final ChatMessageAdapter chatAdapter;

    ChatTextLongClickListener(final ChatMessageAdapter chatAdapter) {
        this.chatAdapter = chatAdapter;
    }

    @Override
    public boolean onLongClick(final View view) {
        if (this.chatAdapter.recordView != null) {
            this.chatAdapter.recordView.onTextLongClick(view, ((TextView)view).getText().toString());
        }

        // The event counts as consumed whether or not recordView was present.
        return true;
    }
}
