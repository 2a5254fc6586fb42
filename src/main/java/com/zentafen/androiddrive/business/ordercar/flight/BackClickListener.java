/*
 * Closes OrderCarPlaneActivity on a back click and plays a slide-to-the-right exit animation.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;

import com.zentafen.androiddrive.R;

class BackClickListener implements View.OnClickListener {
	final OrderCarPlaneActivity activity;

	BackClickListener(OrderCarPlaneActivity orderCarPlaneActivity) {
		this.activity = orderCarPlaneActivity;
	}

	@Override
	public void onClick(View v) {
        activity.finish();
        // This call comes after finish() so the given animations replace the default transition
        // for this close.
        activity.overridePendingTransition(R.anim.window_in_from_left, R.anim.window_out_to_right);
	}
}
