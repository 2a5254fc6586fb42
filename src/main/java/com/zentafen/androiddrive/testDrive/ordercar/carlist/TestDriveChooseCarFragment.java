/*
 * Map-based car selection step for a test-drive order. It relabels the base fragment's left and
 * middle buttons and sends left clicks to ChooseCarCancelListener, which shows the cancel popup.
 * Right clicks go to ChooseCarConfirmListener, which returns to the order view's list page. While
 * waiting, it shows how many cars the request is being sent to.
 */
package com.zentafen.androiddrive.testDrive.ordercar.carlist;

import android.os.Bundle;
import android.view.View;

import com.zentafen.androiddrive.business.ordercar.carlist.MapOrderFragment;

public class TestDriveChooseCarFragment extends MapOrderFragment {

	public static TestDriveChooseCarFragment newInstance() {
		TestDriveChooseCarFragment fragment = new TestDriveChooseCarFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindListeners();
	}

    @Override
    public void initViews(View view) {
        super.initViews(view);
        leftButton.setText("取消试驾");
        middleButton.setText("选择试驾车辆");
    }
    
    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftButton.setOnClickListener(new ChooseCarCancelListener(this));
        rightButton.setOnClickListener(new ChooseCarConfirmListener(this));
    }

    @Override
    public void showWaiting(int num) throws Exception {
        super.showWaiting(num);
        // The count sits between the two text pieces; for example, num 5 is passed as 5 to the
        // loading view.
        carLoadingView.displayPrimes("正在向", num, "辆新车发布您的试驾信息");
    }
}
