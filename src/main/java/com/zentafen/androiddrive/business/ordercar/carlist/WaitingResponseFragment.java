/*
 * Waiting-for-driver screen built on MapOrderFragment. Once its view exists it runs initViews and
 * then bindListeners, labels the three buttons, hooks the back and cancel handlers, and writes
 * into the loading text how many drivers were notified.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.os.Bundle;
import android.view.View;

import com.zentafen.androiddrive.R;

/**
 * 等待车主响应时显示的地图页面
 */
public class WaitingResponseFragment extends MapOrderFragment {

    public static WaitingResponseFragment newInstance() {
        WaitingResponseFragment fragment = new WaitingResponseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first, because bindListeners uses the buttons it looks up.
        initViews(view);
        bindListeners();
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
        rightButton.setText("取消");
        middleButton.setText("等待响应");
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftButton.setOnClickListener(new WaitingCancelClickListener(this));

        rightButton.setOnClickListener(new WaitingConfirmClickListener(this));
    }

    @Override
    public void showWaiting(int driverNumber) throws Exception {
        super.showWaiting(driverNumber);
        // Relies on super.showWaiting having just created carLoadingView.
        carLoadingView.setText("正在寻找车主,已推送" + driverNumber + "位车主");
    }
}
