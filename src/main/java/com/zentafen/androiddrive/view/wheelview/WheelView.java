package com.zentafen.androiddrive.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing five items of its adapter, the current one in the middle band. Dragging
 * turns it item by item and a release settles on the item in the band; a tap on another visible
 * item turns to it. Listeners hear when a turn starts and when it settles; setCurrentItem tells
 * nobody.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int selectedTextSize = 20;
	private int unselectedTextSize = 17;

	/**
	 * Pixels the wheel is turned past the current item, positive towards later items.
	 */
	private float scrollOffset;
	private float lastTouchY, downY;
	private boolean scrolling = false;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangeListener> listeners = new ArrayList<OnWheelChangeListener>();

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the adapter's items is ignored.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		currentItem = index;
		scrollOffset = 0;
		invalidate();
	}

	/**
	 * The wheel moves at once, animated or not.
	 */
	public void setCurrentItem(int index, boolean animated) {
		setCurrentItem(index);
	}

	public void addScrollingListener(OnWheelChangeListener listener) {
		listeners.add(listener);
	}

	/** Sizes in sp. */
	public void setSelectedTextSize(int size) {
		selectedTextSize = size;
		requestLayout();
		invalidate();
	}

	public void setUnselectedTextSize(int size) {
		unselectedTextSize = size;
		invalidate();
	}

	private float sp(int size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics());
	}

	private float itemHeight() {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		return height > 0 ? (float) height / VISIBLE_ITEMS : sp(selectedTextSize) * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(sp(selectedTextSize));
		float width = 0;
		for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
			width = Math.max(width, paint.measureText(adapter.getItem(i)));
		}
		int w = (int) width + getPaddingLeft() + getPaddingRight();
		int h = (int) (sp(selectedTextSize) * 2 * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = itemHeight();
		float centerY = getPaddingTop() + itemHeight * VISIBLE_ITEMS / 2;
		float centerX = getWidth() / 2f;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xFFDDDDDD);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		if (adapter == null) {
			return;
		}
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text == null) {
				continue;
			}
			boolean selected = i == 0;
			paint.setTextSize(sp(selected ? selectedTextSize : unselectedTextSize));
			paint.setColor(selected ? 0xFF333333 : 0xFF999999);
			float y = centerY + i * itemHeight - scrollOffset;
			canvas.drawText(text, centerX, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	private void notifyListeners(boolean started) {
		for (OnWheelChangeListener listener : listeners) {
			if (started) {
				listener.onScrollingStarted(this);
			} else {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		float itemHeight = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = downY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling && Math.abs(event.getY() - downY) < itemHeight / 4) {
				break;
			}
			if (!scrolling) {
				scrolling = true;
				notifyListeners(true);
			}
			scrollOffset += lastTouchY - event.getY();
			lastTouchY = event.getY();
			// Past half an item the next one takes the band; the ends stop the wheel.
			while (scrollOffset > itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
				currentItem++;
				scrollOffset -= itemHeight;
			}
			while (scrollOffset < -itemHeight / 2 && currentItem > 0) {
				currentItem--;
				scrollOffset += itemHeight;
			}
			scrollOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			if (!scrolling && event.getAction() == MotionEvent.ACTION_UP) {
				// A tap turns to the item under it.
				float centerY = getPaddingTop() + itemHeight * VISIBLE_ITEMS / 2;
				int target = currentItem + Math.round((event.getY() - centerY) / itemHeight);
				if (target == currentItem || target < 0 || target >= adapter.getItemsCount()) {
					break;
				}
				currentItem = target;
				notifyListeners(true);
				scrolling = true;
			}
			if (scrolling) {
				scrolling = false;
				invalidate();
				notifyListeners(false);
			}
			break;
		}
		return true;
	}
}
