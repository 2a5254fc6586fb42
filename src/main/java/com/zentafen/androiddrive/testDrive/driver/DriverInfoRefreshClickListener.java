/*
 * Click listener that calls cancelCollect on the driver info activity it holds, whatever view was
 * clicked.
 */
package com.zentafen.androiddrive.testDrive.driver;

import android.view.View;

class DriverInfoRefreshClickListener implements View.OnClickListener {

	final TestDriveDriverInfoActivity activity;
	
	DriverInfoRefreshClickListener(TestDriveDriverInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cancelCollect();
	}

}
