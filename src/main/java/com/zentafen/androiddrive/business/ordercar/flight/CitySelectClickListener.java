/*
 * Opens the city picker from SelectAirportActivity; its answer returns to that activity's result
 * callback under request code 110.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;

import com.zentafen.androiddrive.business.selectcity.SelectCityRouter;

class CitySelectClickListener implements View.OnClickListener {
	final SelectAirportActivity activity;

	CitySelectClickListener(SelectAirportActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
        activity.startActivityForResult(SelectCityRouter.createIntent(activity), 110);
	}
}
