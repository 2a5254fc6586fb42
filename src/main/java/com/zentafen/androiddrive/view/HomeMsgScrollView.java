package com.zentafen.androiddrive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Home message bar: a row of screen-wide items (order messages and the nearby-drivers view) of
 * which one shows at a time. While it is shown and holds more than one item, the next item slides
 * in every few seconds. It makes its own row, so a layout gives it no child.
 */
public class HomeMsgScrollView extends HorizontalScrollView {

	private static final long SCROLL_DELAY_MS = 3000;

	private final WindowManager windowManager;
	private final HomeMsgScrollRunnable scrollRunnable;

	public HomeMsgScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		scrollRunnable = new HomeMsgScrollRunnable(this, windowManager);
	}

	private LinearLayout row() {
		if (getChildCount() == 0) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		return (LinearLayout) getChildAt(0);
	}

	private LinearLayout.LayoutParams itemParams() {
		return new LinearLayout.LayoutParams(windowManager.getDefaultDisplay().getWidth(),
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	public void appendView(NearDriverView view) {
		row().addView(view, itemParams());
	}

	/**
	 * Puts a message first in the bar, unless the bar holds it already.
	 */
	public void addViewIfAbsent(View view) {
		if (view.getParent() != row()) {
			row().addView(view, 0, itemParams());
			scrollTo(0, 0);
		}
	}

	/**
	 * Restarts the wait before the next item slides in.
	 */
	public void scheduleAutoScroll() {
		removeCallbacks(scrollRunnable);
		if (row().getChildCount() > 1) {
			postDelayed(scrollRunnable, SCROLL_DELAY_MS);
		}
	}

	/**
	 * Called when a slide has brought the second item in: that item becomes the first, and the
	 * next slide is scheduled while the bar is shown.
	 */
	void onSlideFinished() {
		LinearLayout row = row();
		if (row.getChildCount() > 1) {
			View first = row.getChildAt(0);
			row.removeViewAt(0);
			row.addView(first);
		}
		scrollTo(0, 0);
		if (isShown()) {
			scheduleAutoScroll();
		}
	}

	/** Items change only by sliding; touches go to the items themselves. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
