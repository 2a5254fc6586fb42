/*
 * Opens the city picker from the station screen under request code 110 with a slide-up animation;
 * SelectStationActivity handles the 110 reply by reloading its station list.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.view.View;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.selectcity.SelectCityRouter;

class CitySelectListener implements View.OnClickListener {
    final SelectStationActivity activity;

    CitySelectListener(SelectStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(SelectCityRouter.createIntent(activity), 110);
        // The transition is set right after the activity is started, so it applies to that launch.
        activity.overridePendingTransition(R.anim.anim_up_in, 0);
    }
}
