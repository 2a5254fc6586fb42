/*
 * Handles a collected row's remove button: it closes the list's right-side view, then asks the
 * adapter to uncollect the driver at the stored position.
 */
package com.zentafen.androiddrive.my;

import android.view.View;

class CollectedRemoveClickListener implements View.OnClickListener {
	final CollectedDriversActivity.CollectedDriverAdapter adapter;
	private final int position;

	CollectedRemoveClickListener(CollectedDriversActivity.CollectedDriverAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.outer.listView.hideRightView();
		adapter.uncollectDriver(position);
	}
}
