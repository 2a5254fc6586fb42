/*
 * Map marker view built entirely in code: a bubble holding a row of car type, brand and collect
 * icon with the price below, stacked above a car icon. toBitmapDescriptor renders the whole view
 * into a BitmapDescriptor so it can be used as a marker icon. setPopStyle switches the bubble
 * between the white and black themes, changing background and text colors together. The text and
 * drawable setters skip empty strings and null drawables, so earlier content stays. Builder
 * carries text, drawables and a mode, but setMarkerData applies only the mode.
 */
package com.baidu.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.zentafen.androiddrive.R;

@SuppressLint("NewApi")
public class YCMapMarker extends LinearLayout {
	
	/**
	 * The two values setPopStyle accepts; any other int leaves the current style unchanged.
	 */
	public static final int POP_STYLE_WHITE = 0x20;
	public static final int POP_STYLE_BLACK = 0x21;

	/**
	 * Current theme, applied once by initView at construction and updated by setPopStyle.
	 */
	private int style = POP_STYLE_WHITE;
	
	private Context context;
	private LinearLayout layoutPop;
	private LinearLayout layoutCarType;
	private TextView tvCarType;
	private TextView tvCarBrand;
	private ImageView imgCollect;
	private TextView tvPrice;
	private ImageView iconCar;
	/**
	 * resCollect and resCarIcon remember the last resource IDs given to the int setters and stay 0
	 * until those are called.
	 */
	private int resCollect;
	private int resCarIcon;
	
