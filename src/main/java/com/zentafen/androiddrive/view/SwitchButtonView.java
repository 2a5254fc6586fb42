/*
 * Two-title switch built from an inflated layout holding a background image, a sliding view and a
 * left and a right title. Titles come from XML attributes and each title gets its own click
 * listener; slideTo moves the slider across the background with a 500 ms bounce translation and
 * hands the chosen side and distance to SwitchAnimationListener. Callers register a SwitchListener
 * through setSwitchClickListener.
 */
package com.zentafen.androiddrive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ResourceIds;

public class SwitchButtonView extends LinearLayout {

	private String leftTitle, rightTitle;
	private ImageView backgroundImage;
	View moveView;
	TextView leftTitleView, rightTitleView;

	SwitchListener switchListener = null;

	boolean animating = false;

	/**
	 * Requires initViews to have run, which the constructor always does.
	 */
	public void setLeftTitle(String title) {
		this.leftTitle = title;
		leftTitleView.setText(leftTitle);
	}

	public void setRightTitle(String title) {
		this.rightTitle = title;
		rightTitleView.setText(rightTitle);
	}

	public SwitchButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceIds.Styleable.switch_button_layout);
		leftTitle = a.getString(ResourceIds.Styleable.switch_button_layout_left_title);
		rightTitle = a.getString(ResourceIds.Styleable.switch_button_layout_right_title);
		a.recycle();
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.switch_button_layout, this);

		backgroundImage = (ImageView) findViewById(R.id.switch_button_bg);
		moveView = findViewById(R.id.switch_button_move);
		leftTitleView = (TextView) findViewById(R.id.switch_button_left_title);
		rightTitleView = (TextView) findViewById(R.id.switch_button_right_title);
		leftTitleView.setText(leftTitle);
		rightTitleView.setText(rightTitle);
		leftTitleView.setOnClickListener(new SwitchOnClickListener(this));
		rightTitleView.setOnClickListener(new SwitchOffClickListener(this));
	}

	public void setSwitchClickListener(SwitchListener listener) {
		this.switchListener = listener;
	}

	public void slideTo(boolean isOn) {
		if (!animating) {
			// Travel distance is the background width minus the slider width, so the slider ends
			// flush with the far edge.
			int width = backgroundImage.getWidth() - moveView.getWidth();
			// 滑块在左侧时才能向右滑动，反之亦然
			boolean on = backgroundImage.getLeft() == moveView.getLeft();
			if (on != isOn) return;
			// Both titles stop taking clicks while the animation runs.
			leftTitleView.setClickable(false);
			rightTitleView.setClickable(false);
			// A positive offset moves right for isOn and a negative one moves left;
			// TranslateAnimation only draws the move and leaves the layout position unchanged.
			TranslateAnimation animation = new TranslateAnimation(0, (isOn ? 1 : -1) * width, 0, 0);
			animation.setInterpolator(new BounceInterpolator());
			animation.setDuration(500);
			animation.setAnimationListener(new SwitchAnimationListener(this, isOn, width));
			moveView.startAnimation(animation);
		}
	}

	public interface SwitchListener {
		public void onLeftSelected();

		public void onRightSelected();
	}
}
