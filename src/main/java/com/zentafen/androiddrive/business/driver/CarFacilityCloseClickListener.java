/*
 * Click listener that finishes the car condition screen it was given, whichever view was clicked.
 */
package com.zentafen.androiddrive.business.driver;

import android.view.View;

/**
 * @description 车况关闭
 */
class CarFacilityCloseClickListener implements View.OnClickListener{
	
	final CarFacilityActivity activity;
	
	CarFacilityCloseClickListener(CarFacilityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
