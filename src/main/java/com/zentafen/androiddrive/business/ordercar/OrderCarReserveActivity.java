/*
 * Configures the shared order-car screen for reserved trips. Before the base onCreate it sets the
 * class and locate flags; afterwards it titles the screen, hides the flight-number and
 * start-location layouts, and handles time, start and end taps itself. Each tap logs an analytics
 * event before opening the matching base picker.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.R;

public class OrderCarReserveActivity extends OrderCarBaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activityClass = OrderCarReserveActivity.class;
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
        middleButton.setText("预约用车");
    }

    private void updateVisibility() {
        flightNumberLayout.setVisibility(View.GONE);
        startEndLayout.setVisibility(View.VISIBLE);
        startLocLayout.setVisibility(View.GONE);
    }

    private void bindListeners() {
        selectTimeLayout.setOnClickListener(this);
        startAddressText.setOnClickListener(this);
        endAddressText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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

    @Override
    protected void initData() {
        // Same product type as the right-now screen; here only isAsap 0 versus 1 tells the two
        // apart.
        orderEntity.productTypeId = "1";
        orderEntity.isAsap = "0";
    }

    @Override
    protected void onCityDataReady() {
        // Duration in seconds from the picked amount in hours, e.g. 2.5 gives 9000; the start time
        // is the picked date in Unix seconds, with the millisecond remainder dropped.
        orderEntity.timeLength = (long) (priceHelper.getAmount() * 3600.0);
        orderEntity.startTime = priceHelper.toDate().getTime() / 1000;
    }

    @Override
    protected void setupSubclassViews() {
        // Clears the wheel's now selection, while the right-now screen resets the wheel to now.
        laterTimeWheelPopup.setNowSelected(false);
    }

    public void onStartAddressClick() {
        MobclickAgent.onEvent(this, "order_start");
        super.selectStartAddress();
    }

    public void onEndAddressClick() {
        MobclickAgent.onEvent(this, "order_end");
        super.selectEndAddress();
    }

    public void onSelectTimeClick() {
        MobclickAgent.onEvent(this, "order_time");
        super.showLaterTimePicker();
    }
}
