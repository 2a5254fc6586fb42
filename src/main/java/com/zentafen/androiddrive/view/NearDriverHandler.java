/*
 * Drives NearDriverView's count-up animation on the main looper by repeatedly sending itself
 * NUM_COUNT until the shown value reaches targetValue, then sends NUM_SHOW_TARGET to show the
 * exact number.
 */
package com.zentafen.androiddrive.view;

import android.os.Handler;
import android.os.Message;

class NearDriverHandler extends Handler{

    public static final int NUM_COUNT = 0;
    public static final int NUM_SHOW_TARGET = 1;
    final NearDriverView nearDriverView;

	NearDriverHandler(NearDriverView view) {
		this.nearDriverView=view;
	}
	
	 @Override
	 public void handleMessage(Message msg){
         switch(msg.what){//刷新
         case NUM_COUNT:
        	 // For example, num 200 gives stepValue 5, so the view shows 0, 5, … up to 195 at 25ms
        	 // steps; when counter reaches 40, 40×5 ≥ 200 and 200 is shown.
        	 if(nearDriverView.counter*nearDriverView.stepValue >= nearDriverView.targetValue)
        		 sendEmptyMessage(NUM_SHOW_TARGET);
             //判断是否已经刷新到最终值，是则通知其显示最终值
         else 
         {
        	 nearDriverView.numView.setText("" +(int)(nearDriverView.counter*nearDriverView.stepValue));
        	 sendEmptyMessageDelayed(NUM_COUNT, nearDriverView.delayMs);
        	 nearDriverView.counter++;
        	 //若还未刷新到最终值则继续刷新
         }
         break;
         case NUM_SHOW_TARGET://显示
        	 nearDriverView.numView.setText("" + nearDriverView.targetValue);
             break;
         }
     }	
}
