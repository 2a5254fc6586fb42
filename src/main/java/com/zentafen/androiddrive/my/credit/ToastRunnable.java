/*
 * Runnable that shows a short toast of fixed text on CreditAddSecondActivity, so code can post the
 * toast as a Runnable.
 */
package com.zentafen.androiddrive.my.credit;

import android.widget.Toast;

class ToastRunnable implements Runnable {

	final CreditAddSecondActivity activity;
	private final String text;

	ToastRunnable(CreditAddSecondActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		Toast.makeText(this.activity, this.text, Toast.LENGTH_SHORT).show();
	}
}
