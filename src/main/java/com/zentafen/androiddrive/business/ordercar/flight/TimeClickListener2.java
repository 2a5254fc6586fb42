/*
 * Picks which time picker opens, depending on whether a flight number has been entered.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;

class TimeClickListener2 implements View.OnClickListener {

    final FlightOrderFragment fragment;

    TimeClickListener2(FlightOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.trackEvent(fragment, "time");
        // With a non-blank flight number, the flight picker opens and each pick needs
        // confirmation; otherwise the base class picker is used.
        if (fragment.orderEntity.flightNumber != null && fragment.orderEntity.flightNumber.trim().length() > 0)
            fragment.showFlightTimePicker();
        else
            fragment.showTimePicker();
    }
}
