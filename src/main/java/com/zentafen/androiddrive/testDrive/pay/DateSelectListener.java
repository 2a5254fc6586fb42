/*
 * Turns a date picked in the wheel view into a card expiry month on
 * TestDriveAbroadCreditValidaActivity. The selected calendar is set to the first of its month at
 * midnight, in the device time zone.
 */
package com.zentafen.androiddrive.testDrive.pay;

import com.zentafen.androiddrive.view.wheelview.DateSelectCallback;

import java.util.Calendar;
import java.util.Date;

class DateSelectListener implements DateSelectCallback {
    final TestDriveAbroadCreditValidaActivity activity;

    DateSelectListener(TestDriveAbroadCreditValidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSelected(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar selected = Calendar.getInstance();
        selected.setTime(date);
        now.set(Calendar.DAY_OF_MONTH, 1);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(Calendar.HOUR_OF_DAY, 0);
        selected.set(Calendar.MINUTE, 0);
        selected.set(Calendar.SECOND, 0);
        // Milliseconds are not cleared, and the integer division drops them, so expireDate holds
        // whole epoch seconds as a string.
        activity.expireDate = selected.getTimeInMillis() / 1000 + "";
        // Calendar.MONTH starts at zero, so 1 is added, and %02d pads the result. For example,
        // month index 2 shows as 03 after the year and a slash.
        activity.expiryView.setText(selected.get(Calendar.YEAR) + "/"
                + String.format("%02d", selected.get(Calendar.MONTH)+1));
    }
}
