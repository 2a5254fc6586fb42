/*
 * Opens the shared web-view screen with the help page for the quick boarding service, passing its
 * address and title as the "url" and "title" extras.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.common.CommonWebViewActivity;

/**
 * 打开帮助时的监听器
 */
class OpenHelpClickListener implements View.OnClickListener {

	final OrderCarFlightFragment orderCarFlightFragment;

	OpenHelpClickListener(OrderCarFlightFragment orderCarFlightFragment) {
		this.orderCarFlightFragment = orderCarFlightFragment;
	}

	/**
	 * 重载点击监听器
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(orderCarFlightFragment.getActivity(), CommonWebViewActivity.class);
		intent.putExtra("url", "http://www.ride-service.example/app/sjgbtd.html");
		intent.putExtra("title", "快捷登机服务");
		// Started without a result, so nothing returns to the fragment.
		orderCarFlightFragment.startActivity(intent);
	}

}
