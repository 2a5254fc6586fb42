/*
 * Forwards a wheel-picker date straight to BaseOrderCarFragment.onTimeSelected, without asking for
 * confirmation first.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import com.zentafen.androiddrive.view.wheelview.DateSelectCallback;

import java.util.Date;

/**
 * 日期选择回调
 */
class DateSelectAdapter implements DateSelectCallback {

    final BaseOrderCarFragment host;

    DateSelectAdapter(BaseOrderCarFragment host) {
        this.host = host;
    }

    @Override
    public void onDateSelected(Date date) {
        host.onTimeSelected(date);
    }
}
