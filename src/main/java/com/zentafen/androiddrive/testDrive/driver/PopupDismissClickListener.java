/*
 * Click listener that dismisses the dialog CommonDialog tracks as current, whichever view was
 * clicked.
 */
package com.zentafen.androiddrive.testDrive.driver;

import android.view.View;

import com.zentafen.androiddrive.view.CommonDialog;

class PopupDismissClickListener implements View.OnClickListener {

	final TestDriveDriverInfoActivity activity;
	
	PopupDismissClickListener(TestDriveDriverInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CommonDialog.dismissCurrent();
	}
	
}
