/*
 * Configures the shared order-car screen for the 半日租 product. It sets the class and locate flags
 * before the base onCreate, then titles the screen, hides the flight-number and start-location
 * layouts, and routes time and address taps through its own onClick. Orders use product type 11,
 * isAsap 0 and no auto refresh, and each tap logs an analytics event before calling the base
 * picker.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.R;

public class OrderCarBanRizuActivity extends OrderCarBaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base setup sees them.
        activityClass = OrderCarBanRizuActivity.class;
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
        middleButton.setText("半日租");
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
        orderEntity.productTypeId = "11";
        orderEntity.isAsap = "0";
        autoRefresh = false;
    }

    /**
     * 为事件创建从现在起10分钟后的时间戳
     */
    @Override
    protected void onCityDataReady() {
        // Hours become seconds: an amount of 4 gives 4 * 3600 = 14400, with any fraction cut off
        // by the cast.
        orderEntity.timeLength = (long) (priceHelper.getAmount() * 3600.0);
        // 默认为10分钟后的旅程
        orderEntity.startTime = priceHelper.toDate().getTime() / 1000 + 600;
    }

    @Override
    protected void setupSubclassViews() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The short and full start-address views both lead to onStartAddressClick.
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
        MobclickAgent.onEvent(this, "halfday_time");
        super.showTimePicker();
    }

    public void onStartAddressClick() {
        MobclickAgent.onEvent(this, "halfday_start");
        super.selectStartAddress();

    }

    public void onEndAddressClick() {
        MobclickAgent.onEvent(this, "halfday_end");
        super.selectEndAddress();
    }
}
