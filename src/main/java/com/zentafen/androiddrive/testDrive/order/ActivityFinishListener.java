/*
 * Click handler that finishes the activity it was given; OrderModifyHandler attaches it to the
 * button of its failure dialog, which appears when the modify request fails.
 */
package com.zentafen.androiddrive.testDrive.order;

import android.app.Activity;
import android.view.View;

class ActivityFinishListener implements View.OnClickListener{

	final OrderModifyHandler owner;
	private final Activity activity;
	ActivityFinishListener(OrderModifyHandler owner, Activity activity){
		this.owner = owner;
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
