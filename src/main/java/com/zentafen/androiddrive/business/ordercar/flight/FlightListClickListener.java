/*
 * Opens QueryFlightListActivity when the flight number row is clicked, so the user can look up a
 * flight.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.content.Intent;
import android.view.View;

class FlightListClickListener implements View.OnClickListener {

    final FlightOrderFragment fragment;

    FlightListClickListener(FlightOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.trackEvent(fragment, "flight");
        // This uses a plain startActivity with no request code, so no result comes back through
        // onActivityResult.
        fragment.startActivity(new Intent(fragment.getActivity(), QueryFlightListActivity.class));
    }
}
