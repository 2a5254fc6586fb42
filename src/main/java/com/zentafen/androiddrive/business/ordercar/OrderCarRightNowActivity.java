/*
 * Configures the shared order-car screen for immediate trips: product type 1 with isAsap 1, a
 * fixed one-hour duration and no start time, and a time row that shows only the title text. Unlike
 * the other order screens it sets hasInitialized before the base onCreate and wires its views,
 * including the left button, with separate listener classes.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

public class OrderCarRightNowActivity extends OrderCarBaseActivity {
	public static final String TAG = OrderCarRightNowActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activityClass = OrderCarRightNowActivity.class;
		needLocate = true;
		hasInitialized = true;
		super.onCreate(savedInstanceState);
		initScreenViews();
	}

	private void initScreenViews() {
		initTitle();
		updateVisibility();
		bindListeners();
	}

	private void initTitle() {
		middleButton.setText("马上用车");
	}

	private void updateVisibility() {
		flightNumberLayout.setVisibility(View.GONE);
		startEndLayout.setVisibility(View.VISIBLE);
		startLocLayout.setVisibility(View.GONE);
	}

	private void bindListeners() {
		startAddressText.setOnClickListener(new HailStartClickListener(this));
		endAddressText.setOnClickListener(new RetryClickListener(this));
		leftButton.setOnClickListener(new FinishClickListener(this));
		selectTimeLayout.setOnClickListener(new PriceClickListener(this));

	}

	@Override
	protected void initData() {
		orderEntity.productTypeId = "1";
		orderEntity.isAsap = "1";
	}
	
	@Override
	protected void onCityDataReady() {
		// 3600 seconds is one hour, set without the price helper; startTime is -1 rather than a
		// Unix time.
		orderEntity.timeLength = 3600;
		orderEntity.startTime = -1;
	}
	
	@Override
	protected void setupSubclassViews() {
		timeSelectTitle.setVisibility(View.VISIBLE);
		timeSelectTime.setVisibility(View.VISIBLE);
		timeSelectLaterText.setVisibility(View.GONE);
		selectTimeHint.setVisibility(View.GONE);
		timeSelectTime.setVisibility(View.GONE);
		timeSelectTitle.setText("现在");
		// Resets the shared later-time wheel to the current time, matching the title text set
		// above.
		laterTimeWheelPopup.resetToNow();
	}

	public void onStartAddressClick() {
		MobclickAgent.onEvent(this, "hail_start");
		super.selectStartAddress();
	}

	public void onEndAddressClick() {
		MobclickAgent.onEvent(this, "hail_end");
		super.selectEndAddress();
	}

	public void onTimeClick() {
		super.showLaterTimePicker();
	}
}
