/*
 * Passes the date chosen in the time picker popup to the fragment's onDateSelected, which updates
 * the order time and requests a new fare.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import com.zentafen.androiddrive.view.wheelview.DateSelectCallback;

import java.util.Date;

class DateSelectListener implements DateSelectCallback {
    final BaseOrderCarFragment mFragment;

    DateSelectListener(BaseOrderCarFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onDateSelected(Date date) {
        this.mFragment.onDateSelected(date);
    }
}
