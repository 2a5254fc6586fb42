/*
 * Sizes an image view to the drawable's aspect ratio when the parent gives no exact size. The
 * result is capped by the limits recorded in setMaxWidth and setMaxHeight and by any AT_MOST bound
 * from the parent. The intrinsic size is passed through ImageUtil.dipToPx first.
 */
package com.zentafen.androiddrive.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zentafen.androiddrive.utils.ImageUtil;

public class ResizingImageView extends ImageView {

	private int maxWidthLimit;
	private int maxHeightLimit;

	public ResizingImageView(Context context) {
		super(context);
	}

	public ResizingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setMaxWidth(int maxWidth) {
		super.setMaxWidth(maxWidth);
		maxWidthLimit = maxWidth;
	}

	@Override
	public void setMaxHeight(int maxHeight) {
		super.setMaxHeight(maxHeight);
		maxHeightLimit = maxHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable drawable = getDrawable();

		if (drawable != null) {

			int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
			int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

			if (widthMode == View.MeasureSpec.EXACTLY
					|| heightMode == View.MeasureSpec.EXACTLY) {
				// Exact sizes are left to super.onMeasure()
				return;
			}

			int widthEstimate;
			int maxWidth;
			switch (widthMode) {
			case View.MeasureSpec.AT_MOST:
				widthEstimate = View.MeasureSpec.getSize(widthMeasureSpec);
				maxWidth = Math.min(widthEstimate, this.maxWidthLimit);
				break;
			default:
			// With no bound from the parent, the recorded limit alone is the cap.
			case View.MeasureSpec.UNSPECIFIED:
				widthEstimate = this.maxWidthLimit;
				maxWidth = widthEstimate;
			}

			int heightEstimate;
			int maxHeight;
			switch (heightMode) {
			case View.MeasureSpec.AT_MOST:
				heightEstimate = View.MeasureSpec.getSize(heightMeasureSpec);
				maxHeight = Math.min(heightEstimate, this.maxHeightLimit);
				break;
			default:
			case View.MeasureSpec.UNSPECIFIED:
				heightEstimate = this.maxHeightLimit;
				maxHeight = heightEstimate;
			}

			int desiredHeight, desiredWidth;
			desiredWidth = ImageUtil.dipToPx(getContext(), drawable.getIntrinsicWidth());
			desiredHeight = ImageUtil.dipToPx(getContext(), drawable.getIntrinsicHeight());

			float imageRatio = ((float) desiredWidth) / ((float) desiredHeight);

			// Width is clamped, height is derived from the ratio and clamped, then width is
			// derived again. Example: for a 200x100 image with max width 300 and max height 50,
			// width stays 200, height 100 is capped to 50, and width becomes 100.
			desiredWidth = Math.max(desiredWidth, getSuggestedMinimumWidth());
			desiredWidth = Math.min(desiredWidth, maxWidth);

			desiredHeight = (int) (((float) desiredWidth) / imageRatio);
			desiredHeight = Math.max(desiredHeight, getSuggestedMinimumHeight());
			desiredHeight = Math.min(desiredHeight, maxHeight);

			desiredWidth = (int) (((float) desiredHeight) * imageRatio);

			// Only reached when the suggested minimum height made the height larger than the ratio
			// allows; the width cap is applied last, so it wins over that minimum.
			if (desiredWidth > maxWidth) {
				desiredWidth = maxWidth;
				desiredHeight = (int) (((float) desiredWidth) / imageRatio);
			}

			setMeasuredDimension(desiredWidth, desiredHeight);
		}
	}
}
