/*
 * A header that slides a detail section open or shut by animating its height, while an arrow icon
 * turns through a two-stage 3D rotation. onFinishInflate finds the header, detail and icon
 * children and hides the detail, and onMeasure caches each section's natural height. expand and
 * collapse run a HeightAnimation for that cached height and flip the expanded flag. The icon first
 * turns a quarter, its listener swaps the arrow image by the flag, and a posted RotateRunnable
 * turns it back to 0.
 */
package com.zentafen.androiddrive.business.computecost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zentafen.androiddrive.R;

public class ExpandableLayout extends LinearLayout {
	private LinearLayout collapseLayout;
	private RelativeLayout expandLayout;
	private ImageView iconView;

	/**
	 * Guards expand and collapse and tells the icon listener which arrow to show; setIsExpand
	 * changes it without animating.
	 */
	private boolean expanded;
	
	/**
	 * Created on first use and reused, so they keep the height cached at that time.
	 */
	private Animation expandAnimation, collapseAnimation;
	OnActionListener onActionListener;
	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Natural heights of the detail and header sections, measured once; 0 means not measured yet.
	 */
	int expandHeight = 0, collapseHeight = 0;
	private Context context;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// A height spec of 0 is MeasureSpec.UNSPECIFIED, so the detail section reports its full
		// content height even while GONE; a result of 0 is measured again on the next pass.
		if (expandHeight == 0) {
			expandLayout.measure(widthMeasureSpec, 0);
			expandHeight = expandLayout.getMeasuredHeight();
		}
		if (collapseHeight == 0) {
			collapseLayout.measure(widthMeasureSpec, 0);
			collapseHeight = collapseLayout.getMeasuredHeight();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		collapseLayout = (LinearLayout) findViewById(R.id.collapse_value);
		expandLayout = (RelativeLayout) findViewById(R.id.expand_value);
		
		iconView = (ImageView) findViewById(R.id.icon_value);
		collapseLayout.setOnClickListener(new ExpandLayoutClickListener(this));
		// Hidden at start; HeightAnimation makes it visible on its first frame.
		expandLayout.setVisibility(GONE);
	}
	
	public boolean getIsExpand(){
		return this.expanded;
	}
	
	public void setIsExpand(boolean ex){
		this.expanded = ex;
	}
	
	public void setOnActionListener(OnActionListener listener) {
		onActionListener = listener;
	}

	/**
	 * The flag is cleared before the icon's first rotation ends, so its listener shows the down
	 * arrow; the detail shrinks from expandHeight to 0 over 300 ms.
	 */
	public void collapse() {
		if (expanded) {
			rotateIcon(iconView, 0, 90);
			expanded = false;
			
			if (collapseAnimation == null) {
				collapseAnimation = new HeightAnimation(expandLayout, expandHeight, false);
				collapseAnimation.setDuration(300);
			}
			// Started on this layout, while the animation resizes expandLayout through its layout
			// params.
			startAnimation(collapseAnimation);
		}
	}
	
	/**
	 * The flag is set after the animations start, but the icon listener reads it only when its 200
	 * ms rotation ends, so it sees true and shows the up arrow.
	 */
	public void expand() {
		if (!expanded) {
			rotateIcon(iconView, 0, -90);
			if (expandAnimation == null) {
				expandAnimation = new HeightAnimation(expandLayout, expandHeight, true);
				expandAnimation.setDuration(300);
			}
			startAnimation(expandAnimation);
			// animalpha runs on the detail section alongside the height animation.
			expandLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animalpha));
			expanded = true;
		}
	}

	/**
	 * Pivots on the icon's centre as last laid out, with depth 310 over 200 ms, accelerating;
	 * fillAfter keeps the turned pose until the second stage replaces it.
	 */
	private void rotateIcon(View view, float start, float end) {
		final float centerX = view.getWidth() / 2.0f;
		final float centerY = view.getHeight() / 2.0f;

		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX,
				centerY, 310.0f, true);
		rotation.setDuration(200);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new IconRotationListener(view));
		view.startAnimation(rotation);

	}
	private final class IconRotationListener implements Animation.AnimationListener {
		View view;
		
		public IconRotationListener(View view) {
			this.view = view;
		}
		@Override
		public void onAnimationStart(Animation arg0) {

		}
		@Override
		public void onAnimationEnd(Animation arg0) {
			view.setBackgroundResource(R.drawable.uparrpw);
			view.post(new RotateRunnable(view));
			
			// Up arrow when expanded, down arrow when collapsed, chosen after the first quarter
			// turn has finished.
			if(expanded) {//true打开layout展示  false隐藏
				view.setBackgroundResource(R.drawable.uparrpw);
			} else {
				view.setBackgroundResource(R.drawable.dowbarrow);
			}
			
			view.post(new RotateRunnable(view));
		}
		@Override
		public void onAnimationRepeat(Animation arg0) {

		}
	}

	public interface OnActionListener {
		void onClick(View v);
	}
	final class RotateRunnable implements Runnable {
		View view;
		
		public RotateRunnable(View view) {
			this.view = view;
		}
		
		@Override
		public void run() {
			// Find the center of the container
			final float centerX = view.getWidth() / 2.0f;
			final float centerY = view.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			// Request focus on the container
			view.requestFocus();

			// Starts from -90 when expanded or 90 when collapsed, opposite the first stage, and
			// decelerates to 0 over 200 ms.
			if (expanded) {
				rotation = new Rotate3dAnimation(-90, 0, centerX, centerY,
						310.0f, false);
			} else {
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY,
						310.0f, false);
			}
			rotation.setAnimationListener(new ExpandRotateListener(this));
			rotation.setDuration(200);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			view.startAnimation(rotation);
		}
	}
	

	/**
	 * Sets the target's layout height in step with interpolated time, from 0 to targetHeight when
	 * expanding or back to 0; e.g. targetHeight 200 at time 0.25 gives 50 expanding and 150
	 * collapsing.
	 */
	class HeightAnimation extends Animation {
		
		private int targetHeight;
        private View target;
        private boolean expanding;
        
        public HeightAnimation(View target, int targetHeight, boolean up) {
        	super();
        	this.target = target;
        	this.targetHeight = targetHeight;
        	this.expanding = up;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
        	 int newHeight;
             if (expanding) {
                 newHeight = (int) (targetHeight * interpolatedTime);
             } else {
                 newHeight = (int) (targetHeight * (1 - interpolatedTime));
             }
            
            // Writing the height and requesting layout on each frame resizes the view;
            // willChangeBounds returning true tells the framework the bounds change.
            target.getLayoutParams().height = newHeight;
            target.requestLayout();
            
            // Made visible on the first frame; after collapsing the view stays visible at height
            // 0.
            if (target.getVisibility() == GONE) {
            	target.setVisibility(VISIBLE);
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
        	super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
      
	}
	

}
