/*
 * Closes SelectAirportActivity on click without setting a result, so the caller gets the default
 * cancelled result.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final SelectAirportActivity activity;

	FinishClickListener(SelectAirportActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
        activity.finish();
	}
}
