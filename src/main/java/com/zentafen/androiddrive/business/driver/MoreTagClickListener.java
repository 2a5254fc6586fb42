/*
 * Logs an analytics event, then opens the car comment label screen for the current driver. It
 * passes activity.driverInfo as an extra keyed by that screen's simple class name.
 */
package com.zentafen.androiddrive.business.driver;

import android.content.Intent;
import android.view.View;

/**
 * @description 更多车况标签点击
 */
class MoreTagClickListener implements View.OnClickListener {
	
	final DriverInfoActivity activity;
	
	MoreTagClickListener(DriverInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		com.umeng.analytics.MobclickAgent.onEvent(activity, "card_moretag");
		Intent intent = new Intent();
		intent.setClass(activity, CarCommentLabelActivity.class);
		intent.putExtra(CarCommentLabelActivity.class.getSimpleName(), activity.driverInfo);
		activity.startActivity(intent);
	}

}
