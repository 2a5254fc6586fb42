/*
 * Draws a full-window overlay that dims the activity and cuts holes over highlighted views.
 * Builder creates the view and adds it to the window's decor view. Each setTarget call posts a
 * RedrawTask 100 ms later, once layout has measured the view; the task sizes the mask bitmap and
 * invalidates. On every draw dispatchDraw repaints the mask from the targets, and a touch anywhere
 * hides the overlay.
 */
package com.zentafen.androiddrive.view.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class GuideView extends RelativeLayout implements View.OnTouchListener {

	private float density = 1.0F;
	private Bitmap backBitmap = null;
	/**
	 * Black with alpha 178 of 255, about 70 percent opaque.
	 */
	private int backColor = Color.argb(178, 0, 0, 0);
	private HighlightTarget[] targets = null;
	private OnGuideViewGoneListener listener = null;
	
	
	protected GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.density = getContext().getResources().getDisplayMetrics().density;
		setOnTouchListener(this);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Until both a target array and a bitmap exist, the view draws only its children, with no
		// dimming.
		if(targets == null || targets.length == 0 || backBitmap == null) {
			super.dispatchDraw(canvas);
			return;
		}
		
		drawMask();
		Paint paint = new Paint();
		
		// The mask is drawn first and super.dispatchDraw draws the children over it.
		canvas.drawBitmap(backBitmap, 0.0F, 0.0F, paint);
		super.dispatchDraw(canvas);
	}
	
	// fills the mask with the back color and cuts the highlighted areas out of it
	private void drawMask() {
		Canvas maskCanvas = new Canvas(backBitmap);
		Paint backPaint = new Paint();
		backPaint.setColor(backColor);
		maskCanvas.drawRect(0.0F, 0.0F, (float)maskCanvas.getWidth(), (float)maskCanvas.getHeight(), backPaint);
		Paint eraser = new Paint();
		eraser.setColor(this.getResources().getColor(android.R.color.transparent));
		// CLEAR mode makes the covered pixels fully transparent, so each shape punches a hole
		// through the dim layer instead of painting on it.
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraser.setAntiAlias(true);
		
		for (HighlightTarget target : targets) {
			if(target.getShape() == HighlightTarget.Shape.CIRCLE) {
				Point center = target.getCenter();
				maskCanvas.drawCircle((float)center.x, (float)center.y, (float)target.getRadius(), eraser);
			}else {
				// Targets that are not circles use the anchor's rectangle, grown by the offsets,
				// and draw the ellipse that fits inside it.
				RectF rectF = new RectF(target.getHighlightRect());
				maskCanvas.drawOval(rectF, eraser);
			}
		}
		// Icons are drawn after the holes are cut, so an icon that overlaps a hole is not erased.
		this.drawIcons(maskCanvas);
	}
	
	private void drawIcons(Canvas maskCanvas) {
		for (HighlightTarget target : targets) {
			Drawable icon = target.getIcon();
			icon.setBounds(target.getIconBounds());
			icon.draw(maskCanvas);
		}
	}

	public void setTargets(HighlightTarget[] targets) {
		if(targets == null)
			return;
		this.targets = targets;
		for (HighlightTarget target : targets)
			setTarget(target);
	}
	
	public void setTarget(GuideTarget target) {
		// The target argument is not used; each call only schedules another bitmap rebuild and
		// redraw.
		postDelayed(new RedrawTask(this), 100L);
	}
	
	final void createBackBitmap() {
		// The bitmap is reused until the measured width or height changes.
		if(backBitmap == null || needsNewBitmap()) {
			try {
				this.backBitmap = Bitmap.createBitmap(this.getMeasuredWidth(), this.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				// After an out-of-memory error the bitmap is dropped, so dispatchDraw draws
				// without the mask. createBitmap throws IllegalArgumentException for a zero width
				// or height, as happens before layout, and the old bitmap is then kept.
				if(this.backBitmap != null)
					this.backBitmap.recycle();
				this.backBitmap = null;
				System.gc();
				
			} catch (IllegalArgumentException e) {
			} 
		}
	}
	
	private boolean needsNewBitmap() {
		return getMeasuredWidth() != backBitmap.getWidth() || getMeasuredHeight() != backBitmap.getHeight();
	}

	public void setBackBitmapColor(int backColor) {
		this.backColor = backColor;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The listener is called before the view is hidden; in both branches the touch is
		// consumed, so no view under the overlay receives it.
		if(listener != null){
			listener.onGuideViewGone(this);
			setVisibility(View.GONE);
		}else{
			setVisibility(View.GONE);
		}
		return true;
	}

	public void setOnGuideViewGoneListener(OnGuideViewGoneListener listener) {
		this.listener = listener;
	}


	public interface OnGuideViewGoneListener{
		public void onGuideViewGone(GuideView guideView);
	}
	
	public static class Builder{
		private Activity activity;
		private GuideView guideView;
		
		public Builder(Activity activity) {
			this.activity = activity;
			guideView = new GuideView(activity, null);
			guideView.setTarget(GuideTarget.DEFAULT_TARGET);
			
		}
		
		public Builder setTargets(HighlightTarget[] targets) {
			guideView.setTargets(targets);
			return this;
		}
		
		public Builder setBackColor(int backColor) {
			guideView.setBackBitmapColor(backColor);
			return this;
		}
		
		public GuideView build() {
			attachTo(guideView, activity);
			return guideView;
		}
		
		private void attachTo(GuideView guideView, Activity activity) {
			ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
			parent.addView(guideView);
		}
	}
}
