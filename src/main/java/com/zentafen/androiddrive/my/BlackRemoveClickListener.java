/*
 * Handles a blacklist row's remove button: it hides the list's right-side view, then has the
 * adapter delete the driver at the stored position.
 */
package com.zentafen.androiddrive.my;

import android.view.View;

class BlackRemoveClickListener implements View.OnClickListener {
	final BlackDriversActivity.BlackDriverAdapter adapter;
	private final int position;

	BlackRemoveClickListener(BlackDriversActivity.BlackDriverAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.outer.listView.hideRightView();
		adapter.deleteDriver(position);
	}
}
