/*
 * Popup window that lets the user pick a time of day on two wheels and reports it as an "HH:mm"
 * string. Hours run from 00 to 23, and minutes go in ten-minute steps. The constructor inflates
 * the layout, makes the popup focusable and dismissable by an outside touch, then wires the
 * wheels. Each wheel's scroll-finish callback copies its current index into a field. The set
 * button formats those two fields and passes the string to the listener before dismissing the
 * popup.
 */
package com.zentafen.androiddrive.bus.picker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.view.wheelview.OnWheelChangeListener;
import com.zentafen.androiddrive.view.wheelview.WheelView;
import com.zentafen.androiddrive.view.wheelview.adapter.ArrayWheelAdapter;
import com.zentafen.androiddrive.view.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;

public class HourMinutePopup extends PopupWindow implements View.OnClickListener,OnWheelChangeListener {
  private View contentView;
  private Context context;
  private OnTimeSetListener listener;
  private TextView title;
  private Button cancelButton;
  private Button setButton;
  public WheelView hourWheel;
  public WheelView minuteWheel;
  private NumericWheelAdapter hourAdapter;
  private ArrayWheelAdapter<String> minuteAdapter;
  /**
   * selectedMinute indexes into this array, so the minute part of the result is one of these six
   * strings.
   */
  private String minutes[]={"00","10","20","30","40","50"};
  private boolean dirty =false;
  public interface OnTimeSetListener{
    void onTimeSet(String time);
  }

  public HourMinutePopup(int width,int height,Context context, OnTimeSetListener listener ){
    super(width,height);
    this.context=context;
    this.listener = listener;
    LayoutInflater layoutInflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    contentView=layoutInflater.inflate(R.layout.hour_minute_popu, null);
    setContentView(contentView);
    setOutsideTouchable(true);
    setFocusable(true);
    // A non-null background is set together with outside-touchable so that a touch outside the
    // popup can dismiss it.
    setBackgroundDrawable(new BitmapDrawable());
    setAnimationStyle(R.style.PopupAnimation);
    initViews();
  }

  /**
   * These hold the wheel indices last reported through onScrollingFinished. They stay 0 until a
   * wheel reports a change.
   */
  private int selectedHour;

  private int selectedMinute;

  private void initViews(){
    title = (TextView) contentView.findViewById(R.id.title);
    cancelButton = (Button)contentView.findViewById(R.id.button_cancel);
    setButton = (Button)contentView.findViewById(R.id.button_set);
    cancelButton.setOnClickListener(this);
    setButton.setOnClickListener(this);
    hourWheel= (WheelView) contentView.findViewById(R.id.hour);
    minuteWheel= (WheelView) contentView.findViewById(R.id.mins);
    // The hour wheel starts at 0 and steps by one, so a wheel index equals the hour value it
    // shows.
    hourAdapter=new NumericWheelAdapter(0,23,"%02d");
    hourWheel.setAdapter(hourAdapter);
    minuteAdapter = new ArrayWheelAdapter<String>(minutes);
    minuteWheel.setAdapter(minuteAdapter);
    Calendar calendar=Calendar.getInstance();
    initWheels();
  }


  private void initWheels() {
    hourWheel.addScrollingListener(this);
    minuteWheel.addScrollingListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.button_cancel:
        dismiss();
        break;
      case R.id.button_set:
        if (listener!= null) {
          // The hour is zero-padded by hand. Hour index 7 with minute index 3 gives "07:30", and
          // 14 with 0 gives "14:00". When no listener is set, the popup stays open.
          listener.onTimeSet((selectedHour<10?"0"+selectedHour:selectedHour)+":"+minutes[selectedMinute]);
          dismiss();
        }
        break;
    }
  }

  @Override
  public void onScrollingStarted(WheelView wheelView) {

  }

  @Override
  public void onScrollingFinished(WheelView wheelView) {
    // Wheels are told apart by view id, so the layout ids hour and mins must match these cases.
    // Without that, a scroll would leave the stored index unchanged.
    switch (wheelView.getId()){
      case R.id.hour:
        selectedHour = hourWheel.getCurrentItem();
        break;
      case R.id.mins:
        selectedMinute = minuteWheel.getCurrentItem();
        break;
    }
  }
}
