/*
 * Click handler bound to one city row; on click it passes that city to the adapter's
 * OnCitySelectListener, read at click time.
 */
package com.zentafen.androiddrive.business.selectcity;

import android.view.View;

import com.zentafen.androiddrive.config2.City;

class CityClickListener implements View.OnClickListener {
	final CitySelectAdapter adapter;
	private final City city;

	CityClickListener(CitySelectAdapter adapter, City city) {
		this.adapter = adapter;
		this.city = city;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onCitySelected(city);
	}
}
