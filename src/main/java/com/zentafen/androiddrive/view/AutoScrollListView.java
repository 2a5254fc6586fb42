package com.zentafen.androiddrive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List that a letter index scrolls with setSelection.
 */
public class AutoScrollListView extends ListView {

	public AutoScrollListView(Context context) {
		super(context);
	}

	public AutoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
