/*
 * Click listener for the driver info screen's primary button; it calls finishWithResult on the
 * activity to end the screen.
 */
package com.zentafen.androiddrive.testDrive.driver;

import android.view.View;

class DriverInfoPrimaryClickListener implements View.OnClickListener {

	final TestDriveDriverInfoActivity activity;
	
	DriverInfoPrimaryClickListener(TestDriveDriverInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithResult();
	}

}
