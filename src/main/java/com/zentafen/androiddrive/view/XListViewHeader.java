/*
 * Pull-to-refresh header for XListView with an arrow, a progress bar and a hint text. Its
 * container starts at height 0 and grows through setVisiableHeight as the list is pulled. setState
 * compares the new state with the stored previous one to decide whether to flip the arrow up, flip
 * it back down or hide it behind the progress bar, and then it sets the matching hint.
 * getVisiableHeight reads the container's laid-out height.
 */
package com.zentafen.androiddrive.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentafen.androiddrive.R;

public class XListViewHeader extends LinearLayout {
	private final static int STATE_NORMAL = 0;
	private final static int STATE_READY = 1;
	private final static int STATE_LOADING = 2;

	private LinearLayout container;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView hintTextView;
	private int state;

	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;

	/**
	 * Duration of each arrow flip, in milliseconds.
	 */
	private final int rotateDuration = 180;

	public XListViewHeader(Context context) {
		super(context);
		state = STATE_NORMAL;
		init(context);
	}

	private void init(Context context) {
		// Initial set header view height 0
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		container = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(container, lp);
		// Bottom gravity keeps the content pinned to the lower edge, so a growing height reveals
		// it from the bottom up.
		setGravity(Gravity.BOTTOM);

		arrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		hintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

		// Rotates the arrow about its center from 0 to -180 degrees. setFillAfter keeps the final
		// angle, so the arrow stays flipped after the animation ends.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setDuration(rotateDuration);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setDuration(rotateDuration);
		rotateDownAnimation.setFillAfter(true);
	}

	public void setState(int state) {
		// Repeating the current state returns at once, so an animation is never restarted
		// mid-flip.
		if (state == this.state)
			return;

		if (state == STATE_LOADING) {
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			// Coming from ready, the arrow is rotated back down. Coming from loading, its
			// animation is only cleared, because the arrow was hidden.
			if (this.state == STATE_READY) {
				arrowImageView.startAnimation(rotateDownAnimation);
			}
			if (this.state == STATE_LOADING) {
				arrowImageView.clearAnimation();
			}
			hintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (this.state != STATE_READY) {
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(rotateUpAnimation);
				hintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_LOADING:
			hintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
		}

		// Recorded after the switch, because the cases above read the previous state.
		this.state = state;
	}

	public void setVisiableHeight(int height) {
		// Negative heights are clamped to 0, which fully hides the header.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the height from the last layout pass, so it can lag behind a value just passed
		// to setVisiableHeight.
		return container.getHeight();
	}

}
