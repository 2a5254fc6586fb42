/*
 * Click listener that starts the driver info activity's share flow by calling its share method.
 */
package com.zentafen.androiddrive.testDrive.driver;

import android.view.View;

class  DriverInfoSecondaryClickListener implements View.OnClickListener {

	final TestDriveDriverInfoActivity activity;
	
	DriverInfoSecondaryClickListener(TestDriveDriverInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.share();
	}

}
