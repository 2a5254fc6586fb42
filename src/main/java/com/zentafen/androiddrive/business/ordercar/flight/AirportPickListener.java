/*
 * Returns a tapped airport to the caller of SelectAirportActivity by setting result code 141 and
 * finishing that activity.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.content.Intent;

import com.zentafen.androiddrive.config2.CityItem;

class AirportPickListener implements AirportAdapter.OnAirportClickListener {
	final SelectAirportActivity activity;

	AirportPickListener(SelectAirportActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(CityItem airport) {
		Intent data = new Intent();
		// The extra key is the activity's simple class name, so the receiver must read it with
		// that same key.
		data.putExtra(SelectAirportActivity.class.getSimpleName(), airport);
		activity.setResult(141, data);
		activity.finish();
	}
}
