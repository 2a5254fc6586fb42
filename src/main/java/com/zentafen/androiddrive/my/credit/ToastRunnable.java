package com.zentafen.androiddrive.my.credit;

import android.widget.Toast;

/**
 * Shows the given text as a short toast with the activity as context.
 */
class ToastRunnable implements Runnable {

	final CreditAddSecondActivity activity;
	private final String text;

	ToastRunnable(CreditAddSecondActivity creditaddsecondactivity, String s) {
		this.activity = creditaddsecondactivity;
		this.text = s;
	}

	@Override
	public void run() {
		Toast.makeText(this.activity, this.text, Toast.LENGTH_SHORT).show();
	}
}
