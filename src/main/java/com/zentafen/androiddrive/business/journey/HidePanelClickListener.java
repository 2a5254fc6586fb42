/*
 * On click, hides the activity's header and the extra-options panel and leaves the rest of the
 * input state as it is.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.View;

class HidePanelClickListener implements View.OnClickListener {
    final CurrentJourneyActivity activity;

    HidePanelClickListener(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.hideHeader();
        this.activity.moreTypeLayout.setVisibility(View.GONE);
    }
}
