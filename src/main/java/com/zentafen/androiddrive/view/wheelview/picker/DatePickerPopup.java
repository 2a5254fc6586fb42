/*
 * Shows a popup with year, month and day wheels and reports the chosen date through
 * DateSelectCallback when the confirm button is pressed. The constructor inflates the layout, then
 * runs findViews, initWheels and bindListeners in that order, because each step uses the views
 * found by the one before. The selection is held as three offsets from today's year, month and
 * day. onScrollingFinished corrects the wheels and refreshes these offsets after every scroll, and
 * onClick adds them to a copy of today. Once setDateRange has been called, the scroll corrections
 * compare against minDate; before that they compare against today and pull earlier picks forward.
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
import com.zentafen.androiddrive.view.wheelview.DateSelectCallback;
import com.zentafen.androiddrive.view.wheelview.OnWheelChangeListener;
import com.zentafen.androiddrive.view.wheelview.WheelView;
import com.zentafen.androiddrive.view.wheelview.adapter.ArrayWheelAdapter;
import com.zentafen.androiddrive.view.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Date;

public class DatePickerPopup extends PopupWindow implements View.OnClickListener ,OnWheelChangeListener{
	
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	
	private Context context;
	private TextView titleText;
	private Button cancelButton;
	private Button confirmButton;
	
	private DateSelectCallback callback;
	
	private Calendar calendar;
	
	private View contentView;
	/**
	 * The three offsets are the chosen year, month and day minus baseYear, baseMonth and baseDay.
	 * They may be negative, and onClick applies them to a copy of today in that order.
	 */
	private int yearOffset =0;
	private int monthOffset = 0;
	private int dayOffset = 0;
	/**
	 * Only setDateRange sets this. It switches onScrollingFinished from checking against today to
	 * checking against minDate.
	 */
	private boolean hasRange= false;
	
	private Date minDate;
	private Date maxDate;
	/**
	 * Today's year, zero-based month and day of month, captured in initWheels. Item 0 of the year
	 * wheel is baseYear, so a year item equals its year offset.
	 */
	private int baseYear;
	private int baseMonth;
	private int baseDay;
	
	/**
	 * Index i labels the Calendar.MONTH value i, so a month wheel item is directly a zero-based
	 * month.
	 */
	String[] monthNames = new String[] { "1月", "2月", "3月", "4月", "5月", "6月",
			"7月", "8月", "9月", "10月", "11月", "12月" };
	
	public DatePickerPopup(int width, int height, Context context,DateSelectCallback callback) {
		super(width, height);
		this.context = context;
		this.callback = callback;
		this.calendar = Calendar.getInstance();
		
		LayoutInflater inflater = (LayoutInflater) this.context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.date_dialog_layout_new, null);
		this.setContentView(contentView);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());

        this.setAnimationStyle(R.style.PopupAnimation);
                
		
		// initWheels needs the wheel views that findViews looks up, and bindListeners attaches to
		// those same views, so this order must be kept.
		findViews();
		initWheels();
		bindListeners();
		
	}
	
	private void bindListeners() {
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		yearWheel.addScrollingListener(this);
		monthWheel.addScrollingListener(this);
		dayWheel.addScrollingListener(this);
	}

	private void initWheels() {

		baseYear = calendar.get(Calendar.YEAR);
		// Fifty-one years are offered, from the current year to fifty years on.
		yearWheel.setAdapter(new NumericWheelAdapter(baseYear,baseYear+50));
		yearWheel.setCurrentItem(this.dayOffset);
		
		baseMonth = calendar.get(Calendar.MONTH);
		monthWheel.setAdapter(new ArrayWheelAdapter<String>(monthNames));
		monthWheel.setCurrentItem(baseMonth);
		
		baseDay = calendar.get(Calendar.DAY_OF_MONTH);
		// The day adapter is built for today's month before the day item is set, so the item index
		// fits the adapter's range.
		updateDayWheel(yearWheel,monthWheel,dayWheel);
		dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH)-1);
		
	}




	/**
	 * Rebuilds the day wheel for the month shown by the year and month wheels. The year is today's
	 * year plus the year item, since item 0 is this year. Day 1 is set first so that changing the
	 * month cannot roll over from a long day such as the 31st.
	 */
	private void updateDayWheel(WheelView yearWheel,WheelView monthWheel, WheelView dayWheel) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR)+ yearWheel.getCurrentItem());      //从今年起再算上年份滚轮的值
		cal.set(Calendar.MONTH, monthWheel.getCurrentItem());
		
		int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayWheel.setAdapter(new NumericWheelAdapter(1, maxDay));
		// Keeps the same day when it exists in the new month, else the month's last day. For
		// example, item 30 (the 31st) in a 30-day month gives min(30, 31) - 1 = 29, which is the
		// 30th.
		dayWheel.setCurrentItem(Math.min(maxDay,dayWheel.getCurrentItem()+1)-1);
		// Caps dayOffset so that baseDay + dayOffset is no later than the month's last day. With
		// baseDay 10 and a 30-day month, an offset of 25 becomes 20, giving day 30.
		this.dayOffset = Math.min(this.dayOffset, maxDay - this.baseDay);
	}

	private void findViews(){
		titleText = (TextView)contentView.findViewById(R.id.title);
		cancelButton = (Button)contentView.findViewById(R.id.button_cancel);
		confirmButton = (Button)contentView.findViewById(R.id.button_set);
		
		yearWheel = (WheelView)contentView.findViewById(R.id.year);
		monthWheel = (WheelView)contentView.findViewById(R.id.month);
		dayWheel = (WheelView)contentView.findViewById(R.id.day);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_cancel:
			dismiss();
			break;
		// The year and month offsets are added to a copy of today, then the day is set to baseDay
		// plus dayOffset. For example, on March 10, picking May 25 gives +2 months (May 10) and then day 10+15.
		case R.id.button_set:
			// With no callback, the confirm button does nothing and the popup stays open.
			if (callback!=null) {
				// Cloning leaves the stored today value unchanged, so every confirm starts from
				// the same base.
				Calendar calendar = (Calendar)this.calendar.clone();
				
				calendar.add(Calendar.YEAR, this.yearOffset);
				calendar.add(Calendar.MONTH, this.monthOffset);
				calendar.set(Calendar.DAY_OF_MONTH, this.baseDay + this.dayOffset);
			
				callback.onDateSelected(calendar.getTime());
				dismiss();
			}
			break; 
		}
		
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	/**
	 * Runs when a wheel stops. It checks the new item against the lower limit, moves wheels back
	 * when needed, and refreshes the offsets and the length of the day wheel.
	 */
	@Override
	public void onScrollingFinished(WheelView wheel) {
	    switch (wheel.getId()) {
		case R.id.year:
			if(hasRange){
				if (minDate != null) {
					
					Calendar c = Calendar.getInstance();
					c.setTime(minDate);
					// i is the year-wheel item of minDate's year, because item 0 is baseYear.
					int i = c.get(Calendar.YEAR)-this.baseYear;
					// In minDate's own year, the month and day wheels are moved to minDate's month
					// and day when they differ.
					if(i == wheel.getCurrentItem()){
						if(monthWheel.getCurrentItem() != c.get(Calendar.MONTH)){
							monthWheel.setCurrentItem(c.get(Calendar.MONTH));
							this.monthOffset = c.get(Calendar.MONTH)-this.baseMonth;
						}
						if (dayWheel.getCurrentItem() != c.get(Calendar.DAY_OF_MONTH)) {
							dayWheel.setCurrentItem(c.get(Calendar.DAY_OF_MONTH)-1);
							this.dayOffset = c.get(Calendar.DAY_OF_MONTH)-this.baseDay;
						}
						this.yearOffset = wheel.getCurrentItem();
						updateDayWheel(yearWheel, monthWheel, dayWheel);

					}else if (i>wheel.getCurrentItem()) {
						wheel.setCurrentItem(i);
						this.yearOffset = i;
						this.monthOffset = c.get(Calendar.MONTH)-this.baseMonth;
						this.dayOffset = c.get(Calendar.DAY_OF_MONTH)-this.baseDay;
						yearWheel.setCurrentItem(this.yearOffset);
						monthWheel.setCurrentItem(c.get(Calendar.MONTH));
						this.updateDayWheel(yearWheel, monthWheel, dayWheel);
						dayWheel.setCurrentItem(c.get(Calendar.DAY_OF_MONTH)-1);
					}else {
						this.yearOffset = wheel.getCurrentItem();
						updateDayWheel(yearWheel, monthWheel, dayWheel);
						
					}
				}
			}else {
				// Item 0 is the current year, so the month and day are pulled back to today's.
				if (wheel.getCurrentItem() == 0) {
					if(monthWheel.getCurrentItem() != calendar.get(Calendar.MONTH)){
						monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
						this.monthOffset = 0;
					}
					if (dayWheel.getCurrentItem() != calendar.get(Calendar.DAY_OF_MONTH)) {
						dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH)-1);
						this.dayOffset = 0;
					}
				}
				
				this.yearOffset = wheel.getCurrentItem();
				updateDayWheel(yearWheel, monthWheel, dayWheel);
			}
			
			break;
		case R.id.month:
			if(hasRange){
				if (minDate != null) {					
					Calendar c = Calendar.getInstance();
					c.setTime(minDate);
					int i = c.get(Calendar.YEAR)-this.baseYear;
					// In a year after minDate's, any month is allowed.
					if(i<yearWheel.getCurrentItem()){
						this.monthOffset = monthWheel.getCurrentItem()-this.baseMonth;
						updateDayWheel(yearWheel, monthWheel, dayWheel);
					}else {
							// j is minDate's zero-based month. A later month is accepted, the same
							// month raises an earlier day to minDate's day, and an earlier month
							// snaps back to j.
							int j = c.get(Calendar.MONTH);
							if (j<wheel.getCurrentItem()) {
								this.monthOffset = monthWheel.getCurrentItem()-this.baseMonth;
								updateDayWheel(yearWheel, monthWheel, dayWheel);
							} else if(j==wheel.getCurrentItem()){
								this.monthOffset = monthWheel.getCurrentItem()-this.baseMonth;
								this.updateDayWheel(yearWheel, monthWheel, dayWheel);
								
								if (dayWheel.getCurrentItem()+1 < c.get(Calendar.DAY_OF_MONTH)) {
									dayWheel.setCurrentItem(c.get(Calendar.DAY_OF_MONTH)-1);
									this.dayOffset = c.get(Calendar.DAY_OF_MONTH)-this.baseDay;
								}
								
								
							}  else {
								wheel.setCurrentItem(j);
								this.monthOffset = j-this.baseMonth;
								this.updateDayWheel(yearWheel, monthWheel, dayWheel);
							} 
						
					}
				
				}
			}else {
				// In the current year, a later month is accepted, the current month raises a day
				// before today to today, and an earlier month is moved back to the current one.
				if (yearWheel.getCurrentItem() == 0) {
					if (monthWheel.getCurrentItem() > calendar.get(Calendar.MONTH)) {
						this.monthOffset = monthWheel.getCurrentItem()-this.baseMonth;
						updateDayWheel(yearWheel, monthWheel, dayWheel);
					} else if(monthWheel.getCurrentItem() == calendar.get(Calendar.MONTH)){
						this.monthOffset = monthWheel.getCurrentItem()-this.baseMonth;
						updateDayWheel(yearWheel, monthWheel, dayWheel);
						if (dayWheel.getCurrentItem()+ 1 < baseDay) {
							dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH)-1);
							this.dayOffset = 0;
						}
					} else  {
						monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
						this.monthOffset = 0;
					
						if (dayWheel.getCurrentItem()+ 1 < baseDay) {
							dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH)-1);
							this.dayOffset = 0;
						}
					}
				}  else {
					// Any month is allowed in later years.
					this.monthOffset = monthWheel.getCurrentItem()-this.baseMonth;
					updateDayWheel(yearWheel, monthWheel, dayWheel);
				}
			}
			
			break;
			
		case R.id.day:
			if(hasRange){
				if (minDate != null) {
					
					Calendar c = Calendar.getInstance();
					c.setTime(minDate);
					int i = c.get(Calendar.YEAR)-this.baseYear;
					// In minDate's year and month, a day before minDate's is raised to it. In a
					// later month or a later year, the day is taken as it is.
					if(i == yearWheel.getCurrentItem()){
						if(monthWheel.getCurrentItem() > c.get(Calendar.MONTH)){
							// dayOffset is the day number (item + 1) minus baseDay; for example,
							// item 24 with baseDay 10 gives 15.
							this.dayOffset = wheel.getCurrentItem()+1-this.baseDay;
						} else if(monthWheel.getCurrentItem() == c.get(Calendar.MONTH)){
							if (wheel.getCurrentItem()+ 1 < c.get(Calendar.DAY_OF_MONTH)) {
								dayWheel.setCurrentItem(c.get(Calendar.DAY_OF_MONTH)-1);
								this.dayOffset = c.get(Calendar.DAY_OF_MONTH)-this.baseDay;
							}else {
								this.dayOffset = wheel.getCurrentItem()+1-this.baseDay;
							}
						}  
						
					}else if(i<yearWheel.getCurrentItem()){
						this.dayOffset = wheel.getCurrentItem()+1-this.baseDay;
					}
					
				}
			}
			else {
				// Without a range, the same rules apply with today as the limit.
				if (yearWheel.getCurrentItem() == 0) {
					if (monthWheel.getCurrentItem() > calendar.get(Calendar.MONTH)) {
						this.dayOffset = wheel.getCurrentItem()+1-this.baseDay;
					} else if(monthWheel.getCurrentItem() == calendar.get(Calendar.MONTH)){
						if (wheel.getCurrentItem()+ 1 < baseDay) {
							dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH)-1);
							this.dayOffset = 0;
						}else {
							this.dayOffset = wheel.getCurrentItem()+1-this.baseDay;
						}
					}  
				}else {
					this.dayOffset = wheel.getCurrentItem()+1-this.baseDay;
				}
			}
			
			break;

		}
	}
	
	/**
	 * 
	 * @param minDate 可选范围的开始
	 * @param maxDate 初始选中的日期
	 */
	public void setDateRange(Date minDate,Date maxDate){
		// A null argument leaves any earlier value in place, so a call with one null keeps that
		// bound from a previous call.
		if(minDate != null) {
			this.minDate = minDate;
		}
		if (maxDate != null) {
			this.maxDate = maxDate;
		}
		this.hasRange = true;
		
		Calendar c = Calendar.getInstance();
		// The wheels start at maxDate when it is present, otherwise at minDate. The offsets are
		// differences from today: with today at month index 2, day 10, and a target one year ahead
		// at month index 4, day 25, the offsets are 1, 2 and 15.
		c.setTime(this.maxDate != null ? this.maxDate : this.minDate);
			int i = c.get(Calendar.YEAR)-this.baseYear;
			this.yearOffset = i;
		
			this.monthOffset = c.get(Calendar.MONTH)-this.baseMonth;
		
			this.dayOffset = c.get(Calendar.DAY_OF_MONTH)-this.baseDay;
			yearWheel.setCurrentItem(this.yearOffset);
			monthWheel.setCurrentItem(c.get(Calendar.MONTH));
			// The day adapter is rebuilt for the target month before its item is set, so a day
			// such as the 31st is in range.
			this.updateDayWheel(yearWheel, monthWheel, dayWheel);
			dayWheel.setCurrentItem(c.get(Calendar.DAY_OF_MONTH)-1);
	}

}
