/*
 * Configures the shared order-car screen for the 日租 product with the same layout as the 半日租 and
 * reserve screens: product type 12, isAsap 0 and auto refresh off, with the start time taken
 * straight from the picked date. Both start-address views and the time and end views go through
 * its onClick, each logging a daily_ analytics event first.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.R;

public class OrderCarRizuActivity extends OrderCarBaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activityClass = OrderCarRizuActivity.class;
		needLocate = true;
		super.onCreate(savedInstanceState);
		initScreenViews();
	}

	private void initScreenViews() {
		initTitle();
		updateVisibility();
		bindListeners();
	}

	private void initTitle() {
		middleButton.setText("日租");
	}

	private void updateVisibility() {
		flightNumberLayout.setVisibility(View.GONE);
		startEndLayout.setVisibility(View.VISIBLE);
		startLocLayout.setVisibility(View.GONE);
	}

	private void bindListeners() {
		selectTimeLayout.setOnClickListener(this);
		startAddressShortText.setOnClickListener(this);
		startAddressText.setOnClickListener(this);
		endAddressText.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		orderEntity.productTypeId = "12";
		orderEntity.isAsap = "0";
		// Turned off as in 半日租; the reserve and right-now screens do not set autoRefresh.
		autoRefresh=false;
	}
	
	@Override
	protected void onCityDataReady() {
		// An amount of 8 gives 8 * 3600 = 28800 seconds; unlike 半日租, no 600-second offset is added
		// to the start.
		orderEntity.timeLength = (long) (priceHelper.getAmount() * 3600.0);
		orderEntity.startTime = priceHelper.toDate().getTime() / 1000;
	}
	
	@Override
	protected void setupSubclassViews() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ordercar_start_address_text1:
			onStartAddressClick();
			break;
		case R.id.btn_ordercar_select_time_layout:
			onSelectTimeClick();
			break;
		case R.id.btn_ordercar_start_address_text:
			onStartAddressClick();
			break;
		case R.id.btn_ordercar_end_address_text:
			onEndAddressClick();
			break;
		}
	}

	public void onSelectTimeClick() {
		MobclickAgent.onEvent(this, "daily_time");
		super.showTimePicker();
	}

	public void onStartAddressClick() {
		MobclickAgent.onEvent(this, "daily_start");
		super.selectStartAddress();

	}

	public void onEndAddressClick() {
		MobclickAgent.onEvent(this, "daily_end");
		super.selectEndAddress();
	}
}
