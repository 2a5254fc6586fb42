/*
 * Handles a tap on one region row of LocationSelectActivity. It appends the region's name to the
 * shown path and to selectedRegions, then drills from top-level regions to cities and from cities
 * to counties. When no deeper level applies, it ends the selection.
 */
package com.zentafen.androiddrive.my.invoice;

import android.view.View;

import com.zentafen.androiddrive.my.coupon.CouponRegion;

class LocationItemClickListener implements View.OnClickListener {

	final LocationSelectActivity.LocationAdapter adapter;
	private final CouponRegion region;

	LocationItemClickListener(final LocationSelectActivity.LocationAdapter adapter, final CouponRegion region) {
		this.adapter = adapter;
		this.region = region;
	}

	@Override
	public void onClick(View view) {
		if (adapter.activity.locationView.getVisibility() != View.VISIBLE) {
			adapter.activity.locationView.setVisibility(View.VISIBLE);
		}
		adapter.activity.locationView.setText(adapter.activity.locationView.getText().toString() + region.getCnName() + " ");
		adapter.activity.selectedRegions.add(region);

		// inSubRegion keeps the levels apart: cities are offered only from the top level, and
		// counties only after that.
		if (region.getCities() != null && region.getCities().size() > 0 && !adapter.activity.inSubRegion) {
			adapter.activity.regions = region.getCities();
			adapter.activity.adapter.notifyDataSetChanged();
			adapter.activity.inSubRegion = true;
		} else if (region.getCounties() != null && region.getCounties().size() > 0 && adapter.activity.inSubRegion) {
			adapter.activity.regions = region.getCounties();
			adapter.activity.adapter.notifyDataSetChanged();
		} else {
			// Message 1 makes LocationSelectHandler return the collected text and regions.
			adapter.activity.handler.sendEmptyMessage(1);
		}
	}
}
