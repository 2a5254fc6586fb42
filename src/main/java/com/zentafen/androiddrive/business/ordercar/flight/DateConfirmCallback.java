/*
 * Applies a picked date once the user has confirmed it, by passing it to the fragment's
 * onTimeSelected.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import java.util.Date;

class DateConfirmCallback implements BaseOrderCarFragment.ConfirmCallback {

    final DateSelectListener outer;

    private final Date date;

    DateConfirmCallback(DateSelectListener outer, Date date) {
        this.outer = outer;
        this.date = date;
    }

    @Override
    public void onConfirm() {
        // The fragment is reached through the DateSelectListener that created this callback.
        outer.fragment.onTimeSelected(date);
    }
}
