package com.zentafen.androiddrive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.ResourceIds;

/**
 * Home shortcut: an icon above its name. The attributes name, icon, iconW, iconH and nameColor
 * give the first look.
 */
public class HomeQuickView extends LinearLayout {

	private ImageView iconView;
	private TextView nameView;

	public HomeQuickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.home_quick_view);
		iconView = new ImageView(context);
		iconView.setImageDrawable(a.getDrawable(ResourceIds.Styleable.home_quick_view_icon));
		addView(iconView, new LayoutParams(
				a.getDimensionPixelSize(ResourceIds.Styleable.home_quick_view_iconW, LayoutParams.WRAP_CONTENT),
				a.getDimensionPixelSize(ResourceIds.Styleable.home_quick_view_iconH, LayoutParams.WRAP_CONTENT)));
		nameView = new TextView(context);
		nameView.setText(a.getString(ResourceIds.Styleable.home_quick_view_name));
		nameView.setTextColor(a.getColor(ResourceIds.Styleable.home_quick_view_nameColor, Color.BLACK));
		nameView.setGravity(Gravity.CENTER);
		addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		a.recycle();
	}

	public void setIcon(int resId) {
		iconView.setImageResource(resId);
	}

	public void setIcon(int resId, int textColor) {
		setIconAndTextColor(resId, textColor);
	}

	public void setIconAndTextColor(int resId, int textColor) {
		iconView.setImageResource(resId);
		nameView.setTextColor(textColor);
	}

	public void setText(String text) {
		nameView.setText(text);
	}
}
