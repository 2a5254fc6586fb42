/*
 * Lets a row be dragged left to reveal a panel rightViewWidth pixels wide by scrolling the row's
 * own content. onInterceptTouchEvent records the down point and the current and previous rows, and
 * it intercepts once the finger has moved at least 5 pixels on both axes. onTouchEvent locks a
 * direction, follows the finger sideways and opens or closes the row on release, with
 * ScrollHandler animating scrollX in timed steps. Headers, footers, the first cannotSwipeCount
 * rows and listed rows can be kept from swiping.
 */
package com.zentafen.androiddrive.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.HashSet;

public class SwipeListView extends ListView {

	private View currentItemView;
	private View previousItemView;
	private float downX;
	private float downY;
	/**
	 * Null until a move settles the direction; true means horizontal.
	 */
	private Boolean swipeHorizontal;
	private int swipePosition;
	private int rightViewWidth = 150;
	/**
	 * Set as soon as an open or close animation starts, not when it finishes.
	 */
	private boolean rightViewOpened;
	private final int swipeThreshold = 100;
	private final int animationStep = 10;
	private HashSet<Integer> cannotSwipeItemList;
	private boolean canSwipe = true;
	private boolean footerCanSwipe = false;
	private boolean headerCanSwipe = false;
	/**
	 * -1 turns the limit off; otherwise positions below this count cannot be swiped.
	 */
	private int cannotSwipeCount = -1;

	public SwipeListView(Context context) {
		super(context);
		cannotSwipeItemList = new HashSet<Integer>();
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cannotSwipeItemList = new HashSet<Integer>();
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		cannotSwipeItemList = new HashSet<Integer>();
	}
	
	public void clearCannotSwipeItems(){
		cannotSwipeItemList.clear();
	}
	
	public void setCannotSwipeItem(int index){
		cannotSwipeItemList.add(index);
	}
	
	public int getCannotSwipeCount() {
		return cannotSwipeCount;
	}

