package com.zentafen.androiddrive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zentafen.androiddrive.ResourceIds;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot filled. It listens to
 * the pager itself and passes the page events on to its own listener. Attributes: centered,
 * radius, strokeWidth, fillColor, pageColor, strokeColor, and snap (the filled dot jumps at a page
 * change instead of following the swipe).
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private boolean centered;
	private boolean snap;

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private float pageOffset;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CirclePageIndicator);
		centered = a.getBoolean(ResourceIds.Styleable.CirclePageIndicator_centered, true);
		snap = a.getBoolean(ResourceIds.Styleable.CirclePageIndicator_snap, false);
		radius = a.getDimension(ResourceIds.Styleable.CirclePageIndicator_radius, 4 * density);
		pagePaint.setColor(a.getColor(ResourceIds.Styleable.CirclePageIndicator_pageColor, 0x00000000));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(a.getColor(ResourceIds.Styleable.CirclePageIndicator_strokeColor, 0xFFDDDDDD));
		strokePaint.setStrokeWidth(a.getDimension(ResourceIds.Styleable.CirclePageIndicator_strokeWidth, density));
		fillPaint.setColor(a.getColor(ResourceIds.Styleable.CirclePageIndicator_fillColor, 0xFFFFFFFF));
		a.recycle();
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		viewPager.setOnPageChangeListener(this);
		currentPage = pager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private int pageCount() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float stroke = strokePaint.getStrokeWidth();
		int count = pageCount();
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(count - 1, 0) * radius + stroke + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + stroke + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = pageCount();
		if (count == 0) {
			return;
		}
		float spacing = radius * 3;
		float left = getPaddingLeft() + radius + strokePaint.getStrokeWidth() / 2;
		if (centered) {
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - (count * 2 * radius
					+ (count - 1) * radius)) / 2;
		}
		float cy = getPaddingTop() + radius + strokePaint.getStrokeWidth() / 2;
		for (int i = 0; i < count; i++) {
			float cx = left + i * spacing;
			canvas.drawCircle(cx, cy, radius, pagePaint);
			canvas.drawCircle(cx, cy, radius, strokePaint);
		}
		float position = snap ? currentPage : currentPage + pageOffset;
		canvas.drawCircle(left + position * spacing, cy, radius, fillPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (!snap) {
			currentPage = position;
			pageOffset = positionOffset;
			invalidate();
		}
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (snap) {
			currentPage = position;
			invalidate();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = viewPager.getCurrentItem();
			pageOffset = 0;
			invalidate();
		}
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
