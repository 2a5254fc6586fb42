/*
 * Opens airport selection when the start address field is clicked.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;

class StartClickListener implements View.OnClickListener {

    final FlightOrderFragment fragment;

    StartClickListener(FlightOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.trackEvent(fragment, "start");
        // The chosen airport returns under request code 141 and reaches onCitySelected.
        fragment.selectAirport();
    }
}
