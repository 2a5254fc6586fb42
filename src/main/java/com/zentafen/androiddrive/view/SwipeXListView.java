/*
 * Turns an XListView into a list whose rows slide left to reveal a sidebar of rightViewWidth
 * pixels. ACTION_DOWN records the pressed row, moves decide whether the gesture is horizontal or
 * vertical, a horizontal drag scrolls the row with scrollTo, and release snaps it open or shut
 * through openRightView and closeRightView. A single rightViewShown flag and the previous/current
 * row pair are shared by all rows.
 */
package com.zentafen.androiddrive.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 
 * 左滑显示侧边栏的列表控件<br/>
 * 使用方法：<br/>
 * 1.通过setRightViewWidth设置行布局中侧边栏的宽度<br/>
 * 2.调用setCannotSwipeCount方法传第一个能滑动的位置，如果所有行都可以滑动设置为0<br/>
 * 举例：
 * 		[第一行只可以点击，下面的行可以滑动]
 * 		mSwipeListView.setCannotSwipeCount(1);
 * 
 */

public class SwipeXListView extends XListView
{

	private float downX, downY;// 按下的X，Y坐标

	/**
	 * Null until a move decides it; true once the gesture counts as horizontal, false once
	 * vertical. Reset on every ACTION_DOWN.
	 */
	private Boolean swipeDirection; // 滑动方向true左滑，false右滑

	private int rightViewWidth = 150; // 侧边栏宽度px

	/**
	 * On each ACTION_DOWN that lands on a row, the old current row becomes previous, so previous
	 * is the row whose sidebar may still be open.
	 */
	private View previousItemView, currentItemView;// 前一个视图

	private boolean rightViewShown; // 右侧边栏显示状态

	private int touchPosition;

	private final int animationScale = 100;

	private final int animationStep = 10;

	private boolean canSwipe = true;

	private boolean footerCanSwipe = false;

	private boolean headerCanSwipe = false;

	public int getCannotSwipeCount()
	{
		return cannotSwipeCount;
	}

	public void setCannotSwipeCount(int cannotSwipeCount)
	{
		this.cannotSwipeCount = cannotSwipeCount;
	}

	/**
	 * -1 lets every row swipe; otherwise rows whose position is below this value get plain list
	 * touch handling.
	 */
	private int cannotSwipeCount = -1;

	public SwipeXListView(Context context)
	{
		super(context);
	}

	public SwipeXListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SwipeXListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		float ex = ev.getX(), ey = ev.getY();

		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			swipeDirection = null;
			downX = ex;
			downY = ey;

			touchPosition = pointToPosition((int) downX, (int) downY);
			if (touchPosition >= 0)
			{
				// 计算列表相对位置
				View view = getChildAt(touchPosition
						- getFirstVisiblePosition());

				previousItemView = currentItemView;
				currentItemView = view;
			}

			break;
		case MotionEvent.ACTION_MOVE:
			float dX = ex - downX, dY = ey - downY;

			// The list intercepts only when both axes have moved at least 5 pixels; a smaller move
			// on either axis leaves the event with the child.
			if (Math.abs(dX) < 5.0f || Math.abs(dY) < 5.0f)
				break;

			return true;
		case MotionEvent.ACTION_UP:

