/*
 * Receives the date chosen in the wheel picker. It stores the card expiry on
 * AbroadCreditValidaActivity as Unix seconds for the first of that month at local midnight, and
 * shows it as year/month.
 */
package com.zentafen.androiddrive.my.credit;

import java.util.Calendar;
import java.util.Date;

import com.zentafen.androiddrive.view.wheelview.DateSelectCallback;

class AbroadDateChangeListener implements DateSelectCallback {

	final AbroadCreditValidaActivity activity;

	AbroadDateChangeListener(AbroadCreditValidaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSelected(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		//将日期转成时间戳
		now.set(Calendar.DAY_OF_MONTH, 1);
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);

		// A date on the 17th becomes the 1st of that month at 00:00:00 local time. Milliseconds
		// are not zeroed, so dividing by 1000 discards them.
		this.activity.expireDate = String.valueOf(cal.getTimeInMillis() / 1000L);

		// Calendar.MONTH is zero-based, hence the +1, and %02d pads the result, so month index 2
		// shows as 03.
		this.activity.expireDateView.setText(cal.get(Calendar.YEAR) + "/" + String.format("%02d", cal.get(Calendar.MONTH) + 1));
	}
}
