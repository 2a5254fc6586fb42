/*
 * Receives the time text picked in HourMinutePopup, writes it into the input activity's timeText
 * view and sets that activity's canSubmit flag to true.
 */
package com.zentafen.androiddrive.bus.my;

import com.zentafen.androiddrive.bus.picker.HourMinutePopup;

class BusSuggestInputCallback implements HourMinutePopup.OnTimeSetListener {

    final BusSuggestInputActivity activity;

    BusSuggestInputCallback(BusSuggestInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(String timeText) {
        activity.timeText.setText(timeText);
        activity.canSubmit = true;
    }

}
