/*
 * Runnable that calls the activity's animateTo with its centerLatLng and the fixed arguments 1000
 * and 18.
 */
package com.zentafen.androiddrive.business.ordercar;

/**
 * 定位至中心点
 */
class DefaultLocateRunnable implements Runnable {
	final SelectAddressCommonActivity activity;

	DefaultLocateRunnable(SelectAddressCommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.animateTo(activity.centerLatLng, 1000, 18);
	}
}
