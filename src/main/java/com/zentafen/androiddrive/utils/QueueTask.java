package com.zentafen.androiddrive.utils;

/**
 * Runs once per install or version: the home message queue's record of the orders it has shown
 * (msg_center_journey) is dropped, so orders are compared afresh rather than against what an
 * older version cached.
 */
class QueueTask implements Runnable {

	@Override
	public void run() {
		CommonUtils.deleteMsgCenterJourneyFile();
	}
}
