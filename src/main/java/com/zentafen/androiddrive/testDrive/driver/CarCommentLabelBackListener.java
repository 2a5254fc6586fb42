/*
 * Click listener that closes the car comment label screen by finishing the activity it was given,
 * returning to the previous screen.
 */
package com.zentafen.androiddrive.testDrive.driver;

import android.view.View;

class CarCommentLabelBackListener implements View.OnClickListener {

	final TestDriveCarCommentLabelActivity activity;
	
	CarCommentLabelBackListener(TestDriveCarCommentLabelActivity activity) {
		this.activity = activity;
	}

	/**
	 * 返回上一页
	 * */
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
