/*
 * Expands the map header when it is tapped while it is shorter than the map_height_2times
 * dimension. Before a 300 ms ImageUtil.expandView animation of the clicked view, it shows the top
 * bar, makes the header unclickable, and closes the keyboard and the more panel. A tap once that
 * height is reached does nothing.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.View;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.ImageUtil;

class ExpandMapClickListener implements View.OnClickListener {
    final CurrentJourneyActivity activity;

    ExpandMapClickListener(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.headTopLayout.getHeight() < this.activity.getResources().getDimensionPixelOffset(R.dimen.map_height_2times)) {
            this.activity.topBarView.setVisibility(View.VISIBLE);
            this.activity.headTopLayout.setClickable(false);
            CommonUtils.hideKeyboard(this.activity);
            this.activity.hideMorePanel();
            ImageUtil.expandView(v, this.activity.getResources().getDimensionPixelOffset(R.dimen.map_height_2times), 300);
        }
    }
}
