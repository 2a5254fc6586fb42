/*
 * Click listener for the comment list's back button, which finishes the comment activity it holds.
 */
package com.zentafen.androiddrive.testDrive.driver;

import android.view.View;

class CommentActivityBackListener implements View.OnClickListener {

	 final TestDriveDriverInfoCommentActivity activity;
	
	CommentActivityBackListener(TestDriveDriverInfoCommentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
		
	}
	
}
