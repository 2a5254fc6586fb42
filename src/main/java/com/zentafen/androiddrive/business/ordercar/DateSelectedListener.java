/*
 * Applies a date picked in the wheel picker to a booked order. The price helper takes the date,
 * hour and minute, and the order entity gets a one-hour duration, a start time in seconds and
 * isAsap "0". The time labels are then rebuilt, and a price estimate is requested last.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

import com.zentafen.androiddrive.view.wheelview.DateSelectCallback;

import java.util.Date;

class DateSelectedListener implements DateSelectCallback {
    final BaseOrderCarActivity activity;

    DateSelectedListener(BaseOrderCarActivity baseOrderCarActivity) {
        this.activity = baseOrderCarActivity;
    }

    @Override
    public void onDateSelected(Date mSelectedDate) {
        // Once hasInitialized is true, OrderClickListener submits the order instead of opening a
        // picker.
        this.activity.hasInitialized = true;
        this.activity.selectTimeHint.setVisibility(View.GONE);
        this.activity.priceHelper.setDate(mSelectedDate);
        this.activity.priceHelper.setHour(String.valueOf(mSelectedDate.getHours()));
        this.activity.priceHelper.setMinute(String.valueOf(mSelectedDate.getMinutes()));
        this.activity.priceHelper.setAmount(1.0d);
        // The duration is in seconds: an amount of 1.0 gives 1.0 * 3600 = 3600.
        this.activity.orderEntity.timeLength = (long) (this.activity.priceHelper.getAmount() * 3600.0d);
        // Dividing epoch milliseconds by 1000 gives seconds, so 1700000000123 becomes 1700000000.
        this.activity.orderEntity.startTime = this.activity.priceHelper.toDate().getTime() / 1000;
        this.activity.orderEntity.isAsap = "0";
        StringBuilder builder = new StringBuilder();
        String dateStr = this.activity.priceHelper.getDayLabel();
        // For the today and tomorrow labels, the day label sits over a two-line time and date. Any
        // other day hides both views and shows month, day and time on one line in the later text.
        if ("今天".equals(dateStr) || "明天".equals(dateStr)) {
            this.activity.timeSelectTitle.setVisibility(View.VISIBLE);
            this.activity.timeSelectTime.setVisibility(View.VISIBLE);
            this.activity.timeSelectLaterText.setVisibility(View.GONE);
            this.activity.timeSelectTitle.setText(dateStr);
            // Builds the time first, then a newline, then the month and day, for example 18:30
            // over 5月20日.
            builder.append(this.activity.priceHelper.getHour()).append(":").append(this.activity.priceHelper.getMinute()).append("\n").append(this.activity.priceHelper.getMonth()).append("月").append(this.activity.priceHelper.getDay()).append("日");
            this.activity.timeSelectTime.setText(builder.toString());
        } else {
            this.activity.timeSelectTitle.setVisibility(View.GONE);
            this.activity.timeSelectTime.setVisibility(View.GONE);
            this.activity.timeSelectLaterText.setVisibility(View.VISIBLE);
            builder.append(this.activity.priceHelper.getMonth()).append("月").append(this.activity.priceHelper.getDay()).append("日").append(this.activity.priceHelper.getHour()).append(":").append(this.activity.priceHelper.getMinute());
            this.activity.timeSelectLaterText.setText(builder.toString());
        }
        // This call comes last so the estimate uses the start time and duration set above.
        this.activity.requestPriceEstimate();
    }
}
