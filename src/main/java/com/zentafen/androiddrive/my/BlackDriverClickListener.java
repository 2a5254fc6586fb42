/*
 * Opens the driver detail screen for one blacklist row, passing the id of the driver at the stored
 * position as a string extra.
 */
package com.zentafen.androiddrive.my;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.business.driver.DriverInfoActivity;

class BlackDriverClickListener implements View.OnClickListener {
	final BlackDriversActivity.BlackDriverAdapter adapter;
	private final int position;

	BlackDriverClickListener(BlackDriversActivity.BlackDriverAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.outer.activity, DriverInfoActivity.class);
		// The key is the detail class's simple name, and the driver is looked up by position when
		// the row is clicked, not when the listener is built.
		intent.putExtra(DriverInfoActivity.class.getSimpleName(),
				adapter.outer.drivers.get(position).getDriverId() + "");
		adapter.outer.activity.startActivity(intent);
	}
}
