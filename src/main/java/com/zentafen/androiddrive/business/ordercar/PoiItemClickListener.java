/*
 * Turns a tapped search result into an AddressInfo, with the city converted to a code and the
 * coordinates stored as strings. It returns the result under the extra key "address" with result
 * code 2 and closes the search screen.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.zentafen.androiddrive.business.model.AddressInfo;

class PoiItemClickListener implements AdapterView.OnItemClickListener {
	final SearchAddressActivity activity;

	PoiItemClickListener(SearchAddressActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on PoiAdapter having dropped entries without a location.
		PoiInfo poiInfo = (PoiInfo) activity.suggestionAdapter.getItem(position);
		Intent intent = new Intent();
		AddressInfo info = new AddressInfo();
		info.city = AddressInfo.toCityCode(poiInfo.city);
		info.name = poiInfo.name;
		info.address = poiInfo.address;
		info.latitude = String.valueOf(poiInfo.location.latitude);
		info.longitude = String.valueOf(poiInfo.location.longitude);
		intent.putExtra("address", info);
		activity.setResult(2, intent);
		activity.finish();
	}
}
