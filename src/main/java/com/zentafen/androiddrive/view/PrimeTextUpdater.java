/*
 * A Runnable holding one prepared spannable text; when it runs, it puts that text into its
 * PrimeTextView. PrimeTextView posts one per number with a delay.
 */
package com.zentafen.androiddrive.view;

import android.text.SpannableStringBuilder;

class PrimeTextUpdater implements Runnable {
	
	final PrimeTextView textView;
	private final SpannableStringBuilder text;
	
	PrimeTextUpdater(PrimeTextView primeTextView, SpannableStringBuilder ssb) {
		textView=primeTextView;
		text=ssb;
	}
	
	@Override
	public void run() {
		textView.setText(text);
	}
}
