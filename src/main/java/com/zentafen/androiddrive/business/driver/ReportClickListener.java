/*
 * Click listener that calls cancelCollect() on its driver detail activity for any click.
 */
package com.zentafen.androiddrive.business.driver;

import android.view.View;

class ReportClickListener implements View.OnClickListener{
	
	final DriverInfoActivity activity;
	
	ReportClickListener(DriverInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.cancelCollect();
	}
}
