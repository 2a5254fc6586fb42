/*
 * Popup window with one wheel over a caller-supplied string array, which reports the chosen
 * position back as an index. The constructor stores the items before initViews builds the adapter
 * from them. setItems can later swap both the array and the adapter on the same wheel. The set
 * button reads the wheel's current item at click time, so no selection is kept between scrolls.
 */
package com.zentafen.androiddrive.bus.picker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.view.wheelview.OnWheelChangeListener;
import com.zentafen.androiddrive.view.wheelview.WheelView;
import com.zentafen.androiddrive.view.wheelview.adapter.ArrayWheelAdapter;

public class SingleWheelPopup extends PopupWindow implements View.OnClickListener,OnWheelChangeListener {
  private View contentView;
  private Context context;
  private IndexSelectedListener listener;
  private TextView title;
  private Button cancelButton;
  private Button setButton;
  private WheelView wheelView;
  private ArrayWheelAdapter<String> adapter;
  private String[] items;
  private boolean dirty =false;
  private String placeholder="";
  public interface IndexSelectedListener{
    void onIndexSelected(int index);
  }

  public SingleWheelPopup(int width, int height, Context context, String[] items, IndexSelectedListener listener ){
    super(width,height);
    this.context=context;
    this.listener = listener;
    LayoutInflater layoutInflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    contentView=layoutInflater.inflate(R.layout.select_single_popu_window, null);
    // This must be assigned before initViews runs, because initViews builds the adapter from this
    // field.
    this.items= items;
    setContentView(contentView);
    setOutsideTouchable(true);
    setFocusable(true);
    setBackgroundDrawable(new BitmapDrawable());
    setAnimationStyle(R.style.PopupAnimation);
    initViews();
  }

  private void initViews(){
    title = (TextView) contentView.findViewById(R.id.title);
    cancelButton = (Button)contentView.findViewById(R.id.button_cancel);
    setButton = (Button)contentView.findViewById(R.id.button_set);
    cancelButton.setOnClickListener(this);
    setButton.setOnClickListener(this);
    wheelView= (WheelView) contentView.findViewById(R.id.wv_date);
    adapter=new ArrayWheelAdapter<>(items);
    wheelView.setAdapter(adapter);
    wheelView.addScrollingListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.button_cancel:
        dismiss();
        break;
      case R.id.button_set:
        if (listener!=null){
          // This reports the position in the current items array, not the string itself. When no
          // listener is set, the popup stays open.
          listener.onIndexSelected(wheelView.getCurrentItem());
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
    switch (wheelView.getId()){
      case R.id.wv_date:
        // The callback only logs the position. The selection is read afresh when set is pressed.
        Log.d("bus","currentItem"+this.wheelView.getCurrentItem());
        break;
    }
  }

  /**
   * Both the array and the adapter are replaced so the wheel shows the new entries. Indices
   * reported after this refer to the new array.
   */
  public void setItems(String[] items){
    this.items= items;
    adapter =new ArrayWheelAdapter<>(items);
    wheelView.setAdapter(adapter);
  }

  /**
   * Gives callers direct access to the wheel this popup configured.
   */
  public WheelView getWheelView(){
    return wheelView;
  }

}
