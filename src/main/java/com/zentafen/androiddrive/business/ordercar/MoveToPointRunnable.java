/*
 * Runnable holding one fixed target point. When run, it logs and calls the activity's animateTo
 * with that point and the arguments 1000 and 18.
 */
package com.zentafen.androiddrive.business.ordercar;

import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.utils.LogUtils;

/**
 * 定位至指定坐标
 */
class MoveToPointRunnable implements Runnable {
	final SelectAddressCommonActivity activity;
	/**
	 * 目标点
	 */
	private final LatLng point;

	MoveToPointRunnable(SelectAddressCommonActivity activity, LatLng point) {
		this.activity = activity;
		this.point = point;
	}

	@Override
	public void run() {
		LogUtils.debug(SelectAddressCommonActivity.LOG_TAG, "执行定位到传递过来的地点");
		activity.animateTo(point, 1000, 18);
	}
}