	/**
	 * All three constructors do the same setup; context must be assigned before initView, which
	 * builds every child with it.
	 */
	public YCMapMarker(Context context) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		initView();
	}
	
	public YCMapMarker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		initView();
	}

	public YCMapMarker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		initView();
	}

	/**
	 * Builds layoutPop (vertical) holding the layoutCarType row and tvPrice, then adds iconCar
	 * below it, so the bubble sits above the car. setPopStyle runs last because it needs all
	 * children to exist.
	 */
	private void initView() {
		layoutPop = new LinearLayout(context);
		layoutPop.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layoutPop.setOrientation(LinearLayout.VERTICAL);
		layoutPop.setGravity(Gravity.CENTER);
		
		layoutCarType = new LinearLayout(context);
		layoutCarType.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layoutCarType.setOrientation(LinearLayout.HORIZONTAL);
		layoutCarType.setGravity(Gravity.CENTER_VERTICAL);
		
		tvCarType = new TextView(context);
		tvCarType.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tvCarType.setBackgroundResource(R.drawable.cartype);
		tvCarType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		layoutCarType.addView(tvCarType);
		
		tvCarBrand = new TextView(context);
		LayoutParams lpp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, 5 on each side, separating the brand from the type label and
		// collect icon.
		lpp.setMargins(5, 0, 5, 0);
		tvCarBrand.setLayoutParams(lpp);
		layoutCarType.addView(tvCarBrand);
		
		imgCollect = new ImageView(context);
		imgCollect.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		imgCollect.setImageResource(R.drawable.icon_collected);
		layoutCarType.addView(imgCollect);
		
		layoutPop.addView(layoutCarType);
		tvPrice = new TextView(context);
		tvPrice.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layoutPop.addView(tvPrice);
		iconCar = new ImageView(context);
		iconCar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		iconCar.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_map_car));
		
		addView(layoutPop);
		addView(iconCar);
		
		setPopStyle(style);
	}
	
	/**
	 * A null builder is ignored, and only its mode reaches the view.
	 */
	public void setMarkerData(Builder builder) {
		if (builder == null) {
			return;
		}
		
		//set pop style
		setPopStyle(builder.getMode());
	}
	
	/**
	 * Invalid values are dropped. For example POP_STYLE_BLACK (0x21) sets img_map_pop_black,
	 * cartype_black and cor_ffffff text, while POP_STYLE_WHITE (0x20) uses img_map_pop_white,
	 * cartype and cor_222222.
	 */
	public void setPopStyle(int style) {
		if (style == POP_STYLE_WHITE || style == POP_STYLE_BLACK) {
			this.style = style;
			boolean isWhite = style == POP_STYLE_WHITE;
			
			//background
			layoutPop.setBackgroundResource(isWhite ? R.drawable.img_map_pop_white : R.drawable.img_map_pop_black);
			//car brand text color
			tvCarBrand.setTextColor(getResources().getColor(isWhite ? R.color.cor_222222 : R.color.cor_ffffff));
			//car type text color
			tvCarType.setTextColor(getResources().getColor(isWhite ? R.color.cor_222222 : R.color.cor_ffffff));
			//car type bg
			tvCarType.setBackgroundResource(isWhite ? R.drawable.cartype : R.drawable.cartype_black);
			//price text color
			tvPrice.setTextColor(getResources().getColor(isWhite ? R.color.cor_222222: R.color.cor_ffffff));
		}
	}

	/**
	 * Null or empty text keeps the previous label; the same rule holds for setCarBrand and
	 * setCarPrice.
	 */
	public void setCarTypeIcon(String str) {
		if (!TextUtils.isEmpty(str)) {
			tvCarType.setText(str);
		}
	}
	
	public void setCarBrand(String str) {
		if (!TextUtils.isEmpty(str)) {
			tvCarBrand.setText(str);
		}
	}
	
	/**
	 * The ID is recorded before the drawable lookup, and the drawable overload skips null.
	 */
	public void setCollectImage(int res) {
		resCollect=res;
		setCollectImage(context.getResources().getDrawable(res));
	}
	
	public void setCollectImage(Drawable d) {
		if (d != null) {
			imgCollect.setImageDrawable(d);
		}
	}
	
	/**
	 * GONE removes the icon from layout, so the type row shrinks instead of leaving a gap.
	 */
	public void showCollectImage(boolean isVisible) {
		imgCollect.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	public void setCarPrice(String str) {
		if (!TextUtils.isEmpty(str)) {
			tvPrice.setText(str);
		}
	}
	
	/**
	 * Same pattern as setCollectImage: the ID goes into resCarIcon, then the drawable is shown if
	 * not null.
	 */
	public void setCarImage(int res) {
		resCarIcon=res;
		setCarImage(context.getResources().getDrawable(res));
	}
	
	public void setCarImage(Drawable d) {
		if (d != null) {
			iconCar.setImageDrawable(d);
		}
	}
	
	
	/**
	 * A non-static inner class, so it is created from a marker instance (marker.new Builder());
	 * mode defaults to the white style.
	 */
	public class Builder {
		private String carTypeStr;
		private String carPriceStr;
		private int mode = POP_STYLE_WHITE;
		private Drawable collectImage;
		private Drawable carTypeImage;
		private Drawable carImage;
		public Drawable getCarImage() {
			return carImage;
		}
		public void setCarImage(Drawable carImage) {
			this.carImage = carImage;
		}
		public Drawable getCarTypeImage() {
			return carTypeImage;
		}
		public void setCarTypeImage(Drawable carTypeImage) {
			this.carTypeImage = carTypeImage;
		}
		public Drawable getCollectImage() {
			return collectImage;
		}
		public void setCollectImage(Drawable collectImage) {
			this.collectImage = collectImage;
		}
		public String getCarTypeStr() {
			return carTypeStr;
		}
		public void setCarTypeStr(String carTypeStr) {
			this.carTypeStr = carTypeStr;
		}
		public String getCarPriceStr() {
			return carPriceStr;
		}
		public void setCarPriceStr(String carPriceStr) {
			this.carPriceStr = carPriceStr;
		}
		public int getMode() {
			return mode;
		}
		public void setMode(int mode) {
			this.mode = mode;
		}
	}
	
	/**
	 * Renders this view as it is when called, so set data and style first.
	 */
	public BitmapDescriptor toBitmapDescriptor() {
		return BitmapDescriptorFactory.fromView(this);
	}

	public int getResCollect() {
		return resCollect;
	}
	
	public int getResCarIcon() {
		return resCarIcon;
	}
	/**
	 * If layoutPop is ever null the children are cleared and rebuilt; every constructor sets it
	 * through initView.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (layoutPop == null) {
			removeAllViews();
			initView();
		}
	}
}
