/*
 * Click listener that finishes the car facility activity it was built with, closing that screen on
 * click.
 */
package com.zentafen.androiddrive.testDrive.driver;

import android.view.View;

class CarFacilityBackListener implements View.OnClickListener {

	final TestDriveCarFacilityActivity activity;

	CarFacilityBackListener(TestDriveCarFacilityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
