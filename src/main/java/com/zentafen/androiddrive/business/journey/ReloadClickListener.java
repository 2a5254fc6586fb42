/*
 * On click, marks the chat messages as read and then leaves the chat, in that order.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final CurrentJourneyActivity activity;

    ReloadClickListener(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.markMessagesRead();
        this.activity.leaveChat();
    }
}
