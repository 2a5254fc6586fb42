/*
 * Handles a new date from the wheel picker on the flight query screen: it stores the date, shows
 * it with its weekday, clears any listed stops and hides their views, and makes the submit button
 * usable again.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;

import com.zentafen.androiddrive.business.DateTimeInfo;
import com.zentafen.androiddrive.utils.DateFormatUtils;
import com.zentafen.androiddrive.view.wheelview.DateSelectCallback;

import java.util.Date;

/** 时间被挑选时的事件监听器 */
class DatePickedListener implements DateSelectCallback {

	private final QueryFlightInfoActivity activity;

	DatePickedListener(QueryFlightInfoActivity activity) {
		this.activity = activity;
	}

	/**
	 * 时间被挑选方法
	 */
	@Override
	public void onDateSelected(Date date) {
		activity.selectedDate = new DateTimeInfo();
		activity.selectedDate.setDate(date);
		activity.dateText.setText(DateFormatUtils.formatDateWithWeekday(activity.selectedDate.toDate().getTime()));
		// Stops found for an earlier date no longer apply, so the adapter is emptied and redrawn.
		activity.adapter.setStops(null);
		activity.adapter.notifyDataSetChanged();

		activity.stopLayout.setVisibility(View.GONE);
		activity.stopList.setVisibility(View.GONE);

		activity.submitButton.setClickable(true);
		activity.submitButton.setVisibility(View.VISIBLE);
	}
}
