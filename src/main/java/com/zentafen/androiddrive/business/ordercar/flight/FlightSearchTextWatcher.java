/*
 * Starts a flight search as the user types on the list screen. Only text that is 1 to 4 characters
 * long after trimming triggers queryFlights, with 10 as its second argument; "CA1" searches, while
 * "" or "CA1234" does not.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 航班号查询界面的文本框监视器
 */
class FlightSearchTextWatcher implements TextWatcher {

	private final QueryFlightListActivity activity;

	FlightSearchTextWatcher(QueryFlightListActivity activity) {
		this.activity = activity;
	}

	/**
	 * 当文本发生改变时达到该方法
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String source = s.toString();
		source = source != null ? source.trim() : "";
		if (source.length() > 0 && source.length() < 5) {
			activity.queryFlights(source.trim(), 10);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// do nothing
	}

	@Override
	public void afterTextChanged(Editable s) {
		// do nothing
	}

}
