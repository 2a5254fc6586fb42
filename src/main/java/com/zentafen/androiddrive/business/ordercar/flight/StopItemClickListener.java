/*
 * Click handler that AirportAdapter creates for one list row; it marks that row's airport
 * selected, redraws the list, then hands the airport to the adapter's listener.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;

class StopItemClickListener implements View.OnClickListener {
	private final int position;
	final AirportAdapter owner;
	
	StopItemClickListener(AirportAdapter airportAdapter, int position) {
		this.owner = airportAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The position is fixed when the handler is made, so the list must still hold the same
		// airport there when clicked.
		owner.selectedAirport = owner.airports.get(position);
		owner.notifyDataSetChanged();
		owner.listener.onClick(owner.selectedAirport);
	}

}
