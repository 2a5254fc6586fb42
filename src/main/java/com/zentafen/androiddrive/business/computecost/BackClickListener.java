/*
 * Closes the cost estimate screen when its back arrow is tapped, by finishing the activity it was
 * given.
 */
package com.zentafen.androiddrive.business.computecost;

import android.view.View;

class BackClickListener implements android.view.View.OnClickListener{
	final ComputeCostActivity activity;

	BackClickListener(ComputeCostActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.finish();
	}

}
