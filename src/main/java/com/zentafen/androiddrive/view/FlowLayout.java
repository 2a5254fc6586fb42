package com.zentafen.androiddrive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row where the next child does not fit.
 * In single-line mode the children that do not fit on the first row are left out.
 */
public class FlowLayout extends ViewGroup {

	private boolean singleLine = false;

	/**
	 * Widest row of the last arrangement, padding excluded.
	 */
	private int usedWidth;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			}
		}
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int height = arrange(maxWidth, false);
		setMeasuredDimension(
				resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		arrange(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/**
	 * Goes through the children row by row within maxWidth, laying them out when place is set.
	 * Returns the height of the rows.
	 */
	private int arrange(int maxWidth, boolean place) {
		int x = 0, y = 0, rowHeight = 0;
		boolean full = false;
		usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > 0 && x + width > maxWidth) {
				full = full || singleLine;
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			if (full) {
				if (place) {
					child.layout(0, 0, 0, 0);
				}
				continue;
			}
			if (place) {
				int left = getPaddingLeft() + x + lp.leftMargin;
				int top = getPaddingTop() + y + lp.topMargin;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
			x += width;
			rowHeight = Math.max(rowHeight, height);
			usedWidth = Math.max(usedWidth, x);
		}
		return y + rowHeight;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}
}
