/*
 * The back button closes the station screen without calling setResult, so the caller gets the
 * default canceled result.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.view.View;

class StationFinishListener implements View.OnClickListener {
    final SelectStationActivity activity;

    StationFinishListener(SelectStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
