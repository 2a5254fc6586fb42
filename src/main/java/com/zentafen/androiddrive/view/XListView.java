/*
 * Extends ListView with pull-down refresh and pull-up load-more. A drag at the top grows the
 * header's visible height and a drag at the last item grows the footer's bottom margin, both
 * damped by 1.8; on release the size is compared with a threshold to start a refresh or load, then
 * a Scroller animates it back, applied in computeScroll to the part chosen by scrollMode. Callers
 * end work with stopRefresh or stopLoadMore. The view is the list's scroll listener and forwards
 * to the caller's one.
 */
package com.zentafen.androiddrive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.zentafen.androiddrive.R;

/**
 * 
 * 下拉刷新、上拉加载的ListView
 *
 */
public class XListView extends ListView implements OnScrollListener
{

	/**
	 * -1 means no reference point; onTouchEvent seeds it from the first event it sees and clears
	 * it on release.
	 */
	private float lastTouchY = -1;

	private Scroller scroller;

	//滑动状态的临时变量，标记头部/尾部
	private int scrollMode;

	private OnScrollListener scrollListener;

	private XListViewListener xListViewListener;

	private XListViewHeader headerView;

	RelativeLayout headerContent;

	private TextView headerTimeView;

	/**
	 * Threshold for the header's visible height: pulling past it arms a refresh, and while
	 * refreshing the header settles back to it.
	 */
	int headerHeight;

	private XListViewFooter footerView;

	private boolean pullLoadEnabled;

	private boolean pullRefreshEnabled = true;

	private boolean refreshing = false;

	private boolean loadingMore;

	private boolean footerAdded = false;

	public boolean atTop = false, atBottom = false;
	/**
	 * Item count from the last onScroll call, headers and footers included, used to test whether
	 * the last item is visible.
	 */
	private int totalItemCount;

