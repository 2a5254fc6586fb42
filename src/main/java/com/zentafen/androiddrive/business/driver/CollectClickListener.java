/*
 * Click listener that calls share() on its driver detail activity whenever the bound view is
 * clicked.
 */
package com.zentafen.androiddrive.business.driver;

import android.view.View;

class CollectClickListener implements View.OnClickListener{

	final DriverInfoActivity activity;
	
	CollectClickListener(DriverInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.share();
	}
}
