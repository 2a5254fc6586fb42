/*
 * Click handler for the driver card's more-tags link: it logs an analytics event, then opens the
 * car comment label screen with the driver info.
 */
package com.zentafen.androiddrive.testDrive.driver;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class CommentMoreTagClickListener implements View.OnClickListener {

	final TestDriveDriverInfoActivity activity;
	
	CommentMoreTagClickListener(TestDriveDriverInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(activity, "card_moretag");
		Intent intent = new Intent();
		intent.setClass(activity, TestDriveCarCommentLabelActivity.class);
		// The extra is keyed by the target class's simple name.
		intent.putExtra(TestDriveCarCommentLabelActivity.class.getSimpleName(), activity.driverInfo);
		
		activity.startActivity(intent);
	}
	
}
