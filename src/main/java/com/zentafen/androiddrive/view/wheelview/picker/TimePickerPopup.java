/*
 * Shows a popup with day, hour and minute wheels for picking a time within the next 90 days in
 * 10-minute steps, and reports it through DateSelectCallback on confirm. Each constructor builds
 * the day labels and then calls initViews. initViews sets the wheels to the current time rounded
 * up to the next step and records the construction time as minDate. After every scroll,
 * onScrollingFinished corrects the wheels against a lower limit and stores the choice in
 * dayOffset, hour and minuteIndex, which onClick turns into a Date. Without a range the limit is
 * the rounded current time; after setDateRange it is maxDate when set, otherwise minDate.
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

public class TimePickerPopup extends PopupWindow implements View.OnClickListener,
		OnWheelChangeListener {

	private Context context;
	private DateSelectCallback callback;
	/**
	 * Only setDateRange sets this. It makes scroll handling go through the clamp helpers against
	 * minDate or maxDate instead of the rounded current time.
	 */
	private boolean hasRange = false;
	/**
	 * 今天
	 */
	private Calendar calendar;
	private Date minDate;
	private Date maxDate;
	/**
	 * The last confirmed time, or the construction time before any confirm. Cancel moves the
	 * wheels back to it.
	 */
	private Date selectedDate;

	/**
	 * Index into dayLabels, that is, whole days after the day held in calendar.
	 */
	private int dayOffset;
	/**
	 * The hour wheel runs from 0 to 23, so its item is the hour itself.
	 */
	private int hour;
	/**
	 * This is an index into minuteValues, not a minute count: index 3 means 30 minutes.
	 */
	private int minuteIndex;

	/**
	 * Entry i labels the day i days after now.
	 */
	private String[] dayLabels;// 未来90天
	/**
	 * The step between entries, minuteValues[1], is also the rounding step that roundToInterval
	 * uses.
	 */
	private Integer[] minuteValues = { 0, 10, 20, 30, 40, 50 };
	private WheelView dayWheel, hourWheel, minuteWheel;
	private TextView titleText;
	private Button cancelButton;
	private Button confirmButton;
	private ArrayWheelAdapter<Integer> minuteAdapter;
	private NumericWheelAdapter hourAdapter;
	private ArrayWheelAdapter<String> dayAdapter;
	private View contentView;

	/**
	 * The int argument is not read. This constructor differs from the other only in using weekday
	 * names for every day label.
	 */
	public TimePickerPopup(int width, int height, Context context,
			DateSelectCallback callback, int hasRang) {

		super(width, height);
		this.context = context;
		this.callback = callback;
		this.calendar = Calendar.getInstance();

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.time_dialog_new, null);
		this.setContentView(contentView);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.PopupAnimation);
		initDayLabels();
		initViews();
	}

	/**
	 * Labels the first two days with fixed words instead of the weekday.
	 */
	public TimePickerPopup(int width, int height, Context context,
			DateSelectCallback callback) {

		super(width, height);
		this.context = context;
		this.callback = callback;
		this.calendar = Calendar.getInstance();

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.time_dialog_new, null);
		this.setContentView(contentView);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.PopupAnimation);
		initDayLabelsWithToday();
		initViews();
	}

	private void initDayLabels() {
		dayLabels = new String[90]; // for 3 months
		DateFormat format = new SimpleDateFormat("MM月dd日 EE");
		for (int i = 0; i < 90; i++) {
			Calendar cal = Calendar.getInstance();
			// A fresh Calendar on each pass keeps every label exactly i days after now.
			cal.add(Calendar.DATE, (i));

			dayLabels[(i)] = format.format(cal.getTime());
		}
	}

	private void initDayLabelsWithToday() {
		dayLabels = new String[90]; // for 3 months
		DateFormat format = new SimpleDateFormat("MM月dd日 EE");
		for (int i = 0; i < 90; i++) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, (i));
			if (i == 0) {
				format = new SimpleDateFormat("MM月dd日 今天");
			} else if (i == 1) {
				format = new SimpleDateFormat("MM月dd日 明天");
			} else {
				format = new SimpleDateFormat("MM月dd日 EE");
			}
			dayLabels[(i)] = format.format(cal.getTime());
		}
	}

	private void initViews() {

		titleText = (TextView) contentView.findViewById(R.id.title);
		cancelButton = (Button) contentView.findViewById(R.id.button_cancel);
		confirmButton = (Button) contentView.findViewById(R.id.button_set);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		dayWheel = (WheelView) contentView.findViewById(R.id.day);
		hourWheel = (WheelView) contentView.findViewById(R.id.hour);
		minuteWheel = (WheelView) contentView.findViewById(R.id.mins);

		dayAdapter = new ArrayWheelAdapter<String>(dayLabels);

		dayWheel.setAdapter(dayAdapter);

		hourAdapter = new NumericWheelAdapter(0, 23, "%02d");
		hourWheel.setAdapter(hourAdapter);

		minuteAdapter = new ArrayWheelAdapter<Integer>(this.minuteValues);
		minuteWheel.setAdapter(minuteAdapter);

		this.dayOffset = 0;
		// Starting position: now rounded up to the next 10 minutes.
		Calendar nextCal = (Calendar) this.calendar.clone();
		// Rounding can cross midnight: 23:55 becomes 00:00 the next day. That is why the start day
		// comes from CommonUtils.daysBetween instead of being fixed at 0.
		nextCal.setTime(roundToInterval(new Date()));
		this.dayOffset = CommonUtils.daysBetween(calendar, nextCal);
		dayWheel.setCurrentItem(this.dayOffset);
		hourWheel.setCurrentItem(nextCal.get(Calendar.HOUR_OF_DAY));
		this.hour = nextCal.get(Calendar.HOUR_OF_DAY);

		this.minuteIndex = indexOfMinute(nextCal.get(Calendar.MINUTE));

		minuteWheel.setCurrentItem(this.minuteIndex);

		// minDate is the unrounded construction time, which setDateRange later uses as the floor
		// for any new limit.
		this.minDate = calendar.getTime();
		this.selectedDate = minDate;

		bindWheelListeners();
	}

	private void bindWheelListeners() {
		dayWheel.addScrollingListener(this);
		hourWheel.addScrollingListener(this);
		minuteWheel.addScrollingListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.button_cancel:
			if (this.selectedDate != null) {
				// setDateRange is reused only to move the wheels back to the last confirmed time.
				// hasRange and minDate are restored afterwards, so cancelling leaves the limits as
				// they were. setDateRange does nothing when selectedDate is earlier than minDate.
				boolean keepRange = this.hasRange;
				Date keepMin = this.minDate;
				setDateRange(this.selectedDate, this.maxDate);
				this.hasRange = keepRange;
				this.minDate = keepMin;
			}
			dismiss();
			break;
		case R.id.button_set:
			if (callback != null) {
				// Starts from now and replaces the day, hour and minute; the seconds stay from the
				// current time. Date.setDate rolls over month ends, so day 30 plus offset 5 in a
				// 31-day month gives the 4th of the next month.
				Date selectedTime = new Date();
				selectedTime.setDate(calendar.get(calendar.DAY_OF_MONTH)
						+ this.dayOffset);
				selectedTime.setHours(this.hour);
				selectedTime.setMinutes(minuteValues[this.minuteIndex]);

				this.selectedDate = selectedTime;

				callback.onDateSelected(selectedTime);
				dismiss();
			}
			break;
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// nextCal starts as minDate. The range branches use it as the limit unless maxDate is set,
		// in which case maxDate is the limit.
		Calendar nextCal = Calendar.getInstance();
		nextCal.setTime(minDate);
		switch (wheel.getId()) {
		case R.id.day:

			if (!hasRange) {
				this.dayOffset = wheel.getCurrentItem();
				// On today, an hour before the rounded current hour is moved up to it, and the
				// minute wheel goes to the rounded current minute.
				if (wheel.getCurrentItem() == 0) {
					nextCal = (Calendar) calendar.clone();
					nextCal.setTime(roundToInterval(new Date()));
					if (hourWheel.getCurrentItem() < nextCal
							.get(Calendar.HOUR_OF_DAY)) {
						hourWheel.setCurrentItem(nextCal.get(Calendar.HOUR_OF_DAY), true);
						this.minuteIndex = indexOfMinute(nextCal
								.get(Calendar.MINUTE));
						minuteWheel.setCurrentItem(this.minuteIndex);
					}
				}
				break;

			}

			if (maxDate == null) {
				syncWheelsToDay(wheel, nextCal);
			} else {
				Calendar maxCal = Calendar.getInstance();
				maxCal.setTime(maxDate);
				syncWheelsToDay(wheel, maxCal);
			}
			break;
		case R.id.hour:

			if (hasRange) {
				int i = hourWheel.getCurrentItem();

				if (maxDate == null) {
					clampHour(nextCal, i);

				} else {
					Calendar maxCal = Calendar.getInstance();
					maxCal.setTime(maxDate);
					clampHour(maxCal, i);
				}
				break;
			}

			// Only today restricts the hour. A later hour is kept, the same hour resets the minute
			// to the rounded current minute, and an earlier hour is moved to the rounded current
			// hour and minute.
			if (dayWheel.getCurrentItem() == 0) {
				nextCal = (Calendar) calendar.clone();
				nextCal.setTime(roundToInterval(new Date()));
				if (hourWheel.getCurrentItem() > nextCal
						.get(Calendar.HOUR_OF_DAY)) {
					this.hour = hourWheel.getCurrentItem();
				} else if (hourWheel.getCurrentItem() == nextCal
						.get(Calendar.HOUR_OF_DAY)) {
					this.minuteIndex = indexOfMinute(nextCal
							.get(Calendar.MINUTE));
					minuteWheel.setCurrentItem(this.minuteIndex);
					this.hour = hourWheel.getCurrentItem();
				} else {
					this.minuteIndex = indexOfMinute(nextCal
							.get(Calendar.MINUTE));
					minuteWheel.setCurrentItem(this.minuteIndex);
					hourWheel.setCurrentItem(nextCal.get(Calendar.HOUR_OF_DAY), true);
					this.hour = nextCal.get(Calendar.HOUR_OF_DAY);
				}
			} else {
				this.hour = hourWheel.getCurrentItem();
			}
			break;

		case R.id.mins:

			if (hasRange) {
				int j = minuteWheel.getCurrentItem();

				if (maxDate == null) {
					clampMinute(nextCal, j);
				} else {
					Calendar maxCal = Calendar.getInstance();
					maxCal.setTime(maxDate);
					clampMinute(maxCal, j);
				}
				break;
			}

			nextCal = (Calendar) calendar.clone();
			nextCal.setTime(roundToInterval(new Date()));
			// minIndex is the earliest minute slot for the rounded current hour today. A slot at
			// or after it is always kept. An earlier slot is kept only on a later day or a later
			// hour, and at that same hour it is moved up to minIndex.
			int minIndex = indexOfMinute(nextCal.get(Calendar.MINUTE));
			if (minIndex <= minuteWheel.getCurrentItem()) {
				this.minuteIndex = minuteWheel.getCurrentItem();
			} else {
				if (dayWheel.getCurrentItem() > 0) {
					this.minuteIndex = minuteWheel.getCurrentItem();
				} else if (dayWheel.getCurrentItem() == 0) {
					if (hourWheel.getCurrentItem() > nextCal
							.get(Calendar.HOUR_OF_DAY)) {
						this.minuteIndex = minuteWheel.getCurrentItem();
					} else if (hourWheel.getCurrentItem() == nextCal
							.get(Calendar.HOUR_OF_DAY)) {
						this.minuteIndex = minIndex;
						minuteWheel.setCurrentItem(this.minuteIndex);
					}
				}
			}
			break;
		}
	}

	// 约有日期限制时计算分钟
	private void clampMinute(Calendar nextCal, int minuteIndex) {
		int limitDayOffset = CommonUtils.daysBetween(calendar, nextCal);      //得到可变日期和当日的差值
		// A minute slot at or past the limit's is kept. An earlier slot is kept on a later day or
		// a later hour; on the limit's own day and hour, the minute wheel is moved to the limit's
		// slot.
		if (indexOfMinute(nextCal.get(Calendar.MINUTE)) <= minuteIndex) {
			this.minuteIndex = minuteIndex;
		} else {
			if (dayWheel.getCurrentItem() > limitDayOffset) {
				this.minuteIndex = minuteIndex;
			} else if (dayWheel.getCurrentItem() == limitDayOffset) {
				if (hourWheel.getCurrentItem() > nextCal.get(Calendar.HOUR_OF_DAY)) {
					this.minuteIndex = minuteIndex;
				} else if (hourWheel.getCurrentItem() == nextCal
						.get(Calendar.HOUR_OF_DAY)) {
					this.minuteIndex = indexOfMinute(nextCal
							.get(Calendar.MINUTE));
					minuteWheel.setCurrentItem(this.minuteIndex);
				}
			}
		}
	}

	// 约有日期限制时计算小时
	private void clampHour(Calendar nextCal, int i) {
		// An hour before the limit's is kept on a later day and raised to the limit's hour on the
		// limit's day. The limit's own hour also rechecks the minute through clampMinute, and a
		// later hour is always kept.
		int limitDayOffset = CommonUtils.daysBetween(calendar, nextCal);
		if (nextCal.get(Calendar.HOUR_OF_DAY) > i) {
			if (dayWheel.getCurrentItem() > limitDayOffset) {
				this.hour = i;
			} else if (dayWheel.getCurrentItem() == limitDayOffset) {
				this.hour = nextCal.get(Calendar.HOUR_OF_DAY);
				hourWheel.setCurrentItem(this.hour);
			}
		} else {
			if (nextCal.get(Calendar.HOUR_OF_DAY) == i) {
				this.hour = i;
				clampMinute(nextCal, minuteWheel.getCurrentItem());
			}

			else
				this.hour = i;
		}
	}

	/**
	 * limitDayOffset is how many days past today the limit falls. If the chosen day is not after it, all three
	 * wheels snap to the limit's day, hour and minute. For example, with a limit two days ahead,
	 * days 0..2 all snap to day 2.
	 */
	private void syncWheelsToDay(WheelView wheel, Calendar nextCal) {

		int limitDayOffset = CommonUtils.daysBetween(calendar, nextCal);
		if (limitDayOffset >= wheel.getCurrentItem()) {

			this.hour = nextCal.get(Calendar.HOUR_OF_DAY);
			hourWheel.setCurrentItem(this.hour);
			this.minuteIndex = indexOfMinute(nextCal.get(Calendar.MINUTE));
			minuteWheel.setCurrentItem(this.minuteIndex);
			dayWheel.setCurrentItem(limitDayOffset);
			this.dayOffset = limitDayOffset;
		} else {
			// Days after the limit keep the current hour and minute wheels unchanged.
			this.dayOffset = wheel.getCurrentItem();
		}
	}

	public void setDateRange(Date minDate, Date maxDate) {

		// A null minDate, or one earlier than the current minDate, is ignored entirely, maxDate
		// included, so minDate can only move later.
		if (minDate == null || minDate.before(this.minDate)) {

			return;
		}
		// Rounding up puts the limit on a minute slot, so indexOfMinute below finds its index.
		this.minDate = roundToInterval(minDate);

		Calendar c = Calendar.getInstance();
		c.setTime(this.minDate);

		this.dayOffset = CommonUtils.daysBetween(calendar, c);
		dayWheel.setCurrentItem(this.dayOffset);

		this.hour = c.get(Calendar.HOUR_OF_DAY);
		hourWheel.setCurrentItem(this.hour);

		this.minuteIndex = indexOfMinute(c.get(Calendar.MINUTE));
		minuteWheel.setCurrentItem(this.minuteIndex);

		this.hasRange = true;

		// A null maxDate leaves any earlier maxDate in place.
		if (maxDate != null)
			this.maxDate = roundToInterval(maxDate);
	}

	/**
	 * Rounds up to the next multiple of minuteValues[1], which is 10 minutes. 14:37 gets 3 minutes
	 * added and becomes 14:40, while 14:40 is left unchanged. Seconds are not cleared.
	 */
	public Date roundToInterval(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		if (calendar.get(Calendar.MINUTE) % this.minuteValues[1] != 0) {      //获得分钟数，若不能整除，则向上取整到10分钟
			calendar.add(Calendar.MINUTE, this.minuteValues[1]
					- calendar.get(Calendar.MINUTE) % this.minuteValues[1]);
		}
		return calendar.getTime();
	}

	

	/**
	 * A linear search of minuteValues. A minute not in the list gives 0, which cannot happen for
	 * values that come from roundToInterval.
	 */
	public int indexOfMinute(int minute) {
		for (int i = 0; i < minuteValues.length; i++) {
			if (minute == minuteValues[i]) {
				return i;
			}
		}
		return 0;
	}
}
