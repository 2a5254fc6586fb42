/*
 * Opens the nearby car list at MainActivity's current location when the near-car view is tapped.
 */
package com.zentafen.androiddrive;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

class NearCarClickListener implements View.OnClickListener {
	private final MainActivity activity;
	final SpecialCarFragment fragment;

	NearCarClickListener(SpecialCarFragment fragment, MainActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		LatLng latlng = activity.getCurrentLatLng();
		// When the activity has no current LatLng the tap does nothing.
		if (latlng == null)
			return;
		fragment.openNearCarList(latlng);
	}
}
