/*
 * Long-click handler that sends the clicked TextView and its text to the adapter's recordView, but
 * only when recordView is set.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.View;
import android.widget.TextView;

class ChatTextCopyListener implements View.OnLongClickListener {
    final ChatMessageAdapter chatAdapter;

    ChatTextCopyListener(final ChatMessageAdapter chatAdapter) {
        this.chatAdapter = chatAdapter;
    }

    @Override
    public boolean onLongClick(final View view) {
        if (this.chatAdapter.recordView != null) {
            this.chatAdapter.recordView.onTextLongClick(view, ((TextView)view).getText().toString());
        }

        // Returning true consumes the long click even when recordView is null, so no other
        // long-click handling runs.
        return true;
    }
}
