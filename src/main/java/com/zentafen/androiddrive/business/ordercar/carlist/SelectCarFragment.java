/*
 * Map order screen for choosing a car. After the parent's onViewCreated it runs initViews and
 * bindListeners, each calling the parent version first, then labels the middle button and puts
 * SelectCarClickListener on the left button. showWaiting adds a sending-progress text showing
 * carCount after the parent handles it, and any exception the parent throws is passed on.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.os.Bundle;
import android.view.View;

public class SelectCarFragment extends MapOrderFragment {
    public static SelectCarFragment newInstance() {
        SelectCarFragment selectCarFragment = new SelectCarFragment();

        Bundle args = new Bundle();

        selectCarFragment.setArguments(args);

        return selectCarFragment;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        bindListeners();
    }

    @Override
    public void initViews(final View view) {
        super.initViews(view);

        middleButton.setText("选择车辆");
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        leftButton.setOnClickListener(new SelectCarClickListener(this));
    }

    @Override
    public void showWaiting(final int carCount) throws Exception {
        super.showWaiting(carCount);

        carLoadingView.displayPrimes("正在向第", carCount, "位司机发送您的用车信息");
    }
}
