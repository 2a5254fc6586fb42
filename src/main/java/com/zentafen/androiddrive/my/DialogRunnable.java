package com.zentafen.androiddrive.my;

import com.zentafen.androiddrive.view.MyInfoPopup;

/**
 * Opens the avatar sheet (camera or gallery) once the soft keyboard has begun to close.
 */
class DialogRunnable implements Runnable {
	final MyInfoActivity activity;

	DialogRunnable(MyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.avatarPopup = new MyInfoPopup(activity);
		activity.avatarPopup.show();
	}
}
