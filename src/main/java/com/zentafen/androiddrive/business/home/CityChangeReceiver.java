/*
 * Receives the action_change_city broadcast that NearCarActivity registers it for and passes the
 * City in the "data" extra to applyCity, ignoring broadcasts that carry none.
 */
package com.zentafen.androiddrive.business.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentafen.androiddrive.config2.City;

class CityChangeReceiver extends BroadcastReceiver {

	final NearCarActivity activity;

	CityChangeReceiver(NearCarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("action_change_city")) {
			City city = (City) intent.getSerializableExtra("data");
			if (city != null) {
				this.activity.applyCity(city);
			}
		}
	}

}
