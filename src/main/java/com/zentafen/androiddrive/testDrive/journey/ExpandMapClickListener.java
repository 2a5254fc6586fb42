/*
 * On a tap, shows the map and grows the tapped view to the two-times map height, passing 300 as
 * the animation argument.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.view.View;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.ImageUtil;

class ExpandMapClickListener implements View.OnClickListener {
    final TestDriveCurrentJourneyActivity activity;

    ExpandMapClickListener(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Acts only while the header is shorter than the target height, so a tap on an expanded
        // header does nothing. The header is then made unclickable, and the keyboard and menu are
        // hidden before the expansion starts.
        if (activity.topHeadView.getHeight() < activity.getResources().getDimensionPixelOffset(R.dimen.map_height_2times)) {
            activity.mapView.setVisibility(View.VISIBLE);
            activity.topHeadView.setClickable(false);
            CommonUtils.hideKeyboard(activity.hostActivity);
            activity.hideMoreMenu();
            ImageUtil.expandView(view, activity.getResources().getDimensionPixelOffset(R.dimen.map_height_2times), 300);
        }
    }
}
