/*
 * An EditTextPreference whose summary shows its XML summary, a new line, then a label with the
 * current text. The summary is refreshed when the stored value is restored and on every setText.
 */
package com.zentafen.androiddrive.optional.dev;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

public class ShowValueEditTextPreference extends EditTextPreference {
	private CharSequence summaryPrefix;

	public ShowValueEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Captured before any refresh overwrites the summary, so later refreshes reuse the
		// original text instead of stacking labels on top of each other.
		summaryPrefix = super.getSummary();
	}

	public ShowValueEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		summaryPrefix = super.getSummary();
	}

	public ShowValueEditTextPreference(Context context) {
		super(context);
		summaryPrefix = super.getSummary();
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
		updateSummary();
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		updateSummary();
	}

	private void updateSummary() {
		if (summaryPrefix == null) {
			summaryPrefix = "";
		}

		if (super.getText() != null) {
			super.setSummary(summaryPrefix + "\n" + "当前: " + super.getText());
		} else {
			super.setSummary(summaryPrefix);
		}
	}
}
