package com.zentafen.androiddrive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zentafen.androiddrive.ResourceIds;

/**
 * Horizontal progress bar: the reached part, the percentage, then the unreached part. Attributes:
 * progress, max, progress_reached_color, progress_unreached_color, progress_reached_bar_height,
 * progress_unreached_bar_height, progress_text_size, progress_text_color, progress_text_offset and
 * progress_text_visibility (visible or invisible).
 */
public class NumberProgressBar extends View {

	private int progress;
	private int max;
	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float reachedBarHeight;
	private float unreachedBarHeight;
	private float textOffset;
	private boolean textVisible;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.NumberProgressBar);
		progress = a.getInt(ResourceIds.Styleable.NumberProgressBar_progress, 0);
		max = a.getInt(ResourceIds.Styleable.NumberProgressBar_max, 100);
		reachedPaint.setColor(a.getColor(ResourceIds.Styleable.NumberProgressBar_progress_reached_color, 0xFFEC4949));
		unreachedPaint.setColor(a.getColor(ResourceIds.Styleable.NumberProgressBar_progress_unreached_color, 0xFFCCCCCC));
		reachedBarHeight = a.getDimension(ResourceIds.Styleable.NumberProgressBar_progress_reached_bar_height, 2 * density);
		unreachedBarHeight = a.getDimension(ResourceIds.Styleable.NumberProgressBar_progress_unreached_bar_height, density);
		textPaint.setTextSize(a.getDimension(ResourceIds.Styleable.NumberProgressBar_progress_text_size, 10 * scaledDensity));
		textPaint.setColor(a.getColor(ResourceIds.Styleable.NumberProgressBar_progress_text_color, 0xFFEC4949));
		textOffset = a.getDimension(ResourceIds.Styleable.NumberProgressBar_progress_text_offset, 3 * density);
		textVisible = a.getInt(ResourceIds.Styleable.NumberProgressBar_progress_text_visibility, 0) == 0;
		a.recycle();
	}

	public void setCurrentProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	public void setProgressAndMax(int progress, int max) {
		this.max = max;
		setCurrentProgress(progress);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float content = Math.max(textPaint.descent() - textPaint.ascent(),
				Math.max(reachedBarHeight, unreachedBarHeight));
		int height = (int) (content + getPaddingTop() + getPaddingBottom() + 0.5f);
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float start = getPaddingLeft();
		float end = getWidth() - getPaddingRight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		String text = (max > 0 ? progress * 100L / max : 0) + "%";
		float textSpace = textVisible ? textPaint.measureText(text) + 2 * textOffset : 0;
		float reachedEnd = start + (end - start - textSpace) * (max > 0 ? (float) progress / max : 0);
		if (reachedEnd > start) {
			canvas.drawRect(start, centerY - reachedBarHeight / 2, reachedEnd,
					centerY + reachedBarHeight / 2, reachedPaint);
		}
		if (textVisible) {
			canvas.drawText(text, reachedEnd + textOffset,
					centerY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
		if (reachedEnd + textSpace < end) {
			canvas.drawRect(reachedEnd + textSpace, centerY - unreachedBarHeight / 2, end,
					centerY + unreachedBarHeight / 2, unreachedPaint);
		}
	}
}
