/*
 * Shows a dialog with a year wheel (the current year and the next 50) and a month wheel, and
 * passes the picked month to DateSelectCallback as a Date. The constructor inflates the layout,
 * then finds the views, fills the wheels and attaches listeners, in that order because the later
 * steps use the fields the first one sets. Scroll handlers keep yearOffset and monthOffset
 * relative to the construction-time year and month, and hold months before the current one back
 * while the year index is 0. The set button adds both offsets to a copy of the construction-time
 * calendar.
 */
package com.zentafen.androiddrive.view.wheelview.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.view.wheelview.DateSelectCallback;
import com.zentafen.androiddrive.view.wheelview.WheelView;
import com.zentafen.androiddrive.view.wheelview.adapter.ArrayWheelAdapter;
import com.zentafen.androiddrive.view.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;

public class DateDialog extends AlertDialog implements android.view.View.OnClickListener,
        com.zentafen.androiddrive.view.wheelview.OnWheelChangeListener {
    private WheelView yearWheel;
    private WheelView monthWheel;
    /**
     * Month wheel index minus initialMonth; negative for earlier months in later years.
     */
    private int monthOffset = 0;
    /**
     * Year wheel index, i.e. years after the construction-time year.
     */
    private int yearOffset = 0;
    private int initialMonth;
    private int currentYear;
    private TextView titleView;
    private Button cancelButton;
    private Button setButton;
    private DateSelectCallback callback;
    private Calendar calendar;
    private View contentView;
    private Context context;
    String[] monthNames = new String[]{"1月", "2月", "3月", "4月",
            "5月", "6月", "7月", "8月", "9月",
            "10月", "11月", "12月"};

    public DateDialog(Context context, DateSelectCallback callback) {
        super(context, 3);
        this.context = context;
        this.callback = callback;
        calendar = Calendar.getInstance();
        Context dialogContext = getContext();
        setIcon(0);
        contentView = ((LayoutInflater) dialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.date_dialog_layout, null);
        setView(contentView, 0, 0, 0, 0);
        // Back and outside touches do not close the dialog, so only the two buttons end it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViews();
        initWheels();
        bindListeners();
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        setButton.setOnClickListener(this);
        yearWheel.addScrollingListener(this);
        monthWheel.addScrollingListener(this);
    }

    private void initWheels() {
        currentYear = calendar.get(Calendar.YEAR);
        // 51 items: index 0 is the current year and index 50 the year 50 later.
        yearWheel.setAdapter(new NumericWheelAdapter(currentYear, currentYear + 50));
        yearWheel.setCurrentItem(currentYear);
        initialMonth = calendar.get(Calendar.MONTH);
        monthWheel.setAdapter(new ArrayWheelAdapter<String>(monthNames));
        monthWheel.setCurrentItem(initialMonth);
    }

    private void findViews() {
        titleView = ((TextView) contentView.findViewById(R.id.title));
        cancelButton = ((Button) contentView.findViewById(R.id.button_cancel));
        setButton = ((Button) contentView.findViewById(R.id.button_set));
        yearWheel = ((WheelView) contentView.findViewById(R.id.year));
        monthWheel = (WheelView) contentView.findViewById(R.id.month);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                dismiss();
                break;
            case R.id.button_set:
                // With no callback the set button neither reports nor dismisses.
                if (callback != null) {
                    Calendar cal = (Calendar) calendar.clone();
                    // Fields 1 and 2 are Calendar.YEAR and Calendar.MONTH. Example: initialMonth
                    // 9, year index 1 and month index 2 give yearOffset 1 and monthOffset -7, so
                    // the copy moves one year on and seven months back and lands on month index 2
                    // of the next year. Day of month and time of day come from the construction
                    // time.
                    cal.add(1, yearOffset);
                    cal.add(2, monthOffset);
                    callback.onDateSelected(cal.getTime());
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView v) {
        switch (v.getId()) {
            case R.id.year:
                // Coming back to the current year puts the month wheel back on the current month,
                // whichever month it showed, so an earlier month cannot stay selected.
                if (v.getCurrentItem() == 0) {
                    if (monthWheel.getCurrentItem() != calendar.get(Calendar.MONTH)) {
                        monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
                        monthOffset = 0;
                    }
                }
                currentYear = currentYear + v.getCurrentItem();
                yearOffset = v.getCurrentItem();
                break;
            case R.id.month:
                if (yearWheel.getCurrentItem() == 0) {
                    // In the current year, months before the current month are snapped back to it.
                    if (monthWheel.getCurrentItem() >= calendar.get(Calendar.MONTH)) {
                        monthOffset = (monthWheel.getCurrentItem() - initialMonth);
                    } else {
                        monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
                        monthOffset = 0;
                    }
                } else {
                    // In a later year any month is allowed.
                    monthOffset = (monthWheel.getCurrentItem() - initialMonth);
                }
                break;
        }
    }
}
