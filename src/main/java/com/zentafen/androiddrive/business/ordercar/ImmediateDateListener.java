/*
 * Applies a choice from the time picker that also offers an immediate ride. A date equal to the
 * epoch selects now: the helper takes the current time rounded by the activity, and the order is
 * marked immediate with a one-hour duration. Any other date is handled as a booking with a start
 * time in seconds, rebuilt time labels and a price estimate request. Each path also sets the
 * middle button's label.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

import com.zentafen.androiddrive.view.wheelview.DateSelectCallback;

import java.util.Date;

class ImmediateDateListener implements DateSelectCallback {
    final BaseOrderCarActivity activity;

    ImmediateDateListener(BaseOrderCarActivity baseOrderCarActivity) {
        this.activity = baseOrderCarActivity;
    }

    @Override
    public void onDateSelected(Date mSelectedDate) {
        this.activity.hasInitialized = true;
        this.activity.selectTimeHint.setVisibility(View.GONE);
        // The epoch date marks "use a car right now"
        if (mSelectedDate.compareTo(new Date(0)) == 0) {
            this.activity.priceHelper.setNow();
            // The helper keeps the rounded time from roundToNextTenMinutes, so anything that reads
            // the helper later sees that value rather than the raw current time.
            this.activity.priceHelper.setDate(this.activity.roundToNextTenMinutes(this.activity.priceHelper.toDate()));
            this.activity.orderEntity.timeLength = 3600;
            // With isAsap "1" the start time is -1 rather than epoch seconds; timeLength stays at
            // 3600 seconds, one hour.
            this.activity.orderEntity.startTime = -1;
            this.activity.orderEntity.isAsap = "1";
            this.activity.timeSelectTitle.setVisibility(View.VISIBLE);
            this.activity.timeSelectTime.setVisibility(View.VISIBLE);
            this.activity.timeSelectLaterText.setVisibility(View.GONE);
            this.activity.timeSelectTime.setVisibility(View.GONE);
            this.activity.timeSelectTitle.setText("现在");
            // The middle button label changes between the immediate text and the booking text with
            // each choice.
            this.activity.middleButton.setText("马上用车");
            // Returns before requestPriceEstimate, so choosing now requests no new estimate here.
            return;
        }
        this.activity.priceHelper.setDate(mSelectedDate);
        this.activity.priceHelper.setHour(String.valueOf(mSelectedDate.getHours()));
        this.activity.priceHelper.setMinute(String.valueOf(mSelectedDate.getMinutes()));
        this.activity.priceHelper.setAmount(1.0d);
        // An amount of 1.0 hour times 3600 gives 3600 seconds.
        this.activity.orderEntity.timeLength = (long) (this.activity.priceHelper.getAmount() * 3600.0d);
        this.activity.orderEntity.startTime = this.activity.priceHelper.toDate().getTime() / 1000;
        this.activity.orderEntity.isAsap = "0";
        this.activity.middleButton.setText("预约用车");
        StringBuilder builder = new StringBuilder();
        String dateStr = this.activity.priceHelper.getDayLabel();
        // For the today and tomorrow labels, the title shows the day over a time and date pair;
        // any later day hides both views and writes month, day and time as one line in the later
        // text.
        if ("今天".equals(dateStr) || "明天".equals(dateStr)) {
            this.activity.timeSelectTitle.setVisibility(View.VISIBLE);
            this.activity.timeSelectTime.setVisibility(View.VISIBLE);
            this.activity.timeSelectLaterText.setVisibility(View.GONE);
            this.activity.timeSelectTitle.setText(dateStr);
            builder.append(this.activity.priceHelper.getHour()).append(":").append(this.activity.priceHelper.getMinute()).append("\n").append(this.activity.priceHelper.getMonth()).append("月").append(this.activity.priceHelper.getDay()).append("日");
            this.activity.timeSelectTime.setText(builder.toString());
        } else {
            this.activity.timeSelectTitle.setVisibility(View.GONE);
            this.activity.timeSelectTime.setVisibility(View.GONE);
            this.activity.timeSelectLaterText.setVisibility(View.VISIBLE);
            builder.append(this.activity.priceHelper.getMonth()).append("月").append(this.activity.priceHelper.getDay()).append("日").append(this.activity.priceHelper.getHour()).append(":").append(this.activity.priceHelper.getMinute());
            this.activity.timeSelectLaterText.setText(builder.toString());
        }
        // This call comes last so the estimate sees the start time and duration set above.
        this.activity.requestPriceEstimate();
    }
}
