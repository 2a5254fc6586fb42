/*
 * Broadcast receiver that closes the driver detail screen it was built with whenever a broadcast
 * it is registered for arrives.
 */
package com.zentafen.androiddrive.business.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @description  关闭司机详情
 *
 */
class ActivityFinishReceiver extends BroadcastReceiver{

	final DriverInfoActivity activity;
	
	ActivityFinishReceiver(final DriverInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}

}
