package com.zentafen.androiddrive;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.business.ordercar.flight.OrderCarPlaneActivity;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.login.VerificationLoginActivity;

/**
 * Set only when services "7" and "8" are both available. Both MobclickAgent.onEvent calls run before the login
 * check. Logged-out users go to login with MainActivity recorded in ClassFlagManager.
 */
class AirportClickListener implements View.OnClickListener {
	final SpecialCarFragment fragment;

	AirportClickListener(SpecialCarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		MobclickAgent.onEvent(ZentafenApplication.getInstance(), "allorder");
		MobclickAgent.onEvent(ZentafenApplication.getInstance(), "hp_airport");
		if (!ZentafenApplication.getInstance().getLoggedIn()) {
			ClassFlagManager.getInstance().setLoginClass(
					com.zentafen.androiddrive.MainActivity.class);
			Intent intent = new Intent(fragment.getActivity(),
					VerificationLoginActivity.class);
			fragment.startActivity(intent);
		} else {
			Intent intent = new Intent(fragment.getActivity(),
					OrderCarPlaneActivity.class);
			fragment.startActivity(intent);
		}
	}
}