		case MotionEvent.ACTION_CANCEL:
			// A release closes the previous row's sidebar when a different row was touched or the
			// touch lies left of the sidebar area.
			if (rightViewShown)
			{
				if (previousItemView != currentItemView || isOutsideRightView(ex))
				{
					System.out.println("1---> hiddenRight");
					closeRightView(previousItemView);
				}

			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	// 触点是否在侧边栏区域之外
	private boolean isOutsideRightView(float ex)
	{
		return ex < getWidth() - rightViewWidth;
	}

	/**
	 * Horizontal needs over 30 px across and more than twice the vertical move, vertical the
	 * reverse. Example: dX -40, dY 10 is horizontal; dX 20, dY 15 decides nothing.
	 */
	private boolean determineSwipeDirection(float dX, float dY)
	{
		boolean swipeDecided = true;

		if (Math.abs(dX) > 30 && Math.abs(dX) > Math.abs(dY) * 2)
		{
			swipeDirection = true;
		}
		else if (Math.abs(dY) > 30 && Math.abs(dY) > Math.abs(dX) * 2)
		{
			swipeDirection = false;
		}
		else
		{
			swipeDecided = false;
		}
		return swipeDecided;
	}

	private boolean isTouchOnNonFooter(float ex, float ey)
	{
		if (!footerCanSwipe)
		{
			if (pointToPosition((int) ex, (int) ey) >= getCount()
					- getFooterViewsCount())
			{
				return false;
			}
		}
		return true;
	}

	private boolean isTouchOnNonHeader(float ex, float ey)
	{
		if (!headerCanSwipe)
		{
			int headerPosition = pointToPosition((int) ex, (int) ey);
			if (headerPosition >= 0 && headerPosition < getHeaderViewsCount())
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean returnValue = true;
		float ex = ev.getX();
		float ey = ev.getY();
		if (!canSwipe) returnValue=super.onTouchEvent(ev);
		else
		{
			// Header and footer checks use the ACTION_DOWN point, so the whole gesture is judged
			// by where it started.
			if (isTouchOnNonFooter(downX, downY) && isTouchOnNonHeader(downX, downY))
			{
				switch (ev.getAction())
				{
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					resetPressedState();
					// 有时候右边栏显示情况点击了行，也要能隐藏右边栏
					if (rightViewShown)
					{
						closeRightView(previousItemView);
					}
					// 指定第几行开始能滑动，如果不可以滑动执行父类的ontouch如果可以滑动直接break
					if (cannotSwipeCount != -1
							&& touchPosition < cannotSwipeCount)
					{
						return super.onTouchEvent(ev);

					}
					// Only a horizontal gesture finishes here and skips the list's own handling;
					// vertical or undecided ones fall through to super.
					if (swipeDirection != null)
					{
						if (swipeDirection)
						{

							// Opens when dragged left by more than half the sidebar: with width
							// 150 the threshold is 75 px after integer division.
							if (downX - ex > rightViewWidth / 2)
							{
								openRightView(currentItemView);
							}
							else
							{
								closeRightView(currentItemView);
							}
							return returnValue;
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					float dX = ex - downX;
					float dY = ey - downY;

					if (swipeDirection != null
							|| determineSwipeDirection(dX, dY))
					{
						if (swipeDirection)
						{
							// 指定第几行开始能滑动，如果不可以滑动执行父类的ontouch如果可以滑动直接break
							if (cannotSwipeCount != -1
									&& touchPosition < cannotSwipeCount)
							{
								return super.onTouchEvent(ev);
							}
							// 设置点击右边栏，其他行出现的右边栏收回
							if (rightViewShown
									&& previousItemView != currentItemView)
							{
								closeRightView(previousItemView);
							}
							// 侧边栏已显示时在其宽度基础上计算偏移，无论左滑完成后再滑动还是左拉过程中右滑都能准确滚动

							dX = rightViewShown
									&& previousItemView == currentItemView ? dX
									- rightViewWidth
									: dX;

							if (dX < 0 && dX > -rightViewWidth)
							{
								if (null != currentItemView)
								{
									currentItemView.scrollTo((int) (-dX), 0);
								}

							}
							return returnValue;
						}

						else
						{
							if (rightViewShown)
							{
								closeRightView(previousItemView);
							}
						}
					}
					
					break;
				}
				// 未被侧滑处理的事件交给父类
				returnValue = super.onTouchEvent(ev);
			}
			else
			{
				returnValue = super.onTouchEvent(ev);
			}
		}

		return returnValue;
	}

	private void resetPressedState()
	{
		if (null != currentItemView)
		{
			currentItemView.setPressed(false);
		}

		setPressed(false);
		refreshDrawableState();
	}

	private void openRightView(View v)
	{
		if (v != null)
		{
			// Each request builds its own handler on the calling thread's looper, carrying the
			// row, its current scroll and the target, here the full sidebar width.
			Message msg = new SwipeScrollHandler().obtainMessage();
			msg.obj = v;
			msg.arg1 = v.getScrollX();
			msg.arg2 = rightViewWidth;
			msg.sendToTarget();

			rightViewShown = true;
		}
	}

	private void closeRightView(View v)
	{
		if (currentItemView != null && v != null)
		{
			Message msg = new SwipeScrollHandler().obtainMessage();
			msg.obj = v;
			msg.arg1 = v.getScrollX();
			msg.arg2 = 0;
			msg.sendToTarget();

			rightViewShown = false;
		}
	}

	@SuppressLint("HandlerLeak")
	class SwipeScrollHandler extends Handler
	{
		View targetView;

		int currentScrollX;

		int targetScrollX;

		int scrollStep = 0;

		private boolean scrolling = false;

		private void reset()
		{
			scrolling = false;
			scrollStep = 0;
		}

		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// scrollStep is zero only before the first tick, so this block reads the request from
			// the message; later ticks are empty messages that skip it.
			if (scrollStep == 0)
			{

				if (scrolling)
				{
					return;
				}
				scrolling = true;

				targetView = (View) msg.obj;
				currentScrollX = msg.arg1;
				targetScrollX = msg.arg2;

				// The step is a tenth of the distance, truncated toward zero: scrolling from 0 to
				// 150 moves 15 px per tick.
				scrollStep = (int) (animationStep * (targetScrollX - currentScrollX)
						* 1.0 / animationScale);
				if (scrollStep < 0 && scrollStep > -1)
				{
					scrollStep = -1;
				}
				else if (scrollStep > 0 && scrollStep < 1)
				{
					scrollStep = 1;
				}
				// Distances under 10 px jump straight to the target, which also avoids a zero step
				// that would never arrive.
				if (Math.abs(targetScrollX - currentScrollX) < animationStep)
				{
					targetView.scrollTo(targetScrollX, 0);
					reset();
					return;
				}
			}
			currentScrollX += scrollStep;

			// Overshoot ends the animation and pins the row: 0 to 95 steps by 9, the eleventh tick
			// reaches 99, so it stops at 95.
			boolean animationEnd = ((scrollStep > 0 && currentScrollX > targetScrollX) || (scrollStep < 0 && currentScrollX < targetScrollX));

			if (animationEnd)
			{
				currentScrollX = targetScrollX;
			}

			targetView.scrollTo(currentScrollX, 0);

			SwipeXListView.this.invalidate();

			if (!animationEnd)
			{

				sendEmptyMessageDelayed(0, animationStep);
			}
			else
			{
				reset();
			}
		}
	};

	public int getRightViewWidth()
	{
		return rightViewWidth;
	}

	public void setRightViewWidth(int rightViewWidth)
	{
		this.rightViewWidth = rightViewWidth;
	}

	public void hideRightView()
	{
		if (null != currentItemView)
		{
			closeRightView(currentItemView);
		}
	}

	public void setCanSwipe(boolean canSwipe)
	{
		this.canSwipe = canSwipe;
	}

	public void setFooterViewCanSwipe(boolean canSwipe)
	{
		this.footerCanSwipe = canSwipe;
	}

	public void setHeaderViewCanSwipe(boolean canSwipe)
	{
		this.headerCanSwipe = canSwipe;
	}
}
