/*
 * Returns the chosen station with result code 171 and closes the screen. The key is
 * SelectStationActivity's simple name, which is also the key loadArgs reads the preselected
 * station from.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.content.Intent;

import com.zentafen.androiddrive.config2.CityInfo;

class StationResultListener implements StationAdapter.OnStationClickListener {
    final SelectStationActivity activity;

    StationResultListener(SelectStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(CityInfo station) {
        Intent intent = new Intent();
        intent.putExtra(SelectStationActivity.class.getSimpleName(), station);
        activity.setResult(171, intent);
        activity.finish();
    }
}
