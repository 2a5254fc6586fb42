package com.zentafen.androiddrive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;

/**
 * Chat card for a web page: its title above its picture. Both children are made here.
 */
public class ChatLinearLayout extends LinearLayout {

	private final TextView titleView;
	private final ImageView imageView;

	public ChatLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundResource(R.color.white);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
		titleView = new TextView(context);
		titleView.setTextColor(getResources().getColor(R.color.black));
		addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public TextView getTv_chat_content_title() {
		return titleView;
	}

	public ImageView getIv_chat_content_html() {
		return imageView;
	}
}
