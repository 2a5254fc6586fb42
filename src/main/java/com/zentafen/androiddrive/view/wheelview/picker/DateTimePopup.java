/*
 * Shows a popup of three wheels for picking either "now" or a day within the next 90 days plus an
 * hour and a ten-minute mark, and reports the choice through DateSelectCallback. The constructor
 * builds the day labels, then wires the wheels and starts hour and minute at the current time
 * rounded up to ten minutes. Each finished scroll goes to onScrollingFinished, which keeps
 * dayOffset, selectedHour and minuteIndex in step with the wheels and snaps choices on the current
 * day (or, after setDateRange, the bound's day) that fall before that time up to it. The set
 * button turns the three values into a Date; cancel puts the wheels back on the last confirmed
 * choice.
 */
package com.zentafen.androiddrive.view.wheelview.picker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.view.wheelview.DateSelectCallback;
import com.zentafen.androiddrive.view.wheelview.OnWheelChangeListener;
import com.zentafen.androiddrive.view.wheelview.WheelView;
import com.zentafen.androiddrive.view.wheelview.adapter.ArrayWheelAdapter;
import com.zentafen.androiddrive.view.wheelview.adapter.NumericWheelAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePopup extends PopupWindow implements View.OnClickListener, OnWheelChangeListener {
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private TextView titleView;
    private Button cancelButton;
    private Button setButton;
    private DateSelectCallback callback;
    private Calendar calendar;
    private View contentView;
    private Context context;

    private ArrayWheelAdapter<Integer> minuteAdapter;
    private ArrayWheelAdapter<String> dayAdapter;
    private NumericWheelAdapter hourAdapter;

    /**
     * Days after today for the chosen day; the day wheel index minus 1.
     */
    private int dayOffset;
    /**
     * Chosen hour of day, 0 to 23, equal to the hour wheel index.
     */
    private int selectedHour;
    /**
     * Index into minuteValues, not a minute count; e.g. 3 means 30 minutes.
     */
    private int minuteIndex;
    /**
     * Bound for the ranged scroll handlers; starts as the construction time and is replaced only
     * by an accepted setDateRange minimum.
     */
    private Date minDate;
    /**
     * Optional bound from setDateRange; when present, the ranged handlers measure against it
     * instead of minDate.
     */
    private Date maxDate;
    /**
     * Last date confirmed with the set button, used by cancel to restore the wheels.
     */
    private Date selectedDate;
    private String[] dayLabels;
    /**
     * Set by setDateRange; switches scroll handling from the current time to the adjust methods.
     */
    private boolean rangeSet = false;
    /**
     * Whether the last confirmed choice was "now"; cancel uses it to decide what to restore.
     */
    private boolean nowSelected = true;

    public DateTimePopup(int width, int height, Context context, DateSelectCallback callback) {
        super(width, height);
        this.context = context;
        this.callback = callback;
        calendar = Calendar.getInstance();
        contentView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.time_dialog_new, null);
        setContentView(contentView);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.PopupAnimation);
        initDayLabels();
        initWheels();
    }

    /**
     * Lets the owner tell the popup which state cancel should restore.
     */
    public void setNowSelected(boolean nowSelected) {
        this.nowSelected = nowSelected;
    }

    /**
     * Six ten-minute marks; roundToInterval takes its step from the second entry.
     */
    private Integer[] minuteValues = {0, 10, 20, 30, 40, 50};

    private void initDayLabels() {
        // 91 entries: the "now" entry at index 0, then 90 days starting today at index 1.
        dayLabels = new String[91];
        dayLabels[0] = "现在";
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("MM月dd日 EE");
        for (int i = 0; i < 90; ++i) {
            // A fresh Calendar on each pass, moved i days forward from the current moment.
            Calendar dat = Calendar.getInstance();
            dat.add(Calendar.DATE, i);
            DateFormat dayFormat = null;
            // The first three days get fixed labels in place of the weekday name.
            if (i == 0) {
                dayFormat = new SimpleDateFormat("MM月dd日 今天");
            } else if (i == 1) {
                dayFormat = new SimpleDateFormat("MM月dd日 明天");
            } else if (i == 2) {
                dayFormat = new SimpleDateFormat("MM月dd日 后天");
            } else {
                dayFormat = weekdayFormat;
            }
            this.dayLabels[(i + 1)] = dayFormat.format(dat.getTime());
        }
    }

    private void initWheels() {
        this.titleView = ((TextView) this.contentView.findViewById(R.id.title));
        this.cancelButton = ((Button) this.contentView.findViewById(R.id.button_cancel));
        this.setButton = ((Button) this.contentView.findViewById(R.id.button_set));
        this.cancelButton.setOnClickListener(this);
        this.setButton.setOnClickListener(this);
        this.dayWheel = ((WheelView) this.contentView.findViewById(R.id.day));
        this.hourWheel = ((WheelView) this.contentView.findViewById(R.id.hour));
        this.minuteWheel = ((WheelView) this.contentView.findViewById(R.id.mins));
        this.dayAdapter = new ArrayWheelAdapter<String>(this.dayLabels);
        this.dayWheel.setAdapter(this.dayAdapter);
        this.hourAdapter = new NumericWheelAdapter(0, 23, "%02d");
        this.hourWheel.setAdapter(this.hourAdapter);
        this.minuteAdapter = new ArrayWheelAdapter<Integer>(this.minuteValues);
        this.minuteWheel.setAdapter(this.minuteAdapter);
        // With the day wheel on "now" the time wheels are hidden; the day scroll handler shows
        // them again when a day is picked.
        if (this.dayWheel.getCurrentItem() == 0) {
            this.hourWheel.setVisibility(View.GONE);
            this.minuteWheel.setVisibility(View.GONE);
        } else {
            this.hourWheel.setVisibility(View.VISIBLE);
            this.minuteWheel.setVisibility(View.VISIBLE);
        }
        this.dayOffset = 0;
        // Hour and minute start at the current time rounded up, e.g. 14:37 shows hour 14 and
        // minute index 4 (40).
        Calendar dateNow = (Calendar) this.calendar.clone();
        dateNow.setTime(roundToInterval(new Date()));

        this.hourWheel.setCurrentItem(dateNow.get(Calendar.HOUR_OF_DAY));
        this.selectedHour = dateNow.get(Calendar.HOUR_OF_DAY);

        this.minuteIndex = indexOfMinute(dateNow.get(Calendar.MINUTE));
        this.minuteWheel.setCurrentItem(this.minuteIndex);
        // minDate is the unrounded construction time, so it can be earlier than the time the
        // wheels start on.
        this.minDate = this.calendar.getTime();
        this.selectedDate = this.minDate;
        bindWheelListeners();
    }

    private void bindWheelListeners() {
        this.dayWheel.addScrollingListener(this);
        this.hourWheel.addScrollingListener(this);
        this.minuteWheel.addScrollingListener(this);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // dateMin is used only when rangeSet is true and maxDate is null.
        Calendar dateMin = Calendar.getInstance();
        dateMin.setTime(this.minDate);
        switch (wheel.getId()) {
            case R.id.day:
                // Without a range, picking today (index 1) resets dayOffset to 0 and raises an
                // hour earlier than the rounded current hour to it, with the matching minute;
                // later days only record dayOffset.
                if (!this.rangeSet) {
                    if (wheel.getCurrentItem() == 0) {
                        this.hourWheel.setVisibility(View.GONE);
                        this.minuteWheel.setVisibility(View.GONE);
                    } else {
                        this.hourWheel.setVisibility(View.VISIBLE);
                        this.minuteWheel.setVisibility(View.VISIBLE);
                        if (wheel.getCurrentItem() == 1) {
                            this.dayOffset = 0;
                            Calendar cal = (Calendar) this.calendar.clone();
                            cal.setTime(roundToInterval(new Date()));
                            if (this.hourWheel.getCurrentItem() < cal.get(Calendar.HOUR_OF_DAY)) {
                                hourWheel.setCurrentItem(cal.get(Calendar.HOUR_OF_DAY));
                                this.selectedHour = cal.get(Calendar.HOUR_OF_DAY);
                                this.minuteIndex = indexOfMinute(cal.get(Calendar.MINUTE));
                                this.minuteWheel.setCurrentItem(this.minuteIndex);
                            }

                        } else {
                            this.dayOffset = (wheel.getCurrentItem() - 1);
                        }
                    }
                } else if (this.maxDate == null) {
                    adjustForDay(wheel, dateMin);
                } else {
                    Calendar dateMax = Calendar.getInstance();
                    dateMax.setTime(this.maxDate);
                    adjustForDay(wheel, dateMax);
                }
                break;
            case R.id.hour:
                if (!this.rangeSet) {
                    // On today a later hour is accepted; the current hour is kept but the minute
                    // is reset to the current mark; an earlier hour is snapped forward to the
                    // current hour and minute. Example at 14:37 (rounded to 14:40): picking hour
                    // 12 moves the wheels to 14 and 40.
                    if (this.dayWheel.getCurrentItem() == 1) {
                        Calendar dateNow = (Calendar) this.calendar.clone();
                        dateNow.setTime(roundToInterval(new Date()));
                        if (this.hourWheel.getCurrentItem() > dateNow
                                .get(Calendar.HOUR_OF_DAY)) {
                            this.selectedHour = this.hourWheel.getCurrentItem();
                        } else if (this.hourWheel.getCurrentItem() == dateNow
                                .get(Calendar.HOUR_OF_DAY)) {
                            this.minuteIndex = indexOfMinute(dateNow.get(Calendar.MINUTE));
                            this.minuteWheel.setCurrentItem(this.minuteIndex);
                            // set hour also
                            this.selectedHour = this.hourWheel.getCurrentItem();
                        } else {
                            this.minuteIndex = indexOfMinute(dateNow.get(Calendar.MINUTE));
                            this.minuteWheel.setCurrentItem(this.minuteIndex);
                            this.hourWheel.setCurrentItem(dateNow.get(Calendar.HOUR_OF_DAY));
                            this.selectedHour = dateNow.get(Calendar.HOUR_OF_DAY);
                        }
                    } else {
                        // Any other day index, including "now", takes the hour as is.
                        this.selectedHour = this.hourWheel.getCurrentItem();
                    }

                } else {
                    if (this.maxDate == null) {
                        adjustHours(dateMin);
                    } else {
                        Calendar dateMax = Calendar.getInstance();
                        dateMax.setTime(this.maxDate);
                        adjustHours(dateMax);
                    }
                }
                break;
            case R.id.mins:
                if (!this.rangeSet) {
                    Calendar dateNow = (Calendar) this.calendar.clone();
                    dateNow.setTime(roundToInterval(new Date()));
                    // current is the index of the rounded current minute, e.g. 4 at 14:37.
                    int current = indexOfMinute(dateNow.get(Calendar.MINUTE));
                    // A mark at or after current is accepted, as is any mark on a day after today;
                    // on today an earlier mark is accepted in a later hour and reset to current in
                    // the current hour.
                    if (current <= this.minuteWheel.getCurrentItem()) {
                        this.minuteIndex = this.minuteWheel.getCurrentItem();
                    } else if (this.dayWheel.getCurrentItem() > 1) {
                        this.minuteIndex = this.minuteWheel.getCurrentItem();
                    } else if (this.dayWheel.getCurrentItem() == 1) {
                        if (this.hourWheel.getCurrentItem() > dateNow
                                .get(Calendar.HOUR_OF_DAY)) {
                            this.minuteIndex = this.minuteWheel.getCurrentItem();
                        } else if (this.hourWheel.getCurrentItem() == dateNow
                                .get(Calendar.HOUR_OF_DAY)) {
                            this.minuteIndex = current;
                            this.minuteWheel.setCurrentItem(this.minuteIndex);

                        }
                    }
                } else {
                    if (this.maxDate == null) {
                        adjustMinutes(dateMin);
                    } else {
                        Calendar dateMax = Calendar.getInstance();
                        dateMax.setTime(this.maxDate);
                        adjustMinutes(dateMax);
                    }
                }
                break;
        }
    }

    /**
     * dayAdjust is the bound's day wheel index: the days from today plus 1 for the "now"
     * entry, e.g. a bound two days ahead gives index 3.
     */
    private void adjustMinutes(Calendar dateMax) {
        int current = this.minuteWheel.getCurrentItem();
        int dayAdjust = CommonUtils.daysBetween(this.calendar, dateMax) + 1;
        // Same checks as the unranged minute handler but against the bound: a mark at or after the
        // bound's mark passes, as does any day past the bound's day; on the bound's day it passes
        // in a later hour and is set to the bound's mark in the bound's hour.
        if (indexOfMinute(dateMax.get(Calendar.MINUTE)) <= current) {
            this.minuteIndex = this.minuteWheel.getCurrentItem();
        } else if (this.dayWheel.getCurrentItem() > dayAdjust) {
            this.minuteIndex = this.minuteWheel.getCurrentItem();
        } else if (this.dayWheel.getCurrentItem() == dayAdjust) {
            if (this.hourWheel.getCurrentItem() > dateMax
                    .get(Calendar.HOUR_OF_DAY)) {
                this.minuteIndex = this.minuteWheel.getCurrentItem();
            } else if (this.hourWheel.getCurrentItem() == dateMax
                    .get(Calendar.HOUR_OF_DAY)) {
                this.minuteIndex = indexOfMinute(dateMax.get(Calendar.MINUTE));
                this.minuteWheel.setCurrentItem(this.minuteIndex);
            }
        }
    }

    /**
     * Hour counterpart of adjustMinutes with the same dayAdjust index. An hour earlier than the
     * bound's hour is accepted on days past the bound's day and raised to the bound's hour on the
     * bound's day, while on earlier days selectedHour is left as it was; the bound's own hour is
     * accepted and then checked by adjustMinutes; later hours are accepted.
     */
    private void adjustHours(Calendar dateMax) {
        int current = this.hourWheel.getCurrentItem();
        int dayAdjust = CommonUtils.daysBetween(this.calendar, dateMax) + 1;
        if (dateMax.get(Calendar.HOUR_OF_DAY) > current) {
            if (this.dayWheel.getCurrentItem() > dayAdjust) {

                this.selectedHour = current;
            } else if (this.dayWheel.getCurrentItem() == dayAdjust) {
                this.selectedHour = dateMax.get(Calendar.HOUR_OF_DAY);
                this.hourWheel.setCurrentItem(this.selectedHour);
            }
        } else if (dateMax.get(Calendar.HOUR_OF_DAY) == current) {
            this.selectedHour = current;
            adjustMinutes(dateMax);
        } else {
            this.selectedHour = current;
        }
    }

    /**
     * Applies the bound when a day is picked under a range. "now" hides the time wheels; a day
     * index at or before the bound's index day_diff + 1 moves the day, hour and minute wheels onto
     * the bound; a later day only records dayOffset. Example: with the bound two days ahead
     * (day_diff 2), index 2 or 3 jumps to index 3 at the bound's time, while index 5 sets
     * dayOffset 4.
     */
    private void adjustForDay(WheelView wheel, Calendar dateMax) {
        int day_diff = CommonUtils.daysBetween(this.calendar, dateMax);
        if (day_diff == 0) {
            if (wheel.getCurrentItem() == 0) {
                this.hourWheel.setVisibility(View.GONE);
                this.minuteWheel.setVisibility(View.GONE);
            } else {
                this.hourWheel.setVisibility(View.VISIBLE);
                this.minuteWheel.setVisibility(View.VISIBLE);
                if ((wheel.getCurrentItem() - 1) == 0) {
                    this.selectedHour = dateMax.get(Calendar.HOUR_OF_DAY);
                    this.hourWheel.setCurrentItem(this.selectedHour);
                    this.minuteIndex = indexOfMinute(dateMax.get(Calendar.MINUTE));
                    this.minuteWheel.setCurrentItem(this.minuteIndex);
                    this.dayWheel.setCurrentItem(day_diff + 1);
                    this.dayOffset = day_diff;
                } else {
                    this.dayOffset = (wheel.getCurrentItem() - 1);
                }
            }
        } else if (wheel.getCurrentItem() == 0) {
            this.hourWheel.setVisibility(View.GONE);
            this.minuteWheel.setVisibility(View.GONE);
        } else {
            this.hourWheel.setVisibility(View.VISIBLE);
            this.minuteWheel.setVisibility(View.VISIBLE);
            if ((day_diff >= (wheel.getCurrentItem() - 1))) {
                this.selectedHour = dateMax.get(Calendar.HOUR_OF_DAY);
                this.hourWheel.setCurrentItem(this.selectedHour);
                this.minuteIndex = indexOfMinute(dateMax.get(Calendar.MINUTE));
                this.minuteWheel.setCurrentItem(this.minuteIndex);
                this.dayWheel.setCurrentItem(day_diff + 1);
                this.dayOffset = day_diff;
            } else {
                this.dayOffset = (wheel.getCurrentItem() - 1);
            }
        }


    }


    /**
     * maxDate is updated whenever one is given, even if the minimum is then rejected.
     */
    public void setDateRange(Date dateMin, Date dateMax) {
        if (dateMax != null) {
            this.maxDate = roundToInterval(dateMax);
        }
        // The unrounded minimum is compared; a null minimum or one before the current minDate
        // leaves the wheels and rangeSet untouched.
        if ((dateMin == null) || (dateMin.before(this.minDate))) {
            return;
        }
        this.minDate = roundToInterval(dateMin);

        // Moves all three wheels and their fields onto the new minimum; e.g. a minimum of tomorrow
        // at 09:05 rounds to 09:10 and, with daysBetween giving 1, selects day index 2, hour 9 and
        // minute index 1.
        Calendar dateChosen = Calendar.getInstance();
        dateChosen.setTime(this.minDate);

        this.dayOffset = CommonUtils.daysBetween(this.calendar, dateChosen);
        this.dayWheel.setCurrentItem(this.dayOffset + 1);
        this.selectedHour = dateChosen.get(Calendar.HOUR_OF_DAY);
        this.hourWheel.setCurrentItem(this.selectedHour);
        this.minuteIndex = indexOfMinute(dateChosen.get(Calendar.MINUTE));
        this.minuteWheel.setCurrentItem(this.minuteIndex);
        this.rangeSet = true;
        if (this.dayWheel.getCurrentItem() == 0) {
            this.hourWheel.setVisibility(View.GONE);
            this.minuteWheel.setVisibility(View.GONE);
        } else {
            this.hourWheel.setVisibility(View.VISIBLE);
            this.minuteWheel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rounds up to the next multiple of minuteValues[1] (10) minutes, carrying into the hour and
     * day through Calendar.add; seconds and milliseconds are kept. E.g. 14:37 becomes 14:40, 23:55
     * becomes 00:00 of the next day, and 14:40 is unchanged.
     */
    public Date roundToInterval(Date date) {
        Calendar dateFormat = Calendar.getInstance();
        dateFormat.setTime(date);
        int interval = this.minuteValues[1].intValue();
        if (dateFormat.get(Calendar.MINUTE) % interval != 0) {
            int remain = interval - dateFormat.get(Calendar.MINUTE) % interval;
            dateFormat.add(Calendar.MINUTE, remain);
        }
        return dateFormat.getTime();
    }

    /**
     * Linear search of minuteValues; a value not in the list, e.g. 37, gives 0 as if it were 0
     * minutes, so callers pass minutes already rounded by roundToInterval.
     */
    public int indexOfMinute(int minute) {
        int result = 0;
        for (int x = 0; x < this.minuteValues.length; ++x) {
            if (minute == this.minuteValues[x]) {
                result = x;
                break;
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                // Cancel restores the last confirmed choice: "now", or the confirmed date. The
                // minimum and rangeSet stay as they were.
                if (this.nowSelected) {
                    resetToNow();
                } else if (null != this.selectedDate) {
                    // setDateRange overwrites rangeSet and minDate, so they are saved and put back
                    // around the call; it moves the wheels only if the confirmed date is not
                    // before minDate.
                    boolean keepRange = this.rangeSet;
                    Date keepMin = this.minDate;
                    setDateRange(this.selectedDate, this.maxDate);
                    this.rangeSet = keepRange;
                    this.minDate = keepMin;
                }
                dismiss();
                break;
            case R.id.button_set:
                if (this.callback != null) {
                    // Index 0 ("now") is reported as new Date(0L) rather than as a real time.
                    if (this.dayWheel.getCurrentItem() == 0) {
                        this.callback.onDateSelected(new Date(0L));
                        this.nowSelected = true;
                        dismiss();
                    } else {
                        // The date starts from the current moment and then gets its day, hour and
                        // minute replaced, keeping the seconds. Date.setDate is lenient, so a day
                        // past the month's end rolls over, e.g. day 30 plus dayOffset 5 in a
                        // 31-day month gives the 4th of the next month.
                        Date date = new Date();
                        date.setDate(this.calendar.get(Calendar.DATE)
                                + this.dayOffset);
                        date.setHours(this.selectedHour);
                        date.setMinutes(this.minuteValues[this.minuteIndex]);
                        this.selectedDate = date;
                        this.nowSelected = false;
                        this.callback.onDateSelected(date);
                        dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Only moves the day wheel to "now" and hides the time wheels; selectedHour, minuteIndex and
     * nowSelected keep their values.
     */
    public void resetToNow() {
        this.dayOffset = 0;
        this.dayWheel.setCurrentItem(this.dayOffset);
        this.hourWheel.setVisibility(View.GONE);
        this.minuteWheel.setVisibility(View.GONE);
    }
}
