/*
 * Opens the account picker from the flight order form; a logged-out user is sent to login instead.
 * The order's current corporateId goes along as "account_id", and the pick returns as request code
 * 290, where the fragment keeps it only if it differs and is not negative.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.SelectAccountActivity;

/**
 * 选择账户
 */
class SelectAccountClickListener implements View.OnClickListener {

	final OrderCarFlightFragment orderCarFlightFragment;

	SelectAccountClickListener(OrderCarFlightFragment orderCarFlightFragment) {
		this.orderCarFlightFragment = orderCarFlightFragment;
	}

	/**
	 * 重载点击事件
	 */
	@Override
	public void onClick(View v) {
		if (!ZentafenApplication.getInstance().getLoggedIn()){
			orderCarFlightFragment.goToLogin();
			return;
		}
	   Intent intent = new Intent(orderCarFlightFragment.getActivity(), SelectAccountActivity.class);
	   intent.putExtra("account_id", orderCarFlightFragment.orderEntity.corporateId);
		
	   orderCarFlightFragment.startActivityForResult(intent, 290);
	}

}
