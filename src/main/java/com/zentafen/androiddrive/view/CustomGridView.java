package com.zentafen.androiddrive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that also reports touches on the space between and after its items.
 */
public class CustomGridView extends GridView {

	private OnTouchBlankPositionListener blankListener;

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
		this.blankListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (blankListener != null
				&& pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
			blankListener.onBlankTouch(event);
		}
		return super.onTouchEvent(event);
	}

	public interface OnTouchBlankPositionListener {
		public void onBlankTouch(MotionEvent event);
	}
}