	public void setCannotSwipeCount(int cannotSwipeCount) {
		this.cannotSwipeCount = cannotSwipeCount;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float eventX = ev.getX();
		float eventY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			swipeHorizontal = null;
			downX = eventX;
			downY = eventY;

			swipePosition = pointToPosition((int) downX, (int) downY);
			if (swipePosition >= 0) {
				View view = getChildAt(swipePosition - getFirstVisiblePosition());
				// The row touched before becomes previousItemView, which is the row that may still
				// be open.
				previousItemView = currentItemView;
				currentItemView = view;
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// An open row closes when the new touch hits another row or is released left of the
			// panel area.
			if ((rightViewOpened) && ((previousItemView != currentItemView) || (isBeyondRevealThreshold(eventX)))) {
				System.out.println("1---> hiddenRight");
				closeRightView(previousItemView);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaX = eventX - downX;
			float deltaY = eventY - downY;
			// 横向与纵向都移动足够距离时拦截事件
			if ((Math.abs(deltaX) >= 5) && (Math.abs(deltaY) >= 5)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	private boolean isBeyondRevealThreshold(float currentX) {
		if (currentX < getWidth() - rightViewWidth) {
			return true;
		}
		return false;
	};

	/**
	 * A direction is chosen only after more than 30 pixels on one axis and more than twice the
	 * movement on the other, e.g. 40 across and 15 down is horizontal; until then the move is not
	 * treated as a swipe.
	 */
	private boolean resolveSwipeDirection(float deltaX, float deltaY) {
		if ((Math.abs(deltaX) > 30) && (Math.abs(deltaX) > Math.abs(deltaY) * 2)) {
			swipeHorizontal = true;
		} else if ((Math.abs(deltaY) > 30) && (Math.abs(deltaY) > Math.abs(deltaX) * 2)) {
			swipeHorizontal = false;
		}
		if (swipeHorizontal != null) {
			return true;
		}
		return false;
	}

	private boolean isContentPosition(float downX, float downY) {
		return footerCanSwipe || pointToPosition((int) downX, (int) downY) < (getCount() - getFooterViewsCount());
	}

	private boolean isNotHeaderPosition(float downX, float downY) {
		return headerCanSwipe || !((pointToPosition((int) downX, (int) downY) >= 0) && (pointToPosition((int) downX, (int) downY) < getHeaderViewsCount()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float eventX = ev.getX();
		float eventY = ev.getY();
		if (!canSwipe) {
			return super.onTouchEvent(ev);
		}

		// Relies on downX and downY saved by onInterceptTouchEvent, so the check uses where the
		// gesture began.
		if ((!isContentPosition(downX, downY)) || (!isNotHeaderPosition(downX, downY))) {
			return super.onTouchEvent(ev);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			resetPressedState();
			if (rightViewOpened) {
				closeRightView(previousItemView);
			}
			if ((cannotSwipeCount!=-1 && swipePosition < cannotSwipeCount) || cannotSwipeItemList.contains(swipePosition)) {
				return super.onTouchEvent(ev);
			}
			if ((swipeHorizontal != null) && swipeHorizontal) {
				// Releasing after a drag of more than half the panel opens it, e.g. more than 75
				// pixels at the default width of 150; a shorter drag snaps the row back.
				if (downX - eventX > (rightViewWidth / 2)) {
					openRightView(currentItemView);
				} else {
					closeRightView(currentItemView);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaX = eventX - downX;
			float deltaY = eventY - downY;
			if ((swipeHorizontal == null) && !resolveSwipeDirection(deltaX, deltaY)) {
				break;
			}

			if ((swipeHorizontal != null) && swipeHorizontal) {
				if ((cannotSwipeCount!=-1 && swipePosition < cannotSwipeCount) || cannotSwipeItemList.contains(swipePosition)) {
					return super.onTouchEvent(ev);
				}
				if ((rightViewOpened) && (previousItemView != currentItemView)) {
					closeRightView(previousItemView);
				}
				// Dragging an already open row starts from its open offset: with width 150, a move
				// 40 pixels right gives deltaX -110 and scrollX 110.
				if ((rightViewOpened) && (previousItemView == currentItemView)) {
					deltaX -= rightViewWidth;
				}
				// The row scrolls only while the offset lies strictly between 0 and the panel
				// width.
				if ((deltaX < 0) && (deltaX > -rightViewWidth)) {
					if (currentItemView != null) {
						currentItemView.scrollTo((int) -deltaX, 0);
					}
				}
				return true;

			} else if ((swipeHorizontal != null) && !swipeHorizontal) {
				if (rightViewOpened) {
					closeRightView(previousItemView);
				}
			}
			break;
		default:
			return super.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	private void resetPressedState() {
		if (currentItemView != null) {
			currentItemView.setPressed(false);
		}
		setPressed(false);
		refreshDrawableState();
	}

	private void openRightView(View view) {
		if (view != null) {
			// Each animation gets a new handler, so the step state of one run is not shared with
			// another.
			ScrollHandler sh = new ScrollHandler();
			Message msg = sh.obtainMessage();
			msg.obj = view;
			msg.arg1 = view.getScrollX();
			msg.arg2 = rightViewWidth;
			msg.sendToTarget();
			rightViewOpened = true;
		}
	}

	private void closeRightView(View view) {
		if ((currentItemView == null) || (view == null)) {
			return;
		}
		ScrollHandler sh = new ScrollHandler();
		Message msg = sh.obtainMessage();
		msg.obj = view;
		msg.arg1 = view.getScrollX();
		msg.arg2 = 0;
		msg.sendToTarget();
		rightViewOpened = false;
	}

	@SuppressLint("HandlerLeak") class ScrollHandler extends Handler {
		int step = 0;
		View targetView;
		int currentX;
		int targetX;
		private boolean isAnimating = false;

		private void resetState() {
			isAnimating = false;
			step = 0;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (step == 0) {
				if (isAnimating) {
					return;
				}
				isAnimating = true;
				targetView = (View) msg.obj;
				currentX = msg.arg1;
				targetX = msg.arg2;
				// Each tick moves 10 percent of the distance, truncated, so 0 to 150 gives step
				// 15; distances under 10 pixels jump straight to the target.
				step = (int) (((targetX - currentX) * animationStep) * 1.0 / 100);

				if (step < 0 && step > -1) {
					step = -1;
				} else if (step > 0 && step < 1) {
					step = 1;
				}

				// 滑动距离太小时，可以直接完成滑动
				if (Math.abs(targetX - currentX) < animationStep) {
					targetView.scrollTo(targetX, 0);
					resetState();
					return;
				}
			}
			currentX = currentX + step;
			boolean done = false;
			// The run ends when the position passes the target: going from 0 to 150 in steps of
			// 15, the eleventh tick reaches 165 and is clamped to 150.
			if (((step > 0) && (currentX > targetX)) || ((step < 0) && (currentX < targetX))) {
				done = true;
			}
			if (done) {
				currentX = targetX;
			}
			targetView.scrollTo(currentX, 0);
			invalidate();
			if (done) {
				resetState();
			} else {
				// Later ticks arrive as empty messages every 10 ms; step is non-zero by then, so
				// setup is skipped and the saved fields drive the scroll.
				sendEmptyMessageDelayed(0, animationStep);
			}
		}
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	public void setRightViewWidth(int rightViewWidth) {
		this.rightViewWidth = rightViewWidth;
	}

	public void closeOpenedItem() {
		if (currentItemView != null) {
			closeRightView(currentItemView);
		}
	}

	public void setCanSwipe(boolean canSwipe) {
		this.canSwipe = canSwipe;
	}

	public void setFooterViewCanSwipe(boolean canSwipe) {
		footerCanSwipe = canSwipe;
	}

	public void setHeaderViewCanSwipe(boolean canSwipe) {
		headerCanSwipe = canSwipe;
	}

}
