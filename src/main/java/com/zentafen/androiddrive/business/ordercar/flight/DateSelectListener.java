/*
 * Turns a date picked in the flight time picker into a confirmed time change on
 * FlightOrderFragment.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import com.zentafen.androiddrive.view.wheelview.DateSelectCallback;

import java.util.Date;

class DateSelectListener implements DateSelectCallback {

    final FlightOrderFragment fragment;

    DateSelectListener(FlightOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(Date selected) {
        // Passing true makes confirmAndRun always show its dialog before the date is applied.
        fragment.confirmAndRun(true, new DateConfirmCallback(this, selected));
    }
}
