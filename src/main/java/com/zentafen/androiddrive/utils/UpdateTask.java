package com.zentafen.androiddrive.utils;

import com.zentafen.androiddrive.ZentafenApplication;

/**
 * Runs once per install or version: the car-type images and fonts an older version downloaded
 * are deleted, so the ones the current config names are downloaded anew.
 */
class UpdateTask implements Runnable {

	@Override
	public void run() {
		ZentafenApplication application = ZentafenApplication.getInstance();
		FileUtils.deleteDir(application, CommonUtils.isSdCardMounted(), "car_type");
		FileUtils.deleteDir(application, CommonUtils.isSdCardMounted(), "car_type_font");
	}
}
