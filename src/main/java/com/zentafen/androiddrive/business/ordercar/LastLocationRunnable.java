/*
 * Runnable that passes the location client's last known fix to the activity's location listener as
 * if it had just arrived. When no fix exists, it starts a new location request.
 */
package com.zentafen.androiddrive.business.ordercar;

import com.baidu.location.BDLocation;

/**
 * 获取最新地址信息
 */
class LastLocationRunnable implements Runnable {
	final SelectAddressCommonActivity activity;

	LastLocationRunnable(SelectAddressCommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BDLocation lastLocation = activity.locationManager.getLastKnownLocation();
		if (lastLocation != null) {
			//使用最后的定位
			activity.myLocationListener.onReceiveLocation(lastLocation);
		} else {
			//开启定位
			activity.locationManager.startLocation();
		}
	}
}
