/*
 * Broadcast receiver that finishes the driver info activity it holds on every broadcast it
 * receives, without looking at the intent's action or extras.
 */
package com.zentafen.androiddrive.testDrive.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DriverInfoFinishReceiver extends BroadcastReceiver {

	final TestDriveDriverInfoActivity activity;
	
	DriverInfoFinishReceiver(TestDriveDriverInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
	
}
