package com.zentafen.androiddrive.utils;

import com.zentafen.androiddrive.ZentafenApplication;

/**
 * Runs once per install or version: the stored data versions are cleared (the bus city version,
 * a number, goes back to "0", below any list's), so the next checks (LoadingActivity.applyConfig,
 * the bus city request) take city data, city tips, prices, staff and bus cities from the server
 * in full rather than as changes to what an older version kept.
 */
class SyncTask implements Runnable {

	@Override
	public void run() {
		ZentafenApplication application = ZentafenApplication.getInstance();
		application.setConfigLastVersion("");
		application.setCityDataVersion("");
		application.setCityTipVersion("");
		application.setPriceVersion("");
		application.setConsumerServiceStaffVersion("");
		application.setBusCityVersion("0");
	}
}
