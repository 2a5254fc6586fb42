/*
 * A ListPreference whose summary keeps its XML text and adds a line naming the chosen entry.
 */
package com.zentafen.androiddrive.optional.dev;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ShowValueListPreference extends ListPreference {
	private CharSequence summaryPrefix;

	public ShowValueListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		summaryPrefix = super.getSummary() == null ? null : super.getSummary().toString();
	}

	public ShowValueListPreference(Context context) {
		super(context);
		summaryPrefix = super.getSummary() == null ? null : super.getSummary().toString();
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
		updateSummary();
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
		updateSummary();
	}
	
	private void updateSummary() {
		if (summaryPrefix == null) {
			summaryPrefix = "";
		}
		// findIndexOfValue maps the stored value to its position among the entry values. With
		// values a,b and entries Alpha,Beta, value b gives 1 and shows Beta, while an unknown or
		// null value gives -1 and leaves only the prefix.
		int index = super.findIndexOfValue(super.getValue());
		if (index >= 0) {
			super.setSummary(summaryPrefix + "\n" + "当前: "
					+ super.getEntries()[index]);
		} else {
			super.setSummary(summaryPrefix);
		}
	}
}