	public XListView(Context context)
	{
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public void setHeaderBackground(int id)
	{
		headerContent.setBackgroundColor(id);
	}

	public void setFooterBackground(int id)
	{
		footerView.setFooterBackground(id);
	}

	private void init(Context context)
	{
		// The overridden setOnScrollListener only stores the caller's listener, so the next call
		// uses super's setter to make this view the list's real listener.
		scroller = new Scroller(context, new DecelerateInterpolator());
		// XListView need the scroll event, and it will disptch the event to
		// user's listener (as a proxy)
		super.setOnScrollListener(this);

		// init header view
		headerView = new XListViewHeader(context);

		headerContent = (RelativeLayout) headerView
				.findViewById(R.id.xlistview_header_content);
		headerTimeView = (TextView) headerView
				.findViewById(R.id.xlistview_header_time);
		addHeaderView(headerView);

		// init footer view
		footerView = new XListViewFooter(context);
		footerView.setOnClickListener(new XListViewFooterClickListener(this));

		// init header height
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new XListViewHeightListener(this));
		headerView.setOnClickListener(new XListViewEmptyClickListener(this));
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// make sure XListViewFooter is the last footer view, and only add once.
		if (!footerAdded)
		{
			// The flag stops the footer being added again when the adapter is replaced, and adding
			// it here puts it in place before an adapter is attached.
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * enable or disable pull refresh feature
	 * 
	 * @param enable
	 */
	public void setPullRefreshEnable(boolean enable)
	{
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled)
		{
			headerContent.setVisibility(View.GONE);
		}
		else
		{
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * enable or disable pull up load more feature.
	 * 
	 * @param enable
	 */
	public void setPullLoadEnable(boolean enable)
	{
		pullLoadEnabled = enable;
		if (!pullLoadEnabled)
		{
			footerView.setVisibility(View.GONE);
			footerView.hide();
			footerView.setOnClickListener(null);
		}
		else
		{
			loadingMore = false;
			footerView.setVisibility(View.VISIBLE);
			footerView.show();
			footerView.setState(0);
			// both "pull up" and "click" will invoke load more.
			footerView.setOnClickListener(new XListViewErrorClickListener(this));
		}
	}

	/**
	 * stop refresh, reset header view.
	 */
	public void stopRefresh()
	{
		if (refreshing)
		{
			refreshing = false;
			resetHeaderHeight();
		}
	}

	/**
	 * stop load more, reset footer view.
	 */
	public void stopLoadMore()
	{
		if (loadingMore)
		{
			loadingMore = false;
			footerView.setState(0);
		}
	}

	/**
	 * 设置刷新文字
	 * 
	 * 
	 * @param time
	 */
	public void setRefreshTime(String time)
	{
		headerTimeView.setText(time);
	}

	private void invokeListener()
	{
		if (scrollListener instanceof ScrollUpdateListener)
		{
			((ScrollUpdateListener) scrollListener).onScrollUpdate(this);
		}
	}

	private void updateHeaderHeight(float delta)
	{
		// delta is added to the current visible height; unless a refresh is running, the header
		// state is 1 past headerHeight and 0 otherwise.
		headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());

		if (pullRefreshEnabled && !refreshing)
		{// 未处于刷新状态，更新头部状态
			if (headerView.getVisiableHeight() > headerHeight)
			{
				headerView.setState(1);
			}
			else
			{
				headerView.setState(0);
			}
		}
		setSelection(0);// scroll to top each time
	}

	/**
	 * reset header view's height.
	 */
	private void resetHeaderHeight()
	{
		int height = headerView.getVisiableHeight();
		if (height == 0)
		{// not visible.
			return;
		}
		// 正在刷新且头部没有完全显示时直接return
		if (refreshing && height <= headerHeight)
		{
			return;
		}
		// The header returns to 0, or to headerHeight while refreshing. Example: refreshing,
		// height 180, headerHeight 100, so the Scroller runs from 180 by -80 over 400 ms.
		int finalHeight = 0;
		if (refreshing && height > headerHeight)
		{
			finalHeight = headerHeight;
		}
		scrollMode = 0;
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		// 更新动画
		invalidate();
	}

	private void updateFooterHeight(float delta)
	{
		// The footer state becomes 1 once the margin exceeds 50 px, the same threshold
		// onTouchEvent uses to start a load.
		int height = footerView.getBottomMargin() + (int) delta;
		if (pullLoadEnabled && !loadingMore)
		{
			if (height > 50)
			{
				footerView.setState(1);
			}
			else
			{
				footerView.setState(0);
			}
		}
		footerView.setBottomMargin(height);
	}

	private void resetFooterHeight()
	{
		int bottomMargin = footerView.getBottomMargin();
		// Only a positive margin is animated back to 0, with scrollMode 1 so computeScroll targets
		// the footer.
		if (bottomMargin > 0)
		{
			scrollMode = 1;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	final void startLoadMore()
	{
		loadingMore = true;
		footerView.setState(2);
		if (xListViewListener != null)
		{
			xListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (lastTouchY == -1)
		{
			lastTouchY = ev.getRawY();
		}

		atTop = false;
		atBottom = false;
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags are damped by 1.8: a 90 px finger move changes the header or footer by 50 px.
			// The header path wins whenever item 0 is visible.
			final float deltaY = ev.getRawY() - lastTouchY;
			lastTouchY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (headerView.getVisiableHeight() > 0 || deltaY > 0))
			{
				// the first item is showing, header has shown or pull down.
				updateHeaderHeight(deltaY / 1.8f);
				// 滑动时实时进行onScrollUpdate，根据当前滑动位置确定头部相对当前位置的角度
				invokeListener();

			} // 需要完全到达footer才能往上拉
			else if (getLastVisiblePosition() == totalItemCount - 1 && (footerView.getBottomMargin() > 0 || deltaY < 0))
			{
				updateFooterHeight(-deltaY / 1.8f);
			}
			break;
		default:
			lastTouchY = -1; // reset
			if (getFirstVisiblePosition() == 0)
			{
				// A refresh starts only when the header was pulled past headerHeight;
				// resetHeaderHeight then settles it at headerHeight instead of 0.
				if (pullRefreshEnabled && headerView.getVisiableHeight() > headerHeight)
				{
					refreshing = true;
					headerView.setState(2);
					if (xListViewListener != null)
					{
						xListViewListener.onRefresh();
					}
				}
				atTop = true;
				resetHeaderHeight();
			} // 需要完全到达footer才能往上拉
			else if (getLastVisiblePosition() == totalItemCount - 1)
			{
				if (pullLoadEnabled && footerView.getBottomMargin() > 50)
				{
					startLoadMore();
				}
				atBottom = true;
				resetFooterHeight();
			}
			break;
		}
		boolean handled = true;
		// An exception from ListView's handling is printed and the event is reported as handled.
		try
		{
			handled = super.onTouchEvent(ev);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return handled;
	}

	@Override
	public void computeScroll()
	{
		// Runs while a Scroller animation is active; postInvalidate requests the next frame, which
		// calls computeScroll again until the scroller finishes.
		if (scroller.computeScrollOffset())
		{
			if (scrollMode == 0)
			{
				headerView.setVisiableHeight(scroller.getCurrY());
			}
			else
			{
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			invokeListener();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l)
	{
		// Stores the caller's listener only; the list keeps reporting to this view, which forwards
		// both callbacks.
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollListener != null)
		{
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		this.totalItemCount = totalItemCount;
		if (scrollListener != null)
		{
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	public void setXListViewListener(XListViewListener l)
	{
		xListViewListener = l;
	}

	/**
	 * you can listen ListView.OnScrollListener or this one. it will invoke
	 * onScrollUpdate when header/footer scroll.
	 */
	public interface ScrollUpdateListener extends OnScrollListener
	{

		void onScrollUpdate(View view);
	}

	/**
	 * implements this interface to get refresh/load more event.
	 */
	public interface XListViewListener
	{

		void onRefresh();

		void onLoadMore();
	}
}
