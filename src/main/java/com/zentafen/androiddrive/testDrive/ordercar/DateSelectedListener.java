/*
 * Applies a pick from the date wheel to the order screen. The epoch date selects an immediate
 * order with isAsap "1" and startTime -1. Any other date sets a one-hour reservation with
 * startTime in seconds and isAsap "0". Both branches also switch the title, time views and middle
 * button text, and both end with a price refresh.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.view.View;

import java.util.Date;

import com.zentafen.androiddrive.view.wheelview.DateSelectCallback;

class DateSelectedListener implements DateSelectCallback {
    final BaseOrderCarActivity activity;

    DateSelectedListener(BaseOrderCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSelected(Date date) {
        // isReady becomes true on any pick; OrderActionClickListener reads it to submit the order
        // instead of reopening the time picker.
        this.activity.isReady = true;
        this.activity.selectTimeHint.setVisibility(View.GONE);
        // the epoch date stands for the "now" option
        if (date.compareTo(new Date(0)) == 0) {
            // Time is rounded to ten minutes after the reset; the time length is one hour (3600 s),
            // and startTime -1 marks no fixed start.
            this.activity.cityConfig.setNow();
            this.activity.cityConfig.setDate(this.activity.roundToTenMinutes(this.activity.cityConfig.toDate()));
            this.activity.orderEntity.timeLength = 3600;
            this.activity.orderEntity.startTime = -1;
            this.activity.orderEntity.isAsap = "1";
            this.activity.timeSelectTitle.setVisibility(View.VISIBLE);
            this.activity.timeSelectTime.setVisibility(View.VISIBLE);
            this.activity.timeSelectLater.setVisibility(View.GONE);
            // timeSelectTime is shown two lines earlier and hidden here, and the last call wins,
            // so in the now case only the title with "现在" stays visible.
            this.activity.timeSelectTime.setVisibility(View.GONE);
            this.activity.timeSelectTitle.setText("现在");
            this.activity.middleButton.setText("马上试驾");
        } else {
            this.activity.cityConfig.setDate(date);
            // Hour and minute are stored through String.valueOf with no padding, so a time of 9:05
            // gives hour "9" and minute "5".
            this.activity.cityConfig.setHour(String.valueOf(date.getHours()));
            this.activity.cityConfig.setMinute(String.valueOf(date.getMinutes()));
            this.activity.cityConfig.setAmount(1.0d);
            // With amount set to 1.0 just above, the length is 1.0 × 3600 = 3600 seconds, the same
            // as in the now branch.
            this.activity.orderEntity.timeLength = (long) (this.activity.cityConfig.getAmount() * 3600.0d);
            // getTime is in milliseconds and is divided by 1000, so 1,700,000,000,000 ms becomes a
            // startTime of 1,700,000,000 seconds.
            this.activity.orderEntity.startTime = this.activity.cityConfig.toDate().getTime() / 1000;
            this.activity.orderEntity.isAsap = "0";
            this.activity.middleButton.setText("预约试驾");
            StringBuilder sb = new StringBuilder();
            String day = this.activity.cityConfig.getDayLabel();
            // Today and tomorrow show the day word as the title plus a two-line time view; any
            // other day label hides both and writes everything on the single timeSelectLater view.
            if ("今天".equals(day) || "明天".equals(day)) {
                this.activity.timeSelectTitle.setVisibility(View.VISIBLE);
                this.activity.timeSelectTime.setVisibility(View.VISIBLE);
                this.activity.timeSelectLater.setVisibility(View.GONE);
                this.activity.timeSelectTitle.setText(day);
                // Builds hour:minute, a line break, then month月day日.
                sb.append(this.activity.cityConfig.getHour()).append(":").append(this.activity.cityConfig.getMinute()).append("\n").append(this.activity.cityConfig.getMonth()).append("月").append(this.activity.cityConfig.getDay()).append("日");
                this.activity.timeSelectTime.setText(sb.toString());
            } else {
                this.activity.timeSelectTitle.setVisibility(View.GONE);
                this.activity.timeSelectTime.setVisibility(View.GONE);
                this.activity.timeSelectLater.setVisibility(View.VISIBLE);
                // The order is reversed here: month月day日 first, then hour:minute, on one line.
                sb.append(this.activity.cityConfig.getMonth()).append("月").append(this.activity.cityConfig.getDay()).append("日").append(this.activity.cityConfig.getHour()).append(":").append(this.activity.cityConfig.getMinute());
                this.activity.timeSelectLater.setText(sb.toString());
            }
        }
        // Runs after both branches, so the price request sees the updated order fields.
        this.activity.refreshPrice();
    }
}
