/*
 * On click, opens the journey's more-options popup, passing the activity with the order and chat
 * type it holds at that moment.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.View;

import com.zentafen.androiddrive.view.JourneyMorePopup;

class OpenDialogClickListener implements View.OnClickListener {
    final CurrentJourneyActivity activity;

    OpenDialogClickListener(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new JourneyMorePopup(this.activity, this.activity.journeyOrder, this.activity.chatType).show();
    }
}
