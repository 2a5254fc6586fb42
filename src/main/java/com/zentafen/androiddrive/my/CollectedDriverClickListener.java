/*
 * Opens the detail screen for the driver object captured when the listener was built. It passes
 * the driver's id and this list's class name under come_frome, and starts the screen for a result
 * with the activity's request code, so its result comes back to the collected-drivers activity.
 */
package com.zentafen.androiddrive.my;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.business.model.DriverInfo;
import com.zentafen.androiddrive.business.driver.DriverInfoActivity;

class CollectedDriverClickListener implements View.OnClickListener {
	final CollectedDriversActivity.CollectedDriverAdapter adapter;
	private final DriverInfo driver;

	CollectedDriverClickListener(CollectedDriversActivity.CollectedDriverAdapter adapter,
			DriverInfo driver) {
		this.adapter = adapter;
		this.driver = driver;
	}

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(adapter.outer.activity,
				DriverInfoActivity.class);
		intent.putExtra(DriverInfoActivity.class.getSimpleName(),
				String.valueOf(driver.getDriverId()));
		intent.putExtra("come_frome",
				CollectedDriversActivity.class.getSimpleName());
		adapter.outer.activity.startActivityForResult(intent,
				adapter.outer.requestCode);
	}

}
