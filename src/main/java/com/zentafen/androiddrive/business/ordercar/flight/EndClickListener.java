/*
 * Starts choosing the drop-off address when the destination field is clicked.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;

class EndClickListener implements View.OnClickListener {

    final FlightOrderFragment fragment;

    EndClickListener(FlightOrderFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.trackEvent(fragment, "end");
        // The result comes back to onActivityResult under request code 2.
        fragment.selectEndAddress();
    }
}
